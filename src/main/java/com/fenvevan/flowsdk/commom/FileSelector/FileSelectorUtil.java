/*
 * Lets a host app pick one file through the system chooser and reports its local filesystem path
 * as JSON to a WSDKCallback. showFileSelector stores the callback on the shared singleton and
 * starts an ACTION_GET_CONTENT activity. The host must then forward its onActivityResult here,
 * which checks the request code, resolves the returned Uri with getPathFromUri and calls back with
 * ret 1 and a path, or with ret 0 on cancel or error. getPathFromUri maps document, content and
 * file Uris to a path, and uses getMediaPathFromUri for MediaStore lookups of the "_data" column.
 * The callback field is the only state shared between the two calls, so starting a new selection
 * replaces the pending one.
 */
package com.fenvevan.flowsdk.commom.FileSelector;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.commom.LogUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 选择文件工具
 *
 */
public class FileSelectorUtil {

    /**
     * Request code that tags the chooser launch; onActivityResult ignores any result that carries
     * a different code.
     */
    private static final int FILE_SELECT_REQUEST_CODE = 77998789;
    private static final String TAG = "[FileSelectorUtil]";
    /**
     * Created eagerly and reached through getInstance, so every selection shares the one callback
     * field below.
     */
    private static FileSelectorUtil instance = new FileSelectorUtil();
    /**
     * Set by showFileSelector and read later by onActivityResult; it stays null until a selection
     * has been started with a non-null activity.
     */
    private WSDKCallback callback;

    public static FileSelectorUtil getInstance() {
        return instance;
    }

    /**
     * Starts the system chooser for one openable file of any MIME type; the outcome arrives only
     * if the host forwards its onActivityResult to this class.
     */
    public void showFileSelector(Activity activity, WSDKCallback callback) {
        // With no activity, the given callback (if any) gets code 0 at once, and the stored
        // callback from any earlier call is left unchanged.
        if (activity == null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ret", 0);
                jsonObject.put("msg", "activity 为空");
                if (callback != null) {
                    callback.onFinished(0, jsonObject);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }
        // Stored before launching so the later result can reach it; a second call before the first
        // result replaces the earlier callback.
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, FILE_SELECT_REQUEST_CODE);
    }

