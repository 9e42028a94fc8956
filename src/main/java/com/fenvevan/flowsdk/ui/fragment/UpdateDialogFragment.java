/*
 * Shows an update prompt with a single button. On each click the button reads "url" from the
 * dialog's bundle and passes it with the activity to WZSdkManager.fly. An empty or missing URL is
 * only logged. The dialog is never dismissed here and sends no callback.
 */
package com.fenvevan.flowsdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.manager.WZSdkManager;
import com.fenvevan.flowsdk.ui.UIManager;

public class UpdateDialogFragment extends BaseDialog {
    private static final String TAG = "[UpdateDialogFragment]";
    private FrameLayout rootView;
    private Button btnUpdate;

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
        View view = LayoutInflater.from(getActivity()).inflate(UIManager.getLayout(getActivity(), "flow_fragment_update"), null);
        btnUpdate = view.findViewById(UIManager.getID(getActivity(), "btn_flow_update"));
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time rather than at creation, so the bundle must hold "url" by the
                // time the button is pressed.
                String url = getBundleInfo().getString("url");
                if (TextUtils.isEmpty(url)) {
                    LogUtil.d(TAG + "url为空");
                } else {
                    WZSdkManager.getInstance().fly(getActivity(), url);
                }
            }
        });

        rootView.addView(view);
    }


}
