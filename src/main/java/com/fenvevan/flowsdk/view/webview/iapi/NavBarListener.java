package com.fenvevan.flowsdk.view.webview.iapi;

/**
 * Actions of the web page nav bar buttons.
 */
public interface NavBarListener {
    void onBack();

    void onRefresh();

    void onClose();
}
