/*
 * Runs Android runtime-permission requests for the SDK and reports the outcome through a
 * WSDKCallback. onRequestRunPermission waits, then onRunPermission skips the request on old or
 * new-enough API levels. Otherwise it merges the caller's list with the SDK defaults, keeps only
 * the ungranted entries in mPermissions and asks for them with request code 1. The host activity
 * must pass its permission result to onRequestPermissionsResult, which stores the storage and
 * phone-state outcomes in shared preferences and then either reports success or shows a retry or
 * settings dialog. The host must also call onResume, which restarts the request once after a
 * dialog has opened the app settings.
 */
package com.fenvevan.flowsdk.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.commom.DeviceInfo;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.ui.UIManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton that holds the state of one request flow: callback, type, mPermissions and
 * requestPermissionLists. A new call overwrites the state of any flow still in progress.
 */
public class PermissionManager {

    public static final PermissionManager instance = new PermissionManager();


    /**
     * Set to true when a dialog opens the app's settings screen. onResume reads it, clears it and
     * restarts the request, so a resume without that trip does nothing.
     */
    private boolean isShowConfig = false;
    private WSDKCallback callback;
    /**
     * The merged list from the last onRunPermission, kept by reference so onResume can start the
     * same request again. Entries granted since then are still in it.
     */
    private List<String> requestPermissionLists = new ArrayList<>();

    /**
     * Appended to the merged request list. Once the game_tips flag is seen as set, onRunPermission
     * replaces this array with an empty one for as long as this singleton lives, so the defaults
     * are not added again even if the flag is cleared later.
     */
    private String[] sdkPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Either Type.DEFAULT or Type.ACTIVITY. It decides whether a full grant finishes the activity
     * and which dialog a denial shows.
     */
    private String type = "";
    /**
     * The ungranted permissions that the next startRequestPermissions(Activity, String) call asks
     * for.
     */
    private List<String> mPermissions = new ArrayList<>();


    /**
     * 单例
     *
     * @return instance:PermissionManager
     */
    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * 权限提示入口
     */
    public void onRequestRunPermission(final Activity activity, final List<String> permissionList, final WSDKCallback callback) {
        // Without an activity the callback is not called at all.
        if (activity == null) {

            return;
        }
        // Reset before the delay. When the game_tips flag below is set, the task passes this empty
        // list on unchanged.
        mPermissions = new ArrayList<>();

        //延迟700毫秒后再发起权限申请
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {


                    PermissionManager.this.callback = callback;

                    boolean forbid_permission = SpUtil.getInstance().getBoolean(activity, "permission_info", "game_tips");
                    if (!forbid_permission) {
                        if (permissionList != null) {
                            // A copy, so later steps can add to it while the caller's list (which
                            // may be fixed-size) stays as it is.
                            mPermissions = new ArrayList<>(permissionList);
                        }

                    }
                    // Errors thrown inside onRunPermission are caught there, so the catch below
                    // mainly covers the preference read.
                    onRunPermission(activity, mPermissions, callback);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 700);

    }


