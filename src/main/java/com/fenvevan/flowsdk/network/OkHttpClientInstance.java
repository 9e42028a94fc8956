/*
 * Single shared entry point for HTTP calls. It builds one OkHttpClient lazily, turns a parameter
 * map into a form body or URL query, adds headers from OkHttpInfo, and enqueues the call with an
 * OkHttpRetryCallback. That callback re-sends the same request up to OkHttpInfo.getRetryNum()
 * times after a failure or a mismatched JSON ret, then delivers the final result on the main
 * thread. Read timeout, retry count, expected ret, headers and type come per call from OkHttpInfo;
 * the client and deviceIdMap are static and shared by all callers.
 */
package com.fenvevan.flowsdk.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvevan.flowsdk.FlowSDKApplication;
import com.fenvevan.flowsdk.api.OkHttpInterface;
import com.fenvevan.flowsdk.commom.DeviceInfo;
import com.fenvevan.flowsdk.entity.OkHttpInfo;

import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 单实例OkHttpClient
 */
public class OkHttpClientInstance {
    /**
     * Public, static and unsynchronized; getOkHttpClient fills it once, when it is empty, with
     * fixed entries each mapped to itself.
     */
    public static HashMap<String, String> deviceIdMap = new HashMap<>();
    /**
     * 实例
     */
    private static final OkHttpClientInstance instance = new OkHttpClientInstance();

    /**
     * 获取实例
     */
    public static OkHttpClientInstance getInstance() {
        return instance;
    }

    /**
     * Set only by the first getOkHttpClient build; clients derived with another timeout are
     * returned but never stored here.
     */
    private static OkHttpClient mOkHttpClient;


    /**
     * Builds the shared client once. A later call with another read timeout gets a client derived
     * from it (same pool and dispatcher) with that timeout. queryMap is not read.
     */
    private OkHttpClient getOkHttpClient(long time, HashMap<String, String> queryMap) {
        // For example, if the first build used time 10 (10000 ms), a call with time 30 compares
        // 10000 with 30000 and builds a fresh derived client on every such call.
        if (mOkHttpClient != null) return mOkHttpClient.readTimeoutMillis() == time * 1000 ? mOkHttpClient : mOkHttpClient.newBuilder().readTimeout(time, TimeUnit.SECONDS).build();
        if (deviceIdMap.size() == 0) {
            deviceIdMap.put("5fc7abd75a81fb84", "5fc7abd75a81fb84");
            deviceIdMap.put("dc0ab6c526d98ecd", "dc0ab6c526d98ecd");
            deviceIdMap.put("167a3688daa8ec81", "167a3688daa8ec81");
            deviceIdMap.put("dcd1a29caea47f0c", "dcd1a29caea47f0c");
            deviceIdMap.put("445ac80830e8949b", "445ac80830e8949b");
            deviceIdMap.put("3778d0ff837b3800", "3778d0ff837b3800");
            deviceIdMap.put("8a1c6e2f37f0bf05", "8a1c6e2f37f0bf05");
            deviceIdMap.put("00495dc6614a3019", "00495dc6614a3019");
            deviceIdMap.put("0c0f16a93a94594c", "0c0f16a93a94594c");
        }
        // setSSL configures this builder before the timeouts are applied, so its socket factory
        // ends up in the cached client.
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder();

        setSSL(builder);
        // The device id is looked up with the application context only on the first build; the
        // returned value is not kept here.
        DeviceInfo.getInstance().getDeviceId(FlowSDKApplication.getMyApplicationContext());
        // The connect timeout is fixed at 10 seconds, while the read timeout is the seconds value
        // from OkHttpInfo.
        return mOkHttpClient = builder
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(time, TimeUnit.SECONDS)//设置读取超时时间
                .build();
    }

