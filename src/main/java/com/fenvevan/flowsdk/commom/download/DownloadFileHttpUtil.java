/*
 * Singleton wrapping one OkHttpClient. The client uses HTTP/1.1 only, 60 s connect and read
 * timeouts, a 20 s write timeout, and TLS built from the platform's default trust store. Range
 * downloads and length probes run asynchronously and give the raw OkHttp Callback the response.
 * doGetSync blocks and throws the response away. The constructor calls setSSL before build so the
 * socket factory is part of the client.
 */
package com.fenvevan.flowsdk.commom.download;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadFileHttpUtil
{
    /**
     * 写超时
     */
    private static final long WRITE_TIMEOUT = 20;
    /**
     * 连接超时
     */
    private static final long CONNECT_TIMEOUT = 60;
    /**
     * 读取超时
     */
    private static final long READ_TIMEOUT = 60;
    private static DownloadFileHttpUtil mInstance;

    private OkHttpClient mOkHttpClient;

    /**
     * 下载到文件
     *
     * @param url
     * @param start 下载文件的起始位置
     * @param end   下载文件的结束位置
     */
    public void downloadFileByRange(String url, long start, long end, Callback callback) throws IOException
    {
        // Range bounds are inclusive: start 0 and end 1023 ask for the first 1024 bytes. A server
        // that ignores Range replies 200 with the whole body instead of 206, so callbacks should
        // check the status code.
        Request request = new Request.Builder()
                .header("RANGE", "bytes=" + start + "-"
                        + end).url(url)
                .build();
        doAsync(request, callback);
    }


    /**
     * 获取文件长度
     *
     * @param url
     * @param callback
     * @throws IOException
     */
    public void getContentLength(String url, Callback callback) throws IOException
    {
        // This is a plain GET, not HEAD. The callback receives the full body stream along with the
        // headers and should close the response once it has read the length.
        Request request = new Request.Builder().url(url).build();
        doAsync(request, callback);
    }

    /**
     * 以阻塞方式发送请求
     *
     * @param url
     * @throws IOException
     */
    public void doGetSync(String url) throws IOException
    {
        Request request = new Request.Builder().url(url).build();
        // Closing the response frees its connection. The status and body are discarded, so only an
        // IOException signals failure.
        doSync(request).close();
    }

    /**
     * 以异步方式发送请求
     *
     * @param request
     * @param callback
     * @throws IOException
     */
    private void doAsync(Request request, Callback callback) throws IOException
    {
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the call on OkHttp's dispatcher threads, and the callback fires there
        // rather than on the Android main thread.
        call.enqueue(callback);
    }

    /**
     * 以同步方式发送请求
     *
     * @param request
     * @return
     * @throws IOException
     */
    private Response doSync(Request request) throws IOException
    {
        Call call = mOkHttpClient.newCall(request);
        // execute blocks the calling thread. On Android it must not be called from the main
        // thread, where network access throws NetworkOnMainThreadException.
        Response response = call.execute();
        return response;
    }

    public static DownloadFileHttpUtil getInstance()
    {
        if (mInstance == null)
        {
            synchronized (DownloadFileHttpUtil.class)
            {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a client.
                if (mInstance == null)
                    mInstance = new DownloadFileHttpUtil();
            }

        }
        return mInstance;
    }

    private DownloadFileHttpUtil()
    {

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        setSSL(builder);
        mOkHttpClient = builder.build();


    }
    /**
     * 使用系统默认证书校验https
     * @param builder
     */
    public void setSSL(OkHttpClient.Builder builder)
    {
        SSLContext sslContext = null;
        try
        {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default CA certificates. The
            // first trust manager it returns is then cast to X509TrustManager.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

            // If any step above throws, the builder is left unchanged and OkHttp uses its own
            // default TLS setup.
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Throwable e)
        {

        }
    }
}
