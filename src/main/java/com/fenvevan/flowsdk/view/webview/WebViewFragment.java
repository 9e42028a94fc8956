/*
 * Shows the URL from its arguments in a full-screen dialog, inside a WebView wrapped by a
 * NavBarView, with a centred spinner until the page has mostly loaded. initView builds the spinner
 * and sizes the containers. initData then creates the BaseWebView, registers this fragment as its
 * progress and intercept listener, and starts the load. Navigation requests come back through
 * interceptGo and interceptHttp, which load into the same WebView, and the nav bar's close ends in
 * interceptClos and dismissal. On destroy the WebView is released, and the callback, if any, gets
 * onFinished with status 1 and an empty JSON object.
 */
package com.fenvevan.flowsdk.view.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.ui.UIManager;
import com.fenvevan.flowsdk.ui.fragment.BaseDialog;

import org.json.JSONObject;

public class WebViewFragment extends BaseDialog implements View.OnClickListener, BaseWebView.OnBnInterceptListener, BaseWebView.OnHttpInterceptListener, BaseWebView.OnProgressListener {

    private View rootView;
    private RelativeLayout layout_fragment;
    private FrameLayout frameLayout;
    private WebView webView;

    private BaseWebView baseWebView;



    //导航栏
    private NavBarView navBarView;
    private ProgressBar progressBar;

    private String url;
    private String productName;
    private String amount;
    private long time = 0;

    @Override
    protected int getLayoutResId() {
        // The layout is inflated by the base dialog's onCreateView.
        return UIManager.getLayout(getActivity(), "bn_os_fragment_container");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Built once per instance; a build error dismisses the dialog.
            if (rootView == null) {
                rootView = super.onCreateView(inflater, container, savedInstanceState);
                initView();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            dismiss();
        }
        return rootView;
    }

    public void initView() {
        layout_fragment = rootView.findViewById(UIManager.getID(getActivity(), "bn_os_layout_fragment"));
        frameLayout = rootView.findViewById(UIManager.getID(getActivity(), "bn_os_frameLayout"));

        // Spinner is 50dp square and centred both ways in the container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIManager.dip2px(getActivity(), 50), UIManager.dip2px(getActivity(), 50));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyle);
        progressBar.setLayoutParams(layoutParams);

        // One params instance is set on both containers, so a change to it affects both.
        RelativeLayout.LayoutParams fullSizeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(fullSizeParams);
        layout_fragment.setLayoutParams(fullSizeParams);

        layout_fragment.addView(progressBar);


        initData();
    }


    public void initData() {
        // The spinner is shown first; if url is empty the method returns here, and the spinner
        // stays with no WebView added.
        showProgress(View.VISIBLE);
        url = getBundleInfo().getString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        baseWebView = new BaseWebView(getActivity(),"full_screen");
        baseWebView.setOnProgressListener(this);
        baseWebView.setOnBnInterceptListener(this);
        baseWebView.setFragment(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView = baseWebView.getWebView();
        webView.setLayoutParams(layoutParams);

        // Empty type, so the nav bar shows all buttons and back steps through history before
        // closing.
        navBarView = new NavBarView(getActivity(),"",webView,this);
        frameLayout.addView(navBarView);
        // Loads with the headers BaseWebView returns for an empty type.
        webView.loadUrl(url, baseWebView.getHeaders(""));
    }

    //拦截关闭
    @Override
    public void interceptClos(int payStatus) {
        // payStatus is ignored; every close request just dismisses, which later runs onDestroy and
        // the callback.
        dismiss();
    }

    //拦截跳转
    @Override
    public void interceptGo(String url, String type) {
        // Loads in the page's own WebView, a non-empty type goes in as the Referer header.
        webView.loadUrl(url, baseWebView.getHeaders(type));
    }

    public void showProgress(int visibility) {
        if (null != progressBar) progressBar.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Above 60 the spinner is hidden and the bar shows the page title, e.g. nothing changes at
        // 45, both happen at 61; the title is set again on each later update above 60.
        if (progress > 60) {
            navBarView.setWebViewTitle(view.getTitle());
            showProgress(View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        String failUrl = webView.getUrl();
        String oldUrl = (url == null ||!url.contains("?")) ? url :  url.substring(0,url.indexOf("?")) + "/" + url.substring(url.indexOf("?"));
        if (TextUtils.isEmpty(failUrl)) {
            return;
        }
        if (failUrl.equals(oldUrl)) {

        } else if (failUrl.equals(oldUrl + "/")) {

        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (null != webView) {
                // Removes child views, then destroys the WebView; nothing may use webView after
                // this point.
                webView.removeAllViews();
                webView.destroy();
            }
            // 页面关闭并未产生任何消息
            WSDKCallback callBack = getCallBack();
            if (null != callBack) {
                // Status 1 with an empty object is sent on every destroy, however the page was
                // closed.
                callBack.onFinished(1, new JSONObject());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void interceptHttp(String url) {
        // Ignored while the WebView has not been created, e.g. when the url argument was empty.
        if (null != webView && null != baseWebView) {
            webView.loadUrl(url, baseWebView.getHeaders(""));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (null != baseWebView) {
                // Forwards every activity result to BaseWebView; errors are only logged.
                baseWebView.onActivityResult(requestCode,resultCode,data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
