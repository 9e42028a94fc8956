/*
 * Static helpers that show or hide the soft keyboard for an Activity. The Activity-only variants
 * act at once on the focused view, or on a new unattached View when nothing has focus. The
 * EditText variants post their work 100 ms later through a Handler, and the show variant requests
 * focus first. Each returns early if the input method service is unavailable.
 */
package com.fenvevan.flowsdk.commom;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示、隐藏工具类
 */
public class InputUtils {
    /**
     * 显示软键盘
     * @param activity
     */
    public static void showSoftInput(Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, unlike the
        // SHOW_IMPLICIT used in the EditText variant.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 显示软键盘
     * @param activity
     * @param editText
     */
    public static void showSoftInput(final Activity activity, final EditText editText) {
        // new Handler() binds to the calling thread's Looper, so the delayed variants must be
        // called from a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return;
                }

                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    /**
     * 隐藏软键盘
     * @param activity
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 隐藏软键盘
     * @param activity
     * @param editText
     */
    public static void hideSoftInput(final Activity activity, final EditText editText) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return;
                }
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }, 100);
    }
}
