package com.fenvevan.flowsdk.view.webview.iapi;

/**
 * Receives the SDK's own scheme links split on "://" and "/"; str[1] is the command.
 */
public interface BnWebIntercept {
    void interceptResult(String[] str);
}
