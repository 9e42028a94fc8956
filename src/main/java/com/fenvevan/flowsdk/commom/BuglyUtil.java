/*
 * Wraps the Bugly CrashReport library. init sets the channel, version, package name and a crash
 * callback that attaches the user id, then sets the device ID as the user id. setUid replaces that
 * id, for example with an account uid. buglyCashReport sends caught exceptions only after init has
 * succeeded.
 */
package com.fenvevan.flowsdk.commom;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public class BuglyUtil {

    private String TAG = "[BuglyUtil]:";
    private static BuglyUtil instance = new BuglyUtil();
    /**
     * Set only once initCrashReport and setUserId have returned without throwing, so a failed init
     * is tried again on the next call.
     */
    private boolean isInit = false;

    public static BuglyUtil getInstance(){
        return instance;
    }

    public void init(Context context){
        if(isInit){
            LogUtil.d(TAG + "bugly 已经初始化 不用重复初始化");
            return;
        }else{
            try{
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
                strategy.setAppChannel(SDKDataUtil.getInstance().getChannel(context));  // 渠道号
                strategy.setAppVersion(MyCommon.getApkVersion(context));
                strategy.setAppPackageName(MyCommon.getPackageName(context));
                strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                    @Override
                    public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                        try {
                            LogUtil.d(TAG+"errorType="+errorType+",errorMessage="+errorMessage+",errorStack="+errorStack);
                            Map<String, String> map = new HashMap<>();
                            //用户ID
                            if(!TextUtils.isEmpty(CrashReport.getUserId())){
                                map.put("uid",CrashReport.getUserId());
                            }
                            if(map.size()>0){
                                return map;
                            }
                        }catch (Throwable t){
                            t.printStackTrace();
                        }
                        return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
                    }
                });
                CrashReport.initCrashReport(context,strategy);
                // The device ID is the default user id until setUid replaces it.
                CrashReport.setUserId(DeviceInfo.getInstance().getDeviceId(context));


                isInit = true;
                LogUtil.d(TAG + "bugly init finish");
            }catch (Throwable t){
                t.printStackTrace();
                LogUtil.d(TAG + "bugly init err msg:" + t.getMessage());
            }
        }
    }

    /**
     * Does not check isInit; the only handling here is catching and logging anything that throws.
     */
    public void setUid(String uid){
        try{
            LogUtil.d(TAG + "set bugly uid");
            CrashReport.setUserId(uid);
        }catch (Throwable t){
            t.printStackTrace();
            LogUtil.d(TAG + "set bugly uid err msg:" + t.getMessage());
        }
    }

    /**
     * throwable 必传 否则没太大意义
     * @param throwable
     */
    public void buglyCashReport(Throwable throwable){
        // Before init, the exception is dropped with only a log line; failures while posting are
        // swallowed.
        if(!isInit){
            LogUtil.d(TAG+ "buglyCashReport bugly尚未初始化 ");
            return;
        }else{
            try{
                CrashReport.postCatchedException(throwable);
            }catch (Throwable t){

            }

        }
    }
}
