/*
 * Lazily created singleton that holds one WordCaptchaDialog. Its show and listener calls first
 * make sure a dialog exists for the given Activity, then act on it. A null Activity is ignored,
 * and any Throwable is printed and swallowed.
 */
package com.fenvevan.flowsdk.commom.captcha;

import android.app.Activity;

public class WordCaptchaDialogUtil {

    private static WordCaptchaDialogUtil instance;

    public static WordCaptchaDialogUtil getInstance() {
        if (instance == null)  instance = new WordCaptchaDialogUtil();
        return instance;
    }

    /**
     * One dialog is kept and reused while calls pass the Activity it was built with; a call with
     * another Activity builds a new one for it.
     */
    private WordCaptchaDialog wordCaptchaDialog;

    public void initWordCaptchaDialog(Activity context) {
        if (context == null) return;
        try {
            // Activities are compared by reference. Moving to another Activity replaces the
            // dialog, and the old dialog's listener does not carry over. setWordCaptchaListener
            // must therefore be called again with the new Activity.
            if (wordCaptchaDialog == null || wordCaptchaDialog.getOwnerActivity() != context)
                wordCaptchaDialog = new WordCaptchaDialog(context);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public void showWordCaptchaDialog(Activity context) {

        if (context == null) return;

        initWordCaptchaDialog(context);
        try {
            // If construction failed, the field keeps its earlier value, possibly null. The
            // resulting exception is caught here.
            wordCaptchaDialog.show();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public void setWordCaptchaListener(Activity context, WordCaptchaDialog.OnResultsListener
            listener) {

        if (context == null) return;

        try {
            initWordCaptchaDialog(context);
            wordCaptchaDialog.setOnResultsListener(listener);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }
}
