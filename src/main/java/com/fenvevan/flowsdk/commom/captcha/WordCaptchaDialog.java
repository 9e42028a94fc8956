/*
 * Dialog for a word-tap captcha. On create it binds its views, hooks up tap input and requests a
 * type "2" captcha image from FlowRequestManager. A successful load stores the token, shows the
 * image and asks the user to tap the listed words in order. WordImageView reports the taps, which
 * are encoded together with the token and sent to verifyCaptcha. The result updates the bottom
 * title and reaches the listener as "1" or "0". A pass then dismisses the dialog, and a failure
 * loads a new captcha after one second.
 */
package com.fenvevan.flowsdk.commom.captcha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevan.flowsdk.api.OkHttpInterface;
import com.fenvevan.flowsdk.commom.ImageUtil;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.TimeUtil;
import com.fenvevan.flowsdk.manager.WZSdkManager;
import com.fenvevan.flowsdk.network.FlowRequestManager;
import com.fenvevan.flowsdk.ui.UIManager;
import com.jaltano.bnnative.BnFmdsz;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 汉字验证码
 */

public class WordCaptchaDialog extends Dialog {
    private static final String TAG = "[WordCaptchaDialog]";
    /*汉字验证码的类型, 图片验证码是 "1"*/
    private static final String WORD_TYPE = "2";

    private Context mContext;
    private Handler handler;

    /*验证的标识*/
    private String key, token;
    private String baseImageBase64;

    /*成功回调还是失败回调*/
    private OnResultsListener mOnResultsListener;

    /**
     * The context must be an Activity, because the constructor casts it twice and a cast failure
     * would throw here.
     */
    public WordCaptchaDialog(Context context) {
        super(context, UIManager.getStyle(context, "dialog"));
        mContext = context;
        setOwnerActivity((Activity) context);
        // The Handler binds to the Looper of the thread that builds the dialog. onChecked uses it
        // only to schedule the delayed reload.
        handler = new Handler();
        setContentView(UIManager.getLayout(context, "dialog_word_captcha"));
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // This width replaces the MATCH_PARENT width set above, while the height stays
        // WRAP_CONTENT. For example, a display 1080 px wide gives 1080 * 9 / 10 = 972 px.
        params.width = display.getWidth() * 9 / 10;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    /*删除*/
    private TextView tvDelete;
    /*刷新*/
    private ImageView ivRefresh;
    private WordImageView wordView;
    private TextView bottomTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initEvent, loadCaptcha and the click listeners below
        // all use the view fields it fills.
        initView();
        initEvent();
        loadCaptcha();

        /*删除按钮点击*/
        tvDelete.setOnClickListener(v -> {
            dismiss();
        });
        /*刷新按钮点击*/
        ivRefresh.setOnClickListener(v -> loadCaptcha());
    }

    private void initView() {
        tvDelete = findViewById(UIManager.getID(getContext(), "tv_delete"));
        ivRefresh = findViewById(UIManager.getID(getContext(), "tv_refresh"));
        wordView = findViewById(UIManager.getID(getContext(), "wordView"));
        bottomTitle = findViewById(UIManager.getID(getContext(), "bottomTitle"));
        /*默认背景*/
        Bitmap defaultCover = ImageUtil.getBitmap(getContext(), UIManager.getDrawable(getContext(), "bg_default"));
        // The default cover stays visible until the first captcha image arrives, and it remains if
        // loading fails.
        wordView.setUp(defaultCover);
    }

