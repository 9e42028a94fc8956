// Stand-in for the content (short-video) SDK: its draw widget is a fragment with a plain, empty feed.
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

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

public class DPSdk {
    public interface IDPWidgetFactory {
        IDPWidget createDraw(DPWidgetDrawParams params);
    }

    /** Succeeds when a config name is given; the listener hears it on the main looper. */
    public static void init(Context context, String configName, DPSdkConfig config) {
        boolean success = !TextUtils.isEmpty(configName);
        Log.d("DPSdk", "init " + configName + " package:" + context.getPackageName() + ",success:" + success);
        new Handler(Looper.getMainLooper()).post(() -> config.initListener.onInitComplete(success));
    }

    public static IDPWidgetFactory factory() {
        return params -> {
            DrawFragment fragment = new DrawFragment();
            fragment.params = params;
            return () -> fragment;
        };
    }

    /** The feed: a black page, with the close button unless hidden. It has no content to load. */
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
                    listener.onDPRequestSuccess(new ArrayList<>());
                    listener.onDPRefreshFinish();
                });
            }
            return page;
        }
    }
}
