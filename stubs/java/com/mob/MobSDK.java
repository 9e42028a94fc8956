// Stand-in for the MobTech base SDK: keeps the app context for push and link.
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The context init got; push reads it (not called by the project). */
    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        Log.d("MobSDK", "privacy policy granted:" + granted);
    }
}
