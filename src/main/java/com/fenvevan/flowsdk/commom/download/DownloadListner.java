/*
 * Callbacks for a download's progress percentage and its end states: finished, failed with a
 * message, paused or cancelled.
 */
package com.fenvevan.flowsdk.commom.download;

public interface DownloadListner
{

    /**
     * 更新进度
     */
    void onProgress(float percent);

    /**
     * 完成
     */
    void onFinished();

    /**
     * 失败
     */
    void onFail(String msg);
    /**
     * 暂停
     */
    void onPause();

    /**
     * 取消下载
     */
    void onCancel();

}
