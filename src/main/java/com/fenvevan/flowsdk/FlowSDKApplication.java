/*
 * Keeps process-wide state for the SDK: onCreate stores the application context and the start time
 * in milliseconds as a string, then registers lifecycle callbacks that count started activities.
 * The static getters expose these to the rest of the SDK, so they give null or "" until onCreate
 * has run.
 */
package com.fenvevan.flowsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The SDK's Application: it keeps the application context, the time the process started and
 * whether any activity of the app is in the foreground.
 */
public class FlowSDKApplication extends Application {

    private static Context context;

    private static String startTime = "";

    /**
     * Started minus stopped activities; any value above zero counts as foreground.
     */
    private static int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        startTime = String.valueOf(System.currentTimeMillis());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Context getMyApplicationContext() {
        return context;
    }

    public static String getStartTime() {
        return startTime;
    }

    public static boolean isIsForeground() {
        // Only activities started after onCreate registered the callbacks are counted.
        return startedActivities > 0;
    }
}
