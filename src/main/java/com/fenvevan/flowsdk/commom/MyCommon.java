package com.fenvevan.flowsdk.commom;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;

import com.fenvevan.flowsdk.manager.SDKManager;
import com.fenvevan.flowsdk.ui.fragment.RetErrorFragment;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Static helpers shared by the SDK: channel settings, app identity, request signing and small
 * JSON conversions.
 */
public final class MyCommon {

    private static final String TAG = "[MyCommon]";

    /**
     * The channel settings file in assets. Each child element of the root is one setting: its name
     * is the key and its text the value.
     */
    private static final String CHANNEL_XML = "channel.xml";

    /**
     * Reads one channel setting. A missing key, a missing file or a null context all give "",
     * never null, because callers compare the result with equals at once.
     */
    public static String getChannelXml(Context context, String key) {
        try {
            // The file is opened and parsed again on every lookup.
            InputStream in = context.getAssets().open(CHANNEL_XML);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    // Matches the first element with this name at any depth, the root included. A
                    // null key throws here and so also gives "".
                    if (event == XmlPullParser.START_TAG && key.equals(parser.getName())) {
                        // nextText reads up to the end tag. An element that has child elements
                        // throws instead, which gives "".
                        return parser.nextText().trim();
                    }
                }
            } finally {
                // Runs on every path, including the return from inside the loop.
                in.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d(TAG + "getChannelXml " + key + " err msg:" + e.getMessage());
        }
        return "";
    }

    public static String getAppID(Context context) {
        return getChannelXml(context, "APP_ID");
    }

    /**
     * The key the request signature is made with; it is never sent itself.
     */
    public static String getAppKey(Context context) {
        return getChannelXml(context, "APP_KEY");
    }

    public static String getTtMediationAppId(Context context) {
        return getChannelXml(context, "TT_MEDIATION_APP_ID");
    }

    /**
     * 游戏版本号: the appv the game passed to init, kept in preferences. "" before any init saved
     * one.
     */
    public static String getAppv(Context context) {
        // Preferences file "appv", key "appv".
        return SpUtil.getInstance().getSpData(context, "appv", "appv");
    }

    /**
     * 游戏包的版本: versionName of the installed package, "" when it cannot be read.
     */
    public static String getApkVersion(Context context) {
        try {
            // versionName is null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The device info sent as "di" with every statistic: the same object as the "os" field of the
     * signed requests.
     */
    public static JSONObject getFlowDeviceInfo(Context context) {
        return SDKManager.getInstance().getInitJson(context);
    }

    /**
     * Every entry except "sign", keys in ascending order, joined as "k1=v1&k2=v2", then
     * "&key=" + appKey appended, and the MD5 of that in lowercase hex. Values go through
     * String.valueOf, as in the form body, so a JSONObject is signed as its text. For example,
     * {b=2, a=1} with key "k" signs "a=1&b=2&key=k".
     */
    public static String getSign(Map<String, ?> map, String appKey) {
        // TreeMap sorts by String.compareTo, so uppercase comes first: "B" sorts before "a". A
        // null key throws here.
        TreeMap<String, Object> sorted = new TreeMap<String, Object>(map);
        // "sign" is dropped so a map that already carries its signature signs to the same value
        // again.
        sorted.remove("sign");
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            // A null value is signed as "null", and an empty one as "k=".
            builder.append(entry.getKey()).append("=").append(String.valueOf(entry.getValue()));
        }
        builder.append("&key=").append(appKey);
        return Cryptography.md5(builder.toString());
    }

    /**
     * Only "msg" is set, because the same shape is passed with success and failure codes.
     */
    public static JSONObject jsonMsg(String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same as jsonToMap.
     */
    public static HashMap<String, Object> jsonLoop(String json) {
        return jsonToMap(json);
    }

    /**
     * Top-level entries of a JSON object, values kept as parsed (String, Integer, JSONObject...).
     * Text that is not a JSON object gives an empty map.
     */
    public static HashMap<String, Object> jsonToMap(String json) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested values stay JSONObject or JSONArray rather than maps. A JSON null is
                // stored as JSONObject.NULL.
                map.put(key, jsonObject.get(key));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * The last segment of the URL path, without query. For example,
     * "https://host/img/a.png?v=2" gives "a.png".
     */
    public static String getUrlFileName(String url) {
        String path = Uri.parse(url).getPath();
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * HarmonyOS reports the brand "harmony" through com.huawei.system.BuildEx; anywhere that class
     * is missing this is false.
     */
    public static boolean isHarmonyOSa() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is invoked as a static method. Any other brand, including null, gives
            // false.
            return "harmony".equals(buildEx.getMethod("getOsBrand").invoke(null));
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The account-violation dialog: its button closes the activity.
     */
    public static void showRetFragment(Activity activity) {
        // Closes the app, no Ali refresh, empty type.
        showReFragment(activity, "提示", "检测到账号违规,请勿尝试自动脚本,广告作弊等工具,现将退出游戏", "退出游戏", true, false, "");
    }

    /**
     * Shows RetErrorFragment with these texts. Back is disabled. With isRefreshAliApi its button
     * uploads the Ali session again under type.
     */
    public static void showReFragment(Activity activity, String title, String content, String btnContent,
                                      boolean isCloseApp, boolean isRefreshAliApi, String type) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("content", content);
            bundle.putString("btnContent", btnContent);
            bundle.putBoolean("isCloseApp", isCloseApp);
            bundle.putBoolean("isRefreshAliApi", isRefreshAliApi);
            bundle.putString("type", type);

            RetErrorFragment fragment = new RetErrorFragment();
            fragment.disableBackPress(false);
            fragment.setBundleInfo(bundle);
            FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
            fragmentTransaction.add(fragment, "");
            // After the activity has saved its state, commit throws IllegalStateException, and the
            // catch below swallows it; the dialog is then not shown.
            fragmentTransaction.commit();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
