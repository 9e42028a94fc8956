package com.fenvevan.flowsdk.commom.captcha;

import android.app.Activity;

public class WordCaptchaDialogUtil {

    private static WordCaptchaDialogUtil instance;

    public static WordCaptchaDialogUtil getInstance() {
        if (instance == null)  instance = new WordCaptchaDialogUtil();
        return instance;
    }

    /**
     * One dialog is kept and reused. Once built, it stays tied to the Activity it was first
     * created with, even if later calls pass another.
     */
    private WordCaptchaDialog wordCaptchaDialog;

    public void initWordCaptchaDialog(Activity context) {
        if (context == null) return;
        try {
            if (wordCaptchaDialog == null)
                wordCaptchaDialog = new WordCaptchaDialog(context);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public void showWordCaptchaDialog(Activity context) {

        if (context == null) return;

        if (wordCaptchaDialog == null) initWordCaptchaDialog(context);
        try {
            wordCaptchaDialog.show();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public void setWordCaptchaListener(Activity context, WordCaptchaDialog.OnResultsListener
            listener) {

        if (context == null) return;

        try {
            if (wordCaptchaDialog == null)
                initWordCaptchaDialog(context);
            wordCaptchaDialog.setOnResultsListener(listener);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }
}
