/*
 * Contract for reporting events: lifecycle (init, exitGame), sign-up and login, role creation,
 * level changes, order and share steps, ad clicks, shows and ends, and free-form custom events.
 */
package com.fenvevan.flowsdk.api;

import android.app.Activity;

import java.util.HashMap;

public interface AnalyticsApi {
    void init(Activity context);

    void exitGame(Activity context);

    void login(String uid, String loginType);

    void signUp(String uid, String accountType);

    void creatRole(String roleName);

    void levelUp(int level);

    void customEvent(String eventName, String eventInfo);

    void orderStrat();

    void startShare(String type);

    void shareSuccess(String type);

    void adClick(String slotId, String adId, String adType, HashMap<String, Object> info);

    void adShow(String slotId, String adId, String adType, HashMap<String, Object> info);

    /**
     * isVaild is a String, not a boolean. The slot, ad id, type and info map match adClick and
     * adShow.
     */
    void adEnd(String slotId, String adId, String adType, String isVaild, HashMap<String, Object> info);


    void CustomFlowEvent(String name, String custom);
}
