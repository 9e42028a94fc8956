package com.fenvevan.flowsdk;

import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.manager.WZSdkManager;

/**
 * Facade over WZSdkManager. Every method catches any Throwable and only prints it.
 */
public class WZSDK_Platform {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static WZSDK_Platform instance = new WZSDK_Platform();

    public static WZSDK_Platform getInstance() {
        return instance;
    }

    /**
     * JSON payload; uid and token are also stored for later requests.
     */
    public void setData(String data) {
        // Exceptions never reach the caller. A failed call shows only as a printed stack trace.
        try {
            WZSdkManager.getInstance().setData(data);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The push registration id arrives in the callback JSON under "pushId".
     */
    public void getPushId(WSDKCallback wsdkCallback) {
        try {
            // When this throws, the callback is not called from here.
            WZSdkManager.getInstance().getPushId(wsdkCallback);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
