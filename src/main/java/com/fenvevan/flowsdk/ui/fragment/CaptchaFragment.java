/*
 * Captcha dialog built on BaseDialog. The first onCreateView inflates the captcha layout into a
 * FrameLayout, wires the verify and refresh buttons and immediately requests an image. Both
 * requests are signed POSTs through the shared OkHttp client, with the device id sent as uid, as
 * did and in the query string. Verify and refresh each disable their button until a response or
 * failure arrives, so repeated taps do not start a second request. Verification results reach the
 * caller only through getCallBack, while image failures are shown as toasts.
 */
package com.fenvevan.flowsdk.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaltano.bnnative.BnFmdsz;
import com.fenvevan.flowsdk.api.OkHttpInterface;
import com.fenvevan.flowsdk.commom.DeviceInfo;
import com.fenvevan.flowsdk.commom.ImageUtil;
import com.fenvevan.flowsdk.commom.InputUtils;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.commom.TimeUtil;
import com.fenvevan.flowsdk.manager.SDKManager;
import com.fenvevan.flowsdk.manager.WZSdkManager;
import com.fenvevan.flowsdk.network.ApiConfig;
import com.fenvevan.flowsdk.network.FlowRequestManager;
import com.fenvevan.flowsdk.network.OkHttpClientInstance;
import com.fenvevan.flowsdk.ui.UIManager;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Captcha dialog. It loads an image from captchaPath and posts the typed code to
 * captchaVerifyPath; the result goes to getCallBack().
 */
