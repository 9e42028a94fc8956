/*
 * Writes messages under one fixed tag through android.util.Log, and each method prints only when
 * its level value is at least the current LOG_LEVEL. At the starting value of -255 every level
 * passes. disableLog raises it to 255, above all four levels, so nothing prints until enableLog is
 * called.
 */
package com.valrorel.sdk.shortvideo.Utils;

import android.util.Log;

public class ShortVideoLog {
    private static final int LEVEL_ENABLE = -255;
    private static final int LEVEL_INFO = 0;
    private static final int LEVEL_DEBUG = 16;
    private static final int LEVEL_WARNING = 32;
    private static final int LEVEL_ERROR = 48;
    private static final int LEVEL_DISABLE = 255;
    private static final String TAG = "ShortVideoLog";

    /**
     * Changed only by enableLog and disableLog; setLOG_LEVEL leaves it as it is.
     */
    private static int LOG_LEVEL = LEVEL_ENABLE;


    /**
     * 不做任何处理
     *
     * @param level 日志等级
     */
    public static void setLOG_LEVEL(int level) {
    }

    public static void i(String msg) {
        if (LOG_LEVEL <= LEVEL_INFO) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (LEVEL_DEBUG >= LOG_LEVEL) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (LEVEL_WARNING >= LOG_LEVEL) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (LEVEL_ERROR >= LOG_LEVEL) {
            Log.e(TAG, msg);
        }
    }

    public static void disableLog() {
        ShortVideoLog.LOG_LEVEL = LEVEL_DISABLE;
    }

    public static void enableLog() {
        ShortVideoLog.LOG_LEVEL = LEVEL_ENABLE;
    }


}
