/*
 * Base class for the SDK's DialogFragment popups. Subclasses supply the content through
 * onCreateView. onCreateDialog builds and caches one MyDialog whose theme, background, size and
 * system-bar flags come from setters called before the dialog is created. Callers set the
 * callback, bundle, view type, fullscreen and edit-text modes, and back and outside-touch
 * behaviour, then show the fragment; onCreateDialog reads that state once. Results go back through
 * getCallBack, which substitutes a logging no-op when no callback was set, and touches that reach
 * the dialog window are forwarded to the optional touch-cancel callback.
 */
package com.fenvevan.flowsdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.ui.UIManager;

import org.json.JSONObject;

public abstract class BaseDialog extends DialogFragment {


    /**
     * 是否禁止返回键
     */
    protected boolean mDisableBackPress = true;
    /**
     * Only read by setCanceledOnTouchOutside in onCreateDialog, so changing it after the dialog
     * has been built has no effect.
     */
    private boolean mEnableTouchCancel = false;
    private WSDKCallback callBack;
    private Bundle bundleInfo;
    /**
     * Built once by onCreateDialog and reused afterwards; it is null before that, so setGravity
     * and setDialogWidth must only be called once the dialog exists.
     */
    private MyDialog dialog;
    private FrameLayout root;
    private WSDKCallback cancelCallBack;
    /**
     * Compared with equals in onCreateDialog, so it must not be set to null; the value
     * "start_protocol" selects the protocol_background colour instead of dialogBackgroundColor.
     */
    private String viewType = "";
    /**
     * 是否全屏
     */
    private boolean isFullScreen = false;

    /**
     * 用于判断是否有修改页面弹窗行为
     */
    private boolean isShowEditText = false;
    /**
     * dialog背景色
     */
    private int dialogBackgroundColor = android.R.color.transparent;

    /**
     * True makes the back key run onBackPressed, which dismisses by default; false makes the key
     * listener swallow back presses so the dialog stays open.
     */
    public void disableBackPress(boolean mDisableBackPress) {
        this.mDisableBackPress = mDisableBackPress;
    }

