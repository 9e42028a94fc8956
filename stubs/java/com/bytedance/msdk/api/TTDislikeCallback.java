// Stand-in for the GroMore mediation SDK's native-ad dislike callback; see README.
package com.bytedance.msdk.api;

public interface TTDislikeCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();

    void onShow();
}
