/*
 * Turns the active connection into a short label: it reads the active network from
 * ConnectivityManager and, on mobile data, maps the radio subtype to a generation.
 */
package com.fenvevan.flowsdk.commom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

public final class NetworkUtil {

    /**
     * 当前网络状态: "none" without a connection, "2g"/"3g"/"4g"/"5g" on mobile data, otherwise the
     * lowercase type name such as "wifi".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected also gives "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // Locale.ROOT keeps a name such as "WIFI" as "wifi" under any default locale.
            return info.getTypeName().toLowerCase(Locale.ROOT);
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            // Every subtype not listed, such as UMTS, HSPA or an unknown one, gives "3g".
            default:
                return "3g";
        }
    }
}
