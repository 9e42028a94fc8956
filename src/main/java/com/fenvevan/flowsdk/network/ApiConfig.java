/*
 * Holds the base URLs and endpoint paths that the request code posts to. The SDK and game bases
 * each pick between two hosts from a channel setting, and a value of "1" selects the dev host.
 * These fields are read once, when the class first loads, so the application context must already
 * be available then. ApiPaths builds its constants from these fields when ApiPaths itself is first
 * used, so assigning a new base URL afterwards does not change the paths.
 */
package com.fenvevan.flowsdk.network;

import com.fenvevan.flowsdk.FlowSDKApplication;
import com.fenvevan.flowsdk.commom.MyCommon;

public final class ApiConfig {
    
    /*
     * 统计上报域名
     */
    public static String statsBaseUrl = "https://stats.example";
    /*
     * 渠道配置 GAME_DOMAIN / SDK_DOMAIN 为 "1" 时使用测试域名
     */
    public static String gameApiBase = MyCommon.getChannelXml(FlowSDKApplication.getMyApplicationContext(), "GAME_DOMAIN")
            .equals("1") ? "https://dev-api.example" : "https://api.example";
    /**
     * The test is negated here, but it has the same effect as gameApiBase: "1" still yields the
     * dev host and anything else yields the production host.
     */
    public static String sdkApiBase = !MyCommon.getChannelXml(FlowSDKApplication.getMyApplicationContext(), "SDK_DOMAIN")
            .equals("1") ? "https://api.example" : "https://dev-api.example";
    private static String cachedSdkDomain;
    private static String cachedApiDomain;
    
    public static final class ApiPaths {
        // 统计上报接口
        public static final String adPath = ApiConfig.statsBaseUrl + "/flow/ad";
        public static final String eventPath = ApiConfig.statsBaseUrl + "/flow/event";
        public static final String startPath = ApiConfig.statsBaseUrl + "/flow/start";
        
        // SDK 接口（使用ApiConfig.sdkApiBase构建）
        public static final String loginPath = ApiConfig.sdkApiBase + "/index/gsdk/login1";
        public static final String userBindPath = ApiConfig.sdkApiBase + "/index/gsdk/user_bind";
        public static final String kaliveCheckPath = ApiConfig.sdkApiBase + "/index/kalive/check";
        public static final String bindRealPath = ApiConfig.sdkApiBase + "/index/gsdk/bind_real";
        public static final String certPath = ApiConfig.sdkApiBase + "/go/index/gsdk/cert";
        public static final String captchaPath = ApiConfig.sdkApiBase + "/go/index/gsdk/captcha1";
        public static final String captchaVerifyPath = ApiConfig.sdkApiBase + "/go/index/gsdk/captcha1_verify";
        public static final String volcDetectPath = ApiConfig.sdkApiBase + "/index/gsdk/volc_detect";
        public static final String segPath = ApiConfig.sdkApiBase + "/go/index/gsdk/seg";
        public static final String aliDetectPath = ApiConfig.sdkApiBase + "/go/index/gsdk/ali_detect";
    }
}
