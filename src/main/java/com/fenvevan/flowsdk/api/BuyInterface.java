/*
 * JavaScript-callable bridge: sendCpData hands the page's string to whatever BuyApiInterface was
 * registered through setQuitInterface.
 */
package com.fenvevan.flowsdk.api;

import android.webkit.JavascriptInterface;

public class BuyInterface {
    public static final String INTERFACE_NAME = "android";
    private BuyApiInterface quitInterface;

    public interface BuyApiInterface {
        void sendCpData(String buyData);
    }

    @JavascriptInterface
    public void sendCpData(String buyData) {
        // Calls made before setQuitInterface, or after passing it null, are dropped without
        // notice.
        if (null != quitInterface) {
            quitInterface.sendCpData(buyData);
        }
    }

    public void setQuitInterface(BuyApiInterface quitInterface) {
        this.quitInterface = quitInterface;
    }
}
