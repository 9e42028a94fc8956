/*
 * Error popup built on BaseDialog. On first view creation it reads a title, content, button text
 * and two behaviour flags from the bundle passed to setBundleInfo. It then fills the shared update
 * layout and wires its single button. The button dismisses the dialog, then optionally finishes
 * the host activity and optionally pushes a device-analytics session code with the stored login
 * token and the bundle's type.
 */
package com.fenvevan.flowsdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvevan.flowsdk.analytics.mode.AliCloudDeviceAnalytics;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.ui.UIManager;

/**
 * 返回错误弹窗
 */
public class RetErrorFragment extends BaseDialog {

    private FrameLayout rootView;
    private TextView tvTitle;
    private TextView tvContent;
    private String title;
    private String content;
    private String btnContent;
    private Button btnBack;
    /**
     * 返回后是否要关闭app
     */
    private boolean isCloseApp;
    /**
     * 是否刷新阿里设备信息
     */
    private boolean isRefreshAliApi;
    /**
     * 刷新阿里设备信息时传递的类型
     */
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setBundleInfo must be called before the dialog is shown, because the bundle is read here
        // without a null check. Missing boolean keys read as false and missing strings as null.
        if(rootView == null){
            rootView = new FrameLayout(getActivity());
            Bundle bundleInfo = getBundleInfo();
            isCloseApp = bundleInfo.getBoolean("isCloseApp");
            title = bundleInfo.getString("title");
            content = bundleInfo.getString("content");
            btnContent = bundleInfo.getString("btnContent");
            isRefreshAliApi = bundleInfo.getBoolean("isRefreshAliApi");
            type = bundleInfo.getString("type");
            initView(bundleInfo);
            initData(bundleInfo);
        }
        return rootView;
    }

    private void initData(Bundle bundleInfo) {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs first, then finishing the activity, then the analytics push; with
                // both flags set, all three happen on one tap.
                dismiss();
                if (isCloseApp) {
                    getActivity().finish();
                }

                if (isRefreshAliApi) {
                    // The token comes from SpUtil with "login_token" passed as both string
                    // arguments.
                    String token = SpUtil.getInstance().getSpData(getActivity(), "login_token", "login_token");
                    AliCloudDeviceAnalytics.getInstance().pushAliSessionCode(getActivity(), token, type);
                }
            }
        });
    }

    private void initView(Bundle bundleInfo) {
        // Reuses the flow_fragment_update layout and its ids; the texts are taken straight from
        // the bundle.
        View view = LayoutInflater.from(getActivity()).inflate(UIManager.getLayout(getActivity(),"flow_fragment_update"), null);
        tvTitle = view.findViewById(UIManager.getID(getActivity(),"tv_update_title"));
        tvContent = view.findViewById(UIManager.getID(getActivity(),"tv_update_content"));
        btnBack = view.findViewById(UIManager.getID(getActivity(),"btn_flow_update"));

        tvTitle.setText(bundleInfo.getString("title"));
        tvContent.setText(bundleInfo.getString("content"));
        btnBack.setText(bundleInfo.getString("btnContent"));
        rootView.addView(view);
    }

    @Override
    protected int getLayoutResId() {
        // Not used by this class, because onCreateView is overridden.
        return 0;
    }

}
