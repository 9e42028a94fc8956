/*
 * Adapts OkHttp's asynchronous Callback into two abstract hooks, onSuccess and onFailure, each
 * given an int response code. onResponse sorts replies: statuses outside 200–299 and body read
 * errors become failures with a built message. Successful bodies go on as a decoded Bitmap when
 * setType set "img", otherwise as the body string. Transport errors arrive through onFailure(Call,
 * IOException) and are passed on with code -1.
 */
package com.fenvevan.flowsdk.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OkHttpInterface implements Callback {
    /**
     * Any value other than "img", including the default "", takes the string-body branch.
     */
    private String type = "";

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Same two signatures as the abstract methods below, but this class does not implement it.
     */
    public interface CallBack {
        void onSuccess(int responseCode, Call call, Response response, Object json);

        void onFailure(int responseCode, Call call, String json);
    }


    @Override
    public void onFailure(Call call, IOException e) {
        try {
            // Example: message "timeout" gives "网络异常 , 连接超时". Any other non-empty message adds
            // "请求服务器失败". A null or empty message gives just "网络异常".
            onFailure(-1, call, !TextUtils.isEmpty(e.getMessage()) ? "网络异常" + " , " + (e.getMessage().equals("timeout") ? "连接超时" : "请求服务器失败") : "网络异常");
        } catch (Throwable r) {
            r.printStackTrace();
        }

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A body that breaks off while it is read is a failure like a dropped connection. Other
        // exceptions thrown by either callback are only printed, so they never propagate back to
        // OkHttp.
        try {
            // The response is closed before reporting so its connection is released. code() and
            // message() are still readable afterwards.
            if (!response.isSuccessful()) {
                response.close();
                onFailure(response.code(), call, "服务器异常" + " , " + response.message());
                return;
            }

            // A null type makes equals throw here. The Throwable catch then prints it, and no
            // callback runs.
            if (this.type.equals("img")) {
                // decodeStream gives null for bytes it cannot decode, so onSuccess may receive a
                // null Bitmap.
                Bitmap mBitmap = BitmapFactory.decodeStream(response.body().byteStream());
                response.close();
                onSuccess(response.code(), call, response, mBitmap);
            } else {
                // string() reads the whole body into memory and closes it.
                onSuccess(response.code(), call, response, response.body().string());
            }
        } catch (IOException e) {
            onFailure(call, e);
        } catch (Throwable r) {
            r.printStackTrace();
        }

    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. It never closes the input
     * stream.
     */
    public static byte[] getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        byte imagedata[] = new byte[1024];
        while ((ch = is.read(imagedata)) != -1) {
            bytestream.write(imagedata, 0, ch);
        }
        bytestream.close();
        return bytestream.toByteArray();
    }

    public abstract void onSuccess(int responseCode, Call call, Response response, Object json);

    public abstract void onFailure(int responseCode, Call call, String json);
}
