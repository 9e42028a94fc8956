package com.fenvevan.flowsdk.commom;

import android.content.Context;

import com.fenvevan.flowsdk.FlowSDKApplication;

/**
 * Channel and ad-network app data, plus the developer's key/value store behind writeData and
 * loadData.
 */
public class SDKDataUtil {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final SDKDataUtil instance = new SDKDataUtil();

    /**
     * Preferences file of the developer's data.
     */
    private static final String DATA_SP = "sdk_data";

    public static SDKDataUtil getInstance() {
        return instance;
    }

    /**
     * 渠道名称, the CHANNEL channel setting.
     */
    public String getChannel(Context context) {
        // "" when channel.xml has no CHANNEL element.
        return MyCommon.getChannelXml(context, "CHANNEL");
    }

    /**
     * JSON text of assets/bytedance.json, with "AppID". "" (no file, or AssetsUtil not yet
     * initialised) leaves the ByteDance analytics off.
     */
    public String getByteDanceData(Context context) {
        return AssetsUtil.getInstance().getAssetsJsonFile("bytedance.json");
    }

    /**
     * JSON text of assets/ks.json, with "AppID" and "AppName". "" leaves the Kuaishou analytics
     * off.
     */
    public String getKsData(Context context) {
        return AssetsUtil.getInstance().getAssetsJsonFile("ks.json");
    }

    /**
     * 开发者写入数据, kept across restarts.
     */
    public void saveData(String key, String content) {
        // Works only after FlowSDKApplication.onCreate has set the application context.
        SpUtil.getInstance().saveSp(FlowSDKApplication.getMyApplicationContext(), DATA_SP, key, content);
    }

    /**
     * "" for a key never saved.
     */
    public String getData(String key) {
        return SpUtil.getInstance().getSpData(FlowSDKApplication.getMyApplicationContext(), DATA_SP, key);
    }
}
