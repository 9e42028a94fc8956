/*
 * Result of a splash request: the MySplashAd on success, else a message.
 */
package com.fenvevan.flowsdk.api;

import com.fenvevan.flowsdk.entity.MySplashAd;

public interface SplashListener {
    void onSuccess(MySplashAd splashAd);

    void onFail(String msg);
}
