package com.fenvevan.flowsdk;

import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.ui.fragment.StartProtocolFragment;
import com.renvovan.cydjl2.id1.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * MainActivity of an app whose privacy consent was given earlier, launched and waited on until
 * WZSdkManager.init has called back.
 */
public final class StartedMain {

    private StartedMain() {
    }

    public static ActivityController<MainActivity> launch() {
        return launch(MainActivity.class);
    }

    /** The same for a subclass of MainActivity, e.g. one reading changed channel settings (Channel). */
    public static <T extends MainActivity> ActivityController<T> launch(Class<T> type) {
        // Stored before the activity starts, so MainActivity runs as if consent had been given
        // earlier.
        SpUtil.getInstance().saveSp(RuntimeEnvironment.getApplication(), StartProtocolFragment.NAME, StartProtocolFragment.IS_SHOW, true);
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        // This depends on MainActivity's TextView being the first child of the content view.
        TextView result = (TextView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // Any other init outcome fails here after Wait's 20 s.
        Wait.until(() -> result.getText().toString().startsWith("init 1"));
        return controller;
    }
}