    /*加载验证码*/
    private void loadCaptcha() {
        bottomTitle.setText("数据加载中......");
        bottomTitle.setTextColor(Color.BLACK);
        FlowRequestManager.getInstance().sendCaptcha(mContext, WORD_TYPE, "reward", new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int responseCode, Call call, Response response, Object result) {
                try {
                    JSONObject json = new JSONObject(String.valueOf(result));
                    JSONObject content = json.optJSONObject("content");
                    // A missing content object gives an empty string here. That sends control to
                    // the error branch before content is used again below.
                    String base64Img = content == null ? "" : content.optString("base64img");
                    // An empty, failed or ret 0 answer keeps the old cover.
                    Bitmap bitmap = json.optInt("ret") == 0 || TextUtils.isEmpty(base64Img) ? null : ImageUtil.getInstance().base64ToBitmap(base64Img);
                    if (bitmap == null) {
                        showError("获取验证码失败,请刷新重试");
                        return;
                    }
                    baseImageBase64 = base64Img;
                    // The token is replaced only on a successful load, so taps are always checked
                    // against the image currently shown. A failed load keeps the previous token.
                    token = content.optString("token");
                    wordView.setUp(bitmap);
                    // For example, words "天地人" show as 请依次点击【天地人】.
                    bottomTitle.setText("请依次点击【" + content.optString("words") + "】");
                } catch (Throwable throwable) {
                    LogUtil.e(TAG + "loadCaptcha", throwable);
                    showError("获取验证码失败,请刷新重试");
                }
            }

            @Override
            public void onFailure(int responseCode, Call call, String msg) {
                showError("获取验证码失败,请刷新重试");
            }
        });
    }

    private void showError(String msg) {
        bottomTitle.setText(msg);
        bottomTitle.setTextColor(Color.RED);
    }

    private void initEvent() {
        // The tap string from WordImageView is passed to checkCaptcha as it is.
        wordView.setWordListenner(taps -> checkCaptcha(taps));
    }

    private void checkCaptcha(String taps) {
        // The answer passes only when it carries back this request's time, as in CaptchaFragment.
        String time = TimeUtil.unixTimeString();
        // The taps and the current token are joined with "_^" before encoding. For example, taps T
        // and token "abc" give "T_^abc".
        String data = WZSdkManager.getInstance().getEnCode(mContext, taps + "_^" + token);
        FlowRequestManager.getInstance().verifyCaptcha(mContext, time, data, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int responseCode, Call call, Response response, Object result) {
                // pass starts false, so every other outcome still reaches onChecked as a failure.
                // That covers a ret other than 1, a missing content or data field, a decode
                // exception or a mismatched answer.
                boolean pass = false;
                try {
                    JSONObject json = new JSONObject(String.valueOf(result));
                    if (json.optInt("ret") == 1) {
                        String decoded = new BnFmdsz().textDecode(mContext, json.getJSONObject("content").optString("data"));
                        // The decoded text must equal "1," followed by the exact time string sent.
                        // For example, time "T" requires "1,T".
                        pass = new String(Base64.decode(decoded, Base64.NO_WRAP)).equals("1," + time);
                    }
                } catch (Throwable throwable) {
                    LogUtil.e(TAG + "checkCaptcha", throwable);
                }
                onChecked(pass);
            }

            @Override
            public void onFailure(int responseCode, Call call, String msg) {
                onChecked(false);
            }
        });
    }

    /**
     * The title is updated first, then the listener is told, and the dialog is dismissed last,
     * only on a pass. On failure the dialog stays open and a reload runs after 1000 ms.
     */
    private void onChecked(boolean pass) {
        if (pass) {
            bottomTitle.setText("验证通过");
            bottomTitle.setTextColor(Color.BLACK);
        } else {
            showError("验证失败,请重试");
            // The failure stays readable for a moment before the next captcha loads.
            handler.postDelayed(this::loadCaptcha, 1000);
        }
        // The listener is optional. Without one, the result is shown only in the title.
        if (mOnResultsListener != null) {
            mOnResultsListener.onResultsClick(pass ? "1" : "0");
        }
        if (pass) {
            dismiss();
        }
    }

    public void setOnResultsListener(OnResultsListener listener) {
        mOnResultsListener = listener;
    }

    /*成功或者失败的回调*/
    public interface OnResultsListener {
        /**
         * 校验成功还是失败: "1" when the taps passed, "0" when they failed or could not be checked.
         */
        void onResultsClick(String success);
    }

}
