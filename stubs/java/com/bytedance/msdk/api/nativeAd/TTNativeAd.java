// Stand-in for the GroMore mediation SDK's express native ad: renders a plain view; see README.
package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.StandInAd;
import com.bytedance.msdk.api.TTDislikeCallback;

/**
 * render() builds the express view and posts onRenderSuccess with the requested size. The view
 * reports onAdShow when it is attached to a window and onAdClick when tapped.
 */
public class TTNativeAd {
    private final Context context;
    private final StandInAd ad;
    private final int width;
    private final int height;
    private TTNativeExpressAdListener listener;
    private View expressView;

    TTNativeAd(Context context, String unitId, int width, int height) {
        this.context = context;
        this.ad = new StandInAd(unitId);
        this.width = width;
        this.height = height;
    }

    public void setTTNativeAdListener(TTNativeExpressAdListener listener) {
        this.listener = listener;
    }

    public void render() {
        expressView = StandInAd.plainView(context, "GroMore native ad\n" + ad.getUnitId());
        expressView.setOnClickListener(v -> listener.onAdClick());
        expressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        ad.post(() -> listener.onRenderSuccess(width, height));
    }

    /**
     * A dislike can hang on the express view once it is rendered.
     */
    public boolean hasDislike() {
        return expressView != null;
    }

    /**
     * Call after render: a long press on the express view shows the dislike and selects it.
     */
    public void setDislikeCallback(Activity activity, TTDislikeCallback callback) {
        // A long press selects position 0 at once; the SDK shows a dislike dialog and waits for
        // the user's choice.
        expressView.setOnLongClickListener(v -> {
            callback.onShow();
            callback.onSelected(0, "dislike");
            return true;
        });
    }

    public View getExpressView() {
        return expressView;
    }

    public int getAdNetworkPlatformId() {
        return ad.platformId();
    }

    public String getAdNetworkRitId() {
        return ad.ritId();
    }

    public String getPreEcpm() {
        return ad.preEcpm();
    }
}
