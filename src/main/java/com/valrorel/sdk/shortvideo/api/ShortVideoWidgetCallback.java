/*
 * Handed the View to close when the short-video page should close.
 */
package com.valrorel.sdk.shortvideo.api;

import android.view.View;

public interface ShortVideoWidgetCallback {

    /**
     * 用于关闭页面
     */
    void onClose(View view);
}
