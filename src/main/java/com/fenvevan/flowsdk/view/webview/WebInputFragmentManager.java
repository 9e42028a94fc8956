/*
 * Shows a dialog docked at the bottom with a one-line text box and an OK button, built in code
 * rather than from a layout. The caller passes the starting text and a target dialog through
 * setGameSpititFragment before showing it. The text box is filled from that text, and the keyboard
 * is raised shortly after the view is built. When the dialog is destroyed, whatever was typed is
 * sent back to the target dialog through setInputText.
 */
package com.fenvevan.flowsdk.view.webview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevan.flowsdk.ui.UIManager;
import com.fenvevan.flowsdk.ui.fragment.BaseDialog;

import java.lang.reflect.Field;

public class WebInputFragmentManager extends BaseDialog {

    private View rootView;
    private FrameLayout frameLayout;

    private EditText edtSoftInput;
    private Button button;

    private BaseDialog gameSpiritFragment;

    private String text = "";

    private InputMethodManager imm;

    @Override
    protected int getLayoutResId() {
        // No layout resource; onCreateView builds the views itself.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The view tree is built once per instance and reused if onCreateView runs again.
            if (rootView == null) {
                rootView = new FrameLayout(getActivity());
                initView();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // On a build error the dialog is dismissed, and whatever rootView holds is still
            // returned.
            dismiss();
        }
        return rootView;
    }

    public void initView() {
        // Passes 0 and 40dp converted to pixels to the base dialog's sizing method.
        setDialogWidth(0, UIManager.dip2px(getActivity(), 40f));
        setGravity(Gravity.BOTTOM);
        frameLayout = (FrameLayout) rootView;

        LinearLayout.LayoutParams inputBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setFitsSystemWindows(true);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        inputBarParams.gravity = Gravity.BOTTOM;

        linearLayout.setGravity(Gravity.BOTTOM);
        linearLayout.setBackgroundColor(Color.parseColor("#FF0000"));
        linearLayout.setLayoutParams(inputBarParams);

        LinearLayout.LayoutParams ediParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        edtSoftInput = new EditText(getActivity());
        edtSoftInput.setTextColor(Color.BLACK);
        // text must already be set through setGameSpititFragment, since it is read only here.
        edtSoftInput.setText(text);
        edtSoftInput.setMaxLines(1);
        edtSoftInput.setLines(1);
        edtSoftInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // Puts the cursor after the preset text, e.g. at index 3 for "abc".
        edtSoftInput.setSelection(edtSoftInput.getText().length());
        // Keeps the keyboard from switching to its full-screen editor, e.g. in landscape.
        edtSoftInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        edtSoftInput.setBackgroundColor(Color.WHITE);
        try {
            // Sets the cursor drawable through a private TextView field by reflection; if the
            // field is missing or access fails, the default cursor stays.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(edtSoftInput, UIManager.getDrawable(getActivity(), "bn_os_cursor_color"));
        } catch (Throwable e) {
        }
        edtSoftInput.setPadding(UIManager.dip2px(getActivity(), 10f), 0, UIManager.dip2px(getActivity(), 10f), 0);
        edtSoftInput.setLayoutParams(ediParams);


        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(UIManager.dip2px(getActivity(), 150f), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        button = new Button(getActivity());
        button.setText("OK");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#3091C2"));
        button.setLayoutParams(submitParams);

        linearLayout.addView(edtSoftInput);
        linearLayout.addView(button);

        frameLayout.addView(linearLayout);
        // Resizes the host activity's window, not only this dialog, when the keyboard appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initData();

    }

    public void initData() {
        // Runs 100 ms later on the creating thread's looper, after the text box has been added,
        // and then requests focus and the keyboard; a failure is only logged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    input();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 100);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only dismisses; the typed text is passed on in onDestroy.
                dismiss();
            }
        });
    }

    public void input() {
        try {
            // Fetches the keyboard service through the application context and does nothing if it
            // is unavailable.
            imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                edtSoftInput.requestFocus();
                edtSoftInput.requestFocusFromTouch();
                imm.showSoftInput(edtSoftInput, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public String getContent() {
        // Returns "" before the view has been built.
        if (null != edtSoftInput) {
            return edtSoftInput.getText().toString();
        }
        return "";
    }

    public void setGameSpititFragment(BaseDialog gameSpiritFragment, String text) {
        this.gameSpiritFragment = gameSpiritFragment;
        this.text = text;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (null != gameSpiritFragment) {
                // Sends the typed text to the target dialog; exceptions are logged so teardown
                // continues.
                gameSpiritFragment.setInputText(getContent());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
