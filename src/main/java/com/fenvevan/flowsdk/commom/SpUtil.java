/*
 * Wraps Android SharedPreferences through one shared instance, to read and write single string,
 * long and boolean values in a named preferences file. Every call opens the file by name in
 * private mode. Writes go through an editor committed with apply. Any Throwable is printed and
 * swallowed, so callers never see a failure.
 */
package com.fenvevan.flowsdk.commom;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static final SpUtil instance = new SpUtil();

    public static SpUtil getInstance() {
        return instance;
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private SharedPreferences getSharedPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void saveSp(Context context, String spFileName, String name, String value) {
        try {
            SharedPreferences sp = getSharedPreferences(context, spFileName);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(name, value);
            // apply updates memory at once and writes to disk in the background, so a disk write
            // failure is not reported here.
            edit.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing a key that is absent leaves the stored values unchanged.
     */
    public void delKey2Sp(Context context, String spFileName, String name) {
        try {
            SharedPreferences sp = getSharedPreferences(context, spFileName);
            SharedPreferences.Editor edit = sp.edit();
            edit.remove(name);
            edit.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void saveSp(Context context, String spFileName, String name, long value) {
        try {
            SharedPreferences sp = getSharedPreferences(context, spFileName);
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong(name, value);
            edit.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void saveSp(Context context, String spFileName, String name, boolean value) {
        try {
            SharedPreferences sp = getSharedPreferences(context, spFileName);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(name, value);
            edit.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when the key is missing or the read fails, including when the key
     * holds another type and getString throws ClassCastException.
     */
    public String getSpData(Context context, String spFileName, String key) {
        String res = "";
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(context, spFileName);
            res = sharedPreferences.getString(key, "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * A missing key and a failed read both yield false, so a stored false cannot be told apart
     * from absence.
     */
    public boolean getBoolean(Context context, String spFileName, String key) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(context, spFileName);
            return sharedPreferences.getBoolean(key, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0 for a missing key or a failed read; a value stored with another type makes getLong
     * throw, which also yields 0.
     */
    public long getLong(Context context, String spFileName, String key) {
        long res = 0;
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(context, spFileName);
            res = sharedPreferences.getLong(key, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }
}
