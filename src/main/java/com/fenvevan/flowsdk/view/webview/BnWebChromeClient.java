/*
 * A page's file request stores its callback in one of two fields, the single-Uri one for the
 * openFileChooser route and the array one for onShowFileChooser, then launches a picker through
 * the fragment the host set. The host must forward onActivityResult so the stored callback gets
 * the chosen Uri, or null on cancel. Both fields are cleared once a successful result has been
 * handled. Progress changes are passed on to the listener that BaseWebView installs.
 */
package com.fenvevan.flowsdk.view.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 处理网页文件选择，并转发网页加载进度
 */
public class BnWebChromeClient extends WebChromeClient {

    private ValueCallback<Uri> valueCallback;
    private ValueCallback<Uri[]> valueCallbackList;
    private Activity activity;
    /**
     * Request code tying the picker launched in showFile to the result checked in
     * onActivityResult; results carrying other codes are ignored.
     */
    private final int INTENT_PHOTO = 1001;
    private Fragment fragment;

    public BnWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private BaseWebView.OnProgressListener onProgressListener;


    public void setOnProgressListener(BaseWebView.OnProgressListener listener) {
        this.onProgressListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (null != onProgressListener)
            onProgressListener.onProgressChanged(view, newProgress);

    }

    /**
     * Not an override; stores the single-Uri callback and opens the picker with the page's accept
     * type, and the three-argument form ignores capture.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        valueCallback = uploadMsg;
        showFile(acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        valueCallback = uploadMsg;
        showFile(acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Only the first accept type is used, with any type as fallback; returning true tells
        // WebView this client will answer through the stored callback.
        valueCallbackList = filePathCallback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (fileChooserParams != null
                    && fileChooserParams.getAcceptTypes().length > 0) {
                showFile(fileChooserParams.getAcceptTypes()[0]);
            } else {
                showFile("*/*");
            }
        }
        return true;
    }

    /**
     * Before KitKat a GET_CONTENT request with the given MIME type is used; from KitKat on a PICK
     * over external image media is used, with the type set on that collection. An empty type
     * becomes any type, and with no fragment no picker starts.
     */
    private void showFile(String type) {
        if (TextUtils.isEmpty(type)) {
            type = "*/*";
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType(type);

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, type);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, INTENT_PHOTO);
        }
    }

    private void selectH5File(Intent data) {
        try {
            // Before Lollipop the single data Uri goes to the old callback; otherwise a non-null
            // data string is wrapped in a one-element Uri array for the array callback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (valueCallback == null) {
                    return;
                }
                Uri uri = data.getData();
                valueCallback.onReceiveValue(uri);
            } else {
                if (valueCallbackList == null) {
                    return;
                }
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    Uri[] pictureUris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        pictureUris[i] = item.getUri();
                    }

                }
                if (dataString != null) {
                    Uri[] pictureUris = new Uri[]{Uri.parse(dataString)};
                    valueCallbackList.onReceiveValue(pictureUris);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Both callbacks are cleared after every handled result, including one that threw, so a
        // later result cannot reach a finished request.
        valueCallback = null;
        valueCallbackList = null;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel or failure the pending callback for the running platform level receives null
        // and is cleared, so the page's request is answered rather than left pending.
        if (requestCode == INTENT_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                selectH5File(data);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(null);
                        valueCallback = null;
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (valueCallbackList != null) {
                        valueCallbackList.onReceiveValue(null);
                        valueCallbackList = null;
                    }
                }

            }
        }
    }
}
