/*
 * Receives download progress, then a result string or failure message.
 */
package com.fenvevan.flowsdk.api;

public interface DownloadListener {
    void onFinished(String res);

    void onProgress(int progress);

    void onFail(String msg);
}
