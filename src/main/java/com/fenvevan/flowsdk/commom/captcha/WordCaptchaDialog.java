package com.fenvevan.flowsdk.commom.captcha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevan.flowsdk.commom.ImageUtil;
import com.fenvevan.flowsdk.ui.UIManager;

/**
 * 汉字验证码
 */

public class WordCaptchaDialog extends Dialog {

    private Context mContext;
    private Handler handler;

    /*验证的标识*/
    private String key, token;
    private String baseImageBase64;

    /*成功回调还是失败回调*/
    private OnResultsListener mOnResultsListener;

    /**
     * The context must be an Activity, because the width lookup below casts it.
     */
    public WordCaptchaDialog(Context context) {
        super(context, UIManager.getStyle(context, "dialog"));
        mContext = context;
        handler = new Handler();
        setContentView(UIManager.getLayout(context, "dialog_word_captcha"));
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The width is 90% of the display width, set after setLayout so it replaces MATCH_PARENT.
        // For example, a 1080 px display gives 1080 * 9 / 10 = 972 px.
        p.width = d.getWidth() * 9 / 10;
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(false);
    }

    /*删除*/
    private TextView tvDelete;
    /*刷新*/
    private ImageView tvRefresh;
    private WordImageView wordView;
    private TextView bottomTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before loadCaptcha, which writes to bottomTitle.
        initView();
        loadCaptcha();

        /*删除按钮点击*/
        tvDelete.setOnClickListener(v -> {
            dismiss();
        });
        /*刷新按钮点击*/
        tvRefresh.setOnClickListener(v -> loadCaptcha());
    }

    private void initView() {
        tvDelete = (TextView) findViewById(UIManager.getID(getContext(), "tv_delete"));
        tvRefresh = (ImageView) findViewById(UIManager.getID(getContext(), "tv_refresh"));
        wordView = (WordImageView) findViewById(UIManager.getID(getContext(), "wordView"));
        bottomTitle = (TextView) findViewById(UIManager.getID(getContext(), "bottomTitle"));
        /*默认背景*/
        Bitmap bm = ImageUtil.getBitmap(getContext(), UIManager.getDrawable(getContext(), "bg_default"));
        // The word view starts on the bundled default background.
        wordView.setUp(bm);
    }

    /*加载验证码*/
    private void loadCaptcha() {
        // Each refresh resets the status line to a black loading message.
        bottomTitle.setText("数据加载中......");
        bottomTitle.setTextColor(Color.BLACK);
    }

    private void initEvent() {
        wordView.setWordListenner(word -> checkCaptcha(word));
    }

    private void checkCaptcha(String word) {

    }

    /**
     * Replaces any earlier listener, because only one is kept.
     */
    public void setOnResultsListener(OnResultsListener listener) {
        mOnResultsListener = listener;
    }

    /*成功或者失败的回调*/
    public interface OnResultsListener {
        /*校验成功还是失败*/
        void onResultsClick(String success);
    }

}
