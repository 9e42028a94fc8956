/*
 * Shows the startup consent dialog: an explanatory text with two links and two buttons. Declining
 * logs an analytics event and, after 500 ms on the main thread, dismisses the dialog, finishes the
 * activity and kills the process. Agreeing stores true under IS_SHOW through SpUtil and dismisses.
 * Each link opens a UserProtocolDialogFragment above this dialog, with type "privacy" or
 * "agreement" choosing the page. onDismiss sends code 0 to the callback on every close, whichever
 * button was pressed.
 */
package com.fenvevan.flowsdk.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvevan.flowsdk.analytics.mode.MyAnalytics;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.ui.UIManager;

import org.json.JSONObject;

//启动协议框
public class StartProtocolFragment extends BaseDialog {
    private FrameLayout rootView;
    /**
     * Storage name and keys handed to SpUtil; in this class only NAME and IS_SHOW are written, as
     * the first two arguments of saveSp.
     */
    public static String NAME = "start_protocol";
    public static String IS_SHOW = "is_show_start_protocol";
    public static String IS_AGREE = "is_agree_start_protocol";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = new FrameLayout(getActivity());
            initView();
        }
        return rootView;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    public void initView() {
        View view = LayoutInflater.from(getActivity()).inflate(UIManager.getLayout(getActivity(), "bn_fragment_user_policy_prompt"), null);
        TextView tv_contact = view.findViewById(UIManager.getID(getActivity(), "bn_tv_contact"));
        Button btn_left = view.findViewById(UIManager.getID(getActivity(), "bn_btn_left"));
        Button btn_right = view.findViewById(UIManager.getID(getActivity(), "bn_btn_right"));

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs event "privacy" with tab_a "2" for a decline; a failure here is printed and
                // the exit still goes ahead.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tab_a", "2");
                    MyAnalytics.getInstance().customEvent("privacy", jsonObject.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // The teardown waits 500 ms and then runs dismiss, finish and killProcess in that
                // order. killProcess ends this app's process, so nothing is expected to run after
                // it. The try block keeps a detached fragment, where getActivity() can be null,
                // from throwing on the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogUtil.d("[StartProtocolFragment] onClick cancel");
                            dismiss();
                            getActivity().finish();
                            int pid = android.os.Process.myPid();
                            if (pid != 0) {
                                android.os.Process.killProcess(pid);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);

            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("[StartProtocolFragment] onClick agree");
                // Persists the acceptance before dismiss, so the stored flag is already written
                // when onDismiss reports to the callback.
                SpUtil.getInstance().saveSp(getActivity(), NAME, IS_SHOW, true);
                dismiss();
            }
        });

        // The span covers the whole label, from 0 to its length. EXCLUSIVE_EXCLUSIVE stops text
        // that is appended next to it from taking on the link.
        SpannableString agreement = new SpannableString("《用户协议》");
        agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUtil.d("[StartProtocolFragment] onClick agreement");
                showProtocol("agreement");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //给TextView指定的内容设定颜色为橙色
                ds.setColor(Color.parseColor("#EA8B47"));
            }
        }, 0, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString privacy_protocol = new SpannableString("《隐私政策》");
        privacy_protocol.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUtil.d("[StartProtocolFragment] onClick privacy");
                showProtocol("privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //给TextView指定的内容设定颜色为橙色
                ds.setColor(Color.parseColor("#EA8B47"));
            }
        }, 0, privacy_protocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The text is built in order: two numbered points, then the privacy link, " 与 " and the
        // agreement link. Only the two span strings are clickable.
        tv_contact.setText("1、我们会遵循隐私政策收集、使用信息、但不会仅因同意本隐私政策而采用强制捆绑的方式收集信息\n");
        tv_contact.append("2、为了识别您的设备信息、方便注册认证，我们会申请获取您的手机号码、IMEI权限；为了你游览咨询级缓存文件，我们会申请存储权限；只有经过明示授权才会在实现功能或服务时使用；\n");
        tv_contact.append("3、您可查看完整版 ");
        tv_contact.append(privacy_protocol);
        tv_contact.append(" 与 ");
        tv_contact.append(agreement);

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tv_contact.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件


        rootView.addView(view);
    }

    /**
     * Opens the policy viewer through the activity's framework FragmentManager and stacks it over
     * this dialog. Errors, such as a detached fragment, are printed and ignored, so the consent
     * dialog stays usable.
     */
    private void showProtocol(String type) {
        try {
            UserProtocolDialogFragment userProtocolDialogFragment = new UserProtocolDialogFragment();
            userProtocolDialogFragment.setType(type);
            userProtocolDialogFragment.show(getActivity().getFragmentManager(), "user_protocol");
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs for both agree and decline, and for any other close, always with code 0 and the message
     * built by MyCommon.jsonMsg.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getCallBack() != null) {
            getCallBack().onFinished(0, MyCommon.jsonMsg("关闭"));
        }
    }

}
