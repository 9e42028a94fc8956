/*
 * Forwards short-video setup, widget creation, clickable-area updates and show or hide requests to
 * the ShortVideoUtils singleton, and keeps no state of its own. On failure, getVideoWidget returns
 * null, getNativeViewPoints returns an empty list, and the other methods simply return.
 */
package com.valrorel.sdk.shortvideo.manager;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.dp.IDPWidget;
import com.valrorel.sdk.shortvideo.Utils.ShortVideoUtils;
import com.valrorel.sdk.shortvideo.api.ShortVideoCallback;
import com.valrorel.sdk.shortvideo.api.ShortVideoInitCallback;
import com.valrorel.sdk.shortvideo.api.ShortVideoWidgetCallback;
import com.valrorel.sdk.shortvideo.entity.NativeViewPoint;

import java.util.ArrayList;

/**
 * Every method catches Throwable, linkage errors included, so a failing SDK call is only printed
 * and never reaches the caller; a failing init still answers InitComplete(false).
 */
public class ShortVideoManager {
    /**
     * 单例
     */
    private static ShortVideoManager instance = new ShortVideoManager();

    /**
     * The instance is created eagerly during class initialization, so every call returns the same
     * object without locking.
     */
    public static ShortVideoManager getInstance() {
        return instance;
    }

    public void init(Context context, String appID, ShortVideoInitCallback callback){
        try{
            ShortVideoUtils.getInstance().initShortVideo(context,appID,callback);
        }catch (Throwable e){
            e.printStackTrace();
            callback.InitComplete(false);
        }
    }

    public IDPWidget getVideoWidget(ShortVideoWidgetCallback callback){
        try{
            return ShortVideoUtils.getInstance().getVideoWidget(callback);
        }catch (Throwable e){
            e.printStackTrace();
        }
        // Callers must check for null, which is returned whenever widget creation throws.
        return null;
    }

    public void setClickableAreas(String areas){
        try{
            ShortVideoUtils.getInstance().setClickableAreas(areas);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    public ArrayList<NativeViewPoint> getNativeViewPoints() {
        try{
            return ShortVideoUtils.getInstance().getNativeViewPoints();
        }catch (Throwable e){
            e.printStackTrace();
        }
        // A new empty list on failure lets callers iterate without a null check; it is not shared,
        // so changes to it are lost.
        return new ArrayList<>();
    }

    public void showShortVideo(FragmentActivity activity,
                               FrameLayout shortVideoContainer,
                               int height,
                               String option,
                               ShortVideoCallback callback){
        try{
            ShortVideoUtils.getInstance().showShortVideo(activity,shortVideoContainer,height,option,callback);
        }catch (Throwable e){
            // If showing fails, this method does not call callback, so a caller waiting on it gets
            // no answer.
            e.printStackTrace();
        }

    }

    public void hideShortVideo(FragmentActivity activity, ShortVideoCallback callback){
        try{
            // Hiding goes through hideFragment; as with show, the callback is not invoked here on
            // failure.
            ShortVideoUtils.getInstance().hideFragment(activity,callback);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
