/*
 * Wraps MobPush for the SDK. It registers one receiver that handles incoming messages and forwards
 * each event to an optional PushCallback; it also opens URLs from notification clicks and posts
 * local notifications. init must run first, because it stores the context used to save
 * opened-message data and sets the flag that onCreate checks. For a custom message whose pushData
 * holds a url, the image is downloaded while the app is in the background and shown through
 * FlowPushNotiActivity, handed over through a static field.
 */
package com.fenvevan.flowsdk.push;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushLocalNotification;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.mob.pushsdk.MobPushTailorNotification;
import com.fenvevan.flowsdk.FlowSDKApplication;
import com.fenvevan.flowsdk.api.OkHttpInterface;
import com.fenvevan.flowsdk.api.PushCallback;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.manager.WZSdkManager;
import com.fenvevan.flowsdk.network.OkHttpClientInstance;
import com.fenvevan.flowsdk.view.activity.FlowPushNotiActivity;
import com.fenvevan.flowsdk.view.activity.PushWebViewActivity;

import java.util.HashMap;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MobPushSdkModule {

    /**
     * Every local notification posted by sendMobNotification uses this one id.
     */
    private static final int NOTIFICATION_ID = 789456123;
    private static MobPushSdkModule INSTANCE = new MobPushSdkModule();

    public static MobPushSdkModule getInstance() {
        return INSTANCE;
    }

    private static String LOG_TAG = "[MobPushSdkModule]";
    private Context context;
    /**
     * Set once by init and never cleared, not even by removeReceiver.
     */
    private boolean initialized = false;

    public void init(Context context) {
        this.context = context;
        initialized = true;
        LogUtil.d(LOG_TAG + "init PushReceiver");
        // receiver is a final field built when the singleton is created, so the same object is
        // added here and removed in removeReceiver.
        MobPush.addPushReceiver(receiver);
        MobPush.setClickNotificationToLaunchMainActivity(true);

    }

    public <T extends MobPushTailorNotification> void setCustomerNotification(Class<T> c) {
        try {
            MobPush.setTailorNotification(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles push data in the launch intent only when init has not run yet; after init this call
     * does nothing.
     */
    public void onCreate(Activity activity) {
        //尚未初始化时，处理启动intent中携带的推送数据
        Intent intent = activity.getIntent();
        if (!initialized) {
            dealPushResponse(activity, intent);
        }
    }

    /**
     * Each handler forwards to callback when one is registered. The field is read at event time,
     * so a callback registered after init still gets later events.
     */
    private final MobPushReceiver receiver = new MobPushReceiver() {
        @Override
        public void onCustomMessageReceive(Context context, MobPushCustomMessage customMessage) {

            LogUtil.d(LOG_TAG + "onCustomMessageReceive mobPushNotifyMessage:" + customMessage.toString());
            HashMap<String, String> extrasMap = customMessage.getExtrasMap();
            String pushData = extrasMap.get("pushData");
            // Image handling needs pushData to be a JSON object with a non-empty url field; parse
            // errors are caught below and logged.
            if (!TextUtils.isEmpty(pushData)) {
                try {
                    JSONObject jsonObject = new JSONObject(pushData);
                    String url = jsonObject.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        LogUtil.d(LOG_TAG+ "bitmapUrl:" + url);

                        Context initContext = WZSdkManager.getInstance().getInitContext();
                        boolean foreground = FlowSDKApplication.isIsForeground();
                        LogUtil.d(LOG_TAG + "isForeground:" + foreground);
                        // The image is fetched only when the SDK has an init context and the app
                        // is not in the foreground.
                        if (initContext != null && !foreground) {
                            OkHttpClientInstance
                                    .getInstance()
                                    .getImge(url, new OkHttpInterface.CallBack() {
                                        @Override
                                        public void onSuccess(int state, Call call, Response response, Object bitmap) {
                                            Bitmap image = (Bitmap) bitmap;
                                            try {
                                                // The intent carries no image; FlowPushNotiActivity
                                                // gets the bitmap from this static field, so the
                                                // field must be set before send.
                                                FlowPushNotiActivity.notiBitmap = image;
                                                Intent intent = new Intent(context, FlowPushNotiActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                // Uses request code 0 and no flags; send then
                                                // launches the activity at once.
                                                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                                                        0);
                                                pendingIntent.send();

                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int state, Call call, String errCode) {
                                            LogUtil.e("onCustomMessageReceive", new Throwable("图片下载失败:" + errCode));
                                        }
                                    });
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtil.e("onCustomMessageReceive", e);
                }
            }

            // Reached for every custom message, whether pushData was empty, held no url or failed
            // to parse.
            if (callback != null) {
                LogUtil.d(LOG_TAG + "onCustomMessageReceive callback Start");
                callback.onCustomMessageReceive(context, customMessage);
            }

        }

        @Override
        public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
            LogUtil.d(LOG_TAG + "onNotifyMessageReceive mobPushNotifyMessage:" + mobPushNotifyMessage.toString());

            if (callback != null) {
                callback.onNotifyMessageReceive(context, mobPushNotifyMessage);
            }
        }

        @Override
        public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
            LogUtil.d(LOG_TAG + "onNotifyMessageOpenedReceive mobPushNotifyMessage:" + mobPushNotifyMessage.toString());
            HashMap<String, String> extrasMap = mobPushNotifyMessage.getExtrasMap();
            //自定义的字段名称
            if(mobPushNotifyMessage.getExtrasMap()!=null){
                // Stores the whole extras map as one JSON string under pushOpenData. It uses the
                // module context from init, not the receiver's context, so init must have run.
                try{
                    JSONObject jsonObject = new JSONObject(extrasMap);
                    SpUtil.getInstance().saveSp(MobPushSdkModule.this.context,"pushOpenData","pushOpenData",jsonObject.toString());
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
            if (callback != null) {
                callback.onNotifyMessageOpenedReceive(context, mobPushNotifyMessage);
            }
        }


        @Override
        public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {
            LogUtil.d(LOG_TAG + "onTagsCallback strings:" + tags.toString() + ",i:" + operation + ",i1:" + errorCode);
            if (callback != null) {
                callback.onTagsCallback(context, tags, operation, errorCode);
            }
        }

        @Override
        public void onAliasCallback(Context context, String alias, int operation, int errorCode) {
            LogUtil.d(LOG_TAG + "onAliasCallback s:" + alias + ",i:" + operation + ",i1:" + errorCode);
            if (callback != null) {
                callback.onAliasCallback(context, alias, operation, errorCode);
            }
        }

    };
    /**
     * Only one callback is kept; registering again replaces it, and registering null turns
     * forwarding off.
     */
    private PushCallback callback;


    public void registerPushCallback(PushCallback callback) {
        this.callback = callback;
    }

    /*
     * 处理推送点击携带的url，打开对应页面
     * */
    private void dealPushResponse(Context context, Intent intent) {
        // Needs a MobPushNotifyMessage stored under the msg extra. When its extras hold a
        // non-empty url, the same launch intent is retargeted to PushWebViewActivity with NEW_TASK
        // and the url, and then started. Without msg or url, only the bundle is logged.
        if (intent != null) {
            //获取携带的bundle的值
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                LogUtil.d(LOG_TAG + "PushResponse bundle的值为空" + bundle);
            } else {
                Set<String> nameSet = bundle.keySet();
                if (nameSet != null && !nameSet.isEmpty()) {
                    MobPushNotifyMessage msg = (MobPushNotifyMessage) bundle.get("msg");
                    if (msg != null) {
                        String url = msg.getExtrasMap().get("url");
                        LogUtil.d(LOG_TAG + "PushResponse url:" + url);
                        if (!TextUtils.isEmpty(url)) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setClass(context, PushWebViewActivity.class);
                            intent.putExtra("url", url);
                            context.startActivity(intent);
                        }
                    }
                    LogUtil.d(LOG_TAG + "PushResponse bundle===========================点击信息" + bundle.toString());
                }
            }
        }
    }

    public void clearAllNotification() {
        try {
            MobPush.clearAllNotification();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops event delivery, but initialized stays true, so onCreate still skips the launch intent.
     */
    public void removeReceiver() {
        MobPush.removePushReceiver(receiver);
    }


    /**
     * Expects JSON such as {"title":"Hi","content":"Body","data":{"k":1}}. Title and content
     * become empty strings when missing, and data is copied into extras only when it is an object.
     * Invalid JSON is logged and no notification is posted.
     */
    public void sendMobNotification(String data) {
        HashMap<String, String> extrasMap = new HashMap<>();
        // Set before parsing, so every posted local notification carries this marker.
        extrasMap.put("localNotification", "true");
        LogUtil.d(LOG_TAG + "sendMobNotification");
        try {
            JSONObject jsonObject = new JSONObject(data);
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            JSONObject object = jsonObject.optJSONObject("data");
            if (object != null) {
                extrasMap.put("data", object.toString());
            }
            MobPushLocalNotification localNotification = new MobPushLocalNotification();
            localNotification.setTitle(title);
            localNotification.setContent(content);
            //唯一编号
            localNotification.setNotificationId(NOTIFICATION_ID);
            localNotification.setExtrasMap(extrasMap);
            MobPush.addLocalNotification(localNotification);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d(LOG_TAG + "sendMobNotification err msg:" + e.getMessage());
        }

    }

}
