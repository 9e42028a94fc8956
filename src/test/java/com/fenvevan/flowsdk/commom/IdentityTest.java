/*
 * Checks DeviceInfoModel's device id with ANDROID_ID emptied. The id is 36 characters and stays
 * the same on a second call. The copy read back from the SD card matches it, and that copy reads
 * as empty after delSdCardData. The MIUI test repeats this with the MIUI version property set. A
 * third test checks that the OAID MiitUtilsV1022 gives after init appears in SDKManager's init
 * JSON.
 */
package com.fenvevan.flowsdk.commom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.provider.Settings;

import com.fenvevan.flowsdk.manager.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Device identity: the SDK device id (DeviceInfoModel, with its SD-card copy) and the OAID
 * (MiitUtilsV1022) that the device JSON of every request carries.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    @Test
    public void generatedDeviceIdIsKeptInPrefsAndOnTheSdCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission grant and the mounted state are both in place before the first
        // getDeviceID, the call the later SD-card reads rely on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A device without ANDROID_ID gets a random id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        String id = DeviceInfoModel.getInstance().getDeviceID(activity);
        // 36 matches the length of a UUID's hyphenated string form, which is 32 hex digits plus 4
        // hyphens.
        assertEquals(36, id.length());
        assertEquals(id, DeviceInfoModel.getInstance().getDeviceID(activity));
        assertEquals(id, DeviceInfoModel.getInstance().getSdCardDeviceID(activity));
        DeviceInfoModel.getInstance().delSdCardData(activity, DeviceInfoModel.DEVICE_ID);
        // After deletion the SD-card read gives an empty string, not null.
        assertEquals("", DeviceInfoModel.getInstance().getSdCardDeviceID(activity));
    }

    @Test
    public void onMiuiTheSdCardCopyIsKeptUnderTheSignatureAndDeleted() {
        // The property is set before the activity is built, so it is in place before any device-id
        // code runs.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V125");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        String id = DeviceInfoModel.getInstance().getDeviceID(activity);
        assertEquals(id, DeviceInfoModel.getInstance().getSdCardDeviceID(activity));
        DeviceInfoModel.getInstance().delSdCardData(activity, DeviceInfoModel.DEVICE_ID);
        assertEquals("", DeviceInfoModel.getInstance().getSdCardDeviceID(activity));
    }

    @Test
    public void oaidReachesTheDeviceJson() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MiitUtilsV1022.getInstance().init(activity);
        String oaid = MiitUtilsV1022.getInstance().getOaid();
        // Checking for non-empty first means the equality below can't pass with two empty strings.
        assertFalse(oaid.isEmpty());
        assertEquals(oaid, SDKManager.getInstance().getInitJson(activity).getString("oaid"));
    }
}
