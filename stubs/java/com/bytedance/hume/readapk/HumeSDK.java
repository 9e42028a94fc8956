// Stand-in for the Hume channel SDK: reads the channel from the APK's zip comment.
package com.bytedance.hume.readapk;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class HumeSDK {
    /** The channel a packer wrote as the APK's zip comment, or "" when there is none. */
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null ? "" : comment.trim();
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    public static String getVersion() {
        // A fixed string rather than the real SDK's version.
        return "1.0.0-standin";
    }
}
