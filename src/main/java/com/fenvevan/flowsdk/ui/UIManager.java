package com.fenvevan.flowsdk.ui;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the app's own package, so no R class is needed. A name
 * that does not exist gives 0.
 */
public final class UIManager {

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * The color resource id, not the color value.
     */
    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    /**
     * Rounded to the nearest pixel: at density 3, 35 dp is 105 px.
     */
    public static int dip2px(Context context, float dp) {
        // The cast truncates toward zero, so the added 0.5 turns it into rounding to the nearest
        // pixel.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Only the host app's package is searched, so the SDK's resources must be merged into the
        // app's build.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
