// Stand-in for the TurboAgent analytics SDK: logs each event with the app it was set up for.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {
    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        event("init", config.context.getPackageName() + "," + config.appName + "," + config.appChannel + ",debug:" + config.enableDebug);
    }

    /**
     * Each event is only written to logcat under the tag TurboAgent, whereas the real SDK reports
     * it to its server; events before init log an empty appId.
     */
    private static void event(String name, Object value) {
        Log.d("TurboAgent", name + " " + value + " appId:" + (config == null ? "" : config.appId));
    }

    public static void onAppActive() {
        event("active", "");
    }

    public static void onRegister() {
        event("register", "");
    }

    public static void onPay(double amount) {
        event("pay", amount);
    }

    public static void onGameCreateRole(String roleName) {
        event("create_role", roleName);
    }

    public static void onGameUpgradeRole(int level) {
        event("upgrade_role", level);
    }

    public static void onPassKeyGameCard() {
        event("pass_key_game_card", "");
    }

    public static void onVipLevelUp(int vipLevel) {
        event("vip_level_up", vipLevel);
    }

    public static void reportGameServer(ServerType serverType) {
        event("game_server", serverType);
    }

    public static void onGameWatchRewardVideo() {
        event("watch_reward_video", "");
    }

    public static void onPageResume(Activity activity) {
        event("page_resume", activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        event("page_pause", activity.getClass().getName());
    }
}