    /**
     * Asks for exactly the given permissions and skips the API-level checks, the SDK defaults and
     * the grant filter. type is left as the last request set it, so the result is handled in that
     * earlier mode.
     */
    public void onReqPermission(final Activity activity, List<String> permissionList, final WSDKCallback callback) {
        // permissionList must be non-null because the size check runs outside the try. Any kind of
        // list is taken, as an ArrayList copy.
        if (permissionList.size() > 0) {
            try {
                this.callback = callback;
                startRequestPermissions(activity, new ArrayList<>(permissionList));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // With an empty list, success is reported at once. The callback must be non-null,
            // because this branch is not inside a try.
            LogUtil.d("PermissionManager onRequestRunPermission Success");
            callback.onFinished(1, MyCommon.jsonMsg("权限申请成功"));
        }
    }

    /**
     * 判断API版本-发起 权限申请流程
     */
    public void onRunPermission(final Activity activity, List<String> permissionList, final WSDKCallback callback) {
        try {
            // getAndroidSDKLevel is parsed as an integer; a non-numeric value throws
            // NumberFormatException, which the outer catch swallows, and the callback is then
            // never called. This early success needs both the target API and the device API to be
            // 30 (R) or higher.
            if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R && Integer.parseInt(DeviceInfo.getInstance().getAndroidSDKLevel()) >= Build.VERSION_CODES.R) {
                LogUtil.d("onRequestRunPermission:目标版本跟系统版本均大于等于Android11，不申请权限");
                callback.onFinished(1, MyCommon.jsonMsg("权限申请成功"));
                return;
            }
            // Below API 23 (M), permissions are granted at install time, so there is nothing to
            // ask.
            if (Integer.parseInt(DeviceInfo.getInstance().getAndroidSDKLevel()) < Build.VERSION_CODES.M) {
                callback.onFinished(1, MyCommon.jsonMsg("权限申请成功"));
                return;
            }
            // An app that targets below API 23 keeps the install-time model even on newer devices.
            if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                LogUtil.d("PermissionManager SDK API < 23 , onRequestRunPermission Success");
                callback.onFinished(1, MyCommon.jsonMsg("权限申请成功"));
                return;
            } else {
                // Replaced with a mutable list so the defaults can be added. A non-empty list
                // passed in directly is changed in place by the loop below.
                if (permissionList == null || permissionList.size() <= 0) {
                    LogUtil.d("PermissionManager onRequestRunPermission , game permissions is null or size is 0");
                    permissionList = new ArrayList<>();
                }
                boolean forbid_permission = SpUtil.getInstance().getBoolean(activity, "permission_info", "game_tips");
                if (forbid_permission) {
                    sdkPermissionList = new String[]{};
                }
                // Duplicates are skipped. For example, a caller list of [CAMERA, READ_PHONE_STATE]
                // becomes [CAMERA, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE,
                // ACCESS_FINE_LOCATION].
                for (String sdkPermission : sdkPermissionList) {
                    if (!permissionList.contains(sdkPermission)) {
                        permissionList.add(sdkPermission);
                    }
                }
                this.callback = callback;

                // Kept so that onResume can rerun this same merge after a visit to the settings
                // screen.
                requestPermissionLists = permissionList;
                LogUtil.d("PermissionManager onRequestRunPermission , requesPermissionLists : " + requestPermissionLists.toString());
                // A new list, since permissionList may be mPermissions itself.
                mPermissions = new ArrayList<>();
                // Only permissions not yet granted are requested. If every one is already granted,
                // the callback gets success without any prompt.
                for (String permission : permissionList) {
                    if (ContextCompat.checkSelfPermission(activity, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (!mPermissions.contains(permission)) {
                            mPermissions.add(permission);
                        }
                    }
                }

                if (mPermissions.size() > 0) {
                    try {
                        // Type.DEFAULT makes a denial show the requestFail dialog, and a full
                        // grant leaves the activity open.
                        startRequestPermissions(activity, Type.DEFAULT);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.d("PermissionManager onRequestRunPermission Success");
                    callback.onFinished(1, MyCommon.jsonMsg("权限申请成功"));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 发起权限申请-Android6.0以上
     */
    public void startRequestPermissions(Activity activity, ArrayList<String> permissions) {

        // Code 1 is the only request code that onRequestPermissionsResult handles. This overload
        // changes neither type nor mPermissions.
        if (activity != null && permissions.size() > 0) {
            // Android6.0申请权限 - 申请权限
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 1);
        }
    }


    /**
     * 发起权限申请-Android6.0以上
     */
    public void startRequestPermissions(Activity activity, String requestType) {

        // type changes only when a request is actually made. With an empty mPermissions, the
        // previous mode stays.
        if (activity != null && mPermissions.size() > 0) {
            type = requestType;
            // Android6.0申请权限 - 申请权限
            ActivityCompat.requestPermissions(activity, mPermissions.toArray(new String[mPermissions.size()]), 1);
        }
    }


    /**
     * 权限申请结果回调
     *
     * @param activity         当前界面的Activty
     * @param requestCode      请求Code [一般为1]
     * @param permissions      权限名字集合
     * @param grantResults     权限申请的结果集合
     */

    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("PermissionManager onRequestPermissionsResult start");
        JSONObject storagePermissionJson = new JSONObject();
        JSONObject devicePermissionJson = new JSONObject();

        // Request codes other than 1 are ignored, and the callback is not called.
        if (requestCode == 1) {

            try {
                // An empty result, which Android delivers when the request is interrupted, saves
                // nothing and reports nothing.
                if (grantResults.length > 0) {
                    List<String> requestFailList = new ArrayList<>();
                    // permissions and grantResults are read in pairs by the same index.
                    for (int i = 0; i < grantResults.length; i++) {
                        String permission = permissions[i];
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            // Only storage and phone state are recorded. tab_b is "1" for granted,
                            // "2" for denied while a rationale is still allowed, and "4" for
                            // denied when shouldShowRequestPermissionRationale returns false,
                            // which after a denial means the system will not ask again.
                            if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                storagePermissionJson.put("tab_a","storage");
                                // 判断是否已经 禁止之后不再提示 永远拒绝
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                                    LogUtil.d("始终拒绝了储存权限");
                                    storagePermissionJson.put("tab_b","4");
                                } else {
                                    LogUtil.d("拒绝了储存权限");
                                    storagePermissionJson.put("tab_b","2");
                                }
                            }

                            if(permission.equals(Manifest.permission.READ_PHONE_STATE)){
                                devicePermissionJson.put("tab_a","device");
                                // 判断是否已经 禁止之后不再提示 永远拒绝
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                                    LogUtil.d("始终拒绝了设备权限");
                                    devicePermissionJson.put("tab_b","4");
                                } else {
                                    LogUtil.d("拒绝了设备权限");
                                    devicePermissionJson.put("tab_b","2");
                                }
                            }



                            // Every denied permission goes into this list, whether or not it is
                            // one of the two recorded above.
                            requestFailList.add(permissions[i]);
                        } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                storagePermissionJson.put("tab_a","storage");
                                storagePermissionJson.put("tab_b","1");
                                LogUtil.d("允许了储存权限");

                            }

                            if(permission.equals(Manifest.permission.READ_PHONE_STATE)){
                                devicePermissionJson.put("tab_a","device");
                                devicePermissionJson.put("tab_b","1");
                                LogUtil.d("允许了设备权限");


                            }

                        }
                    }
                    // Saved after any non-empty result, whether granted or denied. Every later
                    // onRequestRunPermission, but the restart on return from the settings, then
                    // skips both the caller's list and the SDK defaults.
                    SpUtil.getInstance().saveSp(activity, "permission_info", "game_tips", true);
                    // Each JSON object is saved as "{}" when its permission was not part of this
                    // result.
                    SpUtil.getInstance().saveSp(activity, "permission_info", "storagePermissionJson", storagePermissionJson.toString());
                    SpUtil.getInstance().saveSp(activity, "permission_info", "devicePermissionJson", devicePermissionJson.toString());

                    if (requestFailList.isEmpty()) {
                        LogUtil.d("PermissionManager onRequestPermissionsResult Success");
                        // In ACTIVITY mode, the activity is finished before the callback runs.
                        if (Type.ACTIVITY.equals(type)) {
                            activity.finish();
                        }
                        if (callback != null) {
                            callback.onFinished(1, MyCommon.jsonMsg("权限申请成功"));
                        }
                    } else {

                        // When the channel setting YH_FORCE_PERMISSION is "false", a denial is
                        // reported as success and no dialog is shown.
                        if ("false".equals(MyCommon.getChannelXml(activity, "YH_FORCE_PERMISSION"))) {
                            if (callback != null) {
                                callback.onFinished(1, MyCommon.jsonMsg("权限申请成功"));
                            }
                            return;
                        }

                        // Default mode shows one dialog that offers both a new request and the
                        // settings screen.
                        if (!Type.ACTIVITY.equals(type)) {
                            LogUtil.d("PermissionManager type != activity , run default mode");
                            requestFail(activity, requestFailList);
                        } else {
                            // Stays true only if no denied permission has a rationale, so only the
                            // settings dialog can help. If even one can still be asked, for
                            // example [CAMERA with rationale true, STORAGE with rationale false],
                            // the retry dialog is chosen instead.
                            boolean isDefaultMode = true;
                            for (String failStr : requestFailList) {
                                //是否禁止权限 弹框
                                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, failStr) && isDefaultMode) {
                                    isDefaultMode = false;
                                    LogUtil.d("PermissionManager 其中一个拒绝的权限是没有选择 不再提示的 , 所以需要先跑完弱提示的权限先");
                                }
                            }
                            if (isDefaultMode) {
                                activityRequestFail2(activity, requestFailList);
                            } else {
                                activityRequestFail(activity, requestFailList);
                            }

                        }
                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    //默认权限引导弹框
    public void requestFail(final Activity activity, final List<String> permissions) {
        // Not cancelable, so the user must pick a button. A new request returns to
        // onRequestPermissionsResult through code 1, while the settings button sets isShowConfig
        // so that onResume restarts the flow.
        LogUtil.d("PermissionManager requestFail , permissions : " + permissions.toString());
        try {
            new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                    .setCancelable(false)
                    .setTitle(activity.getString(UIManager.getString(activity, "bn_sdk_permission_fail")))
                    .setMessage(activity.getString(UIManager.getString(activity, "bn_sdk_permission_prompt")))
                    .setPositiveButton(activity.getString(UIManager.getString(activity, "bn_sdk_reacquire")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Asks again only for the permissions denied in this result.
                            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 1);
                        }
                    })
                    .setNegativeButton(activity.getString(UIManager.getString(activity, "bn_sdk_open_setting")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(intent);
                            isShowConfig = true;
                        }
                    }).create().show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //重新申请权限的弹框
    public void activityRequestFail(final Activity activity, final List<String> permissions) {
        // Offers only a new request for the denied permissions. It is used while at least one of
        // them can still be asked.
        LogUtil.d("PermissionManager activityRequestFail , permissions : " + permissions.toString());
        try {
            new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setCancelable(false)
                    .setTitle(activity.getString(UIManager.getString(activity, "bn_sdk_permission_fail_title")))
                    .setMessage(activity.getString(UIManager.getString(activity, "bn_sdk_permission_fail_text")))
                    .setPositiveButton(activity.getString(UIManager.getString(activity, "bn_sdk_permission_fail_btn_text")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 1);
                        }
                    }).create().show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //引导打开权限设置的弹框
    public void activityRequestFail2(final Activity activity, final List<String> permissions) {
        // Offers only the settings screen. It is used when no denied permission has a rationale.
        LogUtil.d("PermissionManager activityRequestFail2 , permissions : " + permissions.toString());
        try {
            new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setCancelable(false)
                    .setTitle(activity.getString(UIManager.getString(activity, "bn_sdk_permission_fail_title_2")))
                    .setMessage(activity.getString(UIManager.getString(activity, "bn_sdk_permission_fail_text_2")))
                    .setPositiveButton(activity.getString(UIManager.getString(activity, "bn_sdk_permission_fail_btn_text_2")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(intent);
                            isShowConfig = true;
                        }
                    }).create().show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 在Activity/Fragment里的onResume()方法生命周期执行
     */
    public void onResume(Activity activity) {

        LogUtil.d("PermissionManager onResume");
        try {
            // Each settings visit triggers one restart, because the flag is cleared first.
            if (isShowConfig) {
                LogUtil.d("PermissionManager onResume , isShowConfig = true");
                isShowConfig = false;
                if (Type.ACTIVITY.equals(type)) {
                    // Requests mPermissions as last filtered, without checking which of them were
                    // granted in the settings.
                    startRequestPermissions(activity, Type.ACTIVITY);
                } else {
                    // The flag saved by the denial would make the restart skip the list and
                    // report success; the restart's own result saves it again.
                    SpUtil.getInstance().saveSp(activity, "permission_info", "game_tips", false);
                    // A full restart: the delay, the API checks, the merge and the grant filter
                    // all run again with the stored list and callback.
                    onRequestRunPermission(activity, requestPermissionLists, callback);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Plain string constants, compared with equals against type.
     */
    public static class Type {

        public static final String DEFAULT = "default";

        public static final String ACTIVITY = "activity";


    }
}