    public void setEnableTouchCancel(boolean mEnableTouchCancel) {
        this.mEnableTouchCancel = mEnableTouchCancel;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setCallBack(WSDKCallback callBack) {
        this.callBack = callBack;
    }

    public void setBundleInfo(Bundle bundleInfo) {
        this.bundleInfo = bundleInfo;
    }

    /**
     * Overrides the CENTER gravity that onCreateDialog applies.
     */
    public void setGravity(int gravity) {
        dialog.getWindow().setGravity(gravity);
    }

    /**
     * 设置全屏
     */
    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    /**
     * 设置判断是否有修改页面弹窗行为
     */
    public void setShowEditText(boolean showEditText) {
        isShowEditText = showEditText;
    }

    /**
     * 设置dialog背景色
     */
    public void setDialogBackgroundColor(int dialogBackgroundColor) {
        this.dialogBackgroundColor = dialogBackgroundColor;
    }

    public void setTouchCancelCallBack(WSDKCallback cancelCallBack) {
        this.cancelCallBack = cancelCallBack;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 得到布局id
     *
     * @return 布局资源id
     */
    protected abstract int getLayoutResId();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // CaptchaFragment and RetErrorFragment override this method and return 0 from
        // getLayoutResId, so this inflation never runs for them.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returning the cached instance keeps one dialog per fragment, so gravity or size applied
        // later through the setters survives a second call.
        if (dialog != null) {
            return dialog;
        }
        // Empty MATCH_PARENT content. DialogFragment later replaces it with the view from
        // onCreateView when that view exists.
        root = new FrameLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        /**
         * 如果包含修改弹窗行为的工程,会导致对应弹窗样式变化,因此使用Holo Dialog主题来兼容弹窗不遮挡问题
         */
        if (isShowEditText) {
            dialog = new MyDialog(getActivity(), android.R.style.Theme_Holo_Dialog);
        } else if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            //全屏dialog
            dialog = new MyDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        } else if (isFullScreen) {
            //全屏dialog
            dialog = new MyDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        } else {
            // The default theme is used only when edit-text mode is off, the host window lacks
            // FLAG_FULLSCREEN and isFullScreen is false; edit-text mode is tested first, so a
            // fullscreen activity with isShowEditText true still gets Theme_Holo_Dialog.
            dialog = new MyDialog(getActivity());
        }
        //非全屏是否点击dismiss
        dialog.setCanceledOnTouchOutside(mEnableTouchCancel);
        //隐藏标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //移除阴影（黑色背景）
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // requestWindowFeature above must come before this call, because Android rejects feature
        // requests once content has been added.
        dialog.setContentView(root);
        LogUtil.d("BaseDialog viewType:" + viewType);
        if (viewType.equals("start_protocol")) {
            // Any Throwable from the colour lookup or from an invalid resource id falls back to a
            // transparent background, so dialog creation continues.
            try {
                dialog.getWindow().setBackgroundDrawableResource(UIManager.getColor(getActivity(), "protocol_background"));
            } catch (Throwable e) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        } else {
            try {
                dialog.getWindow().setBackgroundDrawableResource(dialogBackgroundColor);
            } catch (Throwable e) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        //占满全屏
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        //居中
        dialog.getWindow().setGravity(Gravity.CENTER);
        //全屏
        if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN || isFullScreen) {
            // Uses the same fullscreen test as the theme choice, minus the edit-text case. API 12
            // to 18 set a raw visibility value on the decor view, API 19 and later set immersive
            // hide-navigation flags through the window attributes, and API 11 or lower gets
            // neither.
            if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) { // lower api
                View v = dialog.getWindow().getDecorView();
                v.setSystemUiVisibility(8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //for new api versions.
                Window window = dialog.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                //关键语句，设置全屏
                window.setAttributes(attributes);
            }
        }

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A back-key ACTION_DOWN is always consumed in both branches; every other key or
                // action returns false and goes to the dialog's normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mDisableBackPress) {
                        onBackPressed();
                        return true;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * Subclasses may override this to change back behaviour; it is reached only when
     * mDisableBackPress is true.
     */
    protected void onBackPressed() {
        LogUtil.d("按了返回键");
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void dismiss() {
        // Any Throwable from DialogFragment.dismiss is printed and swallowed, so it does not
        // propagate to callers such as onBackPressed or the subclasses' network callbacks.
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public WSDKCallback getCallBack() {
        WSDKCallback callBack = this.callBack;
        // The result is never null: without a registered callback, each call returns a new no-op
        // that only logs, so results are dropped instead of throwing.
        if (callBack == null) {
            callBack = new WSDKCallback() {
                @Override
                public void onFinished(int ret, JSONObject json) {
                    LogUtil.d("[BaseDialog] getCallBack == null");
                }
            };
        }
        return callBack;
    }

    public Bundle getBundleInfo() {
        return bundleInfo;
    }

    /**
     * 设定dialog展示宽高
     *
     * @param width 大于0,表示宽, 否则占满父容器
     * @param height 大于0,表示高,否则占满父容器
     */
    public void setDialogWidth(int width, int height) {
        // Values of 0 or less map to MATCH_PARENT. For example, setDialogWidth(600, 0) gives a
        // window 600 pixels wide that fills the available height.
        width = width <= 0 ? WindowManager.LayoutParams.MATCH_PARENT : width;
        height = height <= 0 ? WindowManager.LayoutParams.MATCH_PARENT : height;
        dialog.getWindow().setLayout(width, height);
    }

    /**
     * Empty in the base class; it has an effect only where a subclass overrides it.
     */
    public void setInputText(String input){}

    /**
     * Non-static inner class, so onTouchEvent can read the fragment's cancelCallBack field.
     */
    public class MyDialog extends Dialog {


        public MyDialog(Context context) {
            super(context);
        }

        public MyDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Dialog.onTouchEvent receives touches that no view in the window consumed. Each such
            // event, not only a single tap, reports (0, null) before the default outside-touch
            // handling, which cancels only when touch-cancel was enabled.
            if (cancelCallBack != null) {
                cancelCallBack.onFinished(0, null);
            }
            return super.onTouchEvent(event);
        }
    }
}
