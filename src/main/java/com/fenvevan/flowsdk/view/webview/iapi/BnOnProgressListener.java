/*
 * Declares three callbacks: page load start, load finish and load failure. Each receives the
 * WebView along with either the URL or the failed request and its error.
 */
package com.fenvevan.flowsdk.view.webview.iapi;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Page load events forwarded by BnWebViewClient.
 */
public interface BnOnProgressListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);
}
