/*
 * Single callback handing back a MyFullVideoAd when loading finishes.
 */
package com.fenvevan.flowsdk.api;

import com.fenvevan.flowsdk.entity.MyFullVideoAd;

public interface LoadFullVideoAdCallback {
    void loadFinish(MyFullVideoAd splashAd);
}
