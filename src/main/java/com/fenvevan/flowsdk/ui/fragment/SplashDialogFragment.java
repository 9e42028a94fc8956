/*
 * Shows an already-loaded splash ad, held in the static mTTSplashAd, inside this dialog and
 * reports how it ended through the dialog callback as a numeric code plus a JSON object.
 * onCreateView builds the view once and posts loadSplashAd onto the container, where GroMoreAdUtil
 * renders the ad and the listener updates retCode or closes the dialog. The lifecycle hooks also
 * close it: after onStop, the next onResume dismisses with code 1. Every path ends in dismiss,
 * which clears the container and reports the last retCode. onDestroy destroys the ad.
 */
package com.fenvevan.flowsdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.fenvevan.flowsdk.api.ShowSplashListener;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.manager.ad.GroMoreAdUtil;
import com.fenvevan.flowsdk.ui.UIManager;

import org.json.JSONObject;

public class SplashDialogFragment extends BaseDialog {
    /**
     * Static, so it is shared by every instance and must be assigned before the dialog is shown;
     * onDestroy destroys the ad but leaves the reference in place.
     */
    public static GMSplashAd mTTSplashAd; //穿山甲载体
    private String TAG = "[SplashDialogFragment]";
    private FrameLayout rootView, splashContainer; //开屏广告容器
    private String codeId;
    /**
     * Outcome reported by dismiss: 0 failed (the default), 1 finished, 2 timed out, 3 skipped, 4
     * clicked. Later writes replace earlier ones, so only the last event counts.
     */
    private int retCode = 0;
    /**
     * Set in onStop and read in onResume, so coming back to the app after it was hidden closes the
     * dialog.
     */
    private boolean mForceGoMain;

    private boolean isBaiduSplashAd = false;//是否是百度开屏广告
    private boolean baiduSplashAdClicked = false;//是否点击过百度开屏广告
    private boolean onPaused = false;//是否onPause状态


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so codeId is read and initView runs only on
        // the first call.
        if (rootView == null) {
            rootView = new FrameLayout(getActivity());
            codeId = getBundleInfo().getString("codeId");
            initView();
        }
        return rootView;
    }

    private void initView() {
        try {
            View view = LayoutInflater.from(getActivity()).inflate(UIManager.getLayout(getActivity(), "sdk_splash_acticity"), null);
            splashContainer = view.findViewById(UIManager.getID(getActivity(), "fl_sdk_splash_container")); //用来加载开屏广告
            // Posting defers loading until the container's message queue runs, after the inflated
            // view has been added below.
            splashContainer.post(() -> loadSplashAd());

            rootView.addView(view);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG + "loadImage", e);
            dismiss();
        }
    }

    //pangle 开屏广告
    private void loadSplashAd() {
        // If no ad was handed over, the dialog closes at once and reports retCode 0.
        if (null == mTTSplashAd) {
            dismiss();
            return;
        }
        //设置开屏广告监听: shown 1, clicked 4, skipped 3; the dialog closes on dismiss or a failed show.
        GroMoreAdUtil.getInstance().showSplash(mTTSplashAd, splashContainer, new ShowSplashListener() {
            @Override
            public void onAdShow(GMSplashAd ad, ViewGroup group) {
                retCode = 1;
            }

            @Override
            public void onShowFail(AdError adError) {
                dismiss();
            }

            @Override
            public void onAdClicked(GMSplashAd ad, ViewGroup group) {
                retCode = 4;
            }

            @Override
            public void onAdDismiss(GMSplashAd ad, ViewGroup group) {
                dismiss();
            }

            @Override
            public void onAdSkip(GMSplashAd ad, ViewGroup group) {
                retCode = 3;
            }
        });
    }


    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public void onResume() {
        if (mForceGoMain) {
            retCode = 1;
            dismiss();
        }

        // All three flags must be true; onPaused is set in onPause, so this fires only on a resume
        // that follows a pause.
        if (isBaiduSplashAd && onPaused && baiduSplashAdClicked) {
            retCode = 1;
            dismiss();
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        onPaused = true;
    }

    @Override
    public void dismiss() {
        // Each call reports to the callback again; with no callback set it only logs.
        super.dismiss();
        LogUtil.d(TAG + "dismiss");
        if (getCallBack() != null) {
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
            // Example: retCode 3 yields {"ret":3,"msg":"跳过"}; a code outside 0–4 is sent with an
            // empty msg.
            JSONObject jsonObject = new JSONObject();
            try {
                String msg = "";
                if (retCode == 0) {
                    msg = "加载失败";
                } else if (retCode == 1) {
                    msg = "播放完毕";
                } else if (retCode == 2) {
                    msg = "加载超时";
                } else if (retCode == 3) {
                    msg = "跳过";
                } else if (retCode == 4) {
                    msg = "点击了广告";
                }
                jsonObject.put("ret", retCode);
                jsonObject.put("msg", msg);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            getCallBack().onFinished(retCode, jsonObject);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG + "onDestroy");
        // Releases the ad's resources when the dialog's fragment is torn down.
        if (mTTSplashAd != null) {
            mTTSplashAd.destroy();
        }
    }
}