    /**
     * A null header map yields a builder with no extra headers; values pass through
     * String.valueOf, so a null value is sent as the text null.
     */
    private Request.Builder addHeaders(HashMap<String, Object> header) {
        Request.Builder builder = new Request.Builder();
        if (header != null) {
            Iterator<String> keyIt = header.keySet().iterator();
            while (keyIt.hasNext()) {
                String key = keyIt.next();
                Object value = header.get(key);
                builder.addHeader(key, String.valueOf(value));
            }
        }
        return builder;
    }

    /**
     * POST提交表单数据
     *
     * @param url      请求地址
     * @param map      参数
     * @param callBack 回调函数
     */
    public Call post(final String url, final HashMap<String, Object> map, OkHttpInterface.CallBack callBack) {
        // A default OkHttpInfo supplies the timeout, retry count, expected ret, headers and type.
        return post(url, map, new OkHttpInfo(), callBack);

    }

    /**
     * POST提交表单数据
     *
     * @param url      请求地址
     * @param map      参数
     * @param callBack 回调函数
     */
    public Call post(final String url, final HashMap<String, Object> map, OkHttpInfo okHttpInfo, OkHttpInterface.CallBack callBack) {
        try {
            FormBody.Builder builder = new FormBody.Builder();
            // A null map gives an empty form body; each value is sent as String.valueOf(value).
            if (map != null) {
                Iterator<String> keyIt = map.keySet().iterator();
                while (keyIt.hasNext()) {
                    String key = keyIt.next();
                    Object value = map.get(key);
                    builder.add(key, String.valueOf(value));
                }
            }
            FormBody formBody = builder.build();
            //创建一个请求对象
            Request request = addHeaders(okHttpInfo.getHeaderData()).url(url).post(formBody).build();
            //发送请求获取响应
            Call call = getOkHttpClient(okHttpInfo.getTime(), okHttpInfo.getQueryMap()).newCall(request);
            // The call runs asynchronously, and callBack hears the outcome later on the main
            // thread through the retry wrapper.
            call.enqueue(new OkHttpRetryCallback(callBack, okHttpInfo));
            return call;
        } catch (Throwable e) {
            e.printStackTrace();
            // Any exception before enqueueing is reported at once as code -1 on the caller's
            // thread, and the method returns null.
            callBack.onFailure(-1, null, "调用网络请求错误");
        }
        return null;
    }

