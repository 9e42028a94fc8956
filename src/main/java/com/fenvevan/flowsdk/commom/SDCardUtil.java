package com.fenvevan.flowsdk.commom;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps generated share images under <external files>/share/<uid>/<fileName>.
 */
public class SDCardUtil {

    private static final String TAG = "[SDCardUtil]";
    private static final SDCardUtil instance = new SDCardUtil();

    public static SDCardUtil getInstance() {
        return instance;
    }

    /**
     * The path of an image saved earlier under this uid and name, or "" when there is none.
     */
    public String checkBitmap(Context context, String uid, String fileName) {
        File file = getFile(context, uid, fileName);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    /**
     * Saves the bitmap as PNG, replacing any earlier file, and returns its path; "" when the save
     * failed.
     */
    public String saveBitmap(Context context, Bitmap bitmap, String uid, String fileName) {
        try {
            File file = getFile(context, uid, fileName);
            // When the folder cannot be made, the open below throws and "" comes back.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return saved ? file.getAbsolutePath() : "";
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d(TAG + "saveBitmap err msg:" + e.getMessage());
        }
        return "";
    }

    private File getFile(Context context, String uid, String fileName) {
        // getExternalFilesDir gives null when external storage is unavailable. The path is then
        // just uid/fileName, relative to no folder.
        return new File(context.getExternalFilesDir("share"), uid + File.separator + fileName);
    }
}
