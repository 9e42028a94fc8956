/*
 * Receives load events for a full-screen video ad, then drives its playback and records each step
 * on the shared MyFullVideoAd entity. A load result sets the entity's state to 1 or 2 and reports
 * to AnalyticsUtils. A successful load stores the ad object on the entity and plays it at once if
 * a show was already requested. show() attaches a listener before playing, so view, click,
 * complete, skip, error and close update the entity, feed outer.fullVideoCallback and remove the
 * cacheKey entry from the static TTAdUtils.fullVideoAdCache on close or error.
 */
package com.fenvevan.flowsdk.manager.ad;

import android.app.Activity;
import android.widget.Toast;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.jaltano.bnnative.BnFmdsz;
import com.fenvevan.flowsdk.analytics.AnalyticsUtils;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.entity.MyFullVideoAd;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds what the callbacks need after loading: the owning TTAdUtils for ecpm and tracking calls,
 * the entity that carries state from load to show, and the key under which the entity is removed
 * from the cache.
 */
class FullVideoLoadCallback implements GMFullVideoAdLoadCallback {

  final TTAdUtils outer;
  final MyFullVideoAd ad;
  private String adTag;
  private GMFullVideoAd fullVideoAd;
  final Activity activity;
  final String pname;
  final String cacheKey;

  FullVideoLoadCallback(TTAdUtils outer, MyFullVideoAd ad, String adTag, GMFullVideoAd fullVideoAd, Activity activity, String pname, String cacheKey) {
    this.outer = outer;
    this.ad = ad;
    this.adTag = adTag;
    this.fullVideoAd = fullVideoAd;
    this.activity = activity;
    this.pname = pname;
    this.cacheKey = cacheKey;
  }

  @Override
  public void onFullVideoCached() {
    // Being cached also counts as loaded, so state 1 can be set here as well as in
    // onFullVideoAdLoad.
    ad.setState(1);
  }

