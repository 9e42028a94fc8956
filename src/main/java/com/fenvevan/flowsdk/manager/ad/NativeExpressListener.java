/*
 * Handles render and interaction events for a native express ad loaded through a
 * NativeAdLoadCallback, reading its entity, activity, size and pname through parent. A successful
 * render marks the entity loaded and, if a show was requested meanwhile, wires a dislike callback
 * and hands the ad to TTAdUtils.doShowNativeAd at the entity's x and y with the parent's width and
 * height. Show and click events report to AnalyticsUtils and tjClickOrView, and dislike choices
 * remove the view and drop the entity from the static TTAdUtils.nativeAds map.
 */
package com.fenvevan.flowsdk.manager.ad;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.fenvevan.flowsdk.analytics.AnalyticsUtils;
import com.fenvevan.flowsdk.commom.LogUtil;

import java.util.HashMap;

class NativeExpressListener implements TTNativeExpressAdListener {
  final NativeAdLoadCallback parent;

  private TTNativeAd nativeAd;

  NativeExpressListener(NativeAdLoadCallback parent, TTNativeAd nativeAd) {
    this.parent = parent;
    this.nativeAd = nativeAd;
  }


  @Override
  public void onRenderSuccess(float v, float v1) {
    // Both states go to 1 and the ad is stored before any show, because the show and click
    // handlers read it back from the entity.
    parent.ad.setNativeState(1);
    parent.ad.setState(1);
    parent.ad.setmTTAdNative(nativeAd);
    if (parent.ad.isShowed()) {
      // A dislike callback is set only when the ad offers one.
      if (parent.ad.getmTTAdNative().hasDislike()) {
        parent.ad.getmTTAdNative().setDislikeCallback(parent.activity, new TTDislikeCallback() {
          @Override
          public void onSelected(int position, String value) {
            LogUtil.d("[TTAdUtils]doLoadNativeAd setDislikeCallback onSelected");
            // Selecting or cancelling both take the express view off the window's root view and
            // remove the entity from nativeAds; refuse and show only log.
            ViewGroup adContainer = (ViewGroup) parent.activity.getWindow().getDecorView().getRootView();
            adContainer.removeView(parent.ad.getmTTAdNative().getExpressView());
            TTAdUtils.nativeAds.remove(parent.ad.getKey());
          }

          @Override
          public void onCancel() {
            LogUtil.d("[TTAdUtils]doLoadNativeAd setDislikeCallback onCancel");
            ViewGroup adContainer = (ViewGroup) parent.activity.getWindow().getDecorView().getRootView();
            adContainer.removeView(parent.ad.getmTTAdNative().getExpressView());
            TTAdUtils.nativeAds.remove(parent.ad.getKey());
          }

          @Override
          public void onRefuse() {
            LogUtil.d("[TTAdUtils]doLoadNativeAd setDislikeCallback onRefuse");
          }

          @Override
          public void onShow() {
            LogUtil.d("[TTAdUtils]doLoadNativeAd setDislikeCallback onShow");
          }
        });
      }
      // The ad passed here is the one this listener was built with, together with the callback
      // kept on the entity.
      parent.outer.doShowNativeAd(parent.activity, parent.ad.getX(), parent.ad.getY(), parent.width, parent.height, parent.pname, parent.ad.getCallback(), nativeAd);
    }
  }


  @Override
  public void onRenderFail(View view, String msg, int code) {
    LogUtil.d("[TTAdUtils]native onRenderFail msg:" + msg);
    // Both states go to 2 and nothing is shown. The render message becomes the ad's message, and a
    // show already requested is answered with it (ret 0) and drops the ad from nativeAds.
    parent.ad.setNativeState(2);
    parent.ad.setState(2);
    parent.ad.setMsg(msg);
    if (parent.ad.isShowed()) {
      TTAdUtils.answer(parent.ad.getCallback(), 0, msg);
      TTAdUtils.nativeAds.remove(parent.ad.getKey());
    }
  }

  @Override
  public void onAdClick() {
    LogUtil.d("[TTAdUtils]doLoadNativeAd click");

    try {
      HashMap<String, Object> adMap = new HashMap<>();
      adMap.put("adtype", "5");
      adMap.put("adnum", "1");
      adMap.put("id", parent.ad.getId());
      // rcode is read from the stored ad; if that read throws, only this analytics call is
      // skipped, not the click tracking below.
      adMap.put("rcode", parent.ad.getmTTAdNative().getAdNetworkRitId());
      AnalyticsUtils.getInstance().adClick("信息流点击", "信息流点击", parent.pname, parent.ad.getUniId(), "click", adMap);
    } catch (Throwable e) {
      e.printStackTrace();
    }

    // tjClickOrView runs on the first click only, guarded by the entity's clicked flag.
    if (!parent.ad.isClicked()) {
      parent.outer.tjClickOrView(parent.ad.getUniId(), "5", false);
      parent.ad.setClicked(true);
    }
  }

  @Override
  public void onAdShow() {
    LogUtil.d("[TTAdUtils]doLoadNativeAd show");
    // These values are kept on the entity as well as sent below, so they remain there after the
    // show.
    parent.ad.setRunion("" + parent.ad.getmTTAdNative().getAdNetworkPlatformId());
    parent.ad.setRcode(parent.ad.getmTTAdNative().getAdNetworkRitId());
    parent.ad.setRecpm("" + parent.outer.getEcpm(parent.ad.getmTTAdNative().getPreEcpm()));
    try {
      HashMap<String, Object> adMap = new HashMap<>();
      adMap.put("adtype", "5");
      adMap.put("pname", parent.pname);
      adMap.put("adnum", "1");
      adMap.put("id", parent.ad.getId());
      adMap.put("rcode", parent.ad.getmTTAdNative().getAdNetworkRitId());
      adMap.put("runion", "" + parent.ad.getmTTAdNative().getAdNetworkPlatformId());
      adMap.put("recpm", parent.outer.getEcpm(parent.ad.getmTTAdNative().getPreEcpm()));
      AnalyticsUtils.getInstance().adShow("信息流展示", "信息流展示", "信息流展示", parent.ad.getUniId(), "view", adMap);
    } catch (Throwable e) {
      e.printStackTrace();
    }

    // true marks a view for type "5"; clicks pass false.
    parent.outer.tjClickOrView(parent.ad.getUniId(), "5", true);
  }
}
