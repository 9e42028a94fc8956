/*
 * Drives FileSelectorUtil.showFileSelector under Robolectric. Each test registers a documents
 * provider authority, starts the selector, and then plays the picker's answer by calling
 * WZSdkManager.onActivityResult with request code 77998789 and a document Uri. The first two tests
 * resolve a storage document, and a downloads document named by an msf media store id, to an
 * existing file, and expect ret 1 with that file's path. The third test shows that a result for
 * another request code is ignored, while a cancel gives code 0 with ret 0 and msg cancel, so the
 * callback fires just once.
 */
package com.fenvevan.flowsdk.commom.FileSelector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.fenvevan.flowsdk.manager.WZSdkManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File selection: FileSelectorUtil starts the system picker, and the host activity hands the
 * result to WZSdkManager.onActivityResult.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectFileTest {
    /**
     * Authority of the system's external storage documents provider, whose document ids take the
     * form volume:relative path, as in primary:Download/a.txt below.
     */
    private static final String STORAGE_DOCUMENTS = "com.android.externalstorage.documents";
    /**
     * Authority of the system's downloads documents provider; the second test builds its document
     * id as msf: plus a media store row id.
     */
    private static final String DOWNLOADS_DOCUMENTS = "com.android.providers.downloads.documents";

    @Test
    public void pickedDocumentGivesItsPath() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The system's documents provider for the shared storage, as the picker answers with it.
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = STORAGE_DOCUMENTS;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        File file = new File(Environment.getExternalStorageDirectory(), "Download/a.txt");
        file.getParentFile().mkdirs();
        file.createNewFile();
        List<JSONObject> results = new ArrayList<>();
        FileSelectorUtil.getInstance().showFileSelector(activity, (code, json) -> results.add(json));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // This is the selector's request code, and onActivityResult below must be called with the
        // same number for the result to reach the callback.
        assertEquals(77998789, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        Intent picked = new Intent().setData(DocumentsContract.buildDocumentUri(STORAGE_DOCUMENTS, "primary:Download/a.txt"));
        // Called directly, as the host activity's own onActivityResult would; the callback answers
        // synchronously, since results is checked without waiting.
        WZSdkManager.getInstance().onActivityResult(activity, 77998789, Activity.RESULT_OK, picked);
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getInt("ret"));
        assertEquals(file.getPath(), results.get(0).getString("path"));
    }

    @Test
    public void pickedDownloadWithAMediaStoreIdGivesItsPath() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = DOWNLOADS_DOCUMENTS;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        // A file saved to Downloads through the media store; newer downloads providers name it
        // "msf:" and its media store row id.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "b.txt");
        // Inserting into the Downloads collection gives a Uri whose last segment is the new row
        // id, which is used below as the msf document id.
        Uri saved = activity.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        // The _data column holds the file path the media store gave the row, and the test creates
        // that file so the resolved path exists.
        Cursor row = activity.getContentResolver().query(saved, new String[]{"_data"}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        row.close();
        file.getParentFile().mkdirs();
        file.createNewFile();
        List<JSONObject> results = new ArrayList<>();
        FileSelectorUtil.getInstance().showFileSelector(activity, (code, json) -> results.add(json));

        Intent picked = new Intent().setData(DocumentsContract.buildDocumentUri(DOWNLOADS_DOCUMENTS, "msf:" + saved.getLastPathSegment()));
        WZSdkManager.getInstance().onActivityResult(activity, 77998789, Activity.RESULT_OK, picked);
        assertEquals(1, results.get(0).getInt("ret"));
        assertEquals(file.getPath(), results.get(0).getString("path"));
    }

    @Test
    public void cancelledSelectionGivesCancelAndOtherRequestsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        FileSelectorUtil.getInstance().showFileSelector(activity, (code, json) -> results.add(code + " " + json));
        WZSdkManager.getInstance().onActivityResult(activity, 1, Activity.RESULT_OK, new Intent());
        WZSdkManager.getInstance().onActivityResult(activity, 77998789, Activity.RESULT_CANCELED, null);
        // Comparing the whole list proves that the request-code-1 call added nothing and that the
        // cancel added exactly one entry: code 0, ret 0, msg cancel.
        assertEquals("[0 {\"ret\":0,\"msg\":\"cancel\"}]", results.toString());
    }
}