  @Override
  public void onFullVideoLoadFail(AdError adError) {
    // The analytics report is wrapped so that a failure there cannot stop the state update below.
    try {
      HashMap<String, Object> adMap = new HashMap<>();
      adMap.put("adtype", "3");
      adMap.put("msg", "全屏广告加载失败 msg:" + adError.toString());
      adMap.put("id", ad.getId());
      AnalyticsUtils.getInstance().adErr(adTag, "err", adMap);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    // State 2 and the SDK's message stay on the entity; unlike the interstitial, this failure does
    // not call fullVideoCallback.
    ad.setState(2);
    ad.setMsg(adError.message);
  }

  @Override
  public void onFullVideoAdLoad() {
    try {
      HashMap<String, Object> adMap = new HashMap<>();
      adMap.put("adtype", "3");
      adMap.put("id", ad.getId());
      AnalyticsUtils.getInstance().stuffAd(adTag, "stuff", adMap);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    ad.setState(1);
    // show() reads the ad back from the entity, so it depends on this line having run first.
    ad.setmTTFullVideoAd(fullVideoAd);

    // The ad plays only when a show was already requested and the ad is ready. Otherwise it stays
    // loaded for a later show, which TTAdUtils starts through show().
    if (ad.isShowed() && ad.getmTTFullVideoAd().isReady()) {
      show();
    }
  }

  /**
   * The listener is set before showFullAd, so events raised by the show reach it.
   */
  void show() {
      ad.getmTTFullVideoAd().setFullVideoAdListener(new GMFullVideoAdListener() {
        @Override
        public void onFullVideoAdShow() {
          Toast.makeText(activity, "5秒后可领取奖励", Toast.LENGTH_LONG).show();
          // This static show time is shared by all full videos; complete and skip subtract it to
          // report spent, so a later show overwrites it.
          TTAdUtils.fullVideoShowTime = System.currentTimeMillis();
          ad.setRunion("" + ad.getmTTFullVideoAd().getAdNetworkPlatformId());
          ad.setRcode(ad.getmTTFullVideoAd().getAdNetworkRitId());
          // The network, code and ecpm are saved on the entity because the close handler reads
          // them back for fullVideoCallback.
          ad.setRecpm("" + outer.getEcpm(ad.getmTTFullVideoAd().getPreEcpm()));

          try {
            HashMap<String, Object> adMap = new HashMap<>();
            adMap.put("adtype", "3");
            adMap.put("pname", pname);//广告位名称
            adMap.put("id", ad.getId());
            if (ad != null) {
              adMap.put("rcode", ad.getmTTFullVideoAd().getAdNetworkRitId());
              adMap.put("recpm", outer.getEcpm(ad.getmTTFullVideoAd().getPreEcpm()));
              adMap.put("runion", "" + ad.getmTTFullVideoAd().getAdNetworkPlatformId());
            }
            AnalyticsUtils.getInstance().adShow("全屏广告", "全屏广告", "全屏广告", ad.getUniId(), "view", adMap);
          } catch (Throwable e) {
            e.printStackTrace();
          }
          // true marks a view; the click handler passes false for the same uni id and type "3".
          outer.tjClickOrView(ad.getUniId(), "3", true);
        }

        @Override
        public void onFullVideoAdShowFail(AdError adError) {
          // A show that fails is answered like a play error.
          onVideoError();
        }

        @Override
        public void onFullVideoAdClick() {
          try {
            HashMap<String, Object> adMap = new HashMap<>();
            adMap.put("adtype", "3");
            adMap.put("id", ad.getId());
            if (ad != null) {
              adMap.put("rcode", ad.getmTTFullVideoAd().getAdNetworkRitId());
            }
            AnalyticsUtils.getInstance().adClick("全屏广告", "全屏广告", "全屏广告", ad.getUniId(), "click", adMap);
          } catch (Throwable e) {
            e.printStackTrace();
          }

          // tjClickOrView is called only on the first click of this entity, while every click
          // still reaches analytics above.
          if (!ad.isClicked()) {
            outer.tjClickOrView(ad.getUniId(), "3", false);
            ad.setClicked(true);
          }
        }

        @Override
        public void onFullVideoAdClosed() {
          JSONObject eventObj = new JSONObject();
          try {
            // ret is the video state left by the handlers below, for example 1 after
            // onVideoComplete or 2 after onSkippedVideo.
            eventObj.put("ret", ad.getVideoState());
            eventObj.put("msg", ad.getMsg());
            if (outer.fullVideoCallback != null) {
              eventObj.put("runion", ad.getRunion());
              eventObj.put("rcode", ad.getRcode());
              eventObj.put("recpm", ad.getRecpm());
              eventObj.put("adtype", "3");
              // The option must be JSON. If it does not parse, the throw is caught and fullVideoCallback
              // is not called for this close.
              if (new JSONObject(ad.getOption()).optBoolean("encrypt1", false)) {
                BnFmdsz mTextEncode = new BnFmdsz();
                // The string joins the three values and the type with "&", as
                // runion&rcode&recpm&3, and is encoded with the current time in milliseconds as a
                // second input.
                String tmpStr = ad.getRunion() + "&" + ad.getRcode() + "&" + ad.getRecpm() + "&3";
                eventObj.put("rstr1", mTextEncode.textEncode(activity, tmpStr, "" + System.currentTimeMillis()));
              }
              // The first argument is 1 on every close; the outcome is told by ret.
              outer.fullVideoCallback.onFinished(1, eventObj);
            }
          } catch (Throwable e) {
            e.printStackTrace();
          }
          // This sits outside the try, so the cache entry is removed even when building the event
          // or the callback throws.
          TTAdUtils.fullVideoAdCache.remove(cacheKey);
          try {
            AnalyticsUtils.getInstance().adEnd("全屏广告", pname, pname, "关闭", new HashMap<>());
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onVideoComplete() {//视频播放完毕
          LogUtil.d("[TTAdUtils]全屏播放完毕");
          // The state and message set here are what the close handler later sends as ret and msg.
          ad.setVideoState(1);
          ad.setMsg("播放完毕");
          HashMap<String, Object> adMap = new HashMap<>();
          adMap.put("adtype", "3");
          adMap.put("id", ad.getId());
          if (ad != null) {
            adMap.put("rcode", ad.getmTTFullVideoAd().getAdNetworkRitId());
            adMap.put("runion", "" + ad.getmTTFullVideoAd().getAdNetworkPlatformId());
            adMap.put("skip", "0");//是否通过跳过完成视频
            // Elapsed time since onFullVideoAdShow in milliseconds, for example shown at 1000 and
            // completed at 16000 gives "15000".
            adMap.put("spent", "" + (System.currentTimeMillis() - TTAdUtils.fullVideoShowTime));//播放时长
          }
          AnalyticsUtils.getInstance().adClick("全屏广告", "全屏广告", "全屏广告", ad.getUniId(), "play", adMap);
        }

        @Override
        public void onVideoError() {
          // State 3 with a fixed message goes to the callback at once, without the runion, rcode
          // and recpm fields that a close adds.
          ad.setVideoState(3);
          ad.setMsg("视频播放失败");
          JSONObject eventObj = new JSONObject();
          try {
            eventObj.put("ret", ad.getVideoState());
            eventObj.put("msg", ad.getMsg());
            if (outer.fullVideoCallback != null) {
              outer.fullVideoCallback.onFinished(1, eventObj);
            }
          } catch (Throwable e) {
            e.printStackTrace();
          }
          // The entry is dropped here as well as on close, so an error without a close still frees
          // it.
          TTAdUtils.fullVideoAdCache.remove(cacheKey);
        }

        @Override
        public void onSkippedVideo() {//视频播放跳过回调
          LogUtil.d("[TTAdUtils]全屏跳过");
          // State 2 is what a following close reports as ret; skip is "1" below, against "0" for a
          // completed video.
          ad.setVideoState(2);
          ad.setMsg("跳过视频");
          HashMap<String, Object> adMap = new HashMap<>();
          adMap.put("adtype", "3");
          adMap.put("id", ad.getId());
          if (ad != null) {
            adMap.put("rcode", ad.getmTTFullVideoAd().getAdNetworkRitId());
            adMap.put("runion", "" + ad.getmTTFullVideoAd().getAdNetworkPlatformId());
            adMap.put("skip", "1");//是否通过跳过完成视频
            adMap.put("spent", "" + (System.currentTimeMillis() - TTAdUtils.fullVideoShowTime));//播放时长
          }
          AnalyticsUtils.getInstance().adClick("全屏广告", "全屏广告", "全屏广告", ad.getUniId(), "play", adMap);
        }

      });
      ad.getmTTFullVideoAd().showFullAd(activity);
  }
}
