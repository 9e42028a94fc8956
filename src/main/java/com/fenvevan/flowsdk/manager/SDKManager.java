/*
 * Keeps process-wide SDK data in one shared instance. It holds a map that collects key/value pairs
 * from different calls, a setInfoJson object handed out by reference, and a builder for the device
 * and app info JSON sent at start-up. The map and the JSON are public fields returned without
 * copying, so every caller reads and writes the same objects.
 */
package com.fenvevan.flowsdk.manager;

import android.content.Context;

import com.fenvevan.flowsdk.FlowSDKApplication;
import com.fenvevan.flowsdk.commom.DeviceInfo;
import com.fenvevan.flowsdk.commom.MiitUtilsV1022;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.commom.NetworkUtil;
import com.fenvevan.flowsdk.commom.SDKDataUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class SDKManager {

    private static final SDKManager instance = new SDKManager();
    /**
     * Read once when the class loads, through the application context, so that context must be
     * available before SDKManager is first used.
     */
    private static String SDK_V = MyCommon.getChannelXml(FlowSDKApplication.getMyApplicationContext(), "SDK_V");
    public HashMap<String, Object> map = new HashMap<String, Object>();
    public JSONObject setInfoJson = new JSONObject();

    public static SDKManager getInstance() {
        return instance;

    }

    /**
     * SDKManager 保存不同地方调用WSDK传的map参数
     */
    public void setDataMap(HashMap<String, Object> dataMap) {

        // Merges rather than replaces: a key already present takes the new value, and other keys
        // stay until clearMap.
        Iterator<String> iter = dataMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            map.put(key, dataMap.get(key));
        }
    }

    /**
     * SDKManager 获取 setInfoJson
     */
    public JSONObject getSetInfoJson() {
        return setInfoJson;
    }


    /**
     * SDKManager 清空map
     */
    public void clearMap() {
        map.clear();
    }


    /**
     * SDKManager 获取自己保存的map
     */
    public HashMap<String, Object> getDataMap() {
        // Returns the live map, so changes made by any caller are seen by all users.
        return map;
    }

    public JSONObject getInitJson(Context context) {
        JSONObject jsonData = new JSONObject();
        // Values are put in order. If one getter throws, the catch keeps the fields added so far
        // and the partial object is still returned.
        try {
            jsonData.put("os", "android");// 操作系统
            jsonData.put("osv", DeviceInfo.getInstance().getAndroidVersion());// 系统版本
            jsonData.put("dn", DeviceInfo.getInstance().getDeviceName());// 设备型号
            jsonData.put("channel", SDKDataUtil.getInstance().getChannel(context)); // 渠道名称
            jsonData.put("did", DeviceInfo.getInstance().getDeviceId(context));// 设备号
            jsonData.put("imei", DeviceInfo.getInstance().getIMEI(context));// IMEI
            jsonData.put("oaid", MiitUtilsV1022.getInstance().getOaid());//移动安全联盟OAID码
            jsonData.put("and_id", DeviceInfo.getInstance().getAndroidID(context));// Android ID码
            jsonData.put("and_adid", DeviceInfo.getInstance().getAdid());// Android ADID码
            jsonData.put("net", NetworkUtil.getNetworkType(context));// 当前网络状态
            jsonData.put("sdkv", SDK_V);// SDK版本
            jsonData.put("pkgv", MyCommon.getApkVersion(context));//游戏包的版本
            jsonData.put("appv", MyCommon.getAppv(context));//游戏版本号
        } catch (Throwable e) {

            e.printStackTrace();
        }
        return jsonData;
    }
}
