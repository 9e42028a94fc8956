/*
 * Shows each H5 dialog on a plain activity and drives it by its views. WebInputFragmentManager is
 * given a page and prefilled text, and hands the edited text back through the page's setInputText;
 * UpdateDialogFragment reads a URL from its bundle and opens it with ACTION_VIEW when its button
 * is clicked. Fragment transactions run on the main looper, so each test idles it before reading
 * views.
 */
package com.fenvevan.flowsdk.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenvevan.flowsdk.ui.UIManager;
import com.fenvevan.flowsdk.ui.fragment.BaseDialog;
import com.fenvevan.flowsdk.ui.fragment.UpdateDialogFragment;
import com.fenvevan.flowsdk.view.webview.WebInputFragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The dialogs around the H5 pages: the one-line web input and the update prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class WebDialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void webInputHandsTheTypedTextBack() {
        AtomicReference<String> typed = new AtomicReference<>();
        // A minimal page that only records the text handed back; its layout id is 0 because it is
        // never shown.
        BaseDialog page = new BaseDialog() {
            @Override
            protected int getLayoutResId() {
                return 0;
            }

            @Override
            public void setInputText(String input) {
                typed.set(input);
            }
        };
        WebInputFragmentManager input = new WebInputFragmentManager();
        // "hello" prefills the edit field, and the typed text is appended to it.
        input.setGameSpititFragment(page, "hello");
        input.show(activity.getFragmentManager(), "input");
        idle();
        // The input's root holds a bar whose first child is the EditText and whose second child is
        // the send button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) input.getView()).getChildAt(0);
        EditText edit = (EditText) bar.getChildAt(0);
        assertEquals("hello", edit.getText().toString());
        edit.append(" world");
        // The click hands the text back, and the idle after it lets that complete before typed is
        // read.
        bar.getChildAt(1).performClick();
        idle();
        assertEquals("hello world", typed.get());
    }

    @Test
    public void updatePromptOpensTheUrl() {
        UpdateDialogFragment update = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://example.com/app.apk");
        // The URL in the bundle is what the update button opens.
        update.setBundleInfo(bundle);
        update.show(activity.getFragmentManager(), "update");
        idle();
        update.getView().findViewById(UIManager.getID(activity, "btn_flow_update")).performClick();
        // The button starts an ACTION_VIEW activity for the bundle's URL.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/app.apk", intent.getDataString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
