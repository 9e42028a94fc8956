/*
 * Exposes one shared entry point whose methods forward to ShortVideoManager.getInstance() and
 * absorb any Throwable it raises, printing the stack trace instead of passing it on. Callers
 * therefore never see an exception from this class. On failure, init and the show and hide calls
 * just stop, getVideoWidget yields null and getNativeViewPoints yields an empty list. The show and
 * hide calls map onto the manager's showShortVideo and hideShortVideo.
 */
package com.valrorel.sdk.shortvideo;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.dp.IDPWidget;
import com.valrorel.sdk.shortvideo.api.ShortVideoCallback;
import com.valrorel.sdk.shortvideo.api.ShortVideoInitCallback;
import com.valrorel.sdk.shortvideo.api.ShortVideoWidgetCallback;
import com.valrorel.sdk.shortvideo.entity.NativeViewPoint;
import com.valrorel.sdk.shortvideo.manager.ShortVideoManager;

import java.util.ArrayList;

public class ShortVideoSDK_Platform {


    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one object.
     */
    private static ShortVideoSDK_Platform instance = new ShortVideoSDK_Platform();

    public static ShortVideoSDK_Platform getInstance() {
        return instance;
    }

    public void init(Context context, String appId, ShortVideoInitCallback shortVideoInitCallback) {
        try {
            ShortVideoManager.getInstance().init(context, appId, shortVideoInitCallback);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * 获取视频部件，出错时返回null
     */
    public IDPWidget getVideoWidget(ShortVideoWidgetCallback shortVideoWidgetCallback) {
        try {
            return ShortVideoManager.getInstance().getVideoWidget(shortVideoWidgetCallback);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }



    public void setClickableAreas(String layoutRectStr) {
        try {
            ShortVideoManager.getInstance().setClickableAreas(layoutRectStr);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    public ArrayList<NativeViewPoint> getNativeViewPoints() {
        try {
            return ShortVideoManager.getInstance().getNativeViewPoints();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // A fresh list on each failure, so callers can iterate the result without a null
            // check.
            return new ArrayList<>();
        }
    }

    public void showSmallVideo(FragmentActivity fragmentActivity, FrameLayout shortVideoContainer, int height, String option, ShortVideoCallback shortVideoCallback) {
        try {
            // The container, pixel height and option string are passed through unchanged.
            ShortVideoManager.getInstance().showShortVideo(fragmentActivity,shortVideoContainer,height,option,shortVideoCallback);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void hideSmallVideo(FragmentActivity fragmentActivity,  ShortVideoCallback shortVideoCallback) {
        try {
            ShortVideoManager.getInstance().hideShortVideo(fragmentActivity,shortVideoCallback);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
