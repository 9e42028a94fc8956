package com.fenvevan.flowsdk.commom.FileSelector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Loads PictureSelector's images with Glide.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance = null;

    /**
     * One instance, created on the first call.
     */
    public static GlideEngine createGlideEngine() {
        // There is no lock, so two threads on the first call can each create one. The engine holds
        // no state.
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle. Glide rejects a load
        // for an activity that is already destroyed.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Preview image: a long image goes to longImageView and hides imageView, any other image the
     * other way round. The callback shows loading until the bitmap arrives or the load fails.
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // asBitmap, so setResource gets the decoded width and height to tell a long image.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                callback.onShowLoading();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                callback.onHideLoading();
            }

            @Override
            protected void setResource(Bitmap resource) {
                // Glide also calls this with null when a load starts, fails or is cleared.
                if (resource == null) {
                    return;
                }
                callback.onHideLoading();
                boolean longImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                // Both views are set on every load, because either one may still show the previous
                // image of the other kind.
                longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);
                imageView.setVisibility(longImage ? View.GONE : View.VISIBLE);
                if (longImage) {
                    // Glide owns the bitmap, so the long image view must not recycle it.
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                } else {
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder covers use the same centre-cropped thumbnail as grid cells.
        loadGridImage(context, url, imageView);
    }

    /**
     * Thumbnail cropped to fill the cell.
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // centerCrop fills the ImageView and cuts off the overflow, so a thumbnail keeps its
        // aspect ratio.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
