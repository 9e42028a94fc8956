/*
 * Records microphone audio into one cache folder through two independent paths and manages the
 * files there. One path drives the shared RecordManager library, set to MP3 and pointed at that
 * folder, and its result arrives asynchronously through the callback given to
 * stopRecord(WSDKCallback). The other path drives an Android MediaRecorder writing AMR-NB in a
 * 3GPP container to a file the caller names, and the no-argument stopRecord returns that file's
 * path. The isRecording flag and mMediaRecorder field belong only to the MediaRecorder path, while
 * isInit gates the library setup. Lookup and recursive deletion helpers resolve names against the
 * same folder.
 */
package com.fenvevan.flowsdk.commom;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fenvevan.flowsdk.FlowSDKApplication;
import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.manager.PermissionManager;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SDKRecordUtils {
    private static final String TAG = "[SDKRecordUtils]";
    /**
     * Created eagerly when the class loads, so the SDK application context used by filePath must
     * already be available at that point.
     */
    private static SDKRecordUtils instance = new SDKRecordUtils();
    /**
     * Ends with a separator, so the name-based helpers can build paths by plain concatenation,
     * e.g. filePath + "a.amr".
     */
    private String filePath = FlowSDKApplication.getMyApplicationContext().getExternalCacheDir().getAbsolutePath() + File.separator + "SDKRecord" + File.separator;
    /**
     * True only between a MediaRecorder start and the matching stopRecord().
     */
    private boolean isRecording = false;
    /**
     * Last name passed to startMediaRecorder; stopRecord() joins it to filePath to build its
     * return value.
     */
    private String fileName = "";
    private MediaRecorder mMediaRecorder;
    /**
     * Set only after all three RecordManager setup calls succeed, so a failed setup is tried again
     * on the next startRecord(Activity).
     */
    private boolean isInit =  false;

    public static SDKRecordUtils getInstance() {
        return instance;
    }

    /**
     * Configures the shared RecordManager; any Throwable is logged and swallowed, which leaves
     * isInit false.
     */
    public void initRecord(Application application){
        try {
            RecordManager.getInstance().init(application,true);
            RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3);
            RecordManager.getInstance().changeRecordDir(filePath);
            isInit = true;
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+"initRecord", e);
        }
    }

    /**
     * Starts the RecordManager path, running setup lazily on first use. When RECORD_AUDIO is
     * already granted, recording starts at once; otherwise a permission request is made, and a
     * result code other than 1 shows a toast.
     */
    public void startRecord(final Activity activity){
        if(!isInit){
            initRecord(activity.getApplication());
        }
        if (ContextCompat.checkSelfPermission(FlowSDKApplication.getMyApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.RECORD_AUDIO);
            PermissionManager.getInstance().onReqPermission(activity, permissionList, new WSDKCallback() {
                @Override
                public void onFinished(int resultCode, JSONObject data) {
                    switch (resultCode){
                        case 1:
                            break;
                        default:
                            Toast.makeText(activity, "申请权限失败,无法录音", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
        } else {
            startRecordManager();
        }
    }

    /**
     * Replaces the state and sound-size listeners with ones that only log, then starts the library
     * recorder.
     */
    private void startRecordManager(){
        RecordManager.getInstance().setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                LogUtil.d(TAG+"state:" + state);
            }

            @Override
            public void onError(String error) {
                LogUtil.d(TAG+"error:" + error);
            }
        });
        RecordManager.getInstance().setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int soundSize) {
                LogUtil.d(TAG+"soundSize:" + soundSize);
            }
        });
        RecordManager.getInstance().start();
    }

    /**
     * Installs the result listener before calling stop, so the finished file reaches callback as
     * code 1 with ret, msg and recordPath fields; an exception while building or delivering that
     * result is logged, not thrown.
     */
    public void stopRecord(final WSDKCallback callback){
        RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                try {
                    String path = result.getAbsolutePath();
                    JSONObject res = new JSONObject();
                    res.put("ret", 1);
                    res.put("msg", "success");
                    res.put("recordPath",path);
                    callback.onFinished(1,res);
                }catch (Throwable e){
                    e.printStackTrace();
                    LogUtil.e(TAG+"stopRecord", e);
                }
            }
        });
        RecordManager.getInstance().stop();
    }

    /**
     * Starts the MediaRecorder path, writing to name inside the cache folder. A recording still
     * running is stopped first and its path is dropped. When permission has to be requested,
     * context must be an Activity because it is cast for the request, and recording then starts
     * only on result code 1.
     */
    public void startRecord(final Context context, final String name){
        if(isRecording){
            stopRecord();
        }
        if (ContextCompat.checkSelfPermission(FlowSDKApplication.getMyApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.RECORD_AUDIO);
            PermissionManager.getInstance().onReqPermission((Activity) context, permissionList, new WSDKCallback() {
                @Override
                public void onFinished(int resultCode, JSONObject data) {
                    switch (resultCode){
                        case 1:
                            startMediaRecorder(name);
                            break;
                        default:
                            Toast.makeText(context, "申请权限失败,无法录音", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
        } else {
            startMediaRecorder(name);
        }
    }

    /**
     * Creates the folder if needed, reuses or creates the recorder, and replaces any existing file
     * with the same name. The setters follow MediaRecorder's required order: source, then format,
     * then encoder, then output file, then prepare and start.
     */
    private void startMediaRecorder(String name) {
        fileName = name;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        LogUtil.e("设置麦克风：成功");
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        LogUtil.e("设置输入格式：成功");
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        LogUtil.e("设置编码：成功");
        // A failure to delete or create the file is only logged; the recorder still receives the
        // path.
        file = new File(file, fileName);
        try {
            if (file.exists()) {
                file.delete();
                LogUtil.e("删除文件路径：成功");
            }
            file.createNewFile();
            LogUtil.e("创建录音文件：成功");
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG+"startMediaRecorder", e);
        }
        mMediaRecorder.setOutputFile(file.getAbsolutePath());
        LogUtil.e("设置录音文件输出路径：成功");
        try {
            // A prepare failure releases the recorder, so the next recording builds a new one, and
            // is rethrown unchecked before isRecording is set, so the flag stays false.
            mMediaRecorder.prepare();
        } catch (IllegalStateException e) {
            LogUtil.e("正在录音：异常");
            mMediaRecorder.release();
            mMediaRecorder = null;
            throw new RuntimeException("IllegalStateException on MediaRecorder.prepare", e);
        } catch (IOException e) {
            LogUtil.e("正在录音：异常");
            mMediaRecorder.release();
            mMediaRecorder = null;
            throw new RuntimeException("IOException on MediaRecorder.prepare", e);
        }
        // Set before start(), so if start() throws, the flag is already true and a later
        // stopRecord() still attempts cleanup.
        isRecording = true;
        mMediaRecorder.start();
        LogUtil.e("正在录音：成功");
    }

    /**
     * Stops both paths, the MediaRecorder one first. Any Throwable is logged, so a throw from the
     * first stop skips the library stop.
     */
    public void onStop(){
        try {
            stopRecord();
            RecordManager.getInstance().stop();
        }catch (Throwable e){
            e.printStackTrace();
            LogUtil.e(TAG+"onStop", e);
        }
    }

    /**
     * Returns the recorded file's path, or an empty string when no MediaRecorder recording is
     * active. If stop throws, the recorder is reset and released instead. Either way the field is
     * cleared and the flag is reset, so the next start builds a new recorder.
     */
    public String stopRecord() {
        if (isRecording) {
            if (mMediaRecorder != null) {
                try {
                    mMediaRecorder.stop();
                    mMediaRecorder.release();
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtil.d(TAG+"停止异常");
                    mMediaRecorder.reset();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                }
                mMediaRecorder = null;
                isRecording = false;
                return filePath + fileName;
            }
        }
        return "";
    }

    /**
     * Returns the absolute path of name in the recording folder, or an empty string if it is
     * missing or is a directory.
     */
    public String findRecord(String name){
        String res = "";
        File file = new File(filePath + name);
        if(file.exists() && file.isFile()){
            res =  file.getAbsolutePath();
        }
        return res;
    }

    /**
     * Deletes name inside the recording folder, whether it is a single file or a whole directory.
     */
    public boolean delRecord(String name){
        File file = new File(filePath + name);
        return delete(file.getAbsolutePath());
    }

    /**
     * 删除文件或者目录
     * @param filePath 要删除的文件或目录
     * @return 删除成功返回true，否则返回false
     */
    public boolean delete(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtil.e(TAG+"删除文件失败:" + filePath + "不存在！");
            return false;
        } else {
            if (file.isFile()) {
                return deleteFile(filePath);
            } else {
                // Anything that exists but is not a regular file goes to the recursive directory
                // delete.
                return deleteDirectory(filePath);
            }
        }
    }

    /**
     * 删除单个文件
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                LogUtil.e(TAG+"删除单个文件:" + filePath + "成功！");
                return true;
            } else {
                LogUtil.e(TAG+"删除单个文件:" + filePath + "失败！");
                return false;
            }
        } else {
            LogUtil.e(TAG+"删除文件失败:" + filePath + "不存在！");
            return false;
        }
    }

    /**
     * 删除目录及目录下的文件
     * @param filePath 需要删除的目录
     * @return 目录删除成功返回true,否则返回false
     */
    public boolean deleteDirectory(String filePath) {
        boolean flag;
        // A trailing separator is added so that paths given with or without one resolve to the
        // same directory.
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (dirFile.exists() && dirFile.isDirectory()) {
            flag = true;
        } else {
            LogUtil.e(TAG+"删除目录失败：" + filePath + "不存在！");
            return false;
        }
        File[] files = dirFile.listFiles();
        int i = 0;
        // Children are removed depth first, and the loop stops at the first failure, leaving later
        // entries in place; an empty directory skips the loop with flag still true.
        for (int length = files.length; i < length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag) {
            LogUtil.e(TAG+"删除目录失败！");
            return false;
        }
        // The directory can only be removed once it is empty, so this runs after its children are
        // gone.
        if (dirFile.delete()) {
            LogUtil.e(TAG+"删除目录" + filePath + "成功！");
            return true;
        } else {
            return false;
        }
    }


}
