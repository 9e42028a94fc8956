// Stand-in for the GroMore mediation SDK's v1 splash ad: shows a plain view; see README.
package com.bytedance.msdk.api.splash;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.StandInAd;

public class TTSplashAd {
    private View view;

    /**
     * TTSplashAdListener has no events to deliver.
     */
    public void setTTAdSplashListener(TTSplashAdListener listener) {
    }

    public void showAd(ViewGroup container) {
        view = StandInAd.plainView(container.getContext(), "GroMore splash ad");
        container.addView(view);
    }

    public void destroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
