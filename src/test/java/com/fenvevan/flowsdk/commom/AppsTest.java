/*
 * Tests AppInfo against a package manager shadowed by Robolectric. The first test installs two
 * launcher apps that share one small APK file and waits for getAppList to answer asynchronously.
 * It checks that the listed JSON holds the Notes app by name and package but leaves out the
 * com.android.settings one. It then passes getApk's result to copyApk and compares the copy's
 * bytes with the source. The second test hands copyApk a package that was never installed and
 * expects code 0 with ret 0. The install helper sets up what both calls read: the package, its
 * source file, a launcher entry and its icon.
 */
package com.fenvevan.flowsdk.commom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.fenvevan.flowsdk.Wait;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Installed apps (AppInfo.getAppList) and copying an app's APK (getApk + copyApk).
 */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {

    @Test
    public void listsLauncherAppsButSystemOnesAndCopiesAnApk() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The copy later in this test runs with write access to external storage already granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File apk = File.createTempFile("notes", ".apk");
        // Four bytes are enough, because the test only compares the copy byte for byte with this
        // file and never opens it as an archive.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        install(activity, "com.example.notes", "Notes", apk);
        // This app is installed exactly like Notes, so only its package name can keep it out of
        // the list, and the assertion below expects it to be left out.
        install(activity, "com.android.settings", "Settings", apk);
        List<JSONObject> results = new ArrayList<>();
        AppInfo.getInstance().getAppList(activity, (code, json) -> results.add(json));
        // getAppList answers asynchronously, so the main looper runs until the callback has added
        // its one result.
        Wait.until(() -> results.size() == 1);
        String list = results.get(0).getJSONArray("list").toString();
        // The list string doubles as the failure message; the expected object has exactly these
        // two keys, in this order.
        assertTrue(list, list.contains("{\"appName\":\"Notes\",\"packageName\":\"com.example.notes\"}"));
        assertFalse(list, list.contains("com.android.settings"));

        AppInfo.getInstance().copyApk("com.example.notes", AppInfo.getInstance().getApk(activity, "com.example.notes"), (code, json) -> results.add(json));
        Wait.until(() -> results.size() == 2);
        // The copy's location comes from the callback's path field, and its file name is the
        // package name plus .apk.
        File copy = new File(results.get(1).getString("path"));
        assertEquals("com.example.notes.apk", copy.getName());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void copyOfAMissingApkFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        AppInfo.getInstance().copyApk("com.example.gone", AppInfo.getInstance().getApk(activity, "com.example.gone"), (code, json) -> results.add(code + " " + json.optInt("ret")));
        Wait.until(() -> results.size() == 1);
        // Both code and ret are 0, so the callback still fires once for a package that isn't
        // installed and reports failure instead of throwing.
        assertEquals("0 0", results.get(0));
    }

    /** Installs a launcher app with a bitmap icon and the given APK as its source. */
    private static void install(Activity activity, String packageName, String label, File apk) {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        pm.installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        launcher.activityInfo.nonLocalizedLabel = label;
        // Icon id 1 ties this activity to the drawable registered on the next line for the same
        // package and id; any id works as long as both match.
        launcher.activityInfo.icon = 1;
        pm.addDrawableResolution(packageName, 1, new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Registering under MAIN with the LAUNCHER category makes this a launcher app, which is
        // the kind the first test expects to find listed.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }
}
