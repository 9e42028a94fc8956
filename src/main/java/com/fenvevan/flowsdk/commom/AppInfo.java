/*
 * Lists the apps installed on the device and copies an installed app's package file into this
 * app's external files directory. Results go back through WSDKCallback as JSON objects with "ret"
 * and "msg" keys. The public getAppList checks the storage permission, asking PermissionManager
 * for it when it is missing, then runs QueryAppsTask on a new thread; that task builds the list
 * with queryApps and posts the callback to the Activity's UI thread. getApk resolves a package's
 * APK path, which copyApk hands to CopyApkTask on a new thread. copyApk stores its callback on the
 * shared singleton, and each task takes its own copy of it when the task is constructed.
 */
package com.fenvevan.flowsdk.commom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.fenvevan.flowsdk.FlowSDKApplication;
import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.manager.PermissionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfo {

    private static final String TAG = "[AppInfo]";

    /**
     * Created when the class is initialised, so the path initialiser below runs then:
     * FlowSDKApplication.getMyApplicationContext() must already return a context the first time
     * AppInfo is used.
     */
    private static AppInfo instance = new AppInfo();

    /**
     * Ends with the separator so that copyApk can append the file name directly, for example this
     * directory + "com.example.app" + ".apk".
     */
    private final String path = FlowSDKApplication.getMyApplicationContext().getExternalFilesDir("")+ File.separator;
    /**
     * The callback of the latest copyApk call; each copy takes its own when it is created.
     */
    private WSDKCallback callback;

    public static AppInfo getInstance() {
        return instance;
    }

    /**
     * The permission check uses the application context, but context is cast to Activity both for
     * the permission request and later in QueryAppsTask, so it must be an Activity. On refusal the
     * callback gets ret 0 on whatever thread PermissionManager answers on. Otherwise the list
     * arrives later on the UI thread.
     */
    public void getAppList(final Context context, final WSDKCallback callback){
        // Built here and captured by the anonymous callback; it is filled in only on the refusal
        // path.
        JSONObject result = new JSONObject();
        if(ContextCompat.checkSelfPermission(FlowSDKApplication.getMyApplicationContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            List<String> list = new ArrayList<>();
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionManager.getInstance().onReqPermission((Activity) context, list, new WSDKCallback() {
                @Override
                public void onFinished(int ret, JSONObject extra) {
                    // PermissionManager's ret 1 is taken as granted; any other value counts as
                    // refused.
                    if(ret == 1){
                        new Thread(new QueryAppsTask(context,callback)).start();
                    }else{
                        try {
                            result.put("ret",0);
                            result.put("msg","申请权限失败,请申请权限");
                        }catch (Throwable t){
                            t.printStackTrace();
                        }
                        if(callback != null){
                            callback.onFinished(0,result);
                        }
                    }
                }
            });
        }else{
            new Thread(new QueryAppsTask(context,callback)).start();
        }
    }

    /**
     * 检查已安装App
     * @param context
     * @param packageName 要检查的packageName 如果要查看整体则入参空串
     * @return
     */
    private static HashMap<String, String> getAppList(Context context, String packageName) {
        HashMap<String, String> appNames = new HashMap<>();

        try {
            List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);

            for (PackageInfo packageInfo : packageInfos) {
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    //非系统程序
                    String name = packageInfo.packageName;
                    String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    if(TextUtils.isEmpty(packageName)){
                        appNames.put(name,appName);
                    }else if(!TextUtils.isEmpty(packageName) && name.equals(packageName)){    // 匹配特定appName
                        appNames.put(name,appName);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d("errMsg:" + e.getMessage());
        }
        return appNames;
    }

    /**
     * 获取带启动入口的App列表(过滤android及部分厂家自带)
     * @param context
     * @return JSONArray:[{appName:** ,packageName:**},*****]
     */
    private static JSONArray queryApps(Context context) {
        JSONArray jsonArray = new JSONArray();
        try {

            PackageManager packageManager = context.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> appList = packageManager.queryIntentActivities(mainIntent, 0);
            if (appList.size() > 0 && appList != null) {

                for (int i = 0; i < appList.size(); i++) {

                    Drawable drawable = appList.get(i).loadIcon(packageManager);
                    // Apps whose icon loads as any other Drawable type are left out of the list
                    // entirely, not just left without an icon.
                    if (drawable instanceof BitmapDrawable) {
                        String packageName = appList.get(i).activityInfo.packageName;
                        // contains matches anywhere in the name, so "org.x.com.android.y" is
                        // dropped just like "com.android.settings".
                        if (packageName.contains("com.android") || packageName.contains("com.miui")
                                || packageName.contains("com.huawei")
                                || packageName.contains("com.oppo") || packageName.contains("com.heytap") ) {
                            LogUtil.d(TAG + "过滤掉android 或部分 系统自带 跟厂家自带");
                            continue;
                        }

                        JSONObject obj = new JSONObject();
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        Bitmap bitmap = bitmapDrawable.getBitmap();

                        ImageUtil.getInstance().bitmapToBase64(bitmap);
                        String appName = appList.get(i).loadLabel(packageManager).toString();
                        obj.put("appName",appName);
                        obj.put("packageName",packageName);
                        jsonArray.put(obj);
                        LogUtil.d(TAG + "应用信息:" + "包名=" + packageName + ",app名=" + appName);
                    }

                }
            }

        }catch (Throwable t){
            t.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Returns the path of the package's base APK, or null when no package with that name is
     * installed.
     */
    public String getApk(Context context, String packageName) {
        String appDir = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            appDir = applicationInfo.sourceDir;
            LogUtil.d(TAG + "appDir:" + appDir);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appDir;
    }

    /**
     * The callback must be stored before the task is built, because CopyApkTask reads the field in
     * its initialiser; in the other order the task would take the previous call's callback. An
     * existing file with the same name is replaced.
     */
    public void copyApk(String packageName, String sourcePath,WSDKCallback callback){
        String destPath = path + packageName + ".apk";

        this.callback = callback;
        new Thread(new CopyApkTask(sourcePath,destPath,packageName)).start();
    }



    /**
     * Copies sourcePath to destPath on a worker thread, creating the base directory if needed. On
     * success it reports ret 1 with "path"; otherwise it reports ret 0 with the exception message.
     * Unlike QueryAppsTask, the callback runs on the worker thread itself.
     */
    final class CopyApkTask implements Runnable{
        private String sourcePath;
        private String destPath;
        private String fileName;

        private AppInfo appInfo = AppInfo.this;
        /**
         * Field initialisers run during construction on the thread that calls copyApk, so the
         * callback is fixed before the worker starts, and later copyApk calls cannot swap it.
         */
        private WSDKCallback callback = appInfo.callback;

        public CopyApkTask(String sourcePath,String destPath ,String fileName){

            this.sourcePath = sourcePath;
            this.destPath = destPath;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            int ret = 0;
            JSONObject  result = new JSONObject();
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {

                File file = new File(appInfo.path);
                // The mkdirs result is only printed; if the directory still does not exist,
                // createNewFile below throws and the copy is reported as failed.
                if(!file.exists()){
                    if(file.mkdirs()){
                        System.out.println("true");  //目录创建成功返回true，否则返回false
                    }
                }

                File sourceFile = new File(sourcePath);
                File destFile = new File(destPath);
                // 防止该目录存在相同的packageName
                if(destFile.exists()){
                    destFile.delete();
                }
                destFile.createNewFile();// 创建目标文件

                fis = new FileInputStream(sourceFile);
                fos = new FileOutputStream(destFile);
                FileChannel sourceChannel = fis.getChannel();// 获取输入输出通道
                FileChannel destChannel = fos.getChannel();
                //分配缓存大小
                long sourceSize = sourceChannel.size();
                long capacity;
                capacity = 1024 * 1024;  //1MB

                // 开始拷贝 每次最多传输1MB
                while (sourceChannel.position() != sourceSize) {
                    if ((sourceSize - sourceChannel.position()) < capacity) {
                        capacity = sourceSize - sourceChannel.position();
                    }
                    sourceChannel.transferTo(sourceChannel.position(), capacity, destChannel);
                    // transferTo with an explicit position does not move the channel's own
                    // position, so it is advanced here. Without this the loop would never reach
                    // sourceSize.
                    sourceChannel.position(sourceChannel.position() + capacity);
                }
                sourceChannel.close();
                destChannel.close();

                // Reached only after every step succeeds; any exception leaves ret at 0.
                ret = 1;
                result.put("ret",1);
                result.put("msg","success");
                result.put("path",destPath);

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG + e.getMessage());
                try {
                    result.put("ret",ret);
                    result.put("msg",e.getMessage());
                }catch (Throwable t){}
            }finally {
                // Closing the streams also closes their channels, when a step above threw.
                try {
                    if(fis != null) fis.close();
                    if(fos != null) fos.close();
                }catch (Throwable t){}
                // Inside finally, so the caller is told about both success and failure.
                if(callback !=null){
                    callback.onFinished(ret,result);
                }
                Thread.currentThread().interrupt();
            }
        }

    }


    /**
     * 获取所有带启动入口的App(包含系统自带)
     * @param context
     * @param packageName 要检查的packageName 如果要查看整体则入参空串
     * @return
     */
    private static HashMap<String, String> getAppList2(Context context, String packageName) {
        HashMap<String, String> appNames = new HashMap<>();

        try {

            PackageManager packageManager = context.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> appList = packageManager.queryIntentActivities(mainIntent,0);
            if (appList != null) {
                for (ResolveInfo resolveInfo : appList) {

                    String pkgName = resolveInfo.activityInfo.packageName;
                    String appName = resolveInfo.activityInfo.loadLabel(context.getPackageManager()).toString();
                    if(TextUtils.isEmpty(packageName)){
                        appNames.put(pkgName,appName);
                    }else if(!TextUtils.isEmpty(packageName) && pkgName.equals(packageName)){    // 匹配特定appName
                        appNames.put(pkgName,appName);
                        break;
                    }
                }
            }else{
                appNames.put("error","error");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d("errMsg:" + e.getMessage());
            appNames.put("error","error");
        }
        return appNames;
    }

    /**
     * Runs queryApps off the main thread and delivers {"ret":1,"msg":"success","list":[...]}
     * through the callback on the UI thread.
     */
    final class QueryAppsTask implements Runnable {
        private Context context;
        public WSDKCallback callback;

        private AppInfo appInfo = AppInfo.this;

        public QueryAppsTask(Context context,WSDKCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {
            // queryApps handles its own errors, so this result always reports success; an empty
            // list can mean either no matching apps or a failure.
            JSONArray array = queryApps(context);
            JSONObject result = new JSONObject();
            try {
                result.put("ret", 1);
                result.put("msg", "success");
                result.put("list",array);
                if(callback !=null){
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinished(1,result);
                        }
                    });
                }

            }catch (Throwable t){
                t.printStackTrace();
            }finally {
                Thread.currentThread().interrupt();
            }
        }


    }
}
