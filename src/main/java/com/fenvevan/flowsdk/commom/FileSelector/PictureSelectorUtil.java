/*
 * Opens the PictureSelector gallery or camera for a host activity and reports the chosen media as
 * JSON to a WSDKCallback. Each method builds its own selector configuration and passes an
 * anonymous listener that captures the caller's callback, so the singleton keeps no state between
 * calls. On a result the listener collects each item's real path into a "list" array and calls
 * back with ret 1. On cancel it calls back with ret 0. The gallery and camera listeners handle
 * results and cancels the same way.
 */
package com.fenvevan.flowsdk.commom.FileSelector;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.commom.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PictureSelectorUtil {
    private static final String TAG = "[PictureSelectorUtil]";
    /**
     * Eager singleton with no per-call state; each callback lives only in the listener created for
     * its call.
     */
    private static PictureSelectorUtil instance = new PictureSelectorUtil();

    public static PictureSelectorUtil getInstance() {
        return instance;
    }


    /**
     * The gallery accepts all media types including GIF and BMP, uses the Glide-based image engine
     * and the custom camera, and runs in single selection mode; 15 is passed as the query
     * file-size limit.
     */
    public void openGallery(Activity activity, WSDKCallback callback) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofAll())
                .imageEngine(GlideEngine.createGlideEngine())
                .isGif(true)
                .isBmp(true)
                .queryMaxFileSize(15)
                .isUseCustomCamera(true)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    // Builds {"ret":1,"msg":"succ","list":[...]} with one getRealPath string per
                    // item, in the order the library returns them; an empty list still gives ret 1
                    // with an empty array.
                    private void handleResult(List<LocalMedia> result) {
                        LogUtil.d("main result size:" + result.size());
                        LogUtil.d("main result " + result.toString());
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // A null list is answered with ret 0 and a message in place of a path
                            // list.
                            if (result == null) {
                                jsonObject.put("ret", 0);
                                jsonObject.put("msg", "图片列表为null");
                                callback.onFinished(0, jsonObject);
                                return;
                            }
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < result.size(); i++) {
                                jsonArray.put(result.get(i).getRealPath());
                            }
                            LogUtil.d(TAG + jsonArray);
                            jsonObject.put("ret", 1);
                            jsonObject.put("msg", "succ");
                            jsonObject.put("list", jsonArray);
                            callback.onFinished(1, jsonObject);

                        } catch (Throwable e) {
                            // If building the JSON or the callback throws, the stack trace is
                            // printed and no other callback is sent for this result.
                            e.printStackTrace();
                        }
                    }

                    // Cancel sends ret 0 with msg "取消"; callers tell it apart from the null-list
                    // case only by msg.
                    private void handleCancel() {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ret", 0);
                            jsonObject.put("msg", "取消");
                            callback.onFinished(0, jsonObject);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    // The library calls these two methods; they only delegate, so all handling
                    // stays in the private helpers.
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onCancel() {
                        handleCancel();
                    }
                });
    }

    /**
     * Captures with the camera using the same image engine and custom camera setting; no selection
     * mode, GIF/BMP or size options are set here.
     */
    public void openCamera(Activity activity, WSDKCallback callback) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofAll())
                .imageEngine(GlideEngine.createGlideEngine())
                .isUseCustomCamera(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    // Produces the same JSON shape as the gallery result: ret 1 with one real path
                    // per item, or ret 0 for a null list.
                    private void handleResult(List<LocalMedia> result) {
                        LogUtil.d(TAG + "result size:" + result.size());
                        LogUtil.d(TAG + "result " + result.toString());
                        JSONObject jsonObject = new JSONObject();
                        try {
                            if (result == null) {
                                jsonObject.put("ret", 0);
                                jsonObject.put("msg", "图片列表为null");
                                callback.onFinished(0, jsonObject);
                                return;
                            }
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < result.size(); i++) {
                                jsonArray.put(result.get(i).getRealPath());
                            }
                            LogUtil.d(TAG + jsonArray);
                            jsonObject.put("ret", 1);
                            jsonObject.put("msg", "succ");
                            jsonObject.put("list", jsonArray);
                            callback.onFinished(1, jsonObject);

                        } catch (Throwable e) {
                            // Exceptions are only printed, so the caller gets no callback for this
                            // capture.
                            e.printStackTrace();
                        }
                    }

                    // Cancelling the camera reports ret 0 with the same message as cancelling the
                    // gallery.
                    private void handleCancel() {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ret", 0);
                            jsonObject.put("msg", "取消");
                            callback.onFinished(0, jsonObject);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResult(List<LocalMedia> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onCancel() {
                        handleCancel();
                    }
                });
    }


}
