/*
 * Checks how OkHttpClientInstance and FlowRequestManager handle answers that are not a plain
 * success, using a local HttpServer that runs on a free port for each test. The request path picks
 * the reply: "/ok" gives ret 1, "/busy" an HTML body, "/cut" a body shorter than its declared
 * length, and any other path gives ret 0. attempts counts hits per path so retries can be counted,
 * and callBack writes "success <json>" or "failure <code>" into results, which each test compares
 * after waiting for it to fill.
 */
package com.fenvevan.flowsdk.network;

import static org.junit.Assert.assertEquals;

import com.fenvevan.flowsdk.TestFlowSDKApplication;
import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.api.OkHttpInterface;
import com.fenvevan.flowsdk.entity.OkHttpInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The rules every request rests on: retries, HTTP errors and bodies that are no JSON. The back-end
 * stand-in answers only right, so a throwaway server gives the wrong answers and counts attempts.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    private HttpServer server;
    /**
     * A concurrent map is used because the server handles requests on its own threads.
     */
    private final Map<String, AtomicInteger> attempts = new ConcurrentHashMap<>();
    private final List<String> results = new ArrayList<>();
    private final OkHttpInterface.CallBack callBack = new OkHttpInterface.CallBack() {
        @Override
        public void onSuccess(int responseCode, Call call, Response response, Object json) {
            results.add("success " + json);
        }

        @Override
        public void onFailure(int responseCode, Call call, String json) {
            results.add("failure " + responseCode);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            attempts.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            // "/ok" answers ret 1 and every other JSON path answers ret 0.
            byte[] body = (path.equals("/busy") ? "<html>busy</html>" : new JSONObject(Map.of("ret", path.equals("/ok") ? 1 : 0)).toString())
                    .getBytes(StandardCharsets.UTF_8);
            // "/cut" promises more bytes than it sends, as when the network drops mid-body
            exchange.sendResponseHeaders(200, path.equals("/cut") ? body.length + 100 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) shuts down at once, so each test's server is gone before the next @Before opens
        // a new one.
        server.stop(0);
    }

    @Test
    public void unexpectedRetIsSentAgainRetryNumTimesThenHandedOn() {
        OkHttpInfo info = new OkHttpInfo();
        // With retryNum 2 a ret 0 answer is sent again twice after the first try, which makes
        // three attempts in all.
        info.setRetryNum(2);
        OkHttpClientInstance.getInstance().post(url("/fail"), new HashMap<>(), info, callBack);
        // The /ok request runs alongside with the default info and is sent only once, because ret
        // 1 ends it.
        OkHttpClientInstance.getInstance().post(url("/ok"), new HashMap<>(), FlowRequestManager.createDefaultInfo(), callBack);
        Wait.until(() -> results.size() == 2);
        assertEquals(3, attempts.get("/fail").get());
        assertEquals(1, attempts.get("/ok").get());
        // After its retries, the ret 0 body still goes to onSuccess and not to onFailure; the two
        // callbacks may come in either order, so a set is compared.
        assertEquals(Set.of("success {\"ret\":0}", "success {\"ret\":1}"), new HashSet<>(results));
    }

    @Test
    public void httpErrorIsAFailure() {
        // The test back end has no such path and answers 404, and that HTTP status is passed to
        // onFailure.
        FlowRequestManager.getAliveConfig(RuntimeEnvironment.getApplication(), TestFlowSDKApplication.backend.baseUrl() + "/index/kalive/none", callBack);
        Wait.until(() -> !results.isEmpty());
        assertEquals(List.of("failure 404"), results);
    }

    @Test
    public void bodyThatIsNoJsonIsAFailureAfterItsRetries() {
        OkHttpClientInstance.getInstance().post(url("/busy"), new HashMap<>(), FlowRequestManager.createDefaultInfo(), callBack);
        Wait.until(() -> !results.isEmpty());
        // Two attempts show that the default info resends once before giving up.
        assertEquals(2, attempts.get("/busy").get());
        // A body that fails JSON parsing is reported with the real status, 200.
        assertEquals(List.of("failure 200"), results);
    }

    @Test
    public void bodyCutOffWhileReadIsAFailureAfterItsRetries() {
        OkHttpClientInstance.getInstance().post(url("/cut"), new HashMap<>(), FlowRequestManager.createDefaultInfo(), callBack);
        Wait.until(() -> !results.isEmpty());
        assertEquals(2, attempts.get("/cut").get());
        // When the read breaks mid-body there is no status to pass on, so the failure code is -1.
        assertEquals(List.of("failure -1"), results);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
