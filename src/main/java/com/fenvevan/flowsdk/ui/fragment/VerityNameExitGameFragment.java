/*
 * Shows a notice dialog with a fixed title and the bundle's "msg" string as its body. Its single
 * button closes the dialog, finishes the host activity and kills the app's own process. The view
 * tree is built once, on the first onCreateView, and kept in rootView for later calls.
 */
package com.fenvevan.flowsdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.ui.UIManager;

/**
 * Shows the real-name reply's "msg" with one button that exits the game, the same way as the exit
 * button of VerificationNameFragment.
 */
public class VerityNameExitGameFragment extends BaseDialog {
    private static final String TAG = "[VerityNameExitGameFragment]";
    private FrameLayout rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guards initView, so a repeated onCreateView returns the kept tree instead of inflating
        // the layout and adding it a second time.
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
        // Reuses the update dialog layout, as RetErrorFragment does.
        View view = LayoutInflater.from(getActivity()).inflate(UIManager.getLayout(getActivity(), "flow_fragment_update"), null);
        TextView tvTitle = view.findViewById(UIManager.getID(getActivity(), "tv_update_title"));
        TextView tvContent = view.findViewById(UIManager.getID(getActivity(), "tv_update_content"));
        Button btnExit = view.findViewById(UIManager.getID(getActivity(), "btn_flow_update"));
        tvTitle.setText("提示");
        tvContent.setText(getBundleInfo().getString("msg"));
        btnExit.setText("退出游戏");
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LogUtil.d(TAG + "onClick exitGame");
                    // Dismiss and finish run before killProcess, so the UI closes first. If any
                    // step throws, for example because the activity is null, the Throwable catch
                    // only prints a stack trace.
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
        });
        rootView.addView(view);
    }
}
