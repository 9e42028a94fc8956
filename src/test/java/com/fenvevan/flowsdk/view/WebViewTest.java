/*
 * Opens the full-screen H5 page through the WebViewManager singleton and drives its WebViewClient
 * and WebChromeClient by hand. The tests check the load headers and user agent, the loading
 * spinner, closing from the nav bar, each "f23ed13e" scheme command, link routing and the file
 * chooser, plus BaseWebView's host listeners on a view built without the page. The page is found
 * by its "fsWebView" tag and the WebView by its position under the nav bar, and viewed() takes the
 * next activity started with ACTION_VIEW.
 */
package com.fenvevan.flowsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvevan.flowsdk.ui.UIManager;
import com.fenvevan.flowsdk.view.webview.BaseWebView;
import com.fenvevan.flowsdk.view.webview.WebViewManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The full-screen H5 page of WebViewManager and BaseWebView's scheme bridge. A WebView loads no
 * page under Robolectric, so links are handed to its WebViewClient as the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private static final String URL = "https://example.com/h5?a=1";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void fullScreenPageLoadsTheUrlUnderTheNavBar() {
        WebViewManager.getInstance().showFullScreeWebView(activity, URL);
        idle();
        WebView web = webView();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // The load sends the device's default locale as Accept-Language.
        assertEquals(Locale.getDefault().toLanguageTag(), shadowOf(web).getLastAdditionalHttpHeaders().get("Accept-Language"));
        // The user agent ends with a space followed by the scheme name.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" f23ed13e"));

        // The spinner is the page's second child; it shows while loading and hides once progress
        // reaches 100.
        View spinner = ((ViewGroup) page().getView()).getChildAt(1);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void closeFromTheNavBarReportsTheEnd() {
        AtomicReference<JSONObject> finished = new AtomicReference<>();
        // Closing from the nav bar answers code 1 with an empty JSON object.
        WebViewManager.getInstance().showFullScreeWebView(activity, URL, (code, json) -> {
            assertEquals(1, code);
            finished.set(json);
        });
        idle();
        page().getView().findViewById(UIManager.getID(activity, "bn_os_btn_close")).performClick();
        idle();
        assertEquals("{}", finished.get().toString());
        // Closing also removes the page fragment.
        assertNull(page());
    }

    @Test
    public void schemeCommandsAndLinks() throws Exception {
        WebViewManager.getInstance().showFullScreeWebView(activity, URL);
        idle();
        WebView web = webView();
        WebViewClient client = shadowOf(web).getWebViewClient();

        // go: the target opens in the page itself, the second part as Referer.
        assertTrue(client.shouldOverrideUrlLoading(web, "f23ed13e://go/" + enc("https://example.com/next?b=2") + "/" + enc(URL)));
        assertEquals("https://example.com/next?b=2", shadowOf(web).getLastLoadedUrl());
        assertEquals(URL, shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));

        // fly opens its decoded target outside the page with ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(web, "f23ed13e://fly/" + enc("https://example.com/out")));
        assertEquals("https://example.com/out", viewed());

        // copy puts its decoded text on the system clipboard.
        assertTrue(client.shouldOverrideUrlLoading(web, "f23ed13e://copy/" + enc("code 42")));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A file link leaves the page; any other http(s) link loads in place.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/files/game.apk"));
        assertEquals("https://example.com/files/game.apk", viewed());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/news"));
        assertEquals("https://example.com/news", shadowOf(web).getLastLoadedUrl());

        // Other schemes go to the app that handles them.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business/?t=x"));
        assertEquals("weixin://dl/business/?t=x", viewed());
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals("tel:10086", viewed());

        assertTrue(client.shouldOverrideUrlLoading(web, "f23ed13e://pclose"));
        idle();
        assertNull(page());
    }

    @Test
    public void fileChooserHandsThePickedImageToThePage() {
        WebViewManager.getInstance().showFullScreeWebView(activity, URL);
        idle();
        WebView web = webView();
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        // Returning true keeps the chooser callback, which is filled only when the pick result
        // arrives.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::set, null));
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/5");
        // The pick result is handed straight to the page fragment with request code 1001, and the
        // fragment passes the picked Uri on to the chooser callback.
        page().onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, chosen.get()[0]);
    }

    @Test
    public void badSchemeCommandsAreConsumedAndDoNothing() {
        WebViewManager.getInstance().showFullScreeWebView(activity, URL);
        idle();
        WebView web = webView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An unknown command, a go with no parts and a pclose with an extra part are each consumed
        // yet change nothing: the loaded URL, the started activities and the page's visibility
        // stay as they were.
        assertTrue(client.shouldOverrideUrlLoading(web, "f23ed13e://nosuch/x"));
        assertTrue(client.shouldOverrideUrlLoading(web, "f23ed13e://go"));
        assertTrue(client.shouldOverrideUrlLoading(web, "f23ed13e://pclose/9"));
        idle();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(page().isVisible());
    }

    @Test
    public void shareAndInputCommandsReachTheHostListeners() throws Exception {
        // A BaseWebView built directly in GAME_SPIRIT mode, outside any page, so its host
        // listeners can be reached.
        BaseWebView baseWebView = new BaseWebView(activity, BaseWebView.GAME_SPIRIT);
        AtomicReference<String> got = new AtomicReference<>();
        baseWebView.setOnBnGameSpiritListener(got::set);
        baseWebView.setOnBnShareActListener(new BaseWebView.OnBnShareActListener() {
            @Override
            public void interceptShareKakao(String imgUrl) {
                got.set("kakao " + imgUrl);
            }

            @Override
            public void interceptShareFb(String imgUrl) {
                got.set("fb " + imgUrl);
            }

            @Override
            public void interceptInviteFb(String msg) {
                got.set("invite " + msg);
            }
        });
        WebView web = baseWebView.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();

        // itext passes its decoded text to the game spirit listener, and with no part it passes an
        // empty string.
        client.shouldOverrideUrlLoading(web, "f23ed13e://itext/" + enc("hello you"));
        assertEquals("hello you", got.get());
        client.shouldOverrideUrlLoading(web, "f23ed13e://itext");
        assertEquals("", got.get());
        // share_kakao wraps its two parts as imgUrl and storeUrl in a JSON string, whose slashes
        // JSONObject escapes.
        client.shouldOverrideUrlLoading(web, "f23ed13e://share_kakao/" + enc("https://img/1.png") + "/" + enc("https://store/app"));
        assertEquals("kakao {\"imgUrl\":\"https:\\/\\/img\\/1.png\",\"storeUrl\":\"https:\\/\\/store\\/app\"}", got.get());
        client.shouldOverrideUrlLoading(web, "f23ed13e://share_fb/" + enc("https://img/2.png"));
        // substring(3) drops the "fb " prefix that the listener adds.
        assertEquals("https://img/2.png", new JSONObject(got.get().substring(3)).getString("imgUrl"));
        client.shouldOverrideUrlLoading(web, "f23ed13e://invite_fb/" + enc("join me"));
        // invite_fb wraps its decoded part as msg in JSON.
        assertEquals("invite {\"msg\":\"join me\"}", got.get());
    }

    private Fragment page() {
        return activity.getFragmentManager().findFragmentByTag("fsWebView");
    }

    /** The WebView sits below the nav bar, which is the page's only content. */
    private WebView webView() {
        ViewGroup frame = page().getView().findViewById(UIManager.getID(activity, "bn_os_frameLayout"));
        // The WebView is found by child position, so changing the nav bar's child order breaks
        // every test that uses this.
        return (WebView) ((ViewGroup) frame.getChildAt(0)).getChildAt(1);
    }

    private String viewed() {
        // Each call takes the next started activity, so consecutive checks see the intents in the
        // order they were started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static String enc(String text) throws Exception {
        // Each command part is URL-encoded so that slashes inside it do not split the command.
        return URLEncoder.encode(text, StandardCharsets.UTF_8.name());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
