package com.fenvevan.flowsdk.view.webview.iapi;

/**
 * Receives http and https links; the result is returned from shouldOverrideUrlLoading.
 */
public interface BnWebHttpIntercept {
    /**
     * Returning true stops the WebView from loading the url itself. Returning false lets it load.
     */
    boolean httpInterceptResult(String url);
}
