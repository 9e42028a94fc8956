package com.fenvevan.flowsdk.commom;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenvevan.flowsdk.FlowSDKApplication;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Device facts the SDK reports. Lookups that need a permission or a service the device lacks give
 * "" instead of throwing.
 */
public class DeviceInfo {

    private static final String TAG = "[DeviceInfo]";
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final DeviceInfo instance = new DeviceInfo();

    /**
     * Filled by startLoadAdid on its own thread; "" until then.
     */
    private volatile String adid = "";

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * The SDK device id, as kept by DeviceInfoModel.
     */
    public String getDeviceId(Context context) {
        return DeviceInfoModel.getInstance().getDeviceID(context);
    }

    /**
     * Read straight from the system, because DeviceInfoModel builds the device id from it.
     */
    public String getAndroidID(Context context) {
        try {
            // A setting that does not exist comes back as null, not ""; only a throw gives "".
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * "" without READ_PHONE_STATE, and from API 29 for any app that is not privileged.
     */
    public String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE this throws SecurityException, which the catch turns into
            // "".
            return manager.getDeviceId();
        } catch (Throwable e) {
            LogUtil.d(TAG + "getIMEI err msg:" + e.getMessage());
        }
        return "";
    }

    /**
     * Android ADID码 loaded by startLoadAdid.
     */
    public String getAdid() {
        return adid;
    }

    /**
     * Loads the Google advertising id on a new thread, because the lookup blocks. Without Google
     * Play services in the app or on the device, getAdid stays "".
     */
    public void startLoadAdid(final Context context) {
        // Each call starts another thread, and the last one to finish sets adid.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reached by reflection, so the SDK builds and runs without the Play services
                    // ads library. A missing class lands in the catch.
                    Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                            .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                    // The volatile write makes the id visible to getAdid on other threads.
                    adid = (String) info.getClass().getMethod("getId").invoke(info);
                } catch (Throwable e) {
                    LogUtil.d(TAG + "startLoadAdid err msg:" + e);
                }
            }
        }).start();
    }

    /**
     * 系统版本, e.g. "10".
     */
    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备型号
     */
    public String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * The API level as a number string, e.g. "29".
     */
    public String getAndroidSDKLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * MIUI sets the system property ro.miui.ui.version.name.
     */
    public static boolean isMIUI() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // SystemProperties is hidden API, so it is reached by reflection. An empty property or
            // any failure counts as not MIUI.
            return !TextUtils.isEmpty((String) properties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name"));
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True while this app's process has foreground importance.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be null, and then the app counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package is matched, so a ":remote" style
            // process never counts.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * The second way of telling: whether any of the app's activities is started, as counted by
     * FlowSDKApplication.
     */
    public static boolean isAppOnForeground2(Context context) {
        // Reads only the counter in FlowSDKApplication, so it stays false in a process where that
        // class's onCreate has not run.
        return FlowSDKApplication.isIsForeground();
    }

    /**
     * The Accept-Language value for the system language, e.g. "zh-CN".
     */
    public static String getLanguage(Context context) {
        // Follows the default locale, which may carry a script, e.g. "zh-Hans-CN".
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * The Wi-Fi interface's hardware address as "AA:BB:CC:DD:EE:FF", read from the network
     * interface rather than WifiManager; "" when there is none.
     */
    public static String getNewMac() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                // Only the interface named wlan0 is read, and the first such interface with an
                // address is returned.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName()) || address == null) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(":");
                    }
                    // %02X on a byte prints its unsigned value in two digits, e.g. -1 gives "FF"
                    // and 10 gives "0A".
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }
}
