/*
 * Turns a JSON request into one composed share picture per background image and reports the saved
 * file paths through a WSDKCallback. makeImage checks the request and builds a queue of
 * ShareImageEntity items. loopDoMakeImage then works through that queue one item at a time,
 * starting the next only after the previous callback succeeds. For each item, doMakeImg either
 * reuses a cached file or loads the background from a local file or a download, then downloads the
 * head picture, draws head, title, content and a QR code onto it and saves the result. The
 * instance fields list and filePaths hold the state of the run in progress, and each makeImage
 * call resets them.
 */
package com.fenvevan.flowsdk.commom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;

import com.fenvevan.flowsdk.api.OkHttpInterface;
import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.entity.ShareImageEntity;
import com.fenvevan.flowsdk.network.OkHttpClientInstance;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片工具
 */
public class ImageUtil {
    private static final String TAG = "[ImageUtil]";
    /**
     * Created eagerly when the class loads; downloadHeadAndMerge reaches the merge methods through
     * it.
     */
    private static ImageUtil instance = new ImageUtil();
    /**
     * Edge length in pixels requested for the QR bitmap in downloadHeadAndMerge.
     */
    private static final int QR_IMG_SIZE = 180;
    /**
     * The head picture is scaled to exactly this width and height, whatever its original aspect
     * ratio.
     */
    private static final int HEAD_IMG_SIZE = 117;
    public static ImageUtil getInstance(){
        return instance;
    }
    /**
     * Queue of pending items for the current run; loopDoMakeImage removes the first entry after
     * each success, so it is empty once a run completes.
     */
    private List<ShareImageEntity> list = null;
    /**
     * Builds one share image per entry of "images". The callback gets ret 1 with "filePaths" in
     * image order, or ret 0 with "msg". If jsonParams does not parse, the callback gets the error
     * under "msg".
     */
    public void makeImage(final Context context, String jsonParams, final WSDKCallback callback){
        // Both fields are replaced on every call, so paths from an earlier run never appear in
        // this run's result.
        list = new ArrayList<>();
        filePaths = new ArrayList<>();
        LogUtil.d(TAG+ "makeImage json:" + jsonParams);
        // 合成图片
        // 数据源
        JSONObject jsonObject = null;
        JSONObject result = null;
        try {
            jsonObject    = new JSONObject(jsonParams);
            String qrCode = jsonObject.optString("qr_code");
            String head   = jsonObject.optString("head");
            String title  = jsonObject.optString("title");
            String content= jsonObject.optString("content");
            // Missing keys read as empty strings and isdownload reads as false; only head, qr_code
            // and images are checked below.
            boolean isDownload = jsonObject.optBoolean("isdownload");
            String uid = jsonObject.optString("uid");
            result = new JSONObject();
            // 参数校验
            if(TextUtils.isEmpty(head)){
                try {
                    result.put("ret", 0);
                    result.put("msg", "头像url为空");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                callback.onFinished(0, result);
                return;
            }


            if(TextUtils.isEmpty(qrCode)){
                try {
                    result.put("ret", 0);
                    result.put("msg", "QR_Code地址为空");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                callback.onFinished(0, result);
                return;
            }
            JSONArray images = jsonObject.optJSONArray("images");
            if(images == null){
                try {
                    result.put("ret", 0);
                    result.put("msg", "图片地址为空");
                    callback.onFinished(0, result);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }

            // Every entry shares the same head, title, content, QR link and uid and differs only
            // in image_url. An entry that is not a JSON object gives null, the call on it throws,
            // and the outer catch reports the message with ret 0. An empty array passes this loop
            // and ends in the empty-result message of loopDoMakeImage.
            for(int j = 0; j < images.length(); j++){
                JSONObject image = images.optJSONObject(j);
                ShareImageEntity shareImageEntity = new ShareImageEntity();
                shareImageEntity.setContent(content);
                shareImageEntity.setHeadUrl(head);
                shareImageEntity.setImageUrl(image.optString("image_url"));
                shareImageEntity.setTitle(title);
                shareImageEntity.setQrCodeUrl(qrCode);
                shareImageEntity.setDownload(isDownload);
                shareImageEntity.setUid(uid);
                list.add(shareImageEntity);
            }
            loopDoMakeImage(context, list, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onFinished(0, MyCommon.jsonMsg(e.getMessage()));
        }
    }
    private List<String> filePaths = null;
    /**
     * Works recursively from the first entry: each success appends the item's file path to
     * filePaths, removes the entry and recurses, so the paths keep the order of the images array.
     * The first failure forwards that item's error JSON and stops, leaving later entries
     * unprocessed. Once the queue is empty, the method reports ret 1 with all paths if at least
     * one path was collected, otherwise ret 0. filePaths must already exist, which makeImage
     * ensures.
     */
    public void loopDoMakeImage(final Context context, final List<ShareImageEntity> list, final WSDKCallback callback){
        if(list != null && list.size() > 0){
            doMakeImg(context, list.get(0), new WSDKCallback() {
                @Override
                public void onFinished(int ret, JSONObject jsonObject) {
                    if(ret == 1){
                        filePaths.add(jsonObject.optString("file"));
                        list.remove(0);
                        loopDoMakeImage(context, list, callback);
                    }else{
                        callback.onFinished(0, jsonObject);
                    }
                }
            });
        }else{
            JSONObject json = new JSONObject();
            // Example: with three images that all succeed, this branch is reached on the fourth
            // call, with three paths.
            if(filePaths.size() > 0){
                JSONArray array = new JSONArray();
                for(int i = 0; i < filePaths.size(); i++){
                    array.put(filePaths.get(i));
                }
                try {
                    json.put("ret", 1);
                    json.put("filePaths", array);

                    callback.onFinished(1, json);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }else{
                try {
                    json.put("ret", 0);
                    json.put("msg", "loopDoMakeImage 数组为空");
                    callback.onFinished(0, json);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resolves one item to a file path. The cache name is the last path segment for local paths,
     * or the name MyCommon derives from the URL, and a title is recorded under that name the first
     * time the name is seen. With isDownload set, the picture is regenerated; otherwise a cached
     * file is reused when the stored title matches.
     */
    public void doMakeImg(final Context context, final ShareImageEntity shareImageEntity, final WSDKCallback callback){
        final JSONObject json = new JSONObject();
        String localImgName = "";
        // Example: "/sdcard/pics/bg1.png" gives the name "bg1.png".
        if(shareImageEntity.getImageUrl().startsWith("/")){
            String[] split = shareImageEntity.getImageUrl().split("/");
            localImgName = split[split.length - 1];
        }else {
            localImgName = MyCommon.getUrlFileName(shareImageEntity.getImageUrl());
        }
        // The title is written only when none is stored for this name yet, so a later call with a
        // different title keeps the first one, and the comparison below then sends the item to
        // regeneration.
        if(TextUtils.isEmpty(SpUtil.getInstance().getSpData(context, "shareImageNickName", localImgName))){
            SpUtil.getInstance().saveSp(context, "shareImageNickName", localImgName, shareImageEntity.getTitle());
        }
        // 判断本地是否有此图片，该名字包括了用户昵称，如果昵称改变了则重新生成图片
        String localImgPath = SDCardUtil.getInstance().checkBitmap(context, shareImageEntity.getUid(), localImgName);

        // 如果本地有此文件，则判断是否需要更新
        if(shareImageEntity.isDownload()){
            // 需要下载
            downloadImg(context, shareImageEntity, callback, json, localImgName);
            return;
        }
        // The cached file is reused only when one exists and the title stored under the image name
        // equals the current title.
        if(!TextUtils.isEmpty(localImgPath) && SpUtil.getInstance().getSpData(context, "shareImageNickName",localImgName).equals(shareImageEntity.getTitle())){
            // 跳过下载
            try {
                json.put("file", localImgPath);
                callback.onFinished(1, json);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }
        // 需要下载
        downloadImg(context, shareImageEntity, callback, json, localImgName);
    }

    /**
     * Chooses the background source: a value starting with "/" is read from local storage and must
     * exist, while anything else is fetched over the network by downloadImgUrl. Both routes
     * continue in downloadHeadAndMerge with the same callback and json.
     */
    private void downloadImg(final Context context, final  ShareImageEntity shareImageEntity,
                             final  WSDKCallback callback, final JSONObject json,final String localImgName) {
        // 需要reload 的话直接下载
        if(shareImageEntity.getImageUrl().startsWith("/")){
            //本地化
            LogUtil.d(TAG+"该图片是 本地路径" );
            File file = new File(shareImageEntity.getImageUrl());
            if(!file.exists()){
                LogUtil.d(TAG+"不存在传入路径图片 url:" + shareImageEntity.getImageUrl());
                // 不存在   回调
                final JSONObject errorJson = new JSONObject();
                try {
                    errorJson.put("ret", 0);
                    errorJson.put("msg",file.getAbsoluteFile()+"文件路径不存在");

                } catch (Throwable e) {
                    e.printStackTrace();
                }
                callback.onFinished(0, errorJson);
                return;
            }
            LogUtil.d(TAG+"存在传入路径图片 url:" + shareImageEntity.getImageUrl());
            // decodeFile yields null when the file is not a decodable image; downloadHeadAndMerge
            // checks for that after the head download returns.
            downloadHeadAndMerge(BitmapFactory.decodeFile(file.getAbsolutePath()), shareImageEntity, context, localImgName, callback, json);
            return;
        }
        LogUtil.d(TAG+"该图片是 网络图片" );
        // 网络图片 进行下载
        String imgUrl = shareImageEntity.getImageUrl();
        downloadImgUrl(context, shareImageEntity, callback, json, localImgName, imgUrl);
    }

    /**
     * 下载网络图片
     * @param context
     * @param shareImageEntity
     * @param callback
     * @param json
     * @param localImgName
     * @param imgUrl
     */
    private void downloadImgUrl(final Context context, final  ShareImageEntity shareImageEntity,
                               final  WSDKCallback callback, final JSONObject json, final String localImgName, String imgUrl) {
        OkHttpClientInstance.getInstance().getImge(imgUrl, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int ret, Call call, Response response, Object callBack) {
                // getImge hands over the decoded picture as a plain Object, so it is cast back
                // here; a null value is handled in downloadHeadAndMerge.
                Bitmap originalBitmap = ((Bitmap) callBack);
                downloadHeadAndMerge(originalBitmap, shareImageEntity, context, localImgName, callback, json);
            }

            @Override
            public void onFailure(int ret, Call call, String error) {
                // The transport error text is wrapped by MyCommon.jsonMsg and reported with ret 0,
                // which ends the whole run in loopDoMakeImage.
                JSONObject jsonObject = MyCommon.jsonMsg(error);
                callback.onFinished(0,jsonObject);
            }
        });
    }


    /**
     * 下载头像文件，并将其合成一张图片
     */

    private void downloadHeadAndMerge(final Bitmap originalBitmap, final ShareImageEntity shareImageEntity, final Context context, final String localImgName, final WSDKCallback callback, final JSONObject json) {
        OkHttpClientInstance.getInstance().getImge(shareImageEntity.getHeadUrl(), new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int ret, Call call, Response response, Object headImage) {
                // A background or head that did not decode as an image arrives as null.
                if(originalBitmap == null || headImage == null){
                    callback.onFinished(0, MyCommon.jsonMsg("图片解析失败"));
                    return;
                }
                Bitmap headBitmap = zoomImg(((Bitmap) headImage), HEAD_IMG_SIZE, HEAD_IMG_SIZE);
                Bitmap qrBitMap = ZxingUtils.createQRCodeBitmap(shareImageEntity.getQrCodeUrl(), QR_IMG_SIZE);
                // Example: for a 750x1334 background and the 117-pixel head, the head is drawn at
                // (46, 1334 - 117 - 82) = (46, 1135), so its bottom edge sits 82 pixels above the
                // picture's bottom.
                Bitmap mergeBitmap1 = ImageUtil.getInstance().mergeBitmap1(originalBitmap, headBitmap,46, originalBitmap.getHeight() - headBitmap.getHeight() - 82, shareImageEntity.getTitle(),shareImageEntity.getContent());
                // The QR is placed relative to the bottom-right corner: a 180x180 QR on a 750x1334
                // picture lands at (750 - 217, 1334 - 235) = (533, 1099). Because it is drawn in a
                // second pass, it lies on top of anything mergeBitmap1 drew there.
                Bitmap mergeBitmap2 = ImageUtil.getInstance().mergeBitmap2(mergeBitmap1, qrBitMap, mergeBitmap1.getWidth() - (qrBitMap.getWidth() + 37), mergeBitmap1.getHeight() - (qrBitMap.getHeight() + 55));
                // 图片合成完成，将该图片保存  然后根据  String 路径 进行读取
                String path = SDCardUtil.getInstance().saveBitmap(context, mergeBitmap2, shareImageEntity.getUid(), localImgName);
                // An empty path from saveBitmap is the only save-failure signal checked here.
                if(TextUtils.isEmpty(path)){
                    JSONObject jsonObject = MyCommon.jsonMsg("保存失败");
                    callback.onFinished(0,jsonObject);
                }else {
                    try {
                        // The json object created in doMakeImg is filled and handed back, and
                        // loopDoMakeImage reads its "file" key.
                        json.put("file", path);
                        LogUtil.d("file:" + json);
                        callback.onFinished(1, json);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int ret, Call call, String error) {
                JSONObject jsonObject = MyCommon.jsonMsg(error);
                callback.onFinished(0,jsonObject);

            }
        });
    }

    /**
     * 缩放图片尺寸
     * @param img
     * @param dstWidth
     * @return
     */
    public Bitmap zoomImg(Bitmap img, int dstWidth, int dstHeight) {
        // Scales each axis separately, so the result is exactly dstWidth by dstHeight and the
        // aspect ratio is not kept. Example: a 234x180 image scaled to 117x117 uses factors 0.5
        // and 0.65. The final true enables filtering while scaling.
        int oldWidth = img.getWidth();
        int oldHeight = img.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float)dstWidth)/oldWidth, ((float)dstHeight)/oldHeight);
        Bitmap newImg = Bitmap.createBitmap(img, 0, 0, oldWidth, oldHeight, matrix, true);
        return newImg;
    }

    /**
     * 有头像的合成图片逻辑，无qr 码的图片
     * @param bitmap 背景图
     * @param header 头像图标
     * @return
     */
    public Bitmap mergeBitmap1(Bitmap bitmap, Bitmap header, int x, int y, String name, String desc){
        // The drawing goes into a fresh bitmap of the background's size and config, so the input
        // bitmaps are left unchanged.
        Bitmap  merged = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(merged);
        // 画背景图
        canvas.drawBitmap(bitmap, new Matrix(),null);
        // 画头像图
        canvas.drawBitmap(header, x, y,  null);
        // 开始填写文字
        if(bitmap.getWidth()>750){
            // Both texts start at x + head width + x/2, which is 46 + 117 + 23 = 186 for x = 46
            // and a 117-pixel head. The name's reference y is height - 140 and the description's
            // top is height - 170, so on a 1334-pixel-high picture these are 1194 and 1164.
            // Pictures wider than 750 pixels use sizes 40 and 35 with a 650-pixel wrap width;
            // those 750 or narrower use 32 and 30 with 350.
            drawTextToPaint1(canvas, name, 40, name.length(), x + header.getWidth() + x/2, bitmap.getHeight() - 205 +65);
            // The description is drawn last because drawTextToPaint2 leaves the canvas translated
            // by (x, y), which would shift any later drawing on this canvas.
            drawTextToPaint2(canvas, desc, 35,  x + header.getWidth() + x/2, bitmap.getHeight() - 205 + 35, 650);
        }else {
            drawTextToPaint1(canvas, name, 32, name.length(), x + header.getWidth() + x/2, bitmap.getHeight() - 205 +65);
            drawTextToPaint2(canvas, desc, 30,  x + header.getWidth() + x/2, bitmap.getHeight() - 205 + 35, 350);
        }

        return merged;
    }

    /**
     * 合成qr图片
     */
    public Bitmap mergeBitmap2(Bitmap bitmap, Bitmap qr, int x, int y){
        Bitmap  merged = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(merged);
        // 画背景图
        canvas.drawBitmap(bitmap, new Matrix(),null);
        // qr is drawn unscaled with its top-left corner at (x, y); any part outside the picture is
        // clipped.
        canvas.drawBitmap(qr, x, y, null);
        return merged;
    }

    public void  drawTextToPaint1(Canvas canvas, String text, int textSize,int len, int x, int y){

        //第一步：创建画笔
        final TextPaint textPaint = new TextPaint(
                Paint.ANTI_ALIAS_FLAG);
        //设置画笔颜色
        textPaint.setColor(Color.BLACK);
        //设置画笔文字大小
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        Rect rect = new Rect();
        // Bounds cover the first len characters, and the caller passes the full length; an empty
        // name gives empty bounds.
        textPaint.getTextBounds(text, 0, len, rect);
        // drawText takes y as the baseline, and subtracting the measured height raises it by the
        // text's height. Example: y = 1194 with text 30 pixels tall puts the baseline at 1164.
        canvas.drawText(text, x,y- rect.height(), textPaint);
    }


    /**
     * Draws text wrapped to textWidth pixels, with its top-left corner at (x, y).
     */
    public void  drawTextToPaint2(Canvas canvas, String text, int textSize,int x, int y, int textWidth){

        //第一步：创建画笔
        final TextPaint textPaint = new TextPaint(
                Paint.ANTI_ALIAS_FLAG);
        //设置画笔颜色
        textPaint.setColor(Color.BLACK);
        //设置画笔文字大小
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Wraps at textWidth with line spacing multiplier 1.0 and no extra spacing, and grows
        // downward with no line limit.
        StaticLayout layout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        // StaticLayout draws from the canvas origin, so the origin is moved to (x, y) first; it is
        // not moved back afterwards.
        canvas.translate(x, y);
        layout.draw(canvas);

    }



    /**
     * Encodes as JPEG at quality 100, so any transparency is lost, and Base64.DEFAULT inserts line
     * breaks into the output. A null bitmap or an IOException returns null. Closing a
     * ByteArrayOutputStream has no effect, so reading its bytes after close still works.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * base64字符串转bitmap
     *
     * @param base64String base64字符串
     */
    public Bitmap base64ToBitmap(String base64String) {
        // Base64.decode throws IllegalArgumentException on malformed input, and bytes that are not
        // an image make decodeByteArray return null.
        byte[] decodedString = Base64.decode(base64String, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return decodedByte;
    }
    /**
     * 读取一个资源图片
     * @param context
     * @param resId
     * @return
     */
    public static Bitmap getBitmap(Context context, int resId)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        TypedValue value = new TypedValue();
        // Looking up the resource fills value with the density of the matching resource folder.
        // With inScaled false, the bitmap keeps its pixel size instead of being scaled to the
        // screen density.
        context.getResources().getValue(resId, value, true);
        opt.inTargetDensity = value.density;
        opt.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, opt);
    }
}
