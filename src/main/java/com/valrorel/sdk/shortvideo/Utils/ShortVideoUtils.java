/*
 * Drives a single draw-video widget of the DPSdk library and places its fragment inside a host
 * FrameLayout. The SDK must report a successful init before a widget can be made. initShortVideo
 * followed by getVideoWidget does this in two steps, while showShortVideo can init, build the
 * widget with an ad listener and call showFragment in one pass. showFragment wraps the fragment in
 * a layout that reads the shared rectangle list filled by setClickableAreas on every touch, to
 * decide which touches it takes from the video. Results reach the ShortVideoCallback as a JSON
 * object with "ret" and "msg", and failures go through errJsonCallback. Ad request, fill, show and
 * click events go to the analytics layer through adEvent.
 */
package com.valrorel.sdk.shortvideo.Utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.sdk.dp.DPPageState;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.valrorel.sdk.shortvideo.api.ShortVideoCallback;
import com.valrorel.sdk.shortvideo.commom.SDKConstant;
import com.valrorel.sdk.shortvideo.api.ShortVideoInitCallback;
import com.valrorel.sdk.shortvideo.api.ShortVideoWidgetCallback;
import com.valrorel.sdk.shortvideo.entity.DrawAdEntity;
import com.valrorel.sdk.shortvideo.entity.NativeViewPoint;
import com.fenvevan.flowsdk.analytics.AnalyticsUtils;
import com.fenvevan.flowsdk.commom.DensityUtil;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.manager.WZSdkManager;
import com.fenvevan.flowsdk.manager.ad.TTAdUtils;
import com.fenvevan.flowsdk.ui.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortVideoUtils {

    private static final String TAG = "[ShortVideoUtils]";

    /**
     * Eager singleton, so the widget, fragment and init state below are shared by every caller in
     * the process.
     */
    private static ShortVideoUtils instance = new ShortVideoUtils();
    /**
     * Set by getVideoWidget or by the init callback in showShortVideo, each call replacing the
     * last widget. showFragment reads its fragment when it builds views, so it must be set before
     * that point.
     */
    private IDPWidget drawWidget = null;
    /**
     * Becomes true only on a successful init callback and is never set back to false.
     */
    private boolean isInit = false;
    private boolean isReBtnShow = false;
    /**
     * The fragment of drawWidget, taken when showFragment builds views for an activity. Every
     * later show and hide transaction acts on this one instance.
     */
    private Fragment mFragment;
    /**
     * Static and shared. setClickableAreas rewrites it in place, and the layout built in
     * showFragment reads it on each touch, so new areas take effect on the next event without
     * rebuilding views.
     */
    private static ArrayList<NativeViewPoint> nativeViewPoints = new ArrayList<>();
    /**
     * Made only when the option asks for a back button, and then kept so a later show can make it
     * visible again.
     */
    private Button backButton = null;

    /**
     * 获取实例
     */
    public static ShortVideoUtils getInstance() {
        return ShortVideoUtils.instance;
    }

    /**
     * 初始化短视频sdk
     *
     * @param context
     */
    public void initShortVideo(Context context, String appId, ShortVideoInitCallback shortVideoInitCallback) {
        // Unlike showShortVideo, this only inits the SDK and creates no widget; getVideoWidget is
        // the next step.
        DPSdk.init(context, appId, new DPSdkConfig.Builder()
                .debug(false)
                .needInitAppLog(false)
                //是否支持androidx
                .setIsAndroidx(true)
                //初始化回调
                .initListener(new DPSdkConfig.InitListener() {
                    @Override
                    public void onInitComplete(boolean isSuccess) {
                        ShortVideoLog.d(TAG + "init ShortVideo initComplete:" + isSuccess);
                        // A failed init leaves isInit as it was, so an earlier success still
                        // counts.
                        if (isSuccess) {
                            isInit = isSuccess;
                        }
                        // Called for success and failure alike, and it is dereferenced here, so
                        // the callback must not be null.
                        shortVideoInitCallback.InitComplete(isSuccess);
                    }
                })
                .build());
    }

    /**
     * 加载draw视频
     *
     * @param fragmentActivity
     */
    public void showShortVideo(FragmentActivity fragmentActivity, FrameLayout shortVideoContainer, int height, String option, ShortVideoCallback shortVideoCallback) {
        // With a widget from getVideoWidget or an earlier show, this goes straight to showFragment;
        // otherwise the branch below inits and creates the widget first.
        if (isInit && drawWidget != null) {
            showFragment(fragmentActivity, shortVideoContainer, height, option, shortVideoCallback);
        } else {
            // In this init call, the string that initShortVideo fills with an app id holds this
            // settings file name instead.
            String videoSettingFile = "Short_Video_Setting.json";
            try {
                // If the init call itself throws, or the init reports failure, shortVideoCallback
                // gets ret 0.
                DPSdk.init(fragmentActivity, videoSettingFile, new DPSdkConfig.Builder()
                        .debug(false)
                        //是否支持androidx
                        .setIsAndroidx(true)
                        .needInitAppLog(false)
                        //初始化回调
                        .initListener(new DPSdkConfig.InitListener() {
                            @Override
                            public void onInitComplete(boolean isSuccess) {
                                ShortVideoLog.d(TAG + "init ShortVideo initComplete:" + isSuccess);
                                if (isSuccess) {
                                    // This branch runs whenever isInit is false or no widget
                                    // exists yet, so each such call inits the SDK again and
                                    // creates a new widget.
                                    isInit = isSuccess;

                                    //创建部件实例
                                    drawWidget = DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()
                                            //视频流底部偏移
                                            .adOffset(0)
                                            //隐藏内置关闭按钮
                                            .hideClose(true, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ShortVideoLog.d(TAG + "close callback");
                                                    if (mFragment != null){
                                                        // The fragment is hidden, not removed, so a later
                                                        // showFragment can show the same instance again.
                                                        fragmentActivity.getSupportFragmentManager().beginTransaction().hide(mFragment).commit();
                                                    }
                                                }
                                            })
                                            .listener(new IDPDrawListener() {
                                                @Override
                                                public void onDPRefreshFinish() {
                                                    super.onDPRefreshFinish();
                                                    LogUtil.d(TAG + "onDPRefreshFinish");
                                                }

                                                @Override
                                                public void onDPPageChange(int i, Map<String, Object> map) {
                                                    super.onDPPageChange(i, map);
                                                    LogUtil.d(TAG + "onDPPageChange i:" + i + ",map:" + map);
                                                }

                                                @Override
                                                public void onDPRequestStart(Map<String, Object> map) {
                                                    super.onDPRequestStart(map);
                                                    LogUtil.d(TAG + "onDPRequestStart map:" + map);
                                                }

                                                @Override
                                                public void onDPRequestFail(int i, String s, Map<String, Object> map) {
                                                    super.onDPRequestFail(i, s, map);
                                                    LogUtil.d(TAG + "onDPRequestFail i:" + i + ",map:" + map + ",s:" + s);
                                                }

                                                @Override
                                                public void onDPRequestSuccess(List<Map<String, Object>> list) {
                                                    super.onDPRequestSuccess(list);
                                                    LogUtil.d(TAG + "onDPRequestSuccess list:" + list);
                                                }

                                                @Override
                                                public void onDPPageStateChanged(DPPageState dpPageState) {
                                                    super.onDPPageStateChanged(dpPageState);
                                                    LogUtil.d(TAG + "onDPPageStateChanged dpPageState:" + dpPageState);
                                                }
                                            })
                                            .adListener(new IDPAdListener() {
                                                // Replaced on each onDPAdRequest. The success, fail,
                                                // show and click handlers read it, so they rely on a
                                                // request having come first on this listener, and
                                                // they report the id of the latest request.
                                                private DrawAdEntity drawAdEntity = null;

                                                @Override
                                                public void onDPAdRequest(Map<String, Object> map) {
                                                    super.onDPAdRequest(map);
                                                    LogUtil.d(TAG + "onDPAdRequest map:" + map);
                                                    //request 广告请求
                                                    drawAdEntity = new DrawAdEntity();
                                                    // The record id joins WZSdkManager.startTime and the
                                                    // current counter value with an underscore, e.g. a
                                                    // start time of 1000 and a counter of 7 give
                                                    // "1000_7".
                                                    drawAdEntity.setId(WZSdkManager.startTime + "_" + TTAdUtils.getAdAtomicId().get());
                                                    // The unique id is set only when the map exists and
                                                    // holds "ad_id"; otherwise it keeps whatever
                                                    // DrawAdEntity starts with.
                                                    if (map != null) {
                                                        Object adId = map.get("ad_id");
                                                        if (adId != null) {
                                                            drawAdEntity.setUniId(adId.toString());
                                                        }
                                                    }
                                                    // An empty extra event means adEvent adds no "event"
                                                    // key.
                                                    adEvent(drawAdEntity.getId(), drawAdEntity.getUniId(), "request", "");
                                                }

                                                @Override
                                                public void onDPAdRequestSuccess(Map<String, Object> map) {
                                                    super.onDPAdRequestSuccess(map);
                                                    LogUtil.d(TAG + "onDPAdRequestSuccess map:" + map);
                                                    //stuff 广告返回
                                                    adEvent(drawAdEntity.getId(), drawAdEntity.getUniId(), "stuff", "");
                                                }

                                                @Override
                                                public void onDPAdRequestFail(int i, String s, Map<String, Object> map) {
                                                    super.onDPAdRequestFail(i, s, map);
                                                    // This is the only report that sends an extra event,
                                                    // "request", alongside the "err" type.
                                                    LogUtil.d(TAG + "onDPAdRequestFail map:" + map + ",i:" + i + ",s:" + s);
                                                    //err 请求错误
                                                    adEvent(drawAdEntity.getId(), drawAdEntity.getUniId(), "err", "request");
                                                }

                                                @Override
                                                public void onDPAdFillFail(Map<String, Object> map) {
                                                    super.onDPAdFillFail(map);
                                                    // A fill failure is only logged and not reported, as
                                                    // are the play start, pause, continue and complete
                                                    // callbacks below.
                                                    LogUtil.d(TAG + "onDPAdFillFail map:" + map);
                                                }

                                                @Override
                                                public void onDPAdShow(Map<String, Object> map) {
                                                    super.onDPAdShow(map);
                                                    LogUtil.d(TAG + "onDPAdShow map:" + map);
                                                    //view 广告曝光
                                                    adEvent(drawAdEntity.getId(), drawAdEntity.getUniId(), "view", "");
                                                }

                                                @Override
                                                public void onDPAdPlayStart(Map<String, Object> map) {
                                                    super.onDPAdPlayStart(map);
                                                    LogUtil.d(TAG + "onDPAdPlayStart map:" + map);
                                                }

                                                @Override
                                                public void onDPAdPlayPause(Map<String, Object> map) {
                                                    super.onDPAdPlayPause(map);
                                                    LogUtil.d(TAG + "onDPAdPlayPause map:" + map);
                                                }

                                                @Override
                                                public void onDPAdPlayContinue(Map<String, Object> map) {
                                                    super.onDPAdPlayContinue(map);
                                                    LogUtil.d(TAG + "onDPAdPlayContinue map:" + map);
                                                }

                                                @Override
                                                public void onDPAdPlayComplete(Map<String, Object> map) {
                                                    super.onDPAdPlayComplete(map);
                                                    LogUtil.d(TAG + "onDPAdPlayComplete map:" + map);
                                                }

                                                @Override
                                                public void onDPAdClicked(Map<String, Object> map) {
                                                    super.onDPAdClicked(map);
                                                    LogUtil.d(TAG + "onDPAdClicked map:" + map);
                                                    //click 广告点击
                                                    adEvent(drawAdEntity.getId(), drawAdEntity.getUniId(), "click", "");
                                                }
                                            })
                                    );
                                    // Runs inside the init callback, after drawWidget has been
                                    // assigned, so showFragment finds a widget to take the
                                    // fragment from.
                                    showFragment(fragmentActivity, shortVideoContainer, height, option, shortVideoCallback);
                                } else {
                                    errJsonCallback(new JSONObject(), "初始化失败", shortVideoCallback);
                                }
                            }
                        }).build());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                errJsonCallback(new JSONObject(), throwable.getMessage(), shortVideoCallback);
            }
        }
    }


    //    IDPWidget如果未初始化返回null
    public IDPWidget getVideoWidget(ShortVideoWidgetCallback shortVideoWidgetCallback) {
        // Returns null until a successful init has set isInit.
        if (!isInit) {
            ShortVideoLog.d(TAG + "ShortVideo not init");
            return null;
        }
        // Overwrites any earlier widget, so a later showShortVideo shows this one. It has no ad
        // listener, so no ad events are reported for it.
        this.drawWidget = DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()
                //视频流底部偏移
                .adOffset(0)
                //保留内置关闭按钮
                .hideClose(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShortVideoLog.d(TAG + "close callback");
                        // The built-in close button stays visible, and its click is handed to the
                        // caller; the callback must not be null.
                        shortVideoWidgetCallback.onClose(v);
                    }
                })
        );
        return this.drawWidget;
    }

    /**
     * 设置可点击区域
     */
    public void setClickableAreas(String layoutRectStr) {
        // Expects a JSON array of strings "x,y,width,height" in screen pixels, or a single "0"
        // meaning the whole widget.
        try {
            // An empty or null string returns early and keeps the areas from the previous call.
            if (TextUtils.isEmpty(layoutRectStr)) {
                ShortVideoLog.d(TAG + "jsonArrayStr is 空");
                return;
            }
            // Cleared before parsing, so invalid JSON leaves the list empty. An entry that fails
            // midway keeps the entries already added before it.
            nativeViewPoints.clear();
            JSONArray jsonArray = new JSONArray(layoutRectStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                NativeViewPoint nativeViewPoint = null;
                String area = jsonArray.optString(i);
                // "0" replaces everything with one full-mask entry and stops reading, so any
                // entries after it are ignored.
                if (!area.contains(",") && area.equals("0")) {
                    //表示可点区域是全屏
                    nativeViewPoints.clear();
                    nativeViewPoint = new NativeViewPoint();
                    nativeViewPoint.setFullMask(true);
                    nativeViewPoints.add(nativeViewPoint);
                    return;
                } else {
                    nativeViewPoint = new NativeViewPoint();
                    // For "10,20,100,50" this gives x 10, y 20, width 100 and height 50, with
                    // corners 10,20 / 110,20 / 10,70 / 110,70. Fewer than four parts throws and is
                    // caught below, and extra parts are ignored.
                    String[] split = area.split(",");
                    int x = Integer.parseInt(split[0]);
                    int y = Integer.parseInt(split[1]);
                    int width = Integer.parseInt(split[2]);
                    int height = Integer.parseInt(split[3]);
                    nativeViewPoint.setX(x);
                    nativeViewPoint.setY(y);
                    nativeViewPoint.setWidth(width);
                    nativeViewPoint.setHeight(height);
                    nativeViewPoint.setTopLeft(x + "," + y);
                    nativeViewPoint.setTopRight((x + width) + "," + y);
                    nativeViewPoint.setDownLeft(x + "," + (y + height));
                    nativeViewPoint.setDownRight((width + x) + "," + (height + y));
                    nativeViewPoint.setTopLeftX(x);
                    nativeViewPoint.setTopLeftY(y);
                    nativeViewPoint.setTopRightX(x + width);
                    nativeViewPoint.setTopRightY(y);
                    nativeViewPoint.setDownLeftX(x);
                    nativeViewPoint.setDownLeftY(y + height);
                    nativeViewPoint.setDownRightX(x + width);
                    nativeViewPoint.setDownRightY(y + height);
                    nativeViewPoints.add(nativeViewPoint);
                }
            }
        } catch (Throwable e) {
            // Parse errors are only logged; no callback reports them.
            e.printStackTrace();
            ShortVideoLog.d(TAG + "setClickableAreas err msg:" + e.getMessage());
        }

    }

    public ArrayList<NativeViewPoint> getNativeViewPoints() {
        // Returns the live shared list, not a copy, so changes by either side are seen by the
        // other.
        return nativeViewPoints;
    }

    /**
     * Builds the views once. shortVideoContainer gets outLayout, which is full width and the given height
     * in pixels and holds the video fragment, plus an optional back button drawn on top.
     */
    public void showFragment(FragmentActivity fragmentActivity, FrameLayout shortVideoContainer, int height, String option, ShortVideoCallback shortVideoCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            String backButtonOffset = "";
            boolean showBackButton = false;
            int backButtonTop = 0;
            int backButtonLeft = 0;
            // The option JSON may hold "rbtn_show" (boolean) and "rbtn_offset" as "left,top" pixel
            // margins, e.g. "30,60" gives a left margin of 30 and a top margin of 60.
            if (!TextUtils.isEmpty(option)) {
                JSONObject optionJsonObject = new JSONObject(option);
                showBackButton = optionJsonObject.optBoolean("rbtn_show");
                backButtonOffset = optionJsonObject.optString("rbtn_offset");
                if (!TextUtils.isEmpty(backButtonOffset)) {
                    String[] split = backButtonOffset.split(",");
                    backButtonLeft = Integer.parseInt(split[0]);
                    backButtonTop = Integer.parseInt(split[1]);
                }
            }
            FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
            // Turns on FragmentManager debug logging for the whole process.
            FragmentManager.enableDebugLogging(true);

            //已创建过则直接重新显示
            // Only while it belongs to this activity; after a recreation the views are built anew.
            if (mFragment != null && mFragment.getActivity() == fragmentActivity) {
                if (backButton != null) {
                    // On this path the newly parsed option is not applied. Only a button made
                    // during the first build reappears, and no callback is sent before returning.
                    backButton.setVisibility(View.VISIBLE);
                }
                fragmentActivity.getSupportFragmentManager().beginTransaction().show(mFragment).commit();
                return;
            }
            // If drawWidget is still null this throws, and the catch below reports the failure
            // through errJsonCallback.
            mFragment = drawWidget.getFragment();
            ViewGroup.LayoutParams innerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams outLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // innerLayout is only added as a child of outLayout; the fragment is placed by
            // outLayout's id, not by innerLayout's.
            final FrameLayout innerLayout = new FrameLayout(fragmentActivity);
            innerLayout.setLayoutParams(innerLayoutParams);
            innerLayout.setId(View.generateViewId());
            innerLayout.setBackgroundColor(Color.TRANSPARENT);
            // Returning true from onInterceptTouchEvent takes the gesture from the fragment's
            // views beneath, so touches inside the stored areas do not reach the video.
            FrameLayout outLayout = new FrameLayout(fragmentActivity) {
                @Override
                public boolean onInterceptTouchEvent(MotionEvent ev) {
                    // Raw coordinates are measured on the screen, so stored rectangles must be in
                    // screen pixels, not offsets within outLayout.
                    int rawX = (int) ev.getRawX();
                    int rawY = (int) ev.getRawY();
                    ArrayList<NativeViewPoint> nativeViewPoints = getNativeViewPoints();
                    //整个视频组件为可点击区域
                    if (nativeViewPoints.size() == 1) {
                        NativeViewPoint nativeViewPoint = nativeViewPoints.get(0);
                        if (nativeViewPoint != null && nativeViewPoint.isFullMask()) {
                            return true;
                        }
                    }
                    for (int i = 0; i < nativeViewPoints.size(); i++) {
                        NativeViewPoint nativeViewPoint = nativeViewPoints.get(i);
                        String topLeft = nativeViewPoint.getTopLeft();
                        String topRight = nativeViewPoint.getTopRight();
                        String downLeft = nativeViewPoint.getDownLeft();
                        String downRight = nativeViewPoint.getDownRight();
                        int topLeftX = nativeViewPoint.getTopLeftX();
                        int topLeftY = nativeViewPoint.getTopLeftY();
                        int topRightX = nativeViewPoint.getTopRightX();
                        int topRightY = nativeViewPoint.getTopRightY();
                        int downLeftX = nativeViewPoint.getDownLeftX();
                        int downLeftY = nativeViewPoint.getDownLeftY();
                        int downRightX = nativeViewPoint.getDownRightX();
                        int downRightY = nativeViewPoint.getDownRightY();

                        // Only down, up and move events are tested; other actions fall through to
                        // the default handling.
                        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
                            // Bounds are strict and use the top-left corner, the top-right x and
                            // the bottom-left y. For the rectangle 10,20,100,50, x must be 11 to
                            // 109 and y 21 to 69, so edge pixels are not intercepted.
                            if (rawX > topLeftX && rawX < topRightX) {
                                if (rawY > topLeftY && rawY < downLeftY) {
                                    return true;
                                }
                            }
                        }
                    }
                    return super.onInterceptTouchEvent(ev);
                }
            };
            outLayout.setLayoutParams(outLayoutParams);
            outLayout.setId(View.generateViewId());
            outLayout.setBackgroundColor(Color.TRANSPARENT);
            outLayout.addView(innerLayout);
            // Added on every fresh build, including after the activity is recreated.
            shortVideoContainer.addView(outLayout);
            if (showBackButton) {
                // An offset of "0,0", or no offset at all, falls back to 50-pixel margins from the
                // top-left.
                if (backButtonLeft == 0 && backButtonTop == 0) {
                    backButtonLeft = 50;
                    backButtonTop = 50;
                }
                // The button is a square 40 dp on each side, converted to pixels for this display.
                int dimension = DensityUtil.dip2px(fragmentActivity, 40.0F);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dimension, dimension);
                layoutParams.setMargins(backButtonLeft, backButtonTop, 0, 0);
                backButton = new Button(fragmentActivity);
                // The background drawable is looked up by resource name through UIManager.
                backButton.setBackgroundResource(UIManager.getDrawable(fragmentActivity, "flow_btn_shor_video_back"));
                backButton.setLayoutParams(layoutParams);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides both the button and the fragment; a later showFragment on the same
                        // activity shows both again.
                        if (backButton != null) {
                            backButton.setVisibility(View.GONE);
                        }
                        if (shortVideoContainer != null) {
                            fragmentActivity.getSupportFragmentManager().beginTransaction().hide(mFragment).commit();
                        }
                    }
                });
                shortVideoContainer.addView(backButton);
            }
            //将视频Fragment放入外层容器
            FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            // The fragment goes into outLayout by its generated id. commit is asynchronous, so the
            // success callback below fires before the fragment is actually attached.
            fragmentTransaction.replace(outLayout.getId(), mFragment);
            fragmentTransaction.commit();
            jsonObject.put("ret", SDKConstant.CallbackResult.SUCCESS);
            jsonObject.put("msg", "success");
            shortVideoCallback.onFinish(jsonObject);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            errJsonCallback(jsonObject, throwable.getMessage(), shortVideoCallback);
        }
    }

    public void hideFragment(FragmentActivity fragmentActivity, ShortVideoCallback shortVideoCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // With no fragment yet there is nothing to hide, and the callback is not called.
            if (mFragment != null) {
                fragmentActivity.getSupportFragmentManager().beginTransaction().hide(mFragment).commit();
                jsonObject.put("ret", SDKConstant.CallbackResult.SUCCESS);
                jsonObject.put("msg", "success");
                shortVideoCallback.onFinish(jsonObject);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ShortVideoLog.d(TAG + "errMsg:" + throwable.getMessage());
            errJsonCallback(jsonObject, throwable.getMessage(), shortVideoCallback);
        }
    }

    /**
     * Writes into the object it is given, so any earlier keys stay and "ret" and "msg" are
     * overwritten.
     */
    public void errJsonCallback(JSONObject jsonObject, String errMsg, ShortVideoCallback shortVideoCallback) {
        try {
            jsonObject.put("ret", SDKConstant.CallbackResult.FAIL);
            // A null message, such as from an exception without one, removes "msg", because
            // org.json drops a key that is put with null.
            jsonObject.put("msg", errMsg);
            shortVideoCallback.onFinish(jsonObject);
        } catch (Throwable throwable) {
            // Exceptions thrown by the callback itself are printed and not passed on.
            throwable.printStackTrace();
        }
    }


    /**
     * 事件上报
     *
     * @param id        广告记录id
     * @param uniId     广告位id
     * @param eventType 事件类型
     * @param event     附加事件，为空时不上报
     */
    private void adEvent(String id, String uniId, String eventType, String event) {
        // Each report carries fixed "adtype" and count values plus the record id, and the slot id
        // is passed separately as uniId.
        HashMap<String, Object> params = new HashMap<>();
        params.put("adtype", "7");
        params.put("id", id);
        if (!TextUtils.isEmpty(event)) {
            params.put("event", event);
        }
        AnalyticsUtils.getInstance().adEvent("draw广告视频信息流", uniId, eventType, "1", params);
    }

}
