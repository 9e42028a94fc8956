package com.fenvevan.flowsdk.manager.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvevan.flowsdk.StartedMain;
import com.fenvevan.flowsdk.TestFlowSDKApplication;
import com.renvovan.cydjl2.id1.MainActivity;

import org.json.JSONObject;

/**
 * What the ad tests share: MainActivity started and inited (consent given), the ad events at the
 * stats host and the ad views on the window.
 */
final class AdHost {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private AdHost() {
    }

    /** MainActivity once init has answered, so the ad SDK and the stats reporting are set up. */
    static MainActivity start() {
        return StartedMain.launch().get();
    }

    /** True once the stats host got an ad event of this code (ad unit) and event name. */
    static boolean sent(String code, String event) {
        // Any matching event counts, so the same event sent twice makes no difference.
        for (JSONObject x : TestFlowSDKApplication.backend.events("/flow/ad")) {
            // optString gives "" for a missing field, so sent("", ...) also matches events that
            // carry no code.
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
        // A prefix match: "GroMore banner ad" finds "GroMore banner ad\nbanner-unit".
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order; the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = adView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
