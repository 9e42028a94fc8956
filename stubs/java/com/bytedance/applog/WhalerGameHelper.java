// Stand-in for the AppLog SDK's ad events: each becomes an AppLog event with its arguments.
package com.bytedance.applog;

import java.util.HashMap;

public class WhalerGameHelper {
    public static void adButtonClick(String adId, String adName, String adType, HashMap<String, Object> extra) {
        AppLog.onEvent("ad_button_click", extra, "ad_id", adId, "ad_name", adName, "ad_type", adType);
    }

    public static void adShow(String adId, String adName, String adType, HashMap<String, Object> extra) {
        AppLog.onEvent("ad_show", extra, "ad_id", adId, "ad_name", adName, "ad_type", adType);
    }

    public static void adShowEnd(String adId, String adName, String adType, String result, HashMap<String, Object> extra) {
        AppLog.onEvent("ad_show_end", extra, "ad_id", adId, "ad_name", adName, "ad_type", adType, "result", result);
    }
}
