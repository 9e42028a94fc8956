/*
 * Groups the SDK's string keys and integer codes into nested holders: config, storage and
 * service-reply keys, ad network and ad format ids, push kinds, bind kinds, event names, and
 * result codes for loading, showing, verifying, login and exit. Most result groups start at FAIL 0
 * and SUCCESS 1, so a number means something only within its own group; 1 is SUCCESS for a login
 * but BIND_FRIEND for a bind.
 */
package com.fenvevan.flowsdk.params;

public class SDKParams {

    /**
     * Each key's string equals its constant name, so a stored key and the constant that names it
     * read the same.
     */
    public static class AliveConfig {
        public static final String CHECK_DUR = "CHECK_DUR";//检查时间
        public static final String VERSION = "VERSION";//版本号
        public static final String IS_UPDATE = "IS_UPDATE";//是否自动更新
        public static final String SHOW_NATIVE_COUNT = "SHOW_NATIVE_COUNT";//展示原生广告次数
        public static final String SHOW_BANNER_COUNT = "SHOW_BANNER_COUNT";
        public static final String OPEN_APP_TIME = "OPEN_APP_TIME";
    }


    public static class DbParams {
        public static final String NAME_K = "name";
        public static final String LIST_K = "list";
        public static final String OFFSET_K = "offset";
        public static final String ID_K = "id";

    }

    /**
     * Field names of a service reply: a return code, a message and a content body.
     */
    public static class Service {
        public static final String RET = "ret";
        public static final String MSG = "msg";
        public static final String CONTENT = "content";
    }

    public static class Init {
        public static final String APP_V = "appv";//版本号
    }

    /**
     * Network ids are strings, not ints, so they are compared with equals against string data
     * rather than with ==.
     */
    public static class AdType {
        public static final String CHUAN_SHAN_JIA = "1";//穿山甲
        public static final String YOU_LIANG_HUI = "2";//优量汇
        public static final String GRO_MORE = "3";//gromore
        public static final String VIVO_AD = "4";//vivo广告
    }

    /**
     * sdk的接口定义
     */
    public static class SdkApi {
        public static final String ACTIIVATION = "activation";

        /**
         * FAIL, SUCCESS and CANCEL take the same values 0 to 2 as ExitGame and LoginType.
         */
        public static final int FAIL = 0;
        public static final int SUCCESS = 1;
        public static final int CANCEL = 2;
    }

    public static class AdLoadType {
        public static final int FAIL = 0;
        public static final int SUCCESS = 1;
        public static final int TIME_OUT = 2;
        public static final int SKIP = 3;
    }
    /**
     * LOGIN_FAIL takes 2, the same value that TIME_OUT has in the load and show groups.
     */
    public static class AdVerify {
        public static final int FAIL = 0;
        public static final int SUCCESS = 1;
        public static final int LOGIN_FAIL = 2;
    }

    public static class AdShowType {
        public static final int FAIL = 0;
        public static final int SUCCESS = 1;
        public static final int TIME_OUT = 2;//超时退出
        public static final int SKIP = 3;
        public static final int CLICK = 4;//点击
    }

    public static class PushType {
        public static final int LOCAL = 0;//本地推送
        public static final int SERVER = 1;//服务端推送
        public static final int SCHEME = 2;//scheme跳转
    }

    public static class ExitGame {
        public static final int FAIL = 0;
        public static final int SUCCESS = 1;
        public static final int CANCEL = 2;
    }

    public static class LoginType {
        public static final int FAIL = 0;
        public static final int SUCCESS = 1;
        public static final int CANCEL = 2;
    }

    public static class BindType {
        public static final int BIND_FRIEND = 1;//绑定好友
        public static final int BIND_PUSH_ID = 2;//绑定推送ID
        public static final int BIND_WECHAT = 3;//绑定微信
    }

    public static class Event {
        public static final String LOGIN_EVENT = "login";
        public static final String PRIVACY_EVENT = "privacy";
        public static final String PERMISSION_EVENT = "permission";
    }

    /**
     * Ad format ids run as strings from 1 to 7 and overlap the AdType network ids 1 to 4, so a
     * value alone does not tell which group it came from.
     */
    public static class GroMoreAdType{
        public static final String SPLASH_AD = "1";//开屏广告
        public static final String CHAPING_AD = "2";//插屏广告
        public static final String  FULL_AD = "3";//全屏广告
        public static final String  BANNER_AD = "4";//横幅广告
        public static final String NATIVE_AD = "5";//信息流广告
        public static final String REWARD_AD = "6";//激励视频广告
        public static final String DRAW_AD = "7";//Draw广告

    }

}
