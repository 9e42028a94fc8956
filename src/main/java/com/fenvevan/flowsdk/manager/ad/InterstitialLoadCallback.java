/*
 * Receives load events for an interstitial ad, records them on the shared MyChapingAd entity and,
 * if a show was requested before loading finished, attaches a listener and shows the ad at once.
 * Load or show failures are reported to AnalyticsUtils and, when a show is pending, answered
 * through outer.interstitialCallback with ret 0, after which the entry at cacheKey leaves the
 * static TTAdUtils.chapingAds map. A show fills the entity's runion, rcode and recpm, which the
 * close handler sends back with ret 1.
 */
package com.fenvevan.flowsdk.manager.ad;

import android.app.Activity;

import com.bytedance.msdk.adapter.listener.ITTAdapterInterstitialListener;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.fenvevan.flowsdk.analytics.AnalyticsUtils;
import com.fenvevan.flowsdk.entity.MyChapingAd;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Carries the owning TTAdUtils, the entity, the placement name and the cache key into the load and
 * show callbacks.
 */
class InterstitialLoadCallback implements GMInterstitialAdLoadCallback {
  final TTAdUtils outer;
  final String pname;
  final MyChapingAd ad;
  final String adTag;
  final String cacheKey;
  private GMInterstitialAd interstitialAd;
  private Activity activity;

  InterstitialLoadCallback(TTAdUtils outer, String pname, MyChapingAd ad, String adTag, String cacheKey, GMInterstitialAd interstitialAd, Activity activity) {
    this.outer = outer;
    this.pname = pname;
    this.ad = ad;
    this.adTag = adTag;
    this.cacheKey = cacheKey;
    this.interstitialAd = interstitialAd;
    this.activity = activity;
  }

