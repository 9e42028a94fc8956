package com.cs.bd.daemon.util;

import android.util.Log;

/**
 * Logs of the daemon utilities. Nothing is printed unless sIsLog is set.
 */
public final class LogUtils {

    /**
     * Checked on every call, so switching it affects only messages logged afterwards.
     */
    public static boolean sIsLog = false;

    public static void d(String tag, String msg) {
        if (sIsLog) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sIsLog) {
            Log.w(tag, msg, tr);
        }
    }
}
