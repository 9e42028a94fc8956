/*
 * Creates and opens the chat database file, which holds one table with an auto-numbered _id,
 * content, file paths and a name. ChatDBUtil opens the database through this helper.
 */
package com.fenvevan.flowsdk.database.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatDBOpenHelper extends SQLiteOpenHelper {
    private static String DB_NAME = "os_sdk_chat.db";
    private static int DB_VERSION = 1;
    public ChatDBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            //主键 内容 文件路径 名称
            String createTableSql = "CREATE TABLE IF NOT EXISTS chat(" +
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",content VARCHAR(200)" +
                    ",file_paths VARCHAR(200)" +
                    ",name VARCHAR(50)" +
                    ")";
            // SQLite calls onCreate only when the file is first created. Any failure is printed
            // and swallowed, which leaves the file without a table.
            db.execSQL(createTableSql);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