  @Override
  public void onInterstitialLoadFail(AdError adError) {
    try {
      HashMap<String, Object> adMap = new HashMap<>();
      adMap.put("adtype", "2");
      adMap.put("pname", pname);
      adMap.put("event", "request");
      adMap.put("msg", "插屏广告加载失败 msg:" + adError.toString());
      adMap.put("id", ad.getId());
      AnalyticsUtils.getInstance().adErr(adTag, "err", adMap);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    // State 2 and the SDK's message field are kept on the entity whether or not anyone waits for
    // them.
    ad.setState(2);
    ad.setMsg(adError.message);
    // With no pending show, the failed entity stays in chapingAds with state 2 and no callback is
    // made.
    if (ad.isShowed() && outer.interstitialCallback != null) {
      JSONObject eventObj = new JSONObject();
      try {
        eventObj.put("ret", 0);
        eventObj.put("msg", ad.getMsg());
        outer.interstitialCallback.onFinished(0, eventObj);
      } catch (Throwable e) {
        e.printStackTrace();
      }
      // Removed outside the try, so a throwing callback still frees the entry.
      TTAdUtils.chapingAds.remove(cacheKey);
    }
  }

  @Override
  public void onInterstitialLoad() {
    try {
      HashMap<String, Object> adMap = new HashMap<>();
      adMap.put("adtype", "2");
      adMap.put("pname", pname);
      adMap.put("id", ad.getId());
      AnalyticsUtils.getInstance().stuffAd(adTag, "stuff", adMap);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    ad.setState(1);
    ad.setmInterstitialAd(interstitialAd);
    // Only a pending show is served here; otherwise the loaded ad just stays on the entity with
    // state 1.
    if (ad.isShowed()) {
      ad.getmInterstitialAd().setAdInterstitialListener(new ITTAdapterInterstitialListener() {
        @Override
        public void onInterstitialShow() {
          // Stored on the entity because onInterstitialClosed reads these back for
          // interstitialCallback.
          ad.setRunion("" + ad.getmInterstitialAd().getAdNetworkPlatformId());
          ad.setRcode(ad.getmInterstitialAd().getAdNetworkRitId());
          ad.setRecpm("" + outer.getEcpm(ad.getmInterstitialAd().getPreEcpm()));
          try {
            HashMap<String, Object> adMap = new HashMap<>();
            adMap.put("adtype", "2");
            adMap.put("pname", pname);
            adMap.put("id", ad.getId());
            if (ad.getmInterstitialAd() != null) {
              adMap.put("rcode", ad.getmInterstitialAd().getAdNetworkRitId());
              adMap.put("recpm", outer.getEcpm(ad.getmInterstitialAd().getPreEcpm()));
              adMap.put("runion", "" + ad.getmInterstitialAd().getAdNetworkPlatformId());
            }
            AnalyticsUtils.getInstance().adShow("插屏广告", "插屏广告", "插屏广告", ad.getUniId(), "view", adMap);
          } catch (Throwable e) {
            e.printStackTrace();
          }

          // true marks a view; the click handler passes false with the same type "2".
          outer.tjClickOrView(ad.getUniId(), "2", true);
        }

        @Override
        public void onInterstitialShowFail(AdError adError) {
          try {
            HashMap<String, Object> adMap = new HashMap<>();
            adMap.put("adtype", "2");
            adMap.put("pname", pname);
            adMap.put("event", "view");
            adMap.put("msg", "插屏广告播放失败 msg:" + adError.toString());
            adMap.put("id", ad.getId());
            AnalyticsUtils.getInstance().adErr(adTag, "err", adMap);
          } catch (Throwable e) {
            e.printStackTrace();
          }


          if (ad.isShowed() && outer.interstitialCallback != null) {
            JSONObject eventObj = new JSONObject();
            try {
              eventObj.put("ret", 0);
              // msg here is the full AdError text, while a load failure passes only its message
              // field.
              eventObj.put("msg", adError.toString());
              outer.interstitialCallback.onFinished(0, eventObj);
            } catch (Throwable e) {
              e.printStackTrace();
            }
            TTAdUtils.chapingAds.remove(cacheKey);
          }
        }

        @Override
        public void onInterstitialAdClick() {
          try {
            HashMap<String, Object> adMap = new HashMap<>();
            adMap.put("adtype", "2");
            adMap.put("pname", pname);//广告位名称
            adMap.put("id", ad.getId());
            if (ad.getmInterstitialAd() != null) {
              adMap.put("rcode", ad.getmInterstitialAd().getAdNetworkRitId());
            }
            AnalyticsUtils.getInstance().adClick("插屏广告", "插屏广告", "插屏广告", ad.getUniId(), "click", adMap);
          } catch (Throwable e) {
            e.printStackTrace();
          }

          // tjClickOrView runs on the first click only; the flag on the entity blocks repeats.
          if (!ad.isClicked()) {
            outer.tjClickOrView(ad.getUniId(), "2", false);
            ad.setClicked(true);
          }
        }

        // Opening and leaving the application are not tracked.
        @Override
        public void onAdOpened() {
        }

        @Override
        public void onInterstitialClosed() {
          JSONObject eventObj = new JSONObject();
          try {
            // ret is 1 on every close, unlike the full video, which sends its video state.
            eventObj.put("ret", 1);
            eventObj.put("msg", "插屏关闭");
            if (outer.interstitialCallback != null) {
              eventObj.put("runion", ad.getRunion());
              eventObj.put("rcode", ad.getRcode());
              eventObj.put("recpm", ad.getRecpm());
              outer.interstitialCallback.onFinished(1, eventObj);
            }
          } catch (Throwable e) {
            e.printStackTrace();
          }
          // This runs with or without interstitialCallback, and even if the callback throws, so a closed ad
          // is never taken from the cache again.
          TTAdUtils.chapingAds.remove(cacheKey);

        }

        @Override
        public void onAdLeftApplication() {
        }
      });
      // The listener is attached before showAd, so the show's own events reach it.
      ad.getmInterstitialAd().showAd(activity);
    }
  }
}
