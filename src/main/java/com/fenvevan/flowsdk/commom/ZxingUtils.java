/*
 * Renders text as a QR code bitmap with ZXing. The full method collects optional hints and has
 * QRCodeWriter produce a bit matrix. It maps each set bit to colorBlack and each clear bit to
 * colorWhite, then copies the pixels into an ARGB_8888 bitmap. It returns null for empty content,
 * negative sizes or an encoding error, and the two-argument overload fixes a square size and
 * default settings.
 */
package com.fenvevan.flowsdk.commom;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class ZxingUtils {
    /**
     * 生成二维码 要转换的地址或字符串,可以是中文
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                      String errorCorrection, String margin, int colorBlack, int colorWhite) {
        // 内容为空时不生成
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Zero passes this check; only negative sizes are rejected here.
        if (width < 0 || height < 0) {
            return null;
        }

        // Hints are added only when non-empty, so an empty argument leaves ZXing's own default for
        // that setting; error correction and margin are passed as strings.
        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            // 字符转码格式设置
            if (!TextUtils.isEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            // 容错级别设置
            if (!TextUtils.isEmpty(errorCorrection)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            }
            // 空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[width * height];
            // Pixels are stored row by row at index y * width + x, e.g. width 200 with x=3, y=2
            // gives index 403.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    //bitMatrix.get(x,y)方法返回true是黑色色块，false是白色色块
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = colorBlack;// 黑色色块像素设置
                    } else {
                        pixels[y * width + x] = colorWhite;// 白色色块像素设置
                    }
                }
            }
            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the rows in pixels are packed without padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap createQRCodeBitmap(String url, int widthAndHeight) {
        // Draws a square code with UTF-8 text, error correction level M and margin 1, with fully
        // opaque black modules on opaque white.
        return createQRCodeBitmap(url, widthAndHeight, widthAndHeight, "UTF-8", "M", "1", 0xff000000, 0xffffffff);
    }

}
