/*
 * Checks DownloadFileHttpUtil's length query and ranged download against a JDK HttpServer on a
 * free loopback port, started before each test and stopped after it. The server answers a Range
 * header with 206 and a Content-Range header, and otherwise answers 200 with the whole 16-byte
 * body. Each call's OkHttp Callback completes a CompletableFuture, and the test waits up to ten
 * seconds for it before comparing the string it holds.
 */
package com.fenvevan.flowsdk.commom.download;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Ranged downloads through DownloadFileHttpUtil against a local file server that honours Range.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRangeTest {
    /**
     * The 16 bytes the server serves; their count is the length the first test expects.
     */
    private static final byte[] FILE = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private HttpServer server;
    private String url;

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when url is built, so no
        // fixed port can be taken already.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = FILE.length - 1;
            if (range != null) {
                // Reads the form bytes=from-to with both bounds present; for "bytes=4-9" from is 4
                // and to is 9.
                String[] bounds = range.substring("bytes=".length()).split("-");
                from = Integer.parseInt(bounds[0]);
                // The end is clamped to the last index, 15, so a range past the end only writes
                // bytes that exist.
                to = Math.min(Integer.parseInt(bounds[1]), to);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + FILE.length);
            }
            // Both bounds are inclusive, so the length is to - from + 1: the range 4..9 gives 6
            // bytes, "456789".
            exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            exchange.getResponseBody().write(FILE, from, to - from + 1);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void lengthThenARangeOfTheFile() throws Exception {
        CompletableFuture<String> length = new CompletableFuture<>();
        // The expected 16 is the body's contentLength, which comes from the length the server
        // sent.
        DownloadFileHttpUtil.getInstance().getContentLength(url, callback(length, r -> String.valueOf(r.body().contentLength())));
        assertEquals("16", length.get(10, TimeUnit.SECONDS));
        CompletableFuture<String> part = new CompletableFuture<>();
        DownloadFileHttpUtil.getInstance().downloadFileByRange(url, 4, 9, callback(part, r -> r.code() + " " + r.body().string()));
        assertEquals("206 456789", part.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void unreachableServerFails() throws Exception {
        // Stopping the server before the call makes the connection fail, so onFailure completes
        // the future with "failed" and the reader is never used.
        server.stop(0);
        CompletableFuture<String> part = new CompletableFuture<>();
        DownloadFileHttpUtil.getInstance().downloadFileByRange(url, 0, 3, callback(part, r -> "answered " + r.code()));
        assertEquals("failed", part.get(10, TimeUnit.SECONDS));
    }

    /**
     * Lets a reader throw IOException, which body().string() declares and
     * java.util.function.Function can't pass on.
     */
    private interface Read {
        String apply(Response response) throws IOException;
    }

    /**
     * Adapts a future to OkHttp's Callback: a failure completes it with "failed" and a response
     * completes it with what read returns; if read throws, the future is never completed and get
     * times out.
     */
    private static Callback callback(CompletableFuture<String> result, Read read) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                result.complete("failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                result.complete(read.apply(response));
            }
        };
    }
}
