/*
 * Follows MainActivity through SDK init: the consent dialog tagged "start_protocol", the runtime
 * permission request on target SDK 29 answered by calling onRequestPermissionsResult directly, the
 * start events with their flag f and other events at the test back end, the keep-alive prefs, the
 * start event after a return from the background, and the privacy pages. The init outcome is read
 * as the text of the first view under android.R.id.content, in the form "init 1 " plus JSON.
 * Events already at the back end are counted first and skipped, events are matched by device id,
 * and the target SDK that some tests lower is put back after each test.
 */
package com.fenvevan.flowsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenvevan.flowsdk.StartedMain;
import com.fenvevan.flowsdk.Answers;
import com.fenvevan.flowsdk.Channel;
import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvevan.flowsdk.TestFlowSDKApplication;
import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.ui.UIManager;
import com.fenvevan.flowsdk.ui.fragment.StartProtocolFragment;
import com.fenvevan.flowsdk.ui.fragment.UserProtocolDialogFragment;
import com.renvovan.cydjl2.id1.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Init as MainActivity joins it: the consent dialog, the runtime permissions answered through
 * MainActivity.onRequestPermissionsResult, the alive check, the start events at the back-end
 * stand-in, the lifecycle's return-from-background event and the privacy pages.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The real target SDK, saved so restoreTargetSdk can put it back.
     */
    private final int targetSdk = app.getApplicationInfo().targetSdkVersion;
    /** Events that earlier tests left at the stand-in are not this test's. */
    private final int eventsBefore = TestFlowSDKApplication.backend.events("/flow/event").size();

    @After
    public void restoreTargetSdk() {
        // Undoes the change to 29 that some tests make to the application info.
        app.getApplicationInfo().targetSdkVersion = targetSdk;
    }

    @Test
    public void firstStartAsksConsentThenInitsAndReportsActivation() throws Exception {
        // Counting start events before the launch lets startFlags read only this test's events.
        int starts = TestFlowSDKApplication.backend.events("/flow/start").size();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.run(Duration.ofSeconds(1));
        // Before consent there is no init result, so the text is empty.
        assertEquals("", result(activity));

        // The right button agrees.
        consentDialog(activity).getView().findViewById(UIManager.getID(activity, "bn_btn_right")).performClick();
        Wait.until(() -> result(activity).length() > 0);

        assertTrue(result(activity), result(activity).startsWith("init 1 "));
        // The JSON after the "init 1 " prefix holds ret, appid, key, appv and os.
        JSONObject json = new JSONObject(result(activity).substring("init 1 ".length()));
        assertEquals(1, json.getInt("ret"));
        assertEquals("10001", json.getString("appid"));
        assertEquals("flowsdk-app-key-10001", json.getString("key"));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, json.getString("appv"));
        // did identifies this device's events in startFlags and hasEvent.
        String did = json.getJSONObject("os").getString("did");
        assertFalse(did.isEmpty());
        // Consent is stored under StartProtocolFragment.NAME and IS_SHOW.
        assertTrue(SpUtil.getInstance().getBoolean(app, StartProtocolFragment.NAME, StartProtocolFragment.IS_SHOW));

        // the first run is activation (f=1) and reports the consent given
        Wait.until(() -> startFlags(starts, did).contains(1));
        Wait.until(() -> hasEvent("privacy", did, "{\"tab_a\":\"1\"}"));
        // the alive check fetched the config; on API 35 the keep-alive service is not started
        Wait.until(() -> "0".equals(SpUtil.getInstance().getSpData(app, "dpush_status", "dpush_status")));
        // The fetched config leaves VERSION at "1".
        assertEquals("1", SpUtil.getInstance().getSpData(app, "VERSION", "VERSION"));
        // No service was started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void laterStartSkipsConsentAndReportsStart2() throws Exception {
        int starts = TestFlowSDKApplication.backend.events("/flow/start").size();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Wait.run(Duration.ofSeconds(1));
        consentDialog(first.get()).getView().findViewById(UIManager.getID(first.get(), "bn_btn_right")).performClick();
        Wait.until(() -> result(first.get()).length() > 0);
        // Destroying the first activity before building a second one gives a later start, with
        // consent already stored, so no dialog is shown.
        first.pause().stop().destroy();

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.run(Duration.ofSeconds(1));
        assertNull(second.getFragmentManager().findFragmentByTag("start_protocol"));
        Wait.until(() -> result(second).length() > 0);
        String did = new JSONObject(result(second).substring("init 1 ".length())).getJSONObject("os").getString("did");
        // The first start reports f 1 and the second reports f 2 for the same did, in that order.
        Wait.until(() -> startFlags(starts, did).equals(Arrays.asList(1, 2)));
    }

    @Test
    public void declineReportsRefusalAndEndsTheProcess() throws Exception {
        // A fixed pid lets wasKilled confirm that the refusal ended this process.
        ShadowProcess.setPid(4321);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.run(Duration.ofSeconds(1));
        // The left button declines.
        consentDialog(activity).getView().findViewById(UIManager.getID(activity, "bn_btn_left")).performClick();
        // With no init result text, the did comes from SDKManager's init JSON.
        String did = SDKManager.getInstance().getInitJson(activity).getString("did");
        Wait.until(() -> hasEvent("privacy", did, "{\"tab_a\":\"2\"}"));
        // The wait lets the finish and the kill happen before they are checked.
        Wait.run(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(4321));
        // A refusal stores no consent.
        assertFalse(SpUtil.getInstance().getBoolean(app, StartProtocolFragment.NAME, StartProtocolFragment.IS_SHOW));
    }

    @Test
    public void belowAndroid11PermissionsAreAskedAndAnsweredThroughMainActivity() throws Exception {
        // Target SDK 29 makes the app ask for the runtime permissions at start.
        app.getApplicationInfo().targetSdkVersion = 29;
        // Consent is stored beforehand, so no dialog is shown and the permission request comes
        // first.
        SpUtil.getInstance().saveSp(app, StartProtocolFragment.NAME, StartProtocolFragment.IS_SHOW, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.run(Duration.ofSeconds(1));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // Request code 1 with three permissions in this order: storage, phone state, fine
        // location.
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(request.requestedPermissions));
        // Init waits for the permission answer, so there is no result yet.
        assertEquals("", result(activity));

        // storage denied, the rest granted: the channel (YH_FORCE_PERMISSION "false") goes on
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Wait.until(() -> result(activity).length() > 0);
        assertTrue(result(activity), result(activity).startsWith("init 1 "));
        String did = SDKManager.getInstance().getInitJson(activity).getString("did");
        // The denied storage permission is reported with tab_b "4" and the granted device
        // permission with tab_b "1".
        Wait.until(() -> hasEvent("permission", did, "{\"tab_a\":\"storage\",\"tab_b\":\"4\"}"));
        Wait.until(() -> hasEvent("permission", did, "{\"tab_a\":\"device\",\"tab_b\":\"1\"}"));
        // The game_tips flag is stored as true.
        assertTrue(SpUtil.getInstance().getBoolean(app, "permission_info", "game_tips"));
    }

    @Test
    public void returningFromAppSettingsAsksAgain() throws Exception {
        app.getApplicationInfo().targetSdkVersion = 29;
        SpUtil.getInstance().saveSp(app, StartProtocolFragment.NAME, StartProtocolFragment.IS_SHOW, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Wait.run(Duration.ofSeconds(1));
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        String[] asked = first.requestedPermissions;

        // the denial dialog of a channel that forces permissions: the user opens the app settings
        PermissionManager.getInstance().requestFail(activity, Arrays.asList(asked));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Clearing the recorded Intents makes the next started activity the settings page opened
        // by the button.
        shadowOf(activity).clearNextStartedActivities();
        // The negative button opens the app's details settings.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Wait.run(Duration.ofMillis(100));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Stopping, then restarting like a return from Settings, makes the app ask again.
        controller.pause().stop();
        controller.restart().start().resume();
        Wait.run(Duration.ofSeconds(1));

        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // The second request is a new object that asks for the same permissions as the first.
        assertNotSame(first, again);
        assertEquals(Arrays.asList(asked), Arrays.asList(again.requestedPermissions));
        activity.onRequestPermissionsResult(1, again.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Wait.until(() -> result(activity).startsWith("init 1 "));
    }

    @Test
    public void afterADenialReturningFromAppSettingsAsksAgain() throws Exception {
        app.getApplicationInfo().targetSdkVersion = 29;
        SpUtil.getInstance().saveSp(app, StartProtocolFragment.NAME, StartProtocolFragment.IS_SHOW, true);
        // ForcedPermissions reads YH_FORCE_PERMISSION as "true", so a refusal is not accepted.
        ActivityController<ForcedPermissions> controller = Robolectric.buildActivity(ForcedPermissions.class).setup();
        ForcedPermissions activity = controller.get();
        Wait.run(Duration.ofSeconds(1));
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();

        // storage denied on a channel that forces permissions: the user opens the app settings and grants nothing
        activity.onRequestPermissionsResult(1, first.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The wait lets the settings page open before the activity is stopped.
        Wait.run(Duration.ofMillis(100));
        controller.pause().stop();
        controller.restart().start().resume();
        Wait.run(Duration.ofSeconds(1));

        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        // The permission still refused, storage, is asked for again.
        assertTrue(Arrays.asList(again.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // With storage still refused there is no init result.
        assertEquals("", result(activity));
    }

    @Test
    public void permissionRequestsTakeFixedSizeLists() throws Exception {
        // The target SDK is lowered after launch, so only the request made by
        // onRequestRunPermission is recorded.
        MainActivity activity = StartedMain.launch().get();
        app.getApplicationInfo().targetSdkVersion = 29;
        Answers run = new Answers();
        WZSdkManager.getInstance().onRequestRunPermission(activity, Arrays.asList(Manifest.permission.CAMERA), run);
        Wait.run(Duration.ofSeconds(1));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        // all granted (PERMISSION_GRANTED is 0)
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[request.requestedPermissions.length]);
        // The answer has arrived when onRequestPermissionsResult returns: code 1.
        assertEquals(1, run.code(0));

        Answers req = new Answers();
        // Arrays.asList and Collections.singletonList give fixed-size lists, and both calls take
        // them without failing.
        PermissionManager.getInstance().onReqPermission(activity, Collections.singletonList(Manifest.permission.RECORD_AUDIO), req);
        request = shadowOf(activity).getLastRequestedPermission();
        // The request holds only the one permission asked for.
        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, req.code(0));
    }

    @Test
    public void returnFromBackgroundReportsStart3() throws Exception {
        ActivityController<MainActivity> controller = StartedMain.launch();
        // The did set at init picks this device's start events.
        String did = SDKManager.getInstance().getInitJson(app).getString("did");
        int starts = TestFlowSDKApplication.backend.events("/flow/start").size();

        // Marking the process as cached before the stop makes the app look like it went to the
        // background, and foreground before the restart brings it back, which reports f 3.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        controller.pause().stop();
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        controller.restart().start().resume();
        Wait.until(() -> startFlags(starts, did).equals(Collections.singletonList(3)));
        // a pause and resume without going to the background reports nothing
        controller.pause().resume();
        Wait.run(Duration.ofSeconds(2));
        // The list still holds only the 3 from the earlier return.
        assertEquals(Collections.singletonList(3), startFlags(starts, did));
    }

    @Test
    public void privacyPagesShowThePolicyAndTheAgreement() {
        MainActivity activity = StartedMain.launch().get();

        WZSdkManager.getInstance().showPrivate(activity);
        Wait.run(Duration.ofMillis(100));
        // The policy page shows its title and loads a URL that ends with the appid 10001.
        assertPage(activity, "隐私政策", "https://policy.example/index/privacy/index/10001");

        WZSdkManager.getInstance().showUser(activity);
        Wait.run(Duration.ofMillis(100));
        assertPage(activity, "用户协议", "https://policy.example/index/privacy/user/10001");
    }

    /**
     * In the page, the root's first child is a column whose child 1 is the title TextView and
     * child 2 the WebView; the page is dismissed and transactions flushed so the next page is
     * found by tag anew.
     */
    private static void assertPage(MainActivity activity, String title, String url) {
        UserProtocolDialogFragment page = (UserProtocolDialogFragment) activity.getFragmentManager().findFragmentByTag("user_protocol");
        ViewGroup column = (ViewGroup) ((ViewGroup) page.getView()).getChildAt(0);
        assertEquals(title, ((TextView) column.getChildAt(1)).getText().toString());
        assertEquals(url, shadowOf((WebView) column.getChildAt(2)).getLastLoadedUrl());
        page.dismiss();
        activity.getFragmentManager().executePendingTransactions();
    }

    /**
     * Replaces the ActivityManager's process list with one entry for this package at the given
     * importance.
     */
    private void importance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** MainActivity on a channel that insists on its permissions. */
    public static class ForcedPermissions extends MainActivity {
        @Override
        public AssetManager getAssets() {
            // Channel.assets gives the normal assets but with YH_FORCE_PERMISSION read as "true".
            return Channel.assets(super.getAssets(), "YH_FORCE_PERMISSION", "true");
        }
    }

    /**
     * Fails the test at once if the consent dialog is missing.
     */
    private static StartProtocolFragment consentDialog(MainActivity activity) {
        StartProtocolFragment dialog = (StartProtocolFragment) activity.getFragmentManager().findFragmentByTag("start_protocol");
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * The init result text shown in the first view under android.R.id.content.
     */
    private static String result(MainActivity activity) {
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /** The "f" values of the start events received since index from, for this device. */
    private static List<Integer> startFlags(int from, String did) {
        // subList from from skips start events that came before; the rest are filtered by di.did
        // and mapped to f in arrival order.
        List<JSONObject> all = TestFlowSDKApplication.backend.events("/flow/start");
        Integer[] flags = all.subList(from, all.size()).stream()
                .filter(x -> did.equals(x.optJSONObject("di").optString("did"))).map(x -> x.optInt("f")).toArray(Integer[]::new);
        return Arrays.asList(flags);
    }

    /**
     * Looks only at events after eventsBefore; data is compared as its toString, so key order must
     * match the expected text.
     */
    private boolean hasEvent(String name, String did, String data) {
        List<JSONObject> all = TestFlowSDKApplication.backend.events("/flow/event");
        return all.subList(eventsBefore, all.size()).stream().anyMatch(x -> name.equals(x.optString("event"))
                && did.equals(x.optJSONObject("di").optString("did")) && data.equals(x.optJSONObject("data").toString()));
    }
}
