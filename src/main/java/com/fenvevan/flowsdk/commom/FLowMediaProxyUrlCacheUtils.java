/*
 * Hands out playback addresses from one shared HttpProxyCacheServer and, for addresses that go
 * through the local proxy, warms the cache by reading the whole resource on a single background
 * thread. getMediaProxyUrl lazily builds the proxy and the thread, returns the address at once,
 * and queues the download so the caller never waits for it.
 */
package com.fenvevan.flowsdk.commom;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FLowMediaProxyUrlCacheUtils {
    private static final int CACHE_SIZE = 200;
    private final static String TAG = "[FLowMediaProxyUrlCacheUtils]" ;
    private HttpProxyCacheServer proxy;
    private static FLowMediaProxyUrlCacheUtils instance = new FLowMediaProxyUrlCacheUtils();
    public static FLowMediaProxyUrlCacheUtils getInstance() {
        return instance;
    }
    /**
     * Built once with a 200 MB cache limit; later calls ignore their context argument.
     */
    public HttpProxyCacheServer getFlowHttpProxyCacheServer(Context context) {
        if(proxy == null) {
            proxy = new HttpProxyCacheServer.Builder(context)
                    .maxCacheSize( 200 * 1024 * 1024 )
                    .build();
        }
        return proxy;
    }
    private Handler loopHandler ;
    private HandlerThread handlerThread ;

    /**
     * The handler is only created together with the thread, so one looper thread runs every
     * prefetch in posting order.
     */
    private void createHandler() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            if (loopHandler == null) {
                loopHandler = new Handler(handlerThread.getLooper());
            }
        }
    }

    /**
     * url 的缓存
     */
    public String getMediaProxyUrl(Context context , String url) {
        final HttpProxyCacheServer proxy = this.getFlowHttpProxyCacheServer(context);
        this.createHandler(); //开启一个新的线程, 与主线程分开
        // The library returns a local http proxy address until the file is fully cached, so only
        // such addresses are prefetched; other addresses are returned unchanged.
        String proxyUrl = proxy.getProxyUrl(url);

        //判断链接是否需要进行缓存
        if(proxyUrl.startsWith("http")) {
            //缓存资源
            loopHandler.post(new Runnable() {
                @Override
                public void run() {
                    //代理地址
                    HttpURLConnection conn = null;
                    try {
                        URL sourceUrl = new URL(proxyUrl);
                        conn = (HttpURLConnection) sourceUrl.openConnection();
                        conn.connect();
                        InputStream inputStream = conn.getInputStream();
                        byte[] buff = new byte[8 * 1024];
                        // The bytes are discarded; reading to end of stream makes the proxy fetch
                        // and store the whole resource.
                        while (inputStream.read(buff) != -1) {}
                        inputStream.close();
                    }catch (Throwable e) {
                        e.printStackTrace();
                    }finally {
                        // Also releases the stream when a read above threw.
                        if (conn != null) conn.disconnect();
                    }
                }
            });
        }
        // Returned before the prefetch runs, so playback may start while the cache is still
        // filling.
        return proxyUrl;
    }
}
