/*
 * Single callback handing back a MyChapingAd when loading finishes.
 */
package com.fenvevan.flowsdk.api;

import com.fenvevan.flowsdk.entity.MyChapingAd;

public interface LoadChapingCallback {
    void onInterstitialLoadFinish(MyChapingAd splashAd);
}