public class CaptchaFragment extends BaseDialog {
    private static String TAG = "[CaptchaFragment]";
    private ImageView imageCaptcha;
    private EditText edCaptchaCode;
    private Button btnCaptcha;
    private FrameLayout rootView;
    private ImageView imgRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is created on the first call and returned on later ones, so the views and
        // listeners are built once per fragment instance.
        if (rootView == null) {
            rootView = new FrameLayout(getActivity());
            initView();
            initData();
        }
        return rootView;
    }

    @Override
    protected int getLayoutResId() {
        // The 0 is never inflated, because onCreateView is overridden and builds its own view.
        return 0;
    }

    private void initData() {
        loadImage();
        btnCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before validation; the empty-input branch and the response, failure and
                // catch paths of verifyCaptcha re-enable it.
                btnCaptcha.setEnabled(false);
                String input = edCaptchaCode.getText().toString().trim();
                // The input is trimmed first, so text made only of whitespace counts as empty.
                if (TextUtils.isEmpty(input)) {
                    btnCaptcha.setEnabled(true);
                    Toast.makeText(getActivity(), "请先输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                input = input + "_^" + System.currentTimeMillis();
                String captcha = WZSdkManager.getInstance().getEnCode(getActivity(), input + "_^" + System.currentTimeMillis());
                //先对入参打包Captcha_^timeStamp_^时间戳
                verifyCaptcha(captcha);
            }
        });
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRefresh.setEnabled(false);
                // Refresh stays disabled until a loadImage callback re-enables it; the image
                // changes only when a valid base64img arrives.
                loadImage();
            }
        });
    }

    private void verifyCaptcha(String captcha) {
        // Read once and used both as the signed time parameter and as the value the decoded reply
        // must echo, so both comparisons use the same timestamp.
        String unixTimeStamp = TimeUtil.unixTimeString();
        Activity activity = getActivity();
        OkHttpInterface.CallBack requestCallBack = new OkHttpInterface.CallBack(){
                    @Override
                    public void onSuccess(int responseCode, Call call, Response response, Object obj) {
                        // Re-enabled on every response, including the ones that later report
                        // failure through the callback.
                        btnCaptcha.setEnabled(true);
                        String content = String.valueOf(obj);
                        if (TextUtils.isEmpty(content)) {
                            LogUtil.d(TAG + "请求成功 data 为空");
                            getCallBack().onFinished(0, MyCommon.jsonMsg("请求成功 data 为空"));
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(content);
                            int ret = json.optInt("ret");
                            String msg = json.optString("msg");
                            JSONObject contentJson = json.optJSONObject("content");
                            // ret 0 passes the server's msg to the callback with code 0, and the
                            // dialog stays open for another try.
                            if (ret == 0) {
                                getCallBack().onFinished(0, MyCommon.jsonMsg(msg));
                                return;
                            }
                            // For any other ret, content.data goes through BnFmdsz.textDecode and
                            // then Base64 decoding. A missing content object throws on this line
                            // and ends in the catch below with code 0.
                            BnFmdsz fmdsz = new BnFmdsz();
                            String textDecodeResult = fmdsz.textDecode(getActivity(), contentJson.optString("data"));
                            byte[] decode = Base64.decode(textDecodeResult, Base64.NO_WRAP);
                            String decodeResponse = new String(decode);
                            JSONObject result = new JSONObject();
                            // A reply starting with "0" reports code 0 with an empty object and
                            // keeps the dialog open; a reply starting with neither "0" nor "1"
                            // calls no callback at all.
                            if (decodeResponse.startsWith("0")) {
                                getCallBack().onFinished(0, result);
                            } else if (decodeResponse.startsWith("1")) {
                                // 服务端需回传本次请求的时间戳才算校验通过
                                if (decodeResponse.equals("1,"+unixTimeStamp)){
                                    // With T as unixTimeStamp, a decoded reply of "1,T" gives
                                    // onFinished(1, {ret:1, msg:"校验通过"}). A reply of "1,X" for any
                                    // other X gives code 0 with the server msg appended to
                                    // "校验失败:".
                                    result.put("ret",1);
                                    result.put("msg","校验通过");
                                    getCallBack().onFinished(1, result);
                                } else {
                                    result.put("ret",0);
                                    result.put("msg","校验失败:"+msg);
                                    getCallBack().onFinished(0, result);
                                }
                                // Both outcomes of the "1" branch close the dialog, unlike the ret
                                // 0 and "0" cases.
                                dismiss();
                            }
                        } catch (Throwable throwable) {
                            // Parse, decode and JSON errors re-enable the button and report the
                            // exception message with code 0.
                            btnCaptcha.setEnabled(true);
                            throwable.printStackTrace();
                            LogUtil.e(TAG + "verifyCaptcha", throwable);
                            getCallBack().onFinished(0, MyCommon.jsonMsg(throwable.getMessage()));
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, Call call, String error) {
                        // A network failure reports code 0 with the error text and leaves the
                        // dialog open.
                        btnCaptcha.setEnabled(true);
                        LogUtil.d(TAG + "verifyCaptcha onFailure msg:" + error);
                        getCallBack().onFinished(0, MyCommon.jsonMsg(error));
                    }
                };
        try {
            HashMap map = new HashMap<>();
            map.put("appid", MyCommon.getAppID(activity));
            map.put("time", unixTimeStamp);
            map.put("uid", DeviceInfo.getInstance().getDeviceId(activity));
            map.put("appv", MyCommon.getAppv(activity));
            map.put("os", SDKManager.getInstance().getInitJson(activity));
            map.put("data", captcha);
            map.put("did", DeviceInfo.getInstance().getDeviceId(activity));
            //签名需在其余参数都放入后计算
            map.put("sign", MyCommon.getSign(map, MyCommon.getAppKey(activity)));
            OkHttpClientInstance.getInstance()
                    .post(ApiConfig.ApiPaths.captchaVerifyPath + "?uid=" + DeviceInfo.getInstance().getDeviceId(activity), map,
                    FlowRequestManager.createDefaultInfo(), requestCallBack);
        } catch (Throwable e) {
            // Exceptions while building or posting the request are only printed; no callback is
            // invoked in that case.
            e.printStackTrace();
        }
    }

    private void loadImage() {
        Activity activity = getActivity();
        OkHttpInterface.CallBack requestCallBack = new OkHttpInterface.CallBack(){
            @Override
            public void onSuccess(int responseCode, Call call, Response response, Object obj) {
                // Refresh is re-enabled before any check, so even a bad response allows another
                // attempt.
                imgRefresh.setEnabled(true);
                String content = String.valueOf(obj);
                if (TextUtils.isEmpty(content)) {
                    LogUtil.d(TAG + "获取验证码失败 msg: 请求成功返回为空");
                    Toast.makeText(getActivity(), "获取验证码失败,请刷新重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject json = new JSONObject(content);
                    int ret = json.optInt("ret");
                    String msg = json.optString("msg");
                    JSONObject contentJson = null;
                    // Unlike verification, ret 0 here is only a failure toast, and the displayed
                    // image is left as it was.
                    if (ret == 0) {
                        LogUtil.d(TAG + "获取验证码失败 msg: ret=0.msg:" + msg);
                        Toast.makeText(getActivity(), "获取验证码失败,请刷新重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    contentJson = json.optJSONObject("content");
                    if (contentJson == null) {
                        LogUtil.d(TAG + "获取验证码失败 content 为空 msg: ret=0.msg:" + msg);
                        Toast.makeText(getActivity(), "获取验证码失败,请刷新重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // optString returns an empty string for a missing key, so a missing base64img
                    // and an empty one both reach the toast branch.
                    String base64Img = contentJson.optString("base64img");

                    if (TextUtils.isEmpty(base64Img)) {
                        LogUtil.d(TAG + "获取验证码失败 base64Img 为空 msg: ret=0.msg:" + msg);
                        Toast.makeText(getActivity(), "获取验证码失败,请刷新重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bitmap bitmap = ImageUtil.getInstance().base64ToBitmap(base64Img);
                    imageCaptcha.setImageBitmap(bitmap);
                } catch (Throwable throwable) {
                    // Parse or decode errors are only logged; no toast is shown for them.
                    throwable.printStackTrace();
                    LogUtil.e(TAG + "loadImage", throwable);
                }
            }

            @Override
            public void onFailure(int responseCode, Call call, String error) {
                imgRefresh.setEnabled(true);
                LogUtil.d(TAG + "获取验证码失败 msg:" + error);
                Toast.makeText(getActivity(), "获取验证码失败,请刷新重试", Toast.LENGTH_SHORT).show();
            }
        };
        try {
            HashMap map = new HashMap<>();
            map.put("appid", MyCommon.getAppID(activity));
            map.put("time", TimeUtil.unixTimeString());
            map.put("uid", DeviceInfo.getInstance().getDeviceId(activity));
            map.put("appv", MyCommon.getAppv(activity));
            map.put("os", SDKManager.getInstance().getInitJson(activity));
            // type and op are sent as fixed values; this request carries no data field, unlike
            // verification.
            map.put("type", "1");
            map.put("op", "reward");
            map.put("did", DeviceInfo.getInstance().getDeviceId(activity));
            //签名需在其余参数都放入后计算
            map.put("sign", MyCommon.getSign(map, MyCommon.getAppKey(activity)));
            OkHttpClientInstance.getInstance()
                    .post(ApiConfig.ApiPaths.captchaPath + "?uid=" + DeviceInfo.getInstance().getDeviceId(activity), map,
                    FlowRequestManager.createDefaultInfo(), requestCallBack);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void initView() {
        // Inflated with a null parent and then added to rootView; the layout and view ids are
        // looked up by name through UIManager.
        View view = LayoutInflater.from(getActivity()).inflate(UIManager.getLayout(getActivity(), "flow_fragment_captcha"), null);
        imageCaptcha = view.findViewById(UIManager.getID(getActivity(), "iv_captcha_image"));
        edCaptchaCode = view.findViewById(UIManager.getID(getActivity(), "ed_captcha_code"));
        btnCaptcha = view.findViewById(UIManager.getID(getActivity(), "btn_captcha_button"));
        imgRefresh = view.findViewById(UIManager.getID(getActivity(), "iv_refresh_img"));
        // The soft keyboard is requested for the code field during view creation.
        InputUtils.showSoftInput(getActivity(), edCaptchaCode);
        rootView.addView(view);
    }
}
