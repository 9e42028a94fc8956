/*
 * Forwards SDK lifecycle, account and ad events to several analytics back ends, each reached
 * through its own singleton. init must run first: it starts MyAnalytics unconditionally, starts
 * TTAnalytics and KsAnalytics only when their keys are set and WZSdkManager.is_init is false, and
 * then picks a device-detection back end from the DETECT_TYPE channel value. Later calls fan out
 * to one or two back ends. Most back-end calls sit in their own try/catch, so a throwing back end
 * is logged rather than passed to the caller. uploadDetect applies the same DETECT_TYPE switch as
 * init, reading it again instead of keeping init's choice.
 */
package com.fenvevan.flowsdk.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvevan.flowsdk.analytics.mode.AliCloudDeviceAnalytics;
import com.fenvevan.flowsdk.analytics.mode.HsSafeAnalytics;
import com.fenvevan.flowsdk.analytics.mode.KsAnalytics;
import com.fenvevan.flowsdk.analytics.mode.MyAnalytics;
import com.fenvevan.flowsdk.analytics.mode.TTAnalytics;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.commom.SDKDataUtil;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.manager.WZSdkManager;

import java.util.HashMap;

/**
 * Held as an eagerly created singleton; the constructor is public, but getInstance always returns
 * the one static instance, and loginEvent calls createRole through it.
 */
public class AnalyticsUtils {
    private final String TAG = "[AnalyticsUtils]";
    private static AnalyticsUtils instance = new AnalyticsUtils();
    private Activity mActivity = null;
    public static AnalyticsUtils getInstance() { return instance; }
    public AnalyticsUtils()
    {

    }

    /**
     * All steps share one try, so the first exception skips the rest: if TTAnalytics.init throws,
     * KsAnalytics and device detection are never started in that call.
     */
    public void init(Activity activity){
        try {
            mActivity = activity;
            MyAnalytics.getInstance().init(activity);
            String byte_ad_key = SDKDataUtil.getInstance().getByteDanceData(activity);
            String ks_ad_key = SDKDataUtil.getInstance().getKsData(activity);

            // Each third-party tracker is started only when its key is non-empty and
            // WZSdkManager.is_init is false; with an empty ByteDance key, TTAnalytics is never
            // initialised here, though later methods still call it.
            if(!TextUtils.isEmpty(byte_ad_key) && !WZSdkManager.is_init) {
                TTAnalytics.getInstance().init(activity);
            }
            if(!TextUtils.isEmpty(ks_ad_key) && !WZSdkManager.is_init) {
                // onActive is reported right after initialisation, so an init failure skips the
                // activation report too.
                KsAnalytics.getInstance().initKsAnalytics(activity,true);
                KsAnalytics.getInstance().onActive();
            }

            // "1" turns on Ali detection, any other value HsSafe. A null DETECT_TYPE throws here, and the outer catch logs
            // it.
            String detect_type = MyCommon.getChannelXml(activity, "DETECT_TYPE");
            if(detect_type.equals("1")){
                //初始化阿里云检测
                AliCloudDeviceAnalytics.getInstance().initSDK(activity);
            }else{
                // Otherwise the Volcengine risk SDK, as uploadDetect splits; it fetches the ids first.
                HsSafeAnalytics.getInstance().onHsSafeToDoSomething(activity, HsSafeAnalytics.INIT, "", "");
            }
        }catch (Throwable e){
            e.printStackTrace();

            LogUtil.e(TAG+"init", e);
        }

    }

    /**
     * Unlike most methods here, there is no try/catch, so an exception from MyAnalytics reaches
     * the caller.
     */
    public void startEvent(int type){
        MyAnalytics.getInstance().startEvent(type);
    }

