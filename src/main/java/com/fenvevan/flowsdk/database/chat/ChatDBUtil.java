/*
 * Stores chat records in the SQLite table from ChatDBOpenHelper and keeps each name's row count
 * under a cap read from a JSON config. The constructor fills a static name-to-size map, then opens
 * the writable database that every later call shares. Adding rows compares the stored count for a
 * name with its cap, deletes that name's oldest row and its files once the cap is reached, and
 * inserts inside one transaction. Results go back as a JSON object through WSDKCallback. Queries
 * build ChatEntity lists from cursors, and name lookups return the highest _id first.
 */
package com.fenvevan.flowsdk.database.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.TimeUtil;
import com.fenvevan.flowsdk.entity.ChatEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatDBUtil {
    /**
     * Opened once in the constructor and shared by all methods until closeDB closes it.
     */
    private final SQLiteDatabase database;
    private ChatDBOpenHelper dbHelper;
    private static final String LOG_TAG = "[ChatDBUtil]";
    private static final String TABLE_NAME = "chat";
    private static final int MAX_RECORDS = 500;
    private static JSONArray configArray;

    // 静态Map成员变量，用于存储name和size
    private static Map<String, Integer> nameSizeMap = new HashMap<>();
    private static final int DEFAULT_LIMIT = 15;

    /**
     * 构造器
     */
    public ChatDBUtil(Context context, JSONArray jsonArray) {
        dbHelper = new ChatDBOpenHelper(context);
        //解析json 数组
        try {
            // Each element must be an object with name and size. A missing size reads as 0 through
            // optInt, a missing name reads as the empty string, and a repeated name keeps the last
            // size.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                //获取name字段
                String name = jsonObject.optString("name");
                //获取size字段
                int count = jsonObject.optInt("size");
                //将键值对放入静态Map中
                nameSizeMap.put(name, count);
            }
        } catch (Throwable e) {
            // A null or malformed array stops parsing at that element. Entries already read stay
            // in the map, and the database is still opened below.
            e.printStackTrace();
        }

        database = dbHelper.getWritableDatabase();
    }

    /**
     * 获取某个name在map中对应的数量
     */
    public int getNameCountForMap(String key) {
        int result = 0; // 默认值
        try {
            // A name with no configured size gives 0, the same result as a name configured with
            // size 0.
            if (nameSizeMap != null && nameSizeMap.containsKey(key)) {
                result = nameSizeMap.get(key);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 批量添加
     */
    public void add(List<ChatEntity> entities, String name, WSDKCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The cap for this name. A name missing from the map gives null; unboxing it on the
            // next line throws, and the catch answers with ret 0.
            Integer count = nameSizeMap.get(name);

            // Example: 5 entities with a cap of 3 keep entities 2 to 4. With a cap of 0 the
            // sublist is empty, nothing is inserted, and success is still reported with id 0.
            if (entities.size() > count) {
                // 只保留列表的最后 count 条记录
                entities = entities.subList(entities.size() - count, entities.size());
            }

            // From here to the commit, the deletes and inserts for the whole batch run in one
            // transaction.
            LogUtil.d(LOG_TAG + "add start time:" + TimeUtil.unixTime());
            //保证批量插入性能
            database.beginTransaction();
            //用来存储插入后的行id
            long id = 0;
            //获取name为name的数量
            int nameCount = getNameCount(name);
            //批量
            for (ChatEntity entity : entities) {
                //name已达最大值,先删除一条
                if (nameCount >= count) {
                    //删除一条name相同的数据
                    delFirst(name);
                } else {
                    // nameCount tracks how many rows the table will hold as the loop runs, so the
                    // count query runs only once. Example: with a cap of 3, 2 stored rows and 2
                    // new ones, the first entry is a plain insert that raises nameCount to 3, and
                    // the second deletes the oldest row before inserting, leaving 3.
                    nameCount++;
                }
                //构建ContentValues
                ContentValues contentValues = new ContentValues();
                // The file_paths column is later read back by delFirst as a JSON array of paths to
                // delete.
                contentValues.put("content", entity.content);
                contentValues.put("file_paths", entity.filePath);
                contentValues.put("name", entity.name);
                //插入数据库,获取id,也可用于判断插入结果
                id = database.insert(TABLE_NAME, null, contentValues);
            }
            //设置事务标识,用于提交数据,不设置时,数据不会添加到数据库
            database.setTransactionSuccessful();
            //结束事务
            //beginTransaction() -> setTransactionSuccessful() -> endTransaction()
            database.endTransaction();
            //添加成功
            jsonObject.put("ret", 1);
            jsonObject.put("msg", "success");
            jsonObject.put("name", name);
            // Only the last inserted row id is reported, as a string. insert returns -1 for a
            // failed row without throwing, and that value is sent the same way.
            jsonObject.put("id", id + "");
            callback.onFinished(1, jsonObject);
            LogUtil.d(LOG_TAG + "add end time:" + TimeUtil.unixTime());
        } catch (Throwable e) {
            e.printStackTrace();
            //需要结束事务
            if (database.inTransaction()) {
                // Ending the transaction without setTransactionSuccessful rolls back this batch's
                // row deletes and inserts.
                database.endTransaction();
            }
            // ret is put just before the success answer, so a callback that throws is not
            // answered a second time
            if (!jsonObject.has("ret")) {
                callBackErr(e.getMessage(), 0, callback);
            }
        }
    }


    /**
     * 查询所有
     */
    public List<ChatEntity> query(boolean isASC) {
        // Reads every row into ChatEntity objects by column name, in the order queryTheCursor
        // gives for the same flag.
        List<ChatEntity> entities = new ArrayList<>();
        Cursor cursor = queryTheCursor(isASC);
        while (cursor.moveToNext()) {
            ChatEntity entity = new ChatEntity();
            entity._id = cursor.getInt(cursor.getColumnIndex("_id"));
            entity.content = cursor.getString(cursor.getColumnIndex("content"));
            entity.filePath = cursor.getString(cursor.getColumnIndex("file_paths"));
            entity.name = cursor.getString(cursor.getColumnIndex("name"));
            entities.add(entity);
        }
        cursor.close();
        return entities;
    }

    /**
     * These are the table's four columns. queryByKV pastes key into the SQL text, so only these
     * names reach that text.
     */
    private static boolean isColumn(String key) {
        return "_id".equals(key) || "content".equals(key)
                || "file_paths".equals(key) || "name".equals(key);
    }

    /**
     * True for anything Integer.parseInt accepts, such as "-5" or "+7". A non-number or a value
     * beyond int range prints the stack trace and returns false.
     */
    private boolean isNumber(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据键值对查询
     */
    public List<ChatEntity> queryByKV(String key, String value) {
        // An empty or null key returns all rows through query(false). "id" and "_id" both match
        // the _id column, and results come back with the highest _id first.
        List<ChatEntity> entities = new ArrayList<>();
        Cursor cursor;
        if (TextUtils.isEmpty(key)) {
            return query(false);
        } else {
            if (key.equals("_id") || key.equals("id")) {
                // A value that parses as an int goes straight into the SQL text. Anything else,
                // null included, is bound as a parameter.
                if (isNumber(value)) {
                    String SQL_SELECT_KV = "SELECT * FROM " + TABLE_NAME + " WHERE _id = " + value + " ORDER by _id desc";
                    cursor = database.rawQuery(SQL_SELECT_KV, null);
                } else {
                    String SQL_SELECT_KV = "SELECT * FROM " + TABLE_NAME + " WHERE _id = ? ORDER by _id desc";
                    cursor = database.rawQuery(SQL_SELECT_KV, new String[]{String.valueOf(value)});
                }
            } else {
                if (!isColumn(key)) {
                    // Any other key is rejected before SQL is built, so the caller gets an
                    // exception instead of a query.
                    throw new IllegalArgumentException("no such column: " + key);
                }
                String SQL_SELECT_KV = "SELECT * FROM " + TABLE_NAME + " WHERE " + key + " = ? ORDER by _id desc";
                // String.valueOf turns a null value into the text "null", so a null value matches
                // only that literal and never NULL cells.
                cursor = database.rawQuery(SQL_SELECT_KV, new String[]{String.valueOf(value)});
            }
        }
        while (cursor.moveToNext()) {
            ChatEntity entity = new ChatEntity();
            entity._id = cursor.getInt(cursor.getColumnIndex("_id"));
            entity.content = cursor.getString(cursor.getColumnIndex("content"));
            entity.filePath = cursor.getString(cursor.getColumnIndex("file_paths"));
            entity.name = cursor.getString(cursor.getColumnIndex("name"));
            entities.add(entity);
        }
        cursor.close();
        return entities;
    }

    /**
     * 查询所有,获取Cursor
     */
    public Cursor queryTheCursor(boolean isASC) {
        String orderBy = isASC ? "desc" : "asc";
        String SQL_SELECT = "SELECT * FROM " + TABLE_NAME + " ORDER by _id " + orderBy;
        // Returns an open cursor that the caller must close.
        Cursor cursor = database.rawQuery(SQL_SELECT, null);
        return cursor;
    }

    /**
     * 添加
     */
    public void add(ChatEntity entity, WSDKCallback callback) {
        // When the name is at its cap, this trims one row before add(List) counts again, so the
        // total stays at the cap. With a cap of 3 and 3 stored rows, this delete leaves 2 and the
        // batch insert brings it back to 3. An unknown name gives a null cap, which throws here to
        // the caller before any callback.
        Integer count = nameSizeMap.get(entity.name);
        //name已达最大值,先删除
        if (getNameCount(entity.name) >= count) {
            //删除一条name相同的数据
            delFirst(entity.name);
        }

        List<ChatEntity> entities = new ArrayList<>();
        entities.add(entity);
        add(entities, entity.name,callback);

    }

    /**
     * 获取name的总数
     */
    private int getNameCount(String name) {
        // Counts by loading every row for the name, so the cost grows with the number of stored
        // rows.
        List<ChatEntity> entities = queryByKV("name", name);
        if (entities != null) {
            return entities.size();
        }
        return 0;
    }


    /**
     * 获取所有的count
     */
    private int getCount() {
        Cursor cursor = queryTheCursor(false);
        int count = 0;
        if(cursor!=null) {
            count = cursor.getCount();
        }
        return count;
    }

    /**
     * 删除name相同的第一条数据
     */
    private void delFirst(String name) {
        // queryByKV returns the name's rows newest first, so the last element has the lowest _id,
        // which is the oldest row. Example: rows 4, 7 and 9 come back as 9, 7, 4, and row 4 is
        // deleted.
        List<ChatEntity> entities = queryByKV("name", name);
        if (entities == null) {
            return;
        }
        //没有数据
        if (entities.size() <= 0) {
            return;
        }
        //获取第一条数据
        ChatEntity entity = entities.get(entities.size() - 1);
        //删除操作
        database.execSQL("DELETE FROM " + TABLE_NAME + " WHERE _id = " + entity._id);
        //删除文件
        try {
            // Files are removed after the row, and a failure here does not undo the row delete.
            delFilePath(entity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件
     */
    private void delFilePath(ChatEntity entity) {
        try {
            if (entity != null) {
                String filePath = entity.filePath;
                if (!TextUtils.isEmpty(filePath)) {
                    // filePath must be the text of a JSON array of paths. Text that is not such an
                    // array throws here and is only logged.
                    JSONArray jsonArray = new JSONArray(filePath);
                    //数组中是一串文件路径
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String path = jsonArray.optString(i);
                        File file = new File(path);
                        // Missing paths and directories are skipped. A delete that returns false
                        // is not logged.
                        if (file.exists()) {
                            //文件,而非文件夹
                            if (file.isFile()) {
                                boolean result = file.delete();
                                if (result) {
                                    LogUtil.d(LOG_TAG + "delFilePath file:" + path + ",删除成功");
                                }
                            }
                        } else {
                            LogUtil.d(LOG_TAG + "delFilePath file:" + path + ",文件不存在");
                        }
                    }
                } else {
                    LogUtil.d(LOG_TAG + "delFilePath chatEntity  filePath 为空");
                }
            } else {
                LogUtil.d(LOG_TAG + "delFilePath chatEntity 为null");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d(LOG_TAG + "delFilePath 删除异常 chatEntity:" + entity.toString() + ",err:" + e.getMessage());
        }
    }


    /**
     * 更新name,content,filePath
     */
    public void update(int id, String content, String filePath, String name, WSDKCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // All three columns are overwritten, so a null argument stores NULL in that column.
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("content", content);
            values.put("file_paths", filePath);
            //where条件,因为是int类型,必须转String
            String[] whereArgs = {"" + id};
            int row = database.update(TABLE_NAME, values, "_id=?", whereArgs);
            LogUtil.d(LOG_TAG + "update row:" + row);
            // row is the number of matched rows. A value of 0 means no row has this id and is
            // reported with ret 2, which differs from the ret 0 used for exceptions.
            if (row > 0) {
                //更新成功
                jsonObject.put("ret", 1);
                jsonObject.put("msg", "success");
                jsonObject.put("id", id);
                jsonObject.put("name", name);
                callback.onFinished(1, jsonObject);
            } else {
                //无更新
                callBackErr("没找到对应的id更新", 2, callback);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // ret is put just before the success answer, so a callback that throws is not
            // answered a second time
            if (!jsonObject.has("ret")) {
                callBackErr(e.getMessage(), 0, callback);
            }
        }
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        try {
            if (database != null) {
                database.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * 统一回调错误信息
     */
    public void callBackErr(String msg, int ret, WSDKCallback callback) {
        // Errors reach onFinished with code 0, while the ret field carries the detail: 0 for
        // exceptions and 2 for a missing id. Exceptions thrown by the callback are swallowed here.
        try {
            JSONObject errRet = new JSONObject();
            errRet.put("ret", ret);
            errRet.put("msg", msg);
            callback.onFinished(0, errRet);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
