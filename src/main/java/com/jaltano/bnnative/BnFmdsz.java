/*
 * Declares two native String methods taking a Context, backed by library ibnfmdsz, loaded when the
 * class initializes.
 */
package com.jaltano.bnnative;

import android.content.Context;

public class BnFmdsz {

    static {
        System.loadLibrary("ibnfmdsz");
    }

    public native String textDecode(Context context,String text);

    public native String textEncode(Context context,String text, String content);
}