    /**
     * 登录事件
     */
    public void login(String method, String level){
        // Login is reported to TTAnalytics only.
        try {
            TTAnalytics.getInstance().login(method,level);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+" login", e);
        }
    }


    /**
     *  注册事件
     *
     */
    public void signUp(String method, String level) {
        // Sign-up is reported to TTAnalytics only.
        try {
            TTAnalytics.getInstance().signUp(method,level);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+" signUp", e);
        }
    }

    /**
     *  用户登录
     */
    public void loginEvent(boolean isRegistered, String userId, String userName){
        // TTAnalytics is called first; if it throws, the registration reports and the "login"
        // custom event are skipped, but onServerConnection below still runs because it has its own
        // try.
        try {
            TTAnalytics.getInstance().loginEvent(isRegistered,userId, userName);
            // A registered user also counts as a KsAnalytics registration and role creation, with
            // the user name used as the role name.
            if (isRegistered) {
                KsAnalytics.getInstance().onRegister();
                AnalyticsUtils.getInstance().createRole(userName);
            }
            // Inner try so that a MyAnalytics failure is logged under loginEvent without reaching
            // the outer catch.
            try{
                MyAnalytics.getInstance().customEvent("login", "");
            }catch (Throwable e){
                e.printStackTrace();
                LogUtil.e(TAG+" loginEvent", e);
            }
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+" loginEvent", e);
        }

        // Separate try: onServerConnection(false) is reported on every loginEvent call, whatever
        // happened above.
        try{
            KsAnalytics.getInstance().onServerConnection(false);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+" loginEvent", e);
        }


    }

    /**
     * 创角事件
     */
    public void createRole(String role){
        try {
            KsAnalytics.getInstance().createRole(role);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+" createRole", e);
        }
    }

    /**
     * 角色升级事件
     */
    public void levelUp(int level_up){
        try {
            KsAnalytics.getInstance().onLevelUp(level_up);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+" levelUp", e);
        }
    }

    /**
     * vip升级事件
     */
    public void vipUp(int vip_up){
        // Failures here are only printed to the stack trace, not passed to LogUtil.
        try {
            KsAnalytics.getInstance().onVipLevelUp(vip_up);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void orderStrat(){

    }

    /**
     * 上传深度数据
     */
    public void uploadDetect(Activity activity, String serverId, String roleId, String orderId, String locationType){
        // Nothing here is caught, so a null DETECT_TYPE or an exception from either branch reaches
        // the caller. With "1", only activity and locationType are used along with the stored
        // token; otherwise serverId, roleId and orderId go to HsSafe and locationType is not used.
        String detect_type = MyCommon.getChannelXml(activity, "DETECT_TYPE");
        if(detect_type.equals("1")){
            // The token comes from shared preferences under login_token and is encoded later in
            // AliCloudDeviceAnalytics.uploadSession.
            String session_code = SpUtil.getInstance().getSpData(activity, "login_token", "login_token");
            AliCloudDeviceAnalytics.getInstance().pushAliSessionCode(activity, session_code, locationType);
        }else{
            HsSafeAnalytics.getInstance().onHsSafeToDoSomething(activity, serverId, roleId, orderId);
        }
    }

    /**
     * 退出游戏
     */
    public void exitGame(Activity activity){

    }

    /**
     * 自定义事件埋点
     */
    public void customEvent(String key_event, String  value){
        try{
            MyAnalytics.getInstance().customEvent(key_event, value);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+" customEvent", e);
        }
    }


    /**
     * 广告按钮点击
     */
    public void adButtonClick(String ad_type, String ad_location, String click_id, HashMap<String, Object> map) {
        // Button clicks go to TTAnalytics only.
        try {
            TTAnalytics.getInstance().adClick(ad_type, ad_location, click_id, map);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+" adButtonClick", e);
        }
    }

    /**
     * 广告点击事件
     * @param ad_position 广告位
     * @param ad_type 广告类型
     * @param ad_location 广告点击位置，半全屏广告等
     * @param ad_event 广告事件，点击成功，点击失败
     */
    public void adClick(String ad_position,
                        String ad_type,
                        String ad_location,
                        String ad_event,
                        String error_msg,
                        HashMap<String, Object> gro_more_params) {

        // Only ad_event, error_msg and the extra map reach MyAnalytics, through its three-argument
        // flowAdEventGroMore overload.
        try{
            MyAnalytics.getInstance().flowAdEventGroMore(ad_event, error_msg, gro_more_params);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+" adClick", e);
        }
    }

    /**
     * 广告展示事件
     * @param ad_position 广告位
     * @param ad_type 广告类型
     * @param ad_location 广告位置，半全屏广告等
     * @param ad_event 广告事件
     */
    public void adShow(String ad_position,
                       String ad_type,
                       String ad_location,
                       String ad_event,
                       String error_msg,
                       HashMap<String, Object> gro_more_params) {
        // TTAnalytics and MyAnalytics sit in separate try blocks, so a TTAnalytics failure does
        // not suppress the MyAnalytics report.
        try {
            TTAnalytics.getInstance().adShow(ad_position, ad_type, ad_location,gro_more_params);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+" adShow", e);
        }
        try {
            MyAnalytics.getInstance().flowAdEventGroMore(ad_event,error_msg, gro_more_params);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+" adShow", e);
        }
    }

    /**
     * 广告埋点
     * @param ad_position 广告位置
     * @param ad_source 广告来源
     * @param ad_event 事件
     * @param ad_location 位置
     * @param gro_more_params 附加参数
     */
    public void adEvent(String ad_position,
                        String ad_source,
                        String ad_event,
                        String ad_location,
                        HashMap<String, Object> gro_more_params){
        // Only the "view" event is mirrored to TTAnalytics as an ad show; a null ad_event throws
        // here before any report, since equals is called on it.
        if(ad_event.equals("view")){
            try {
                TTAnalytics.getInstance().adShow(ad_position, ad_source, ad_location,gro_more_params);
            }catch (Throwable e){
                e.printStackTrace();
                LogUtil.e(TAG+" adEvent", e);
            }
        }
        try {
            // Every event, "view" included, goes to the four-argument overload in the order
            // source, event, location, map.
            MyAnalytics.getInstance().flowAdEventGroMore(ad_source, ad_event, ad_location, gro_more_params);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+" adEvent", e);
        }
    }

    /**
     * Ad completion goes to TTAnalytics only.
     */
    public void adEnd(String ad_position, String ad_sourceType, String ad_event, String errorMsg,  HashMap<String, Object> gro_more_params) {
        try {
            TTAnalytics.getInstance().adEnd(ad_position, ad_sourceType, ad_event,errorMsg,gro_more_params);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+" adEnd", e);
        }
    }

    /**
     * Same forwarding as requestAd and stuffAd: errorMsg first, then ad_event, to the
     * three-argument overload. AliCloudDeviceAnalytics calls this with an empty message and "err".
     */
    public void adErr(String errorMsg, String ad_event, HashMap<String, Object> gro_more_params) {
        try {
            MyAnalytics.getInstance().flowAdEventGroMore(errorMsg,ad_event,gro_more_params);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+" adErr", e);
        }
    }

    public void requestAd(String errorMsg, String ad_event, HashMap<String, Object> gro_more_params) {
        try {
            MyAnalytics.getInstance().flowAdEventGroMore(errorMsg,ad_event,gro_more_params);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+" requestAd", e);
        }
    }

    /**
     * 填充广告
     */
    public void stuffAd(String errorMsg, String ad_event, HashMap<String, Object> gro_more_params) {
        try {
            MyAnalytics.getInstance().flowAdEventGroMore(errorMsg,ad_event,gro_more_params);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+" stuffAd", e);
        }
    }

    /**
     * 开始分享
     */
    public void startShare(String share_type){

    }
    /**
     * 分享完成
     */
    public void shareSuccess(String share_type){

    }

    //应用退回前台
    public void onResume(Activity context) {
        // TTAnalytics and KsAnalytics share one try, so if TTAnalytics.onResume throws,
        // KsAnalytics.onResume is skipped.
        try {
            LogUtil.d(TAG+"onResume event");

            TTAnalytics.getInstance().onResume(context);

            KsAnalytics.getInstance().onResume(context);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.d(TAG+"onResume err msg:"+e.getMessage());
            LogUtil.e(TAG+" onResume", e);
        }
    }

    //应用退回后台
    public void onPause(Activity context) {
        // As in onResume, a TTAnalytics failure skips KsAnalytics.onPause.
        try {
            LogUtil.d(TAG+"onPause event");

            TTAnalytics.getInstance().onPause(context);

            KsAnalytics.getInstance().onPause(context);
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.d(TAG+"onPause err msg:"+e.getMessage());

            LogUtil.e(TAG+" onResume", e);
        }
    }
}
