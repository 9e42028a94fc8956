package com.fenvevan.flowsdk.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.fenvevan.flowsdk.Wait;
import com.renvovan.cydjl2.id1.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

/**
 * Short-video URLs through the media proxy cache, with the source served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Test
    public void proxyUrlServesSourceAndCachesIt() throws Exception {
        // Seeded random bytes, 300 KiB of them, give a body that is compared byte for byte, both
        // through the proxy and in the cached file.
        byte[] video = new byte[300 * 1024];
        new Random(7).nextBytes(video);
        // Port 0 lets the system choose a free port, which is read back below to build the source
        // URL.
        HttpServer source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        source.createContext("/v/clip.mp4", exchange -> {
            // Passing the exact length sends a fixed Content-Length rather than a chunked body.
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        source.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            String url = "http://127.0.0.1:" + source.getAddress().getPort() + "/v/clip.mp4";

            // The returned URL points at the local proxy, not at the source itself.
            String proxyUrl = WZSdkManager.getInstance().getMediaProxyUrl(activity, url);
            assertTrue(proxyUrl, proxyUrl.startsWith("http://127.0.0.1:"));
            assertNotEquals(url, proxyUrl);
            try (InputStream in = new URL(proxyUrl).openStream()) {
                assertArrayEquals(video, in.readAllBytes());
            }

            // the prefetch has cached the whole body: the next URL is the cached file
            Wait.until(() -> WZSdkManager.getInstance().getMediaProxyUrl(activity, url).startsWith("file:"));
            Uri cached = Uri.parse(WZSdkManager.getInstance().getMediaProxyUrl(activity, url));
            assertArrayEquals(video, Files.readAllBytes(Paths.get(cached.getPath())));
        } finally {
            // stop(0) shuts the source down without a delay, and it runs even when an assertion
            // fails.
            source.stop(0);
        }
    }

    @Test
    public void emptyUrlOrNoContextGivesEmpty() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("", WZSdkManager.getInstance().getMediaProxyUrl(activity, ""));
        assertEquals("", WZSdkManager.getInstance().getMediaProxyUrl(null, "http://127.0.0.1:1/a.mp4"));
    }
}
