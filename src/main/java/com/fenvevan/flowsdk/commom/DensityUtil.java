/*
 * Converts density-independent pixels to pixels by passing the call to UIManager.
 */
package com.fenvevan.flowsdk.commom;

import android.content.Context;

import com.fenvevan.flowsdk.ui.UIManager;

public final class DensityUtil {

    /**
     * Same conversion as UIManager.dip2px.
     */
    public static int dip2px(Context context, float dp) {
        return UIManager.dip2px(context, dp);
    }
}
