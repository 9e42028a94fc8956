/*
 * Opens the full-screen web page dialog. Each call creates a new WebViewFragment, puts the URL in
 * its arguments bundle under "url" and shows it on the activity's fragment manager. The second
 * overload also attaches a callback.
 */
package com.fenvevan.flowsdk.view.webview;

import android.app.Activity;
import android.os.Bundle;

import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.commom.MyCommon;

public class WebViewManager {
    public static final WebViewManager instance = new WebViewManager();
    /**
     * Used both as the fragment's view type and as its tag in the fragment manager.
     */
    private static final String TYPE = "fsWebView";

    public static WebViewManager getInstance() {
        return instance;
    }

    /**
     *  展示全屏H5页面
     */
    public void showFullScreeWebView(Activity activity, String url) {
        try {
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            // This key must match the "url" key that WebViewFragment reads in initData.
            bundle.putString("url", url);
            webViewFragment.setBundleInfo(bundle);
            webViewFragment.setViewType(TYPE);
            // Any failure, such as a null activity, is only logged, and the caller is not told.
            webViewFragment.show(activity.getFragmentManager(), TYPE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     *  展示全屏H5页面
     *  @param callback 回调监听
     */
    public void showFullScreeWebView(Activity activity, String url,WSDKCallback callback) {
        // Same as above, but the callback gets onFinished(1, {}) when the page is destroyed, or
        // onFinished(0, {msg}) when the page cannot be shown.
        try {
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            webViewFragment.setBundleInfo(bundle);
            webViewFragment.setViewType(TYPE);
            webViewFragment.setCallBack(callback);
            // The callback is set before show, so it is in place by the time onDestroy reports to
            // it.
            webViewFragment.show(activity.getFragmentManager(), TYPE);
        } catch (Throwable e){
            e.printStackTrace();
            if (null != callback) {
                callback.onFinished(0, MyCommon.jsonMsg(e.getMessage()));
            }
        }
    }
}