    public Call adEventGetRequest(String urlstr, String data, OkHttpInterface.CallBack callBack) {
        try {
            OkHttpInfo okHttpInfo = new OkHttpInfo();
            // The whole payload goes in one query parameter x, encoded with the platform default
            // charset; for example, data "a b" gives "?x=a+b". On an exception, callBack is not
            // told and null is returned.
            urlstr += "?x=" + URLEncoder.encode(data);
            Request request = addHeaders(okHttpInfo.getHeaderData()).url(urlstr).build();
            Call call = getOkHttpClient(okHttpInfo.getTime(), okHttpInfo.getQueryMap()).newCall(request);
            call.enqueue(new OkHttpRetryCallback(callBack, okHttpInfo));
            return call;
        }
        catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public Call get(final String url, final HashMap<String, Object> map, OkHttpInterface.CallBack callBack) {
        return get(url, map, new OkHttpInfo(), callBack);
    }

    public Call get(final String url, final HashMap<String, Object> map, OkHttpInfo okHttpInfo, OkHttpInterface.CallBack callBack) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if (map != null) {
                Iterator<String> keyIt = map.keySet().iterator();
                while (keyIt.hasNext()) {
                    String key = keyIt.next();
                    Object value = map.get(key);
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("&");
                    }
                    // Values are UTF-8 URL-encoded and keys are not; for example, {a=1, b="x y"}
                    // gives "a=1&b=x+y", in HashMap iteration order.
                    stringBuilder.append(String.format("%s=%s", key, URLEncoder.encode(String.valueOf(value), "utf-8")));
                }
            }
            // An empty query leaves url unchanged; otherwise "?" and the query are appended.
            String urlstr = String.format("%s%s", url, TextUtils.isEmpty(stringBuilder) ? stringBuilder.toString() : "?" + stringBuilder.toString());
            Request request = addHeaders(okHttpInfo.getHeaderData()).url(urlstr).build();
            Call call = getOkHttpClient(okHttpInfo.getTime(), okHttpInfo.getQueryMap()).newCall(request);
            call.enqueue(new OkHttpRetryCallback(callBack, okHttpInfo));
            return call;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Unlike post, an exception here returns null without notifying callBack.
        return null;
    }

    public Call getImge(final String url, OkHttpInterface.CallBack callBack) {
        try {
            OkHttpInfo okHttpInfo = new OkHttpInfo();
            // Type "img" makes the retry callback skip the JSON ret check and deliver success
            // directly; this request also carries no headers.
            okHttpInfo.setType("img");
            final Request request = new Request.Builder().get().url(url).build();
            Call call = getOkHttpClient(okHttpInfo.getTime(), okHttpInfo.getQueryMap()).newCall(request);
            call.enqueue(new OkHttpRetryCallback(callBack, okHttpInfo));
            return call;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * One instance serves one logical request across all its attempts, so retryCount is shared and
     * at most retryNum + 1 sends happen; for example, retryNum 2 allows 3 sends.
     */
    final class OkHttpRetryCallback extends OkHttpInterface {
        private int retryCount = 0;
        private CallBack callback;
        private OkHttpInfo info;

        private OkHttpRetryCallback(CallBack callback, OkHttpInfo info) {
            this.callback = callback;
            this.info = info;
            // Copies the OkHttpInfo type into the OkHttpInterface base.
            setType(info.getType());
        }

        @Override
        public final void onFailure(final int code, final Call call, final String msg) {
            // A retry builds a new Call from call.request(), since an OkHttp Call runs only once,
            // and reuses this callback so the count carries over.
            if (retryCount < info.getRetryNum()) {
                retryCount++;
                getOkHttpClient(info.getTime(), info.getQueryMap()).newCall(call.request()).enqueue(this);
            } else {
                // The caller's onFailure runs on the main thread only after retries are used up,
                // and exceptions it throws are caught there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (callback != null) {
                                callback.onFailure(code, call, msg);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public final void onSuccess(final int code, final Call call, final Response response, final Object object) {
            try {
                if (info.getType().equals("img")) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (callback != null) {
                                    callback.onSuccess(code, call, response, object);
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    });
                    return;
                }
                // 返回的ret与期望值不符时重试
                if (!TextUtils.isEmpty(String.valueOf(object))) {
                    // A missing ret reads as -1. A body that is not JSON throws; the catch below
                    // takes it as a failure.
                    int ret = new JSONObject(String.valueOf(object)).optInt("ret", -1);
                    // An expected ret of -999 turns off ret-based retries. For example, with
                    // expected 1, retryNum 1 and a body {"ret":0}, one resend happens; if that
                    // also returns 0, success is delivered with that body.
                    if (info.getRet() != -999)
                        if (retryCount < info.getRetryNum() && ret != info.getRet()) {
                            retryCount++;
                            getOkHttpClient(info.getTime(), info.getQueryMap()).newCall(call.request()).enqueue(this);
                            return;
                        }
                }
                // Success is delivered once ret matches, the retries are used up, or the check is
                // off.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (callback != null) {
                                callback.onSuccess(code, call, response, object);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                // A null object becomes the text "null", which is not empty and fails to parse, so
                // it lands here too; onFailure may then retry using the same counter.
                onFailure(code, call, "服务器异常 , " + e.getMessage());
            }
        }
    }


    /**
     * 使用系统默认的证书校验配置SSL
     */
    public void setSSL(OkHttpClient.Builder builder) {
        try {
            // Initialising with a null KeyStore makes the factory use the platform's default trust
            // store.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
            // With no X509TrustManager found, the builder keeps OkHttp's default TLS settings.
            if (trustManager == null) {
                return;
            }
            // Any exception during this setup is swallowed, which also leaves the builder's
            // default TLS settings in place.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(sc.getSocketFactory(), trustManager);
        } catch (Throwable e) {

        }
    }
}
