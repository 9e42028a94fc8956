/*
 * Holds a fixed list of file extensions in a JSON object and answers whether a given extension is
 * one of them.
 */
package com.fenvevan.flowsdk.view.webview;

import org.json.JSONObject;

/**
 *  文件类型判断
 */

public class WebFileType {

    /**
     * Eager singleton, filled with the file types when it is made.
     */
    private static final WebFileType instance = new WebFileType();

    //文件类型
    private String[] fileType = {"exe","pdf","swf","apk","gz","tgz","tbz","zip","rar","tar","7z","mp3","ogg","mp4a","wav","wma","mp4","avi","flv","mkv"};



    public static WebFileType getInstance() {
        return instance;
    }
    public JSONObject object = new JSONObject();

    private WebFileType() {
        init();
    }

    public void init(){
        try {
            for (int i = 0; i < fileType.length; i++) {
                // Each extension is stored as both key and value; only the key matters for
                // lookups.
                object.put(fileType[i],fileType[i]);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public boolean isWebFileType(String type){
        if (null != object){
            // Matches exact keys, so "pdf" is true while "PDF" or ".pdf" is false.
            return object.has(type);
        }
        return false;
    }

}
