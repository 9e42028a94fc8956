/*
 * Shows a CaptchaFragment on the given Activity and hands its result code and JSON to the caller's
 * callback unchanged. The single eagerly built instance keeps no state between calls.
 */
package com.fenvevan.flowsdk.commom.captcha;

import android.app.Activity;
import android.app.FragmentTransaction;

import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.ui.fragment.CaptchaFragment;

import org.json.JSONObject;

public class InputCaptchaUtil {

    private static InputCaptchaUtil instance = new InputCaptchaUtil();

    public static InputCaptchaUtil getInstance() {
        return instance;
    }

    public void showInputCaptcha(Activity context, final WSDKCallback callback) {
        CaptchaFragment captchaFragment = new CaptchaFragment();
        captchaFragment.disableBackPress(false);
        captchaFragment.setCallBack(new WSDKCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                callback.onFinished(code, data);
            }
        });
        FragmentTransaction ft = context.getFragmentManager().beginTransaction();
        // The fragment is added with an empty tag and no container view. commitAllowingStateLoss
        // lets the commit go through even after the Activity has saved its state.
        ft.add(captchaFragment, "");
        ft.commitAllowingStateLoss();
    }
}