    /**
     * Only RESULT_OK or RESULT_CANCELED together with the matching request code lead to a
     * callback; other result codes produce none.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG + "resultCode:" + resultCode);
        if (resultCode == Activity.RESULT_OK && requestCode == FILE_SELECT_REQUEST_CODE) {
            JSONObject jsonObject = new JSONObject();
            try {
                // A null path from getPathFromUri still yields ret 1 and msg "success", but with
                // no "path" key, since putting a null value removes the mapping.
                String path = getPathFromUri(activity, data.getData());
                LogUtil.d(TAG + "path:" + path);
                jsonObject.put("ret", 1);
                jsonObject.put("msg", "success");
                jsonObject.put("path", path);
                if (callback != null) {
                    callback.onFinished(1, jsonObject);
                }
            } catch (Throwable e) {
                // Any throw above, such as from a null Intent at data.getData(), sends code 0 with
                // whatever fields were already put.
                e.printStackTrace();
                LogUtil.d(TAG + "path:" + "errMsg" + e.getMessage());
                if (callback != null) {
                    callback.onFinished(0, jsonObject);
                }
            }
        }
        // Cancel is reported as ret 0 with msg "cancel", the same code 0 that failures use.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == FILE_SELECT_REQUEST_CODE) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ret", 0);
                jsonObject.put("msg", "cancel");
                if (callback != null) {
                    callback.onFinished(0, jsonObject);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Resolves a Uri to the path of a file that exists, or returns null; document Uris are handled
     * by authority, while other content Uris are queried directly and file Uris give their path as
     * is.
     */
    public static String getPathFromUri(final Context context, final Uri uri) {
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids have the form "type:id"; e.g. "primary:DCIM/a.jpg" splits into type
            // "primary" and id "DCIM/a.jpg", giving the external storage directory plus
            // "/DCIM/a.jpg". Ids with no colon or more than one leave type and id null.
            final String docId = DocumentsContract.getDocumentId(uri);
            final String[] split = docId.split(":");
            String type = null;
            String id = null;
            if (split.length == 2) {
                type = split[0];
                id = split[1];
            }
            // Authorities other than the three listed leave path null.
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    if ("primary".equals(type)) {
                        path = Environment.getExternalStorageDirectory() + File.separator + id;
                    }
                    break;
                case "com.android.providers.downloads.documents":
                    if ("raw".equals(type)) {
                        // raw document ids carry the file path after the prefix
                        path = id;
                    } else if ("msf".equals(type)) {
                        // msf document ids carry a media store row id after the prefix
                        path = getMediaPathFromUri(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{id});
                    } else {
                        // Ids that start with neither "raw" nor "msf" are parsed as a number and
                        // appended as a row id to the public downloads Uri.
                        path = getMediaPathFromUri(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId)), null, null);
                    }
                    break;
                case "com.android.providers.media.documents":
                    Uri contentUri = null;
                    // Maps the media type prefix to its MediaStore table; any other prefix leaves
                    // contentUri null, so the result stays null.
                    switch (type) {
                        case "image":
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "video":
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "audio":
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "document":
                            contentUri = MediaStore.Files.getContentUri("external");
                            break;
                        default:
                            break;
                    }
                    if (contentUri != null) {
                        // Looks up the row whose _id equals the id part in the chosen table.
                        path = getMediaPathFromUri(context, contentUri, "_id=?", new String[]{id});
                    }
                    break;
                default:
                    break;
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Non-document content Uris are queried as they are, with no selection.
            path = getMediaPathFromUri(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        File file = null;
        if (path != null) {
            file = new File(path);
        }
        // Every branch ends here, so only paths that exist on disk at the time of this check are
        // returned.
        if (path != null && file.exists()) {
            return path;
        }
        return null;
    }

    /**
     * Tries to rebuild a path from the Uri's own path first, and asks the content resolver for the
     * "_data" column only when that candidate doesn't exist.
     */
    private static String getMediaPathFromUri(Context context, Uri uri,
                                              String selection, String[] selectionArgs) {
        String path = null;
        String uriPath = uri.getPath();
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Example: the Uri path "/external/images/media/42" doesn't start with rootPath, so the
        // text before the second slash (index 9) is dropped and the candidate becomes rootPath +
        // "/images/media/42".
        if (!uriPath.startsWith(rootPath)) {
            //maybe something like this: /external_path/storage/emulated/0/test.jpg
            int index = uriPath.indexOf(File.separator, 1);
            // A path with only one segment, such as "/abc", has no second separator and gets no
            // candidate.
            if (index == -1) {
                path = null;
            } else {
                String relativePath = uriPath.substring(index);
                path = rootPath + relativePath;
            }
        } else {
            path = uriPath;
        }
        File file = null;
        if (path != null) {
            file = new File(path);
        }
        // The candidate is returned only if it exists; otherwise the content resolver is queried.
        if (path != null && file.exists()) {
            return path;
        }
        ContentResolver contentResolver = context.getContentResolver();
        final String pathColumn = "_data";
        final String[] projection = {
                pathColumn
        };
        // Only the first row is read. If the cursor is null or empty, path keeps the candidate
        // built above, which getPathFromUri checks for existence again.
        Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                if (columnIndex != -1) {
                    path = cursor.getString(columnIndex);
                }
            }
        } catch (IllegalArgumentException e) {
            // A missing "_data" column makes getColumnIndexOrThrow throw IllegalArgumentException,
            // which turns the result into null.
            e.printStackTrace();
            path = null;
        } finally {
            // Runs on every way out of the try, including the exception case, so the cursor is
            // always released.
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

}
