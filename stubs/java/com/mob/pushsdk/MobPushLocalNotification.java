// Stand-in for the MobPush SDK's local notification.
package com.mob.pushsdk;

import java.util.HashMap;

public class MobPushLocalNotification {
    String title, content;
    int notificationId;
    HashMap<String, String> extrasMap = new HashMap<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setExtrasMap(HashMap<String, String> extrasMap) {
        this.extrasMap = extrasMap;
    }
}
