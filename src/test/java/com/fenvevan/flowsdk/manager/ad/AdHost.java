package com.fenvevan.flowsdk.manager.ad;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvevan.flowsdk.TestFlowSDKApplication;
import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.ui.UIManager;
import com.renvovan.cydjl2.id1.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the ad tests share: MainActivity started and inited as a user would (consent given), the
 * answers a callback got, the ad events at the stats host and the ad views on the window.
 */
final class AdHost {

    private AdHost() {
    }

    /** MainActivity once init has answered, so the ad SDK and the stats reporting are set up. */
    static MainActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.run(Duration.ofSeconds(1));
        for (android.app.Fragment dialog : activity.getFragmentManager().getFragments()) {
            dialog.getView().findViewById(UIManager.getID(activity, "bn_btn_right")).performClick();
        }
        TextView result = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Wait.until(() -> result.getText().length() > 0);
        return activity;
    }

    /** True once the stats host got an ad event of this code (ad unit) and event name. */
    static boolean sent(String code, String event) {
        for (JSONObject x : TestFlowSDKApplication.backend.events("/flow/ad")) {
            if (code.equals(x.optString("code")) && event.equals(x.optString("event"))) {
                return true;
            }
        }
        return false;
    }

    /** The plain ad view of the stand-in whose text starts with text, on the window; or null. */
    static View adView(Activity activity, String text) {
        return adView(activity.getWindow().getDecorView(), text);
    }

    /** The plain ad view of the stand-in whose text starts with text, under view; or null. */
    static View adView(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = adView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Keeps every answer of a callback. */
    static final class Answers implements WSDKCallback {
        final List<Integer> codes = new ArrayList<>();
        final List<JSONObject> jsons = new ArrayList<>();

        @Override
        public void onFinished(int code, JSONObject json) {
            codes.add(code);
            jsons.add(json);
        }

        /** Runs the looper until the first answer, and returns its JSON. */
        JSONObject await() {
            Wait.until(() -> !codes.isEmpty());
            return jsons.get(0);
        }
    }
}
