/*
 * Keeps one shared chat-record database, built by initChatDB through ChatDBUtil, and turns its
 * ChatEntity rows into JSON for callers. initChatDB must succeed before any other method, because
 * every read and write goes through the chatDB field it sets. onDestroy closes that database and
 * clears the initialized flag so the next initChatDB builds a new one. Writes and the paged query
 * report through a WSDKCallback, with ret 1 for success and ret 0 from callBackErr for failure.
 * The full and key-value queries return their results directly and only log failures.
 */
package com.fenvevan.flowsdk.database;

import android.content.Context;
import android.text.TextUtils;

import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.database.chat.ChatDBUtil;
import com.fenvevan.flowsdk.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKDBManage {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SDKDBManage instance = new SDKDBManage();
    private boolean initialized = false;
    private Context context;
    private static final String logTag = "[SDKDBManage]";
    private ChatDBUtil chatDB;


    public SDKDBManage() {
    }

    public static SDKDBManage getInstance() {
        return instance;
    }
    public void initChatDB(Context context,JSONArray keys){
        // A null context leaves all state unchanged, including the initialized flag.
        if(context == null){
            LogUtil.d(logTag+ "initChatDB err context is null");
            return;
        }
        this.context = context;
        // The database is built once until onDestroy closes it; context is still replaced on
        // every call. If the constructor throws, initialized stays false, so the next call tries
        // again.
        if(!initialized){
            try {
                chatDB = new ChatDBUtil(context,keys);
                this.initialized=true;
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

    }

    /**
     * The chatDB reference is kept after closing, and initialized is reset to false so that
     * initChatDB replaces it.
     */
    public void onDestroy(Context context){
        if(chatDB!=null){
            chatDB.closeDB();
        }
        initialized = false;
    }


    /**
     * 1.添加记录
     * @param content 需要添加的文本
     * @param filePath 添加的文本需要的多媒体内容
     */
    public void addChat(String content,String filePath,String name,WSDKCallback callback){
        // All three strings must be non-null and non-empty, or no entity is built and the caller
        // gets a ret 0 reply instead.
        if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(name)) {
            ChatEntity entity = new ChatEntity();
            entity.content = content;
            entity.filePath = filePath;
            entity.name = name;
            try {
                // A failure here, such as use before initChatDB, gets an error reply too.
                chatDB.add(entity,callback);
            }catch (Throwable e){
                e.printStackTrace();
                callBackErr(e.getMessage(),callback);
            }
        }else{
            callBackErr("content  filePath name 不能为空",callback);
        }
    }

    /**
     *  查询所有的记录
     */
    public JSONArray checkChat(boolean order){
        // Any failure, such as chatDB still being null, is only logged, so the caller gets the
        // rows converted so far or an empty array and cannot tell that an error happened.
        JSONArray jsonArray = new JSONArray();
        JSONObject json;
        try {
            List<ChatEntity> list = chatDB.query(order);
            for (ChatEntity entity : list) {
                json = new JSONObject();
                json.put("id", entity._id);
                json.put("content", entity.content);
                json.put("filepaths", entity.filePath);
                json.put("name", entity.name);
                jsonArray.put(json);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 查询传递的关键字
     */
    public JSONArray checkByKV(String key,String value){
        // Returns the same JSON shape as checkChat and handles failures the same way.
        JSONArray jsonArray = new JSONArray();
        JSONObject json;
        try {
            List<ChatEntity> list = chatDB.queryByKV(key,value);
            for (ChatEntity entity : list) {
                json = new JSONObject();
                json.put("id", entity._id);
                json.put("content", entity.content);
                json.put("filepaths", entity.filePath);
                json.put("name", entity.name);
                jsonArray.put(json);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 按名称分页查询记录，结果同时通过回调返回
     */
    public JSONObject checkByOffset(String name,String offset,int num,WSDKCallback callback){
        JSONObject json = new JSONObject();
        JSONArray data = new JSONArray();
        JSONObject json_content = new JSONObject();
        JSONObject info;
        try {

            // A non-numeric offset throws NumberFormatException, which becomes a ret 0 reply.
            int start = Integer.parseInt(offset);
            List<ChatEntity> list = chatDB.queryByKV("name",name);
            //防止越界
            int end = start+num > list.size() ? list.size():start+num;
            // With 5 matching rows, offset "3" and num 4, end is min(7, 5) = 5, so rows 3 and 4
            // are returned. A start beyond the row count, or a negative num, makes subList throw,
            // which leads to an error reply.
            list = list.subList(start,end);
            for (ChatEntity entity : list) {
                info = new JSONObject();
                info.put("id", entity._id);
                info.put("content", entity.content);
                // This reply uses the key "fpaths", while checkChat and checkByKV use "filepaths".
                info.put("fpaths", entity.filePath);
                info.put("name", entity.name);
                data.put(info);
            }
            // The next offset is start plus the rows returned, so in the example above it is "5"
            // and a following call returns nothing.
            json_content.put("offset", ""+(start+list.size()));
            json_content.put("list", data);
            json.put("ret", 1);
            json.put("msg", "success");
            json.put("content", json_content);
            callback.onFinished(1, json);
        } catch (Throwable e) {
            e.printStackTrace();
            // ret is put just before the success answer, so a callback that throws is not
            // answered a second time
            if (!json.has("ret")) {
                callBackErr(e.getMessage(), callback);
            }
        }
        return  json;
    }

    /**
     * 添加更多的文字
     */
    public void addMore(JSONArray list,String name,WSDKCallback callback) {
        try {
            // A null or empty list returns early with only a log line, and the callback is not
            // called.
            if(list == null){
                LogUtil.d(logTag+ "addMore err list is null");
                return;
            }
            if(list.length()<=0){
                LogUtil.d(logTag+ "addMore err list length<=0");
                return;
            }
            List<ChatEntity> chatlist = new ArrayList<ChatEntity>();
            for(int i=0;i<list.length();i++) {
                ChatEntity entity = new ChatEntity();
                // Every element must be a JSONObject, or getJSONObject throws and the whole batch
                // is answered with an error before anything is written.
                JSONObject temp = list.getJSONObject(i);
                // Missing keys become empty strings through optString; unlike addChat, no field is
                // checked for emptiness.
                entity.filePath = temp.optString("filepaths");
                entity.content = temp.optString("content");
                entity.name = temp.optString("name");
                chatlist.add(entity);
            }
            LogUtil.d(logTag+ "addMore start");
            chatDB.add(chatlist,name,callback);
        }catch (Throwable e){
            e.printStackTrace();
            callBackErr(e.getMessage(),callback);
        }
    }

    /**
     * Has no try block, so a failure such as use before initChatDB goes straight to the caller
     * instead of the callback.
     */
    public void update(int id, final String content, String filepath, String newname, final WSDKCallback callback){
        chatDB.update(id,content,filepath,newname, new WSDKCallback() {
            @Override
            public void onFinished(int code, JSONObject json) {
               callback.onFinished(code,json);
            }
        });
    }

    /**
     * 回调错误信息
     */
    public void callBackErr(String err,WSDKCallback callback)  {
       // When err is null, as it can be from e.getMessage(), org.json drops the msg key. A failure
       // inside the callback itself, including a null callback, is only logged.
       try {
           JSONObject json = new JSONObject();
           json.put("ret", 0);
           json.put("msg", err);
           callback.onFinished(0, json);
       }catch (Throwable e){
           e.printStackTrace();
       }
    }
}
