package com.fenvevan.flowsdk.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.view.webview.BaseWebView;
import com.fenvevan.flowsdk.view.webview.NavBarView;

/**
 * Opens the push's "url" extra in a BaseWebView under the nav bar. Close, from the bar or the
 * page, finishes the activity; back walks the page history first.
 */
public class PushWebViewActivity extends Activity implements BaseWebView.OnBnInterceptListener {
    private static final String TAG = "[PushWebViewActivity]";
    private BaseWebView baseWebView;
    private NavBarView navBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null when the push carried no "url" extra.
        String url = getIntent().getStringExtra("url");
        LogUtil.d(TAG + "url:" + url);
        baseWebView = new BaseWebView(this, BaseWebView.FULL_SCREEN);
        baseWebView.setOnBnInterceptListener(this);
        WebView webView = baseWebView.getWebView();
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        navBarView = new NavBarView(this, "", webView, this);
        setContentView(navBarView);
        // The first load sends headers for type "". interceptGo passes the page's own type
        // instead.
        webView.loadUrl(url, baseWebView.getHeaders(""));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key alone does not finish this
        // activity.
        navBarView.onBack();
    }

    @Override
    public void interceptClos(int flag) {
        // The flag is ignored, so every close request finishes the activity.
        finish();
    }

    @Override
    public void interceptGo(String url, String type) {
        baseWebView.getWebView().loadUrl(url, baseWebView.getHeaders(type));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached before destroy, because it cannot be used after destroy.
        navBarView.removeAllViews();
        baseWebView.getWebView().destroy();
    }
}
