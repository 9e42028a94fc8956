/*
 * Receives MobLink scene restores and keeps any invitation code they carry. init stores the
 * context and then registers the singleton as the restore listener, so the context is already set
 * when a callback arrives. willRestoreScene saves the code to shared preferences, and
 * getInvitationId reads it back under the same two names. When the ad flag is on, the user is also
 * tagged as invited for GroMore segment targeting.
 */
package com.fenvevan.flowsdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.mob.moblink.MobLink;
import com.mob.moblink.RestoreSceneListener;
import com.mob.moblink.Scene;
import com.fenvevan.flowsdk.FlowSDKApplication;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.SDKDataUtil;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.manager.SDKManager;
import com.fenvevan.flowsdk.manager.ad.TTAdUtils;

import java.util.HashMap;
import java.util.Map;

public class MobLinkSdkModule implements RestoreSceneListener {

    /**
     * Set by init; every preference read and write below uses it, so init must run before them.
     */
    private Context context;
    private static final MobLinkSdkModule INSTANCE = new MobLinkSdkModule();
    private static final String LOG_TAG = "[MobLinkSdkModule]";

    public static MobLinkSdkModule getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        MobLink.setRestoreSceneListener(this);

    }


    /**
     * Reads the same preference file and key that willRestoreScene writes.
     */
    public String getInvitationId(){
        return SpUtil.getInstance().getSpData(context, "invitation", "invitation");
    }

    /**
     * 更新intent数据
     */
    public void updateNewIntent(Activity activity, Intent intent) {
        MobLink.updateNewIntent(intent, activity);
    }

    /**
     * Always returns null, so no activity is opened for a scene; the only effect is saving the
     * invitation code. For params holding invitation 12345, the string "12345" is stored via
     * toString.
     */
    @Override
    public Class<? extends Activity> willRestoreScene(Scene scene) {
        LogUtil.d(LOG_TAG + "willRestoreScene scene path:" + scene.path + ",scene params:" + scene.params);
        if (scene.params.containsKey("invitation")) {
            try {
                //邀请新人获取邀请码
                Object data = scene.params.get("invitation");
                LogUtil.d(LOG_TAG + "invitation:" + data);
                if (data != null) {
                    LogUtil.d(LOG_TAG + "willRestoreScene return invitation is " + data.toString());
                    SpUtil.getInstance().saveSp(context, "invitation", "invitation", data.toString());
                    SDKManager.getInstance().getDataMap();
                    // Segment tagging runs only when TTAdUtils.isEnabled, after the code is already
                    // saved.
                    if (TTAdUtils.isEnabled) {
                        //自定义人群划分信息
                        try {
                            final GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();
                            userInfoForSegment.setSubChannel(SDKDataUtil.getInstance().getChannel(FlowSDKApplication.getMyApplicationContext()));
                            final Map<String, String> customInfo = new HashMap<String, String>();
                            customInfo.put("Invitation", "1");
                            userInfoForSegment.setCustomInfos(customInfo);
                            GMMediationAdSdk.setUserInfoForSegment(userInfoForSegment);
                        } catch (Throwable e) {
                            // A segment-tagging failure stops here and cannot reach the outer
                            // handler, so the code saved above stays in place.
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Throwable e) {
                // Catches every Throwable, so a bad scene value never propagates back into the
                // MobLink callback.
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Only logs; restore completion and missing scenes need no action here.
     */
    @Override
    public void completeRestore(Scene scene) {
        LogUtil.d(LOG_TAG + "completeRestore scene:" + scene);

    }

    @Override
    public void notFoundScene(Scene scene) {
        LogUtil.d(LOG_TAG + "notFoundScene scene:" + scene);

    }
}
