/*
 * Gates android.util.Log output under one tag by comparing each message's fixed level with
 * LOG_LEVEL: a message prints only when its level is at least LOG_LEVEL. enableLog and disableLog
 * switch between the two bounds, and logging starts enabled.
 */
package com.fenvevan.flowsdk.commom;

import android.util.Log;

import com.fenvevan.flowsdk.analytics.mode.MyAnalytics;

public class LogUtil {

    /**
     * At -255 every level passes; at 255 none does, since the highest message level is 48.
     */
    private static int LOG_LEVEL = -255;
    private static final int LEVEL_ENABLE = -255;
    private static final int LEVEL_DEBUG = 16;
    private static final int LEVEL_INFO = 0;
    private static final int LEVEL_WARNING = 32;
    private static final int LEVEL_ERROR = 48;
    private static final int LEVEL_DISABLE = 255;

    public static void setLOG_LEVEL(int level) {
    }

    public static void disableLog() {
        LOG_LEVEL = LEVEL_DISABLE;
    }

    public static void enableLog() {
        LOG_LEVEL = LEVEL_ENABLE;
    }

    private static final String TAG = "WZ_SDK";

    public static void i(String info) {
        if (LEVEL_INFO >= LOG_LEVEL) {
            Log.i(TAG, info);
        }
    }

    public static void d(String debug) {
        if (LEVEL_DEBUG >= LOG_LEVEL) {
            Log.d(TAG, debug);
        }
    }

    public static void w(String warning) {
        if (LEVEL_WARNING >= LOG_LEVEL) {
            Log.w(TAG, warning);
        }
    }

    public static void e(String error) {
        if (LEVEL_ERROR >= LOG_LEVEL) {
            Log.e(TAG, error);
        }
    }
    /**
     * Logs the Throwable's message, and reports it to MyAnalytics and BuglyUtil even when logging
     * is disabled. Each report has its own catch, so one failing does not stop the other.
     */
    public static void e(String msg, Throwable e) {
        if (LEVEL_ERROR >= LOG_LEVEL) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        try {
            MyAnalytics.getInstance().uploadErrEvent(msg, e.getMessage());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            BuglyUtil.getInstance().buglyCashReport(e);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }
}
