/*
 * Reads text files from the app's assets through an AssetManager that init captures once; reads
 * made before init return an empty string.
 */
package com.fenvevan.flowsdk.commom;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtil {

    private static AssetsUtil instance = new AssetsUtil();
    private static String TAG = "[AssetsUtils]:";
    private AssetManager assetsManage;

    public static AssetsUtil getInstance(){
        return instance;
    }

    /**
     * Null contexts are ignored, and only the first non-null context supplies the AssetManager;
     * later calls keep it.
     */
    public void init(Context context){
        if(context == null){
            LogUtil.d(TAG + "context is null");
            return;
        }
        if(assetsManage == null){
            assetsManage = context.getAssets();
        }
    }

    /**
     * Lines are joined without separators, so an asset with the lines {"a": and 1} comes back as
     * {"a":1}. It returns "" for an empty asset, a missing asset, a read error, or no init, and
     * the caller cannot tell these cases apart.
     */
    public String getAssetsJsonFile(String fileName){
        StringBuilder result = new StringBuilder();
        if(assetsManage == null){
            LogUtil.d(TAG + "assetsManage is null, need to init");
            return result.toString();
        }
        try(BufferedReader reader = new BufferedReader(new InputStreamReader(assetsManage.open(fileName)))){
            String line = "";
            while((line = reader.readLine()) != null){
                result.append(line);
            }
        }catch (Throwable t){
            t.printStackTrace();
            LogUtil.e(TAG + " getAssetsJsonFile",t);
            return "";
        }
        return result.toString();
    }

    /**
     * Unlike getAssetsJsonFile, this keeps line breaks and has no init check; before init the
     * resulting exception is caught and "" is returned.
     */
    private String getFileContent(String fileName){
        try{
            InputStream inputStream = assetsManage.open(fileName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, length);
            }
            String jsonString = outputStream.toString();

            inputStream.close();

            return jsonString;
        }catch (Throwable t){
            t.printStackTrace();
            LogUtil.e(TAG + " getFileContent",t);
        }
        return "";
    }

}
