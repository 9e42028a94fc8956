// Stand-in for the MSA OAID SDK: ids hashed from ANDROID_ID (OAID), plus the package (VAID, AAID).
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    /** Answers the listener at once with ids that stay the same on this device; returns 0 (done). */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String oaid = id("oaid" + androidId), vaid = id("vaid" + androidId + context.getPackageName()), aaid = id("aaid" + androidId + context.getPackageName());
        // Always reports support and answers at once; the MSA SDK can report false on devices
        // without an id service.
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        });
        return 0;
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }
}
