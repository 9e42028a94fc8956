/*
 * Runs WeChat login, image sharing and account binding for the SDK through one shared instance.
 * login registers the app id with the WeChat open SDK, hands the callback to WXEntryActivity and
 * sends an auth request, then a main-thread timer reports a timeout unless loginFinished is set by
 * then. shareImg either opens the system share chooser when no "wappid" is configured, or builds a
 * WeChat image message in wxShare. Share completion is reported from onResume when the sharing
 * flag is set, or from onActivityResult for the chooser's request code. bindWeChat forwards to
 * FlowRequestManager and turns the HTTP answer into a callback code plus a JSON object.
 */
package com.fenvevan.flowsdk.login.mode;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.renvovan.cydjl2.id1.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenvevan.flowsdk.api.OkHttpInterface;
import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.entity.LoginInfo;
import com.fenvevan.flowsdk.manager.SDKManager;
import com.fenvevan.flowsdk.manager.WZSdkManager;
import com.fenvevan.flowsdk.network.FlowRequestManager;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class WeChatMode {
    /**
     * Request code for the system chooser; onActivityResult compares against it to decide whether
     * a result is a finished local share.
     */
    private static int shareRequestCode = 10101010;
    private String logTag = "[WeChatMode]:";
    /**
     * Stays null until setWeChatApi succeeds; shareImg creates it on demand before a WeChat share.
     */
    private IWXAPI wxApi;

    /**
     * Set true only after a WeChat share request has been sent, so onResume reports completion
     * once on the return from WeChat.
     */
    private boolean sharing;

    /**
     * Created eagerly at class load, so every caller shares the callbacks, flags and wxApi held
     * here.
     */
    private static WeChatMode instance = new WeChatMode();

    /**
     * Static and public, reset to false at the start of each login; the timeout runnable calls
     * back only if it is still false when it runs.
     */
    public static boolean loginFinished=false;

    public static WeChatMode getInstance() {
        return instance;
    }


    public IWXAPI getmApi() {
        return wxApi;
    }

    /**
     * Saves the id to preferences under "wxAppId", then creates and registers the API; any
     * throwable is only logged, so wxApi keeps its previous value if creation fails.
     */
    public void setWeChatApi(Context context,String wxAppId){
        try {
            SpUtil.getInstance().saveSp(context,"wxAppId","wxAppId",wxAppId);
            wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
            wxApi.registerApp(wxAppId);
        }catch (Throwable throwable){
            throwable.printStackTrace();
            LogUtil.d( "setWeChatApi 异常");
            LogUtil.e(logTag+" setWeChatApi",throwable);
        }

    }

    private WSDKCallback loginCallback = null;

    private WSDKCallback shareCallback = null;

    /**
     * An empty id is answered with ret 0 and returns before the timer is scheduled, so no timeout
     * callback follows it.
     */
    public void login(Context context, String wxAppId,WSDKCallback callback){
        loginFinished = false;
        if(TextUtils.isEmpty(wxAppId)){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ret",0);
                jsonObject.put("msg","wxAppId 为空");
                callback.onFinished(0,jsonObject);
            }catch (Throwable throwable){
                throwable.printStackTrace();
                LogUtil.e(logTag+" login",throwable);
                callback.onFinished(0, MyCommon.jsonMsg("login isWXAppInstalled 异常"));
            }
            return;
        }
        setWeChatApi(context,wxAppId);
        LogUtil.d(logTag+"wxappId :"+wxAppId);
        LogUtil.d(logTag+"pgName:"+MyCommon.getPackageName(context));
        // The callback is given to WXEntryActivity before the request is sent so the auth response
        // can reach it.
        WXEntryActivity.setCallback(callback);
        loginCallback = callback;
        // If setWeChatApi failed and wxApi is still null, no request is sent but the timer below
        // is still scheduled, so the caller receives the timeout answer after 10000 ms.
        if (wxApi != null) {
           if (!wxApi.isWXAppInstalled()) {//判断微信客户端是否存在
                loginFinished = true;
                JSONObject jsonObject = new JSONObject();
                Toast.makeText(context, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                try {
                    jsonObject.put("ret",0);
                    jsonObject.put("msg","您的设备未安装微信客户端");
                    callback.onFinished(0,jsonObject);
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                    callback.onFinished(0, MyCommon.jsonMsg("login isWXAppInstalled 异常"));
                }
            } else {
                LogUtil.d(logTag+"微信登录Start");
                SendAuth.Req req = new SendAuth.Req();
                // Requests the snsapi_userinfo scope; state and transaction are fixed values sent
                // with every login request.
                req.scope = "snsapi_userinfo";
                req.state = "wx_cc";
                req.transaction = "login_sdk";
                wxApi.sendReq(req);
            }
        }
        //登录超时检测，在主线程延迟执行
        Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the main looper 10000 ms after the request. It only reports a timeout if
        // loginFinished is still false by then; the not-installed answer has already set it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(logTag+"微信登录 已经过了5s");

                    // The callback is captured from the login call, so a later login does not
                    // redirect this timer's answer.
                    if(!loginFinished){
                        if(callback!=null){
                            LogUtil.d(logTag+"微信登录 已经过了5s 开始回调");
                            JSONObject json = new JSONObject();
                            try {
                                json.put("ret",0);
                                json.put("type","w");
                                json.put("msg","登录超时");
                            }catch (Throwable throwable){
                                throwable.printStackTrace();
                            }
                            callback.onFinished(0,json);
                        }
                    }
            }
        },10000);
    }

    /**
     * If the data map has no "wappid", the empty id makes the other login report failure without
     * contacting WeChat.
     */
    public void login(Context context,WSDKCallback callback){
        HashMap<String,Object> mapData = SDKManager.getInstance().getDataMap();
        String wxAppId="";
        if(mapData != null && mapData.get("wappid") != null){
            // toString is reached only after the null check, so a present key of any type becomes
            // its string form.
            wxAppId = mapData.get("wappid").toString();
        }
        login(context,wxAppId,callback);
    }

    public void onReStart(Activity context){
        LogUtil.d(logTag+"onReStart");
    }

    public void onResume(Activity context){
        LogUtil.d(logTag+"onResume");

        // Coming back to the activity while a WeChat share is pending counts as success with ret
        // 1, whatever the user did inside WeChat.
        if(sharing){
            LogUtil.d(logTag+"分享回来");
            if(shareCallback!=null){
                try {
                    JSONObject json = new JSONObject();
                    json.put("ret",1);
                    json.put("msg","分享完毕");
                    shareCallback.onFinished(1,json);
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
                // The flag is cleared only inside the callback check; with no shareCallback it
                // stays set.
                setSharing(false);
            }
        }
    }
    public void onPause(Activity context){
        LogUtil.d(logTag+"onPause");
    }


    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    public void setOnResume(boolean onResume) {
        this.onResumeFlag = onResume;
    }

    private boolean onResumeFlag;

    /**
     * str is a JSON object read for imageUrl, type and target; the sharing flag is cleared first
     * so a stale flag from an earlier share cannot fire on the next resume.
     */
    public void shareImg(String str,WSDKCallback callback){
        LogUtil.d(logTag+"shareWeChat start");
        setSharing(false);
        JSONObject errorJson = new JSONObject();

        if(TextUtils.isEmpty(str)){
            try {
                errorJson.put("ret",0);
                errorJson.put("msg","传进来的str为空串");
                callback.onFinished(0,errorJson);
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
            return;
        }
        String wxAppId="";
        HashMap<String,Object> mapData = SDKManager.getInstance().getDataMap();
        LogUtil.d(logTag+"map data is " +mapData);
        if(mapData!=null){
            // String.valueOf turns a missing key into the text "null", which the next check treats
            // the same as empty.
            wxAppId = String.valueOf(mapData.get("wappid"));
        }
        // With no WeChat id configured the image is shared through the system chooser instead of
        // WeChat.
        if(TextUtils.isEmpty(wxAppId)||wxAppId.equals("null")){//本地分享
            try {
                this.shareCallback =callback;
                JSONObject jsonObject = new JSONObject(str);
                String path = jsonObject.optString("imageUrl");
                int type = jsonObject.optInt("type");
                int target = jsonObject.optInt("target");

                File file = new File(path);
                Uri uriForFile;

                // From API 24 a plain file URI cannot be handed to another app, so a FileProvider
                // URI with authority package name plus ".fileprovider" is used; that provider must
                // be declared for the host package.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uriForFile = FileProvider.getUriForFile( WZSdkManager.getInstance().getInitContext(),  WZSdkManager.getInstance().getInitContext().getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    ((Activity)WZSdkManager.getInstance().getInitContext()).startActivityForResult(Intent.createChooser(intent, "分享"), shareRequestCode);
                    return;
                } else {
                    // Before API 24 the image is looked up in MediaStore by its file name instead.
                    uriForFile = getMediaUriFromPath(WZSdkManager.getInstance().getInitContext(), file.getPath());

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    ((Activity)WZSdkManager.getInstance().getInitContext()).startActivityForResult(Intent.createChooser(intent, "分享"), shareRequestCode);
                    return;
                }


            }catch (Throwable throwable){
                throwable.printStackTrace();
                callback.onFinished(0,resultJson(0,"shareImg 异常"));
                return;
            }

        }



        // The API is created lazily with the stored init context when login has not already done
        // it.
        if(wxApi == null){
                setWeChatApi(WZSdkManager.getInstance().getInitContext(),wxAppId);
        }
        wxShare(str, callback, errorJson);

    }

    /**
     * Matches DISPLAY_NAME against the last path segment, e.g. "/sdcard/Pictures/a.png" queries
     * "a.png", and appends the first matching row's _ID to the external images URI; returns null
     * when no row matches, and the first row wins if several images share the name.
     */
    public static Uri getMediaUriFromPath(Context context, String path) {
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(mediaUri,
                null,
                MediaStore.Images.Media.DISPLAY_NAME + "= ?",
                new String[] {path.substring(path.lastIndexOf("/") + 1)},
                null);

        Uri uri = null;
        if(cursor.moveToFirst()) {
            uri = ContentUris.withAppendedId(mediaUri,
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
        }
        cursor.close();
        return uri;
    }


    @SuppressWarnings("unused")
    private void wxShare(String str, WSDKCallback callback, JSONObject errorJson) {
        try {

            JSONObject jsonObject = new JSONObject(str);
            String path = jsonObject.optString("imageUrl");
            int type = jsonObject.optInt("type");//1是图片
            int target = jsonObject.optInt("target"); //1 微信好友 2 朋友圈

            this.shareCallback =callback;
            // The callback is registered with WXEntryActivity before sendReq so the share response
            // can be delivered.
            WXEntryActivity.setShareCallback(shareCallback);
            // Only type 1 (image) is handled. Another type, or a file BitmapFactory cannot decode,
            // is answered with ret 0.
            if(type == 1){
                Bitmap bmp = BitmapFactory.decodeFile(path);
                if(bmp != null){
                    WXImageObject imgObj = new WXImageObject(bmp);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    // createScaledBitmap needs the source bitmap alive, so the original is
                    // recycled only after the 150 by 150 thumbnail exists.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    bmp.recycle();
                    msg.setThumbImage(thumbBmp);
                    msg.title = "test_title";
                    msg.description = "test_description";

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "share_img";
                    req.message = msg;
                    // target 1 sends to a chat session and 2 to the timeline; any other value
                    // reports ret 0 before anything is sent.
                    if(target == 1){
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }else if(target == 2){
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }else {
                        errorJson.put("ret",0);
                        errorJson.put("msg","target为无效值");
                        callback.onFinished(0,errorJson);
                        return;
                    }
                    wxApi.sendReq(req);
                    // Set only after sendReq, so onResume reports completion when the user comes
                    // back from WeChat.
                    setSharing(true);
                }else {
                    callback.onFinished(0,resultJson(0,"图片无法解码"));
                }

            }else {
                callback.onFinished(0,resultJson(0,"type为无效值"));
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
            callback.onFinished(0,resultJson(0,"wxShare 异常"));
        }

    }


    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        try {
            LogUtil.d(logTag+"onActivityResult");
            // Any result carrying the chooser's request code is reported as ret 1, whatever
            // resultCode says; the sharing flag is not consulted here.
            if(requestCode == shareRequestCode ){
                if(shareCallback!=null){
                    try {
                        JSONObject json = new JSONObject();
                        json.put("ret",1);
                        json.put("msg","分享完毕");
                        shareCallback.onFinished(1,json);
                    }catch (Throwable throwable){
                        throwable.printStackTrace();
                    }
                }
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

    }
    /**
     * A failing put is only printed, so the returned object may lack a field but is never null.
     */
    private JSONObject resultJson(int ret, String msg){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ret",ret);
            jsonObject.put("msg",msg);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return jsonObject;
    }

    public void bindWeChat(Activity context,LoginInfo loginInfo,WSDKCallback callback){
        // Passes the login info with the fixed arguments shown; the answer arrives in one of the
        // two callbacks below.
        FlowRequestManager.getInstance().bindAccount(context, loginInfo, "", 3, "", new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int httpCode, Call call, Response response, Object obj) {
                LogUtil.d(logTag+"绑定微信完毕 msg:"+obj);
                // A null or empty response body, or one that is not valid JSON, is reported as
                // ret 0.
                if(obj == null){
                    callback.onFinished(0, resultJson(0,"data 为null"));
                    return;
                }
                String data = String.valueOf(obj);
                if(TextUtils.isEmpty(data)){
                    callback.onFinished(0,resultJson(0,"data 为empty"));
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    // The server's own ret becomes the callback code, and optInt yields 0 when the
                    // field is missing, so such a reply counts as failure.
                    int ret = jsonObj.optInt("ret");
                    callback.onFinished(ret,jsonObj);
                }catch (Throwable throwable){
                    callback.onFinished(0,resultJson(0,"data 不是JSON"));
                }
            }

            @Override
            public void onFailure(int httpCode, Call call, String msg) {
                LogUtil.d(logTag+"绑定微信失败 msg:"+msg);
                // The failure text from the HTTP layer is forwarded unchanged as msg with ret 0.
                callback.onFinished(0,resultJson(0,msg));
            }
        });
    }



}
