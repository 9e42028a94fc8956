/*
 * Shows a policy page in a dialog built entirely in code: a close icon, a bold title and a WebView
 * stacked vertically on a card background. setType must be called before the view is created,
 * because initView reads type once: "agreement" selects the user agreement title and page, and any
 * other value selects the privacy policy. The page address ends with the app id from MyCommon.
 * updateRootView centres the card and sizes the WebView from the screen metrics, on onStart and
 * again on every configuration change.
 */
package com.fenvevan.flowsdk.ui.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.ui.UIManager;

public class UserProtocolDialogFragment extends BaseDialog {

    private FrameLayout rootView;
    private WebView webView;
    /**
     * Defaults to the privacy page. It must not be null, because equals is called on it.
     */
    private String type = "";

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = new FrameLayout(getActivity());
            initView();
        }
        return rootView;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }


    private void initView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundResource(UIManager.getDrawable(getActivity(), "bn_activity_container"));

        //关闭按钮 图片显示
        LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(UIManager.dip2px(getActivity(), 35), UIManager.dip2px(getActivity(), 35));
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageDrawable(getResources().getDrawable(UIManager.getDrawable(getActivity(),"yh_close")));
        // 6 dp of padding on each side inside the 35 dp square shrinks the close icon's image
        // while keeping its tap area.
        int closePadding = UIManager.dip2px(getActivity(), 6);
        imageView.setPadding(closePadding, closePadding, closePadding, closePadding);
        ivLayoutParams.gravity = Gravity.RIGHT;
        imageView.setLayoutParams(ivLayoutParams);

        //标题
        LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(getActivity());
        textView.setText(type.equals("agreement")?"用户协议":"隐私政策");
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvLayoutParams.gravity = Gravity.CENTER;
        tvLayoutParams.bottomMargin = UIManager.dip2px(getActivity(), 10);
        textView.setLayoutParams(tvLayoutParams);

        //webview 覆盖 布局
        webView = new WebView(getActivity());
        // Placeholder sizing only; onStart replaces it through updateRootView once the screen size
        // is known.
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        linearLayout.addView(webView);
        rootView.addView(linearLayout);

        // Only the path segment differs between the two pages, and the app id is appended to both.
        if (type.equals("agreement")){
            webView.loadUrl("https://policy.example/index/privacy/user/" + MyCommon.getAppID(getActivity()));
        }else {
            webView.loadUrl("https://policy.example/index/privacy/index/" + MyCommon.getAppID(getActivity()));
        }


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * By onStart the view exists, so webView and rootView are set when updateRootView sizes them.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateRootView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateRootView();
    }

    public void updateRootView() {
        // Returns early when the fragment is not attached, since the window manager comes from the
        // activity.
        if (getActivity() == null) {
            return;
        }
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        if (rootView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            rootView.setLayoutParams(layoutParams);
        }

        // Example: on a 1080×1920 screen, with dip2px(35) giving 105, the width is 1080−105 = 975
        // and the height is (int)(1920×0.8) − 105 = 1536 − 105 = 1431. After rotation the
        // recomputed metrics swap these bases.
        if (webView != null) {
            //宽度
            int webViewWidth = screenWidth - UIManager.dip2px(getActivity(), 32 + 3);
            //高度为屏幕高度的一定比例
            int webViewHeight = (int) (screenHeight*0.8)  - UIManager.dip2px(getActivity(), 32 + 3);

            LinearLayout.LayoutParams webLayoutParams = new LinearLayout.LayoutParams(webViewWidth, webViewHeight);
            webLayoutParams.bottomMargin = UIManager.dip2px(getActivity(), 10);
            webView.setLayoutParams(webLayoutParams);
        }
    }
}
