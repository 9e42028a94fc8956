// Stand-in for the AppLog SDK's game events: each becomes an AppLog event with its arguments.
package com.bytedance.applog;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.onEvent("register", null, "method", method, "is_success", isSuccess);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.onEvent("create_role", null, "role_id", roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.onEvent("update_level", null, "level", level);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        AppLog.onEvent("purchase", null, "type", type, "name", name, "id", id, "num", num,
                "channel", channel, "currency", currency, "is_success", isSuccess, "amount", amount);
    }
}
