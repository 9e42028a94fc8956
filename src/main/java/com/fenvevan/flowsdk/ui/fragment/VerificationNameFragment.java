/*
 * Shows a real-name check form with name and ID-number fields. The exit button dismisses, finishes
 * the activity and kills the process. The verify button checks that both trimmed fields are
 * non-empty, then calls FlowRequestManager.bindRealName with the "token" from the bundle. The
 * response handler turns the server reply into a {ret, msg} JSON for the dialog callback.
 * Depending on ret and content.is_adult, it then either keeps the form open, closes it, or first
 * opens a VerityNameExitGameFragment showing the server message. Request failures only show a
 * toast.
 */
package com.fenvevan.flowsdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenvevan.flowsdk.api.OkHttpInterface;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.network.FlowRequestManager;
import com.fenvevan.flowsdk.ui.UIManager;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class VerificationNameFragment extends BaseDialog {
    private static final String TAG = "[VerificationNameFragment]";
    private FrameLayout rootView;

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

    private void initView() {
        View view = LayoutInflater.from(getActivity()).inflate(UIManager.getLayout(getActivity(), "flow_fragement_verifiname"), null);
        EditText et_flow_name = view.findViewById(UIManager.getID(getActivity(), "ed_flow_name"));
        EditText et_flow_code = view.findViewById(UIManager.getID(getActivity(), "ed_flow_code"));
        Button bt_exit_game = view.findViewById(UIManager.getID(getActivity(), "bt_flow_verifiname_exit_game"));
        Button bt_verify = view.findViewById(UIManager.getID(getActivity(), "bt_flow_verifiname_verity"));
        bt_exit_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LogUtil.d(TAG + "onClick exitGame");
                    dismiss();
                    getActivity().finish();
                    // The same teardown as the consent dialog's decline: dismiss, finish the
                    // activity, then kill the process. Exceptions are printed.
                    int pid = android.os.Process.myPid();
                    if (pid != 0) {
                        android.os.Process.killProcess(pid);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        bt_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_flow_name.getText().toString().trim();
                String code = et_flow_code.getText().toString().trim();

                // The name is checked first, so when both fields are blank only the name error is
                // shown and no request is sent.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getActivity(), "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(getActivity(), "身份证不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // The token is read from the bundle on each tap; it is not checked for
                        // emptiness before the request.
                        String token = getBundleInfo().getString("token");
                        bindRealName(name, code, token);
                    }
                }
            }
        });
        rootView.addView(view);

    }


    //实名认证
    private void bindRealName(String name, String code, String token) {
        FlowRequestManager.getInstance().bindRealName(getActivity(), "0", token, name, code, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int code, Call call, Response response, Object result) {
                // A null result counts as empty.
                String data = result == null ? "" : String.valueOf(result);
                // An empty reply shows a toast and reports ret 0 with a failure message; the
                // dialog stays open so the user can retry.
                if (TextUtils.isEmpty(data)) {
                    Toast.makeText(getActivity(), "验证失败, 请稍后再试", Toast.LENGTH_SHORT).show();
                    LogUtil.d(TAG + "返回数据为空");
                    try {
                        JSONObject res = new JSONObject();
                        res.put("ret", 0);
                        res.put("msg", "验证失败,请稍后再试");
                        getCallBack().onFinished(0, res);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A missing "ret" counts as 0, and a missing "msg" gives an empty string.
                        int ret = jsonObject.optInt("ret", 0);
                        String msg = jsonObject.optString("msg");

                        JSONObject res = new JSONObject();
                        res.put("ret", ret);
                        res.put("msg", msg);

                        // Cases for ret 0. With no content object, a toast is shown, the callback
                        // gets ret 0 and the form stays open. When is_adult is anything but "1",
                        // including missing (""), the result is the same. Example:
                        // {"ret":0,"msg":"ok","content":{"is_adult":"1"}} opens the exit notice
                        // with "ok", reports 0 and then dismisses.
                        if (ret == 0) {
                            JSONObject content = jsonObject.optJSONObject("content");
                            if (content == null) {
                                LogUtil.d(TAG + "content is null");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                getCallBack().onFinished(ret, res);
                                return;
                            }
                            String is_adult = content.optString("is_adult");
                            if (!is_adult.equals("1")) {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                getCallBack().onFinished(ret, res);
                                return;
                            } else {
                                showVerifNameMsg(msg);
                            }
                        }

                        // Reached when ret is non-zero, or when ret is 0 and is_adult is "1". It
                        // reports the result and closes the form without a toast.
                        getCallBack().onFinished(ret, res);
                        dismiss();

                    } catch (Throwable e) {
                        e.printStackTrace();
                        LogUtil.e(TAG + "bindRealName", e);
                    }
                }
            }

            @Override
            public void onFailure(int code, Call call, String errmsg) {
                Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //弹出验证名字消息
    private void showVerifNameMsg(String msg) {
        // The server message is passed to the notice dialog under the key "msg". The notice is
        // shown with an empty fragment tag on the activity's framework FragmentManager.
        VerityNameExitGameFragment fragment = new VerityNameExitGameFragment();
        fragment.disableBackPress(false);
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        fragment.setBundleInfo(bundle);
        fragment.show(getActivity().getFragmentManager(), "");

    }

}
