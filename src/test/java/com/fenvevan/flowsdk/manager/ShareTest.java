package com.fenvevan.flowsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenvevan.flowsdk.StartedMain;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.fenvevan.flowsdk.Wait;
import com.renvovan.cydjl2.id1.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * Sharing an image (no WeChat app id: the system share sheet) and making share posters, through
 * WZSdkManager with the running MainActivity; poster images are served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private final WZSdkManager sdk = WZSdkManager.getInstance();
    /**
     * Local image server, created anew for each test by serveImages.
     */
    private HttpServer images;
    /**
     * Base URL holding the port the system chose, used to build the image URLs.
     */
    private String server;
    private String head;
    /**
     * Counts requests for /head.png; the cache test expects exactly one across two poster
     * requests.
     */
    private final AtomicInteger headFetches = new AtomicInteger();

    @Before
    public void serveImages() throws Exception {
        // A 60×60 red avatar and a 750×1334 background in 0xc8e6ff, which the poster test reads
        // back as rgb(200, 230, 255): 0xc8 = 200, 0xe6 = 230, 0xff = 255.
        byte[] red = png(60, 60, 0xff0000);
        byte[] blue = png(750, 1334, 0xc8e6ff);
        // Port 0 lets the system pick a free port, which is read back after start.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/head.png", exchange -> {
            headFetches.incrementAndGet();
            // Sends the exact body length, writes the body and closes the exchange, which ends the
            // response.
            exchange.sendResponseHeaders(200, red.length);
            exchange.getResponseBody().write(red);
            exchange.close();
        });
        images.createContext("/bg.png", exchange -> {
            exchange.sendResponseHeaders(200, blue.length);
            exchange.getResponseBody().write(blue);
            exchange.close();
        });
        images.start();
        server = "http://127.0.0.1:" + images.getAddress().getPort();
        head = server + "/head.png";
    }

    @After
    public void stopAvatar() {
        // Stops with no delay, so the port is released before the next test's server starts.
        images.stop(0);
    }

    @Test
    public void shareWithoutWeChatAppIdGoesThroughShareSheet() throws Exception {
        MainActivity activity = StartedMain.launch().get();
        // An empty wappid selects the system share sheet instead of WeChat.
        sdk.setData("{\"wappid\":\"\"}");
        String image = background(activity, "share.png").getPath();
        AtomicReference<String> result = new AtomicReference<>();
        sdk.shareWeChat("{\"imageUrl\":\"" + image + "\",\"type\":1,\"target\":1}", (code, json) -> result.set(code + " " + json));

        // The share starts a chooser for result with request code 10101010, and the real send
        // intent is wrapped inside it as EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10101010, chooser.requestCode);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image reaches the sheet as a content Uri of the app's FileProvider authority, ending
        // in the file's name.
        assertEquals("com.renvovan.cydjl2.id1.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("/share.png"));

        // whatever the sheet answers, MainActivity's result ends the share
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // Even a cancelled result gives code 1 with ret 1.
        assertEquals("1 {\"ret\":1,\"msg\":\"分享完毕\"}", result.get());
    }

    @Test
    public void shareErrors() throws Exception {
        MainActivity activity = StartedMain.launch().get();
        List<String> results = new ArrayList<>();
        // An empty string is refused with code 0.
        sdk.shareWeChat("", (code, json) -> results.add(code + " " + json));
        // with a WeChat app id the image goes to WeChat, which needs friends (1) or timeline (2)
        sdk.setData("{\"wappid\":\"wx0123456789abcdef\"}");
        // Target 3 is outside the allowed targets, so it is refused.
        sdk.shareWeChat("{\"imageUrl\":\"" + background(activity, "s.png").getPath() + "\",\"type\":1,\"target\":3}",
                (code, json) -> results.add(code + " " + json));
        sdk.setData("{\"wappid\":\"\"}");

        // Both answers were already recorded when the calls returned, so the results are read
        // without waiting.
        assertEquals("0 {\"ret\":0,\"msg\":\"传进来的str为空串\"}", results.get(0));
        assertEquals("0 {\"ret\":0,\"msg\":\"target为无效值\"}", results.get(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareAnswersWhatItCannotShare() throws Exception {
        MainActivity activity = StartedMain.launch().get();
        String image = background(activity, "s.png").getPath();
        List<String> results = new ArrayList<>();
        // text that is not JSON, for the share sheet and for WeChat
        sdk.setData("{\"wappid\":\"\"}");
        // Text that is not JSON, sent through the share sheet path, gives the shareImg message.
        sdk.shareWeChat("not json", (code, json) -> results.add(code + " " + json));
        sdk.setData("{\"wappid\":\"wx0123456789abcdef\"}");
        // The same text through the WeChat path gives the wxShare message, so the two paths can be
        // told apart by their message.
        sdk.shareWeChat("not json", (code, json) -> results.add(code + " " + json));
        // WeChat takes images (type 1) only, and only ones that decode
        sdk.shareWeChat("{\"imageUrl\":\"" + image + "\",\"type\":2,\"target\":1}", (code, json) -> results.add(code + " " + json));
        // A path with no file passes the type check and then fails at decoding.
        sdk.shareWeChat("{\"imageUrl\":\"/no/such.png\",\"type\":1,\"target\":1}", (code, json) -> results.add(code + " " + json));
        sdk.setData("{\"wappid\":\"\"}");

        // Four answers in call order, each with code 0.
        assertEquals(Arrays.asList("0 {\"ret\":0,\"msg\":\"shareImg 异常\"}", "0 {\"ret\":0,\"msg\":\"wxShare 异常\"}",
                "0 {\"ret\":0,\"msg\":\"type为无效值\"}", "0 {\"ret\":0,\"msg\":\"图片无法解码\"}"), results);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void posterHasBackgroundAvatarAndQrCode() throws Exception {
        MainActivity activity = StartedMain.launch().get();
        AtomicReference<JSONObject> result = new AtomicReference<>();
        AtomicReference<JSONObject> second = new AtomicReference<>();
        // Both requests use the same input and are sent back to back.
        String input = input(head, server + "/bg.png");
        sdk.getShareImages(activity, input, (code, json) -> result.set(json));
        // a request while a poster is being made is dropped
        sdk.getShareImages(activity, input, (code, json) -> second.set(json));
        Wait.until(() -> result.get() != null);

        assertEquals(1, result.get().getInt("ret"));
        // The first entry of filePaths is the saved poster, read back from disk and decoded.
        byte[] saved = Files.readAllBytes(Paths.get(result.get().getJSONArray("filePaths").getString(0)));
        Bitmap poster = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        // The poster keeps the background's 750×1334 size.
        assertEquals(750, poster.getWidth());
        assertEquals(1334, poster.getHeight());
        // Pixel (10, 10) shows the background colour. The avatar's corner is (46, 1334 - 117 - 82)
        // = (46, 1135), and adding 58, about half of 117, samples its centre.
        assertEquals(Color.rgb(200, 230, 255), poster.getPixel(10, 10));
        // avatar, 117 px at (46, 1334 - 117 - 82)
        assertEquals(Color.RED, poster.getPixel(46 + 58, 1135 + 58));
        // QR code, 180 px, 37 px from the right and 55 px from the bottom; its finder corner is black
        assertEquals(Color.BLACK, poster.getPixel(533 + 20, 1099 + 20));
        // The QR corner is (750 - 37 - 180, 1334 - 55 - 180) = (533, 1099); 20 px in lies on the
        // black finder, and 2 px in is white.
        assertEquals(Color.WHITE, poster.getPixel(533 + 2, 1099 + 2));
        // A second passes after the first answer, so a late answer to the dropped request would
        // show before the null check.
        Wait.run(Duration.ofSeconds(1));
        assertNull(second.get());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void samePosterAgainComesFromTheCache() throws Exception {
        MainActivity activity = StartedMain.launch().get();
        List<JSONObject> results = new ArrayList<>();
        String input = input(head, server + "/bg.png");
        sdk.getShareImages(activity, input, (code, json) -> results.add(json));
        Wait.until(() -> results.size() == 1);
        // The second request goes out only after the first has answered, so it is not dropped as
        // concurrent.
        sdk.getShareImages(activity, input, (code, json) -> results.add(json));
        Wait.until(() -> results.size() == 2);

        assertEquals(results.get(0).toString(), results.get(1).toString());
        // There was one avatar download across both requests, so the second answer, paths
        // included, came from the cache.
        assertEquals(1, headFetches.get());
    }

    @Test
    public void posterOfAFileThatIsNoImageFails() throws Exception {
        // As on a device, bytes that are no image decode to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        MainActivity activity = StartedMain.launch().get();
        // A text file in the app's external files dir is passed as the background path: the path
        // exists, but its bytes decode to null.
        File text = new File(activity.getExternalFilesDir(null), "bg.txt");
        Files.write(text.toPath(), "not an image".getBytes());
        List<JSONObject> results = new ArrayList<>();
        sdk.getShareImages(activity, input(head, text.getPath()), (code, json) -> results.add(json));
        Wait.until(() -> results.size() == 1);
        assertEquals("图片解析失败", results.get(0).getString("msg"));
    }

    @Test
    public void posterErrorsAnswerAndLeaveTheNextRequestFree() throws Exception {
        MainActivity activity = StartedMain.launch().get();
        // A real background is on disk, so the last request can fail only at the avatar download.
        String bg = background(activity, "bg.png").getPath();
        List<JSONObject> results = new ArrayList<>();
        // Seven bad requests are sent back to back, and each one answers, so an error leaves the
        // poster slot free and no later request is dropped as busy.
        sdk.getShareImages(activity, "not json", (code, json) -> results.add(json));
        // Next come a missing head, a missing qr_code, a missing images key and an empty images
        // array, in that order.
        sdk.getShareImages(activity, "{\"qr_code\":\"q\",\"images\":[]}", (code, json) -> results.add(json));
        sdk.getShareImages(activity, "{\"head\":\"h\",\"images\":[]}", (code, json) -> results.add(json));
        sdk.getShareImages(activity, "{\"head\":\"h\",\"qr_code\":\"q\"}", (code, json) -> results.add(json));
        sdk.getShareImages(activity, "{\"head\":\"h\",\"qr_code\":\"q\",\"images\":[]}", (code, json) -> results.add(json));
        // A background path with no file behind it.
        sdk.getShareImages(activity, input(head, "/no/such/bg.png"), (code, json) -> results.add(json));
        // The server has no context for /gone.png, so the avatar download gets a 404.
        sdk.getShareImages(activity, input(head.replace("head", "gone"), bg), (code, json) -> results.add(json));
        Wait.until(() -> results.size() == 7);

        // Text that is not JSON only has to produce a msg, and its wording is not fixed here.
        assertTrue(results.get(0).has("msg"));
        assertEquals("头像url为空", results.get(1).getString("msg"));
        assertEquals("QR_Code地址为空", results.get(2).getString("msg"));
        assertEquals("图片地址为空", results.get(3).getString("msg"));
        assertEquals("loopDoMakeImage 数组为空", results.get(4).getString("msg"));
        assertEquals("/no/such/bg.png文件路径不存在", results.get(5).getString("msg"));
        // The 404 reason phrase "Not Found" appears in the message.
        assertEquals("服务器异常 , Not Found", results.get(6).getString("msg"));
    }

    /**
     * Builds a poster request: a fixed QR link, the given avatar URL and a one-entry images array
     * whose image_url is the background, given as a URL or a file path.
     */
    private static String input(String head, String image) throws Exception {
        return new JSONObject().put("qr_code", "https://invite.example/u/42").put("head", head).put("title", "Player 42")
                .put("content", "Join me in the game").put("isdownload", false).put("uid", "42")
                .put("images", new JSONArray().put(new JSONObject().put("image_url", image))).toString();
    }

    /**
     * Writes a 750×1334 PNG in the background colour under name in the app's external files dir
     * and returns the file; the share test checks the Uri against this name.
     */
    private static File background(Activity activity, String name) throws Exception {
        File file = new File(activity.getExternalFilesDir(null), name);
        Files.write(file.toPath(), png(750, 1334, 0xc8e6ff));
        return file;
    }

    /**
     * Encodes a solid-colour RGB PNG with desktop AWT, setting headless mode first so no display
     * is needed.
     */
    private static byte[] png(int width, int height, int rgb) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Sets every pixel, because a new TYPE_INT_RGB image starts out black.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
