package com.fenvevan.flowsdk.view.webview.iapi;

/**
 * Receives links BnWebViewClient does not load itself.
 */
public interface BnWebExternalIntercept {
    /**
     * @param result BnConstant.WEIXIN for weixin:// links, BnConstant.UNKNOWN for other schemes
     */
    void externalInterceptResult(String result, String url);
}
