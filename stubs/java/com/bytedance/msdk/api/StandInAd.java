// Stand-in helper shared by the GroMore mediation SDK's ad stand-ins: one ad unit's load/show state; see README.
package com.bytedance.msdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Loads and shows one ad unit. Every callback is posted to the main looper. A shown ad stays on
 * screen for PLAY_MS, then its view is removed and its end callbacks run.
 */
public class StandInAd {
    private static final long PLAY_MS = 3000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String unitId;
    private boolean loaded;
    private boolean shown;
    private View view;

    public interface OnError {
        void on(AdError error);
    }

    public StandInAd(String unitId) {
        this.unitId = unitId == null ? "" : unitId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void post(Runnable task) {
        main.post(task);
    }

    /**
     * An empty unit id fails with code 40001; any other unit id loads.
     */
    public void load(Runnable onLoaded, OnError onFail) {
        main.post(() -> {
            if (unitId.isEmpty()) {
                onFail.on(new AdError(40001, "ad unit id is empty"));
            } else {
                loaded = true;
                onLoaded.run();
            }
        });
    }

    /**
     * Loaded and not yet shown.
     */
    public boolean isReady() {
        return loaded && !shown;
    }

    /**
     * Puts a plain view naming the ad into container (a tap on it runs onClick), posts onShow and,
     * PLAY_MS later, removes the view and runs onEnd. An ad that is not ready posts onFail (40002).
     */
    public void show(ViewGroup container, String type, Runnable onShow, Runnable onClick, Runnable onEnd, OnError onFail) {
        if (!isReady()) {
            main.post(() -> onFail.on(new AdError(40002, type + " ad " + unitId + " is not ready")));
            return;
        }
        shown = true;
        view = plainView(container.getContext(), "GroMore " + type + " ad\n" + unitId);
        view.setOnClickListener(v -> onClick.run());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(onShow);
        main.postDelayed(() -> {
            destroy();
            onEnd.run();
        }, PLAY_MS);
    }

    /**
     * Drops pending callbacks and removes the shown view.
     */
    public void destroy() {
        main.removeCallbacksAndMessages(null);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public int platformId() {
        // The values below come from the unit id's hash and are the same on every load; the SDK
        // reports the network that actually filled the ad.
        return Math.floorMod(unitId.hashCode(), 8) + 1;
    }

    public String ritId() {
        return String.valueOf(Math.floorMod(unitId.hashCode() * 31 + 7, 900000000) + 100000000);
    }

    /**
     * eCPM in cents, for example "1234.00".
     */
    public String preEcpm() {
        return (Math.floorMod(unitId.hashCode() >> 3, 5000) + 100) + ".00";
    }

    public static TextView plainView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }
}
