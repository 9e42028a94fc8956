// Stand-in for the content (short-video) SDK: init reads the settings file it is named in the assets;
// its draw widget is a fragment with a plain feed that shows one draw ad from the settings' ad slot.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public class DPSdk {
    public interface IDPWidgetFactory {
        IDPWidget createDraw(DPWidgetDrawParams params);
    }

    /** The settings read by the last successful init. */
    static JSONObject settings = new JSONObject();

    /**
     * Succeeds when the assets file configName is a JSON object with a non-empty "AppID"; the
     * listener hears it on the main looper.
     */
    public static void init(Context context, String configName, DPSdkConfig config) {
        boolean success;
        try (InputStream in = context.getAssets().open(configName)) {
            JSONObject read = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            success = !TextUtils.isEmpty(read.optString("AppID"));
            if (success) {
                settings = read;
            }
        } catch (Exception e) {
            success = false;
        }
        boolean result = success;
        Log.d("DPSdk", "init " + configName + " package:" + context.getPackageName() + ",success:" + result);
        new Handler(Looper.getMainLooper()).post(() -> config.initListener.onInitComplete(result));
    }

    public static IDPWidgetFactory factory() {
        return params -> {
            DrawFragment fragment = new DrawFragment();
            fragment.params = params;
            return () -> fragment;
        };
    }

    /**
     * The feed: a black page, with the close button unless hidden. With an ad listener, the page
     * requests one draw ad from the settings' "DrawAdID" slot; a filled ad is shown as a tappable
     * label, and no slot fails the request.
     */
    public static class DrawFragment extends Fragment {
        DPWidgetDrawParams params;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout page = new FrameLayout(inflater.getContext());
            page.setBackgroundColor(Color.BLACK);
            if (params == null) {
                return page;
            }
            page.setPadding(0, 0, 0, (int) (params.adOffset * getResources().getDisplayMetrics().density));
            if (!params.hideClose) {
                Button close = new Button(inflater.getContext());
                close.setText("×");
                close.setOnClickListener(params.closeListener);
                page.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
            }
            IDPDrawListener listener = params.listener;
            if (listener != null) {
                page.post(() -> {
                    listener.onDPRequestStart(new HashMap<>());
                    // Reports success with an empty list every time; the real SDK lists the videos
                    // it fetched.
                    listener.onDPRequestSuccess(new ArrayList<>());
                    listener.onDPRefreshFinish();
                });
            }
            IDPAdListener adListener = params.adListener;
            if (adListener != null) {
                String slot = settings.optString("DrawAdID");
                page.post(() -> {
                    HashMap<String, Object> ad = new HashMap<>();
                    if (TextUtils.isEmpty(slot)) {
                        adListener.onDPAdRequest(ad);
                        adListener.onDPAdRequestFail(-1, "no draw ad slot", ad);
                        return;
                    }
                    ad.put("ad_id", slot);
                    adListener.onDPAdRequest(ad);
                    adListener.onDPAdRequestSuccess(ad);
                    TextView label = new TextView(page.getContext());
                    label.setText("Ad " + slot);
                    label.setTextColor(Color.WHITE);
                    label.setOnClickListener(v -> adListener.onDPAdClicked(ad));
                    page.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
                    adListener.onDPAdShow(ad);
                });
            }
            return page;
        }
    }
}
