/*
 * Produces a persistent device identifier and keeps a per-app JSON record on external storage.
 * getDeviceID tries shared preferences, then the Android ID, then a new random UUID. It caches the
 * result in preferences and, only in the UUID case and when write permission is granted, mirrors
 * it to a file on external storage. That file holds one JSON object keyed per app: on MIUI by the
 * app's signing-certificate MD5, elsewhere by DEFAULT. Each value is the JSON text of an object
 * mapping a type such as device_id to its value. The static DEFAULT is set by getDeviceID, so the
 * file methods need that call first or they use an empty key and directory name.
 */
package com.fenvevan.flowsdk.commom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceInfoModel {
    private final static String TAG = "[DeviceInfoModel]" ;
    /**
     * Eagerly created single shared instance; the class keeps no instance state, only the static
     * DEFAULT.
     */
    private final static DeviceInfoModel instance = new DeviceInfoModel();
    public static DeviceInfoModel getInstance() {
        return instance;
    }

    /**
     * Key used both in the preferences file device_info and inside each per-app entry of the
     * external-storage file.
     */
    public final static String DEVICE_ID= "device_id" ;
    /**
     * Only hashed with Cryptography.md5 to name the external-storage file; it is never stored as a
     * key.
     */
    public final static String DEVICE_INFO= "os_deviceInfo" ;

    //包名
    public static String DEFAULT = "";

    /**
     * 获取DeviceID
     * 1.从sp里寻找 deviceID
     * 2.从android ID 寻找deviceID
     * 3.随机生成UUID
     */
    public String getDeviceID(Context context) {
        // Overwritten on every call; the SD card methods read this static, so it must be set
        // before they run.
        DEFAULT = MyCommon.getPackageName(context);
        String deviceId = "";
        try {
            //第1步 : 从sp 里面拿我们的deviceId
            deviceId = SpUtil.getInstance().getSpData(context, "device_info", DEVICE_ID);
            if (!TextUtils.isEmpty(deviceId)) {
                LogUtil.d("deviceId :" + deviceId);
                return deviceId;
            }
            //第2步 : 没有从sp里面获取到 那么 就从android ID里面
            deviceId = DeviceInfo.getInstance().getAndroidID(context);
            if (!TextUtils.isEmpty(deviceId)) {
                SpUtil.getInstance().saveSp(context, "device_info", DEVICE_ID, deviceId);
                LogUtil.d("deviceId :" + deviceId);
                return deviceId;
            }
            //第3步 : 到这里前两步我们都没有获取到deviceId , 那么就只能程序自动生成一个随机deviceId  , 并且保存到sp里面
            deviceId = UUID.randomUUID().toString();
            SpUtil.getInstance().saveSp(context, "device_info", DEVICE_ID, deviceId);
            //保存到SD 里面
            LogUtil.d("[SD Card] sp里有deviceId 准备保存到sdCard里");
            // Without write permission the UUID lives only in preferences.
            int permissions = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissions == PackageManager.PERMISSION_GRANTED) {
                //有写入权限
                this.savaSdCardData(context, DEVICE_ID, deviceId);
                LogUtil.d("[SD Card] 有读取权限 准备保存到sdCard里");
            }
            LogUtil.d("[SD Card] Random DeviceID Success , DeviceID : " + deviceId);
        }catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG + " getDeviceID" , e);
        }
        return deviceId;
    }

    /**
     * 从SD Card 里面获取到deviceId
     */
    public String getSdCardDeviceID(Context context) {

        String deviceId = "";

        try {
            // The type argument is only used in log text; the same file is read whatever is
            // passed.
            JSONObject jsonObject = this.getSdCardData(DEVICE_ID);
            if (jsonObject != null) {
                // The MIUI branch runs only if the signature key exists, and the other branch only
                // off MIUI, so on MIUI an entry stored under DEFAULT is never read and the result
                // stays empty.
                if (DeviceInfo.isMIUI() && jsonObject.has(this.getSignMd5Str(context))) {
                    LogUtil.d("[SD Card] : isMIUI = tue , md5 : " + this.getSignMd5Str(context));
                    // optString yields the nested entry's JSON text, which is parsed again to read
                    // device_id; a missing device_id gives an empty string.
                    deviceId = new JSONObject(jsonObject.optString(this.getSignMd5Str(context), "")).optString(DEVICE_ID);
                }else if (!DeviceInfo.isMIUI() && jsonObject.has(DEFAULT)){
                    deviceId = new JSONObject(jsonObject.optString(DEFAULT,"")).optString(DEVICE_ID);
                }
                LogUtil.d("[SD Card] : SD Card Data , device_id : " + deviceId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return deviceId;
    }



    /**
     * 获取 SdCard 里面的数据
     */
    public JSONObject getSdCardData(String type) {
        JSONObject jsonObject = null ;
        try {
            StringBuilder builder = new StringBuilder();
            // The directory comes from DEFAULT and the file name from a fixed hash, so each
            // distinct DEFAULT gets its own directory.
            String filepath = Environment.getExternalStorageDirectory() + "/" + DEFAULT +"/data";
            File myFile = new File(filepath + "/" + Cryptography.md5(DEVICE_INFO));
            FileReader fr = new FileReader(myFile);
            BufferedReader br = new BufferedReader(fr);
            String line;
            // Lines are joined without separators, which is enough because the save methods write
            // the JSON as a single line.
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            br.close();
            LogUtil.d("[SD Card] : get " + type + " Data Success");
            jsonObject = new JSONObject(builder.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d("[SD Card] : get SD Card : " + type + " File Fail , Data Exception");
            LogUtil.e(TAG + " getSdCardData" , e);
        }
        return jsonObject;
    }

    /**
     * 保存数据到 SD 卡
     */
    public void savaSdCardData(Context context, String type, Object data) {

        try {

            JSONObject jsonObject = null ;
            JSONObject appData = new JSONObject();

            LogUtil.d("[SD Card] : start Sava " + type + " Data");
            // An unmounted medium ends the save without touching the file.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                LogUtil.d("[SD Card] : No Permission Read SD Card , " + type + " Sava Data Fail");
                return;
            }
            // Read-merge-write: the existing file is loaded first so that other types and other
            // apps' entries are kept.
            jsonObject = this.getSdCardData(type);
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }else {
                // Same lookup rule as getSdCardDeviceID; if no matching entry exists, appData
                // starts empty and holds only the new value.
                if (DeviceInfo.isMIUI() && jsonObject.has(this.getSignMd5Str(context))) {
                    LogUtil.d("[SD Card] : isMIUI = tue , md5 : " + this.getSignMd5Str(context));
                    appData = new JSONObject(jsonObject.optString(this.getSignMd5Str(context)));
                }else if (!DeviceInfo.isMIUI() && jsonObject.has(DEFAULT)){
                    appData = new JSONObject(jsonObject.optString(DEFAULT));
                }
            }
            // A value already stored under type is replaced.
            appData.put(type, data);
            // The entry is stored as a JSON string, e.g. {"K":"{\"device_id\":\"abc\"}"} where K
            // is the MD5 or DEFAULT, which is why readers parse the value a second time.
            if (DeviceInfo.isMIUI() ) {
                jsonObject.put(this.getSignMd5Str(context) , appData.toString());
            }else {
                jsonObject.put(DEFAULT , appData.toString());
            }
            String filepath = Environment.getExternalStorageDirectory() + "/" + DEFAULT +"/data";
            // 将变量写入文件
            File dirFile = new File(filepath);
            if(!dirFile.exists()){
                dirFile.mkdirs();
            }
            // FileWriter truncates and rewrites the whole file, so the full merged object has to
            // be written in one go.
            FileWriter fw = new FileWriter(dirFile + "/" + Cryptography.md5(DEVICE_INFO));
            fw.flush();
            fw.write(jsonObject.toString());
            fw.close();
            LogUtil.d("[SD Card] : " + type + " Data Sava SD Card Success");
        }catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d("[SD Card] : Sava SD Card Fail , " + type + " Data Exception");
            LogUtil.e(TAG + " savaSdCardData" , e);
        }
    }

    /**
     * 删除 sdCardData 里面的值
     */
    public void delSdCardData(Activity context, String type) {
        try {
            LogUtil.d("[SD Card] : start Del " + type + " Data");
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                LogUtil.d("[SD Card] : No Permission Read SD Card , " + type + " Del Data Fail");
                return;
            }
            JSONObject jsonObject = this.getSdCardData(type);
            if (jsonObject == null) {
                LogUtil.d("[SD Card] : " + type + " Data Del Fail , Data Does Not Exist");
                return;
            }
            // On MIUI the entry is keyed by the signature MD5, so DEFAULT may be absent.
            JSONObject appData = new JSONObject(jsonObject.optString(DEFAULT, "{}"));
            // If the MD5 entry exists on MIUI it replaces the DEFAULT-based start; otherwise the
            // DEFAULT entry, or an empty object, is edited.
            if (DeviceInfo.isMIUI() && jsonObject.has(this.getSignMd5Str(context))) {
                LogUtil.d("[SD Card] : isMIUI = tue , md5 : " + this.getSignMd5Str(context));
                appData = new JSONObject(jsonObject.optString(this.getSignMd5Str(context)));
            }
            // Removing a missing type changes nothing, but the file is still rewritten below.
            if (appData.has(type)) {
                LogUtil.d("[SD Card] : Del " + type + " Success");
                appData.remove(type);
            }
            // Here the entry goes in as a nested object rather than the string form savaSdCardData
            // writes; optString on read returns its JSON text, so both forms parse the same way.
            if (DeviceInfo.isMIUI() ) {
                jsonObject.put(this.getSignMd5Str(context) , appData);
            }else {
                jsonObject.put(DEFAULT , appData);
            }
            String filepath = Environment.getExternalStorageDirectory() + "/" + DEFAULT +"/data";
            // 将变量写入文件
            File dirFile = new File(filepath);
            if(!dirFile.exists()){
                dirFile.mkdirs();
            }
            FileWriter fw = new FileWriter(dirFile + "/" + Cryptography.md5(DEVICE_INFO));
            fw.flush();
            fw.write(jsonObject.toString());
            fw.close();
            LogUtil.d("[SD Card] : " + type + " Data Del SD Card Success");
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d("[SD Card] : Del SD Card Data Fail , " + type + " Data Exception");
        }
    }

    /**
     * 获取应用签名 signatures 的 MD5
     */
    public String getSignMd5Str(Context context) {
        try {
            // GET_SIGNATURES returns the signing certificates; only the first one is hashed.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            String signMd5 = this.encryptionMD5(signature.toByteArray());
            return signMd5;
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG + "getSignMd5Str" , e);
        }
        // Any lookup failure returns an empty string, so on MIUI the file methods would then look
        // up an empty key.
        return "";
    }

    /**
     * MD5 加密 signatures
     */
    public String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // Each byte is masked to 0..255 and written as two lowercase hex digits, padding
                // single digits: 0x0A gives "a" and becomes "0a", while -1 masks to 255 and gives
                // "ff"; 16 digest bytes give 32 characters.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        } catch (Throwable e) {
            e.printStackTrace();

        }
        // If MD5 is unavailable the buffer is still empty and an empty string is returned.
        return md5StrBuff.toString();
    }
}
