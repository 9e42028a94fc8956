/*
 * A plain record for one row of the chat table. Its fields map onto the _id, content, file_paths
 * and name columns that ChatDBUtil reads and writes.
 */
package com.fenvevan.flowsdk.entity;

import java.io.Serializable;

public class ChatEntity implements Serializable {
    public int _id; //主键
    public String content = ""; //内容
    public String filePath = ""; //多文件路径,JSON数组

    public String name = ""; //名称

    public ChatEntity() {

    }

    /**
     * Leaves name empty and _id at 0.
     */
    public ChatEntity(String content, String filePath) {
        this.content = content;
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "ChatEntity{" +
                "_id=" + _id +
                ", content='" + content + '\'' +
                ", filePath='" + filePath + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
