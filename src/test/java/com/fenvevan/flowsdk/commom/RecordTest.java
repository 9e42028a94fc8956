/*
 * Checks SDKRecordUtils' two recording paths and its permission gate. With RECORD_AUDIO granted,
 * startRecord(Activity) then stopRecord(callback) answers once with a recordPath to an existing
 * file in an SDKRecord directory. startRecord(context, name) then stopRecord() returns the named
 * file's path, which findRecord finds until delRecord removes it. Without the permission,
 * startRecord only requests it, and neither answer to that request starts a recording.
 */
package com.fenvevan.flowsdk.commom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.fenvevan.flowsdk.manager.WZSdkManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Audio recording through SDKRecordUtils: the recorder library path (startRecord(Activity) /
 * stopRecord(callback)) and the MediaRecorder path (startRecord(context, name) / stopRecord()).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    /**
     * One array serves the grant, the expected permission request and the simulated answers, so
     * all three name the same permission.
     */
    private static final String[] RECORD = {Manifest.permission.RECORD_AUDIO};

    @Test
    public void recorderLibraryGivesTheRecordedFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(RECORD);
        List<JSONObject> results = new ArrayList<>();
        SDKRecordUtils.getInstance().startRecord(activity);
        SDKRecordUtils.getInstance().stopRecord((code, json) -> results.add(json));
        // stopRecord calls back synchronously, since the size is checked without waiting.
        assertEquals(1, results.size());
        File file = new File(results.get(0).optString("recordPath"));
        assertTrue(file.isFile());
        assertEquals("SDKRecord", file.getParentFile().getName());
    }

    @Test
    public void mediaRecorderKeepsTheNamedFileUntilDeleted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(RECORD);
        SDKRecordUtils.getInstance().startRecord(activity, "note.amr");
        String path = SDKRecordUtils.getInstance().stopRecord();
        // The returned path ends with the SDKRecord directory and the exact name that was passed
        // to startRecord.
        assertTrue(path.endsWith("/SDKRecord/note.amr"));
        assertEquals(path, SDKRecordUtils.getInstance().findRecord("note.amr"));
        assertTrue(SDKRecordUtils.getInstance().delRecord("note.amr"));
        // Once the file is deleted, findRecord gives an empty string rather than null.
        assertEquals("", SDKRecordUtils.getInstance().findRecord("note.amr"));
    }

    @Test
    public void withoutPermissionTheFirstStartOnlyAsks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<JSONObject> results = new ArrayList<>();
        SDKRecordUtils.getInstance().startRecord(activity);
        // startRecord asked for exactly RECORD_AUDIO and nothing else.
        assertArrayEquals(RECORD, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Denied or granted, the answer starts no recording, so stopping gives no file.
        WZSdkManager.getInstance().onRequestPermissionsResult(activity, 1, RECORD, new int[]{PackageManager.PERMISSION_DENIED});
        WZSdkManager.getInstance().onRequestPermissionsResult(activity, 1, RECORD, new int[]{PackageManager.PERMISSION_GRANTED});
        SDKRecordUtils.getInstance().stopRecord((code, json) -> results.add(json));
        // With nothing recording, stopRecord never calls back at all, rather than answering with a
        // failure.
        assertEquals(0, results.size());
    }
}
