/*
 * Covers the ad error paths. Each test starts an activity, calls WZSdkManager's ad entry points
 * with Answers collectors and checks the codes and ret values they get back. AdHost.start launches
 * the inited MainActivity, and the ads-off test builds a bare Activity instead. Answers.await
 * waits for an answer, codes and jsons keep every answer in order, and AdHost.sent looks for an ad
 * event at the test backend. The captcha test swaps static TTAdUtils fields by reflection and
 * restores them in finally. The verify test runs its own HTTP server as the reward verify URL.
 */
package com.fenvevan.flowsdk.manager.ad;

import static com.fenvevan.flowsdk.manager.ad.AdHost.adView;
import static com.fenvevan.flowsdk.manager.ad.AdHost.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.fenvevan.flowsdk.Channel;
import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.manager.WZSdkManager;
import com.fenvevan.flowsdk.Answers;
import com.fenvevan.flowsdk.entity.MySplashAd;
import com.fenvevan.flowsdk.view.activity.SDKSplashActivity;
import com.renvovan.cydjl2.id1.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The ad jobs' error paths through WZSdkManager: loads that fail while a show waits, all ads
 * turned off in the channel settings, a second show while one runs, a splash that cannot show, a
 * reward past its captcha count and a reward verify answered with an empty body.
 */
@RunWith(RobolectricTestRunner.class)
public class AdErrorPathsTest {

    private final WZSdkManager sdk = WZSdkManager.getInstance();

    @Test
    public void aFailedLoadAnswersTheWaitingShowWithZero() throws Exception {
        MainActivity activity = AdHost.start();
        // Six collectors, one per ad kind, each checked on its first answer.
        List<Answers> shows = Arrays.asList(new Answers(), new Answers(), new Answers(), new Answers(), new Answers(), new Answers());
        // an empty ad unit id fails to load in the stand-in
        sdk.showSplash2(activity, "", "pangle-unit", shows.get(0));
        sdk.showRewardAd(activity, "", "reward-fail", shows.get(1));
        sdk.showFullVideoAd(activity, "", "full-fail", shows.get(2));
        sdk.showInteractionAd(activity, "", "inter-fail", 600, 400, shows.get(3));
        // The banner call passes empty strings for both ids.
        sdk.showBannerAd(activity, "", "", shows.get(4));
        sdk.showListAd(activity, "", "feed-fail", 600, 300, 0, 1, shows.get(5));
        // Every kind answers its waiting show with code 0 and ret 0.
        for (Answers show : shows) {
            assertEquals(0, show.await().getInt("ret"));
            assertEquals(0, (int) show.codes.get(0));
        }
        // The failure is also reported to the stats host as an err event under the empty code.
        Wait.until(() -> sent("", "err"));
    }

    @Test
    public void allAdsOffAnswersSuccessWithoutAnAd() throws Exception {
        // Built with Robolectric directly, so its channel settings carry IS_SHOW_AD "0".
        Activity activity = Robolectric.buildActivity(AdsOffActivity.class).setup().get();
        Answers answers = new Answers();
        // Every call shares one collector. Nine of the calls take one (splash three times, reward
        // and full video twice each, interstitial and list once each), while loadListAd and
        // showPageBanner answer nothing.
        sdk.adSplash(activity, answers);
        sdk.showSplash(activity, "splash-unit", "pangle-unit", answers);
        sdk.showSplash2(activity, "splash-unit", "pangle-unit", answers);
        sdk.showRewardAd(activity, "reward-unit", "reward", answers);
        sdk.showRewardAd(activity, "reward-unit", "reward", "{}", answers);
        sdk.showFullVideoAd(activity, "full-unit", "full", answers);
        sdk.showFullVideoAd(activity, "full-unit", "full", "{}", answers);
        sdk.showInteractionAd(activity, "inter-unit", "inter", 600, 400, answers);
        sdk.showListAd(activity, "list-unit", "feed", 600, 300, 0, 1, answers);
        sdk.loadListAd(activity, "list-unit", "feed", 600, 300);
        sdk.showPageBanner(activity, "page-unit");
        // Four seconds pass, so any late or extra answer is counted before the size check.
        Wait.run(Duration.ofSeconds(4));

        assertEquals(9, answers.codes.size());
        for (int i = 0; i < 9; i++) {
            assertEquals(1, (int) answers.codes.get(i));
            assertEquals("{\"ret\":1,\"msg\":\"Success\"}", answers.jsons.get(i).toString());
        }
        // No activity was started and no ad view was found on the window, so no ad was shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(adView(activity, "GroMore"));
    }

    @Test
    public void aSecondShowWhileOneRunsLeavesTheFirstItsAnswer() throws Exception {
        MainActivity activity = AdHost.start();
        Answers reward = new Answers();
        Answers reward2 = new Answers();
        sdk.showRewardAd(activity, "reward-twice-unit", "reward", reward);
        // The second show follows straight after the first, while the first is still running.
        sdk.showRewardAd(activity, "reward-twice-unit", "reward", reward2);
        Answers inter = new Answers();
        Answers inter2 = new Answers();
        sdk.showInteractionAd(activity, "inter-twice-unit", "inter-twice", 600, 400, inter);
        sdk.showInteractionAd(activity, "inter-twice-unit", "inter-twice", 600, 400, inter2);
        Answers full = new Answers();
        Answers full2 = new Answers();
        sdk.showFullVideoAd(activity, "full-twice-unit", "full-twice", full);
        sdk.showFullVideoAd(activity, "full-twice-unit", "full-twice", full2);

        assertEquals(1, reward.await().getInt("ret"));
        assertEquals(1, inter.await().getInt("ret"));
        assertEquals(1, full.await().getInt("ret"));
        // the second reward and interstitial shows are dropped; the second full video is refused
        assertTrue(reward2.codes.isEmpty());
        assertTrue(inter2.codes.isEmpty());
        // The second full video answers once, with code 0, and the first still has exactly one
        // answer, so the refusal went only to the second collector.
        assertEquals(Arrays.asList(0), full2.codes);
        assertEquals(1, full.codes.size());

        // once the first has answered, the next show plays
        Answers next = new Answers();
        // Same unit and collector type as the dropped show, now played to ret 1.
        sdk.showRewardAd(activity, "reward-twice-unit", "reward", next);
        assertEquals(1, next.await().getInt("ret"));
    }

    @Test
    public void aSplashThatCannotShowAgainAfterARecreateStillAnswers() throws Exception {
        MainActivity activity = AdHost.start();
        // initSplash runs before showSplash, with a null callback.
        sdk.initSplash(activity, "splash-recreate-unit", "pangle-unit", null);
        Answers answers = new Answers();
        sdk.showSplash(activity, "splash-recreate-unit", "pangle-unit", answers);
        // Waits until MainActivity has started the splash activity for result.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Robolectric does not launch started activities, so the splash is built by hand from the
        // started intent.
        ActivityController<SDKSplashActivity> splash = Robolectric.buildActivity(SDKSplashActivity.class, started.intent).setup();
        // Waits for the view event, so the splash has shown before the recreate.
        Wait.until(() -> sent("splash-recreate-unit", "view"));
        // a rotation recreates the activity, which cannot show the splash already shown
        splash.recreate();
        Wait.until(() -> splash.get().isFinishing());
        // Passes the splash's result code and intent back to MainActivity, which answers the show
        // with ret 0.
        shadowOf(activity).receiveResult(started.intent, shadowOf(splash.get()).getResultCode(), shadowOf(splash.get()).getResultIntent());
        assertEquals(0, answers.await().getInt("ret"));
    }

    @Test
    public void aSplashActivityWithoutAShowableAdLeavesAndItsLaterExitFindsItGone() throws Exception {
        MainActivity activity = AdHost.start();
        // A MySplashAd with no ad set.
        SDKSplashActivity.mySplashAd = new MySplashAd();
        ActivityController<SDKSplashActivity> empty = Robolectric.buildActivity(SDKSplashActivity.class).setup();
        Wait.until(() -> empty.get().isFinishing());
        // The "ret" extra defaults to -1 when missing, so only an explicit 0 passes.
        assertEquals(0, shadowOf(empty.get()).getResultIntent().getIntExtra("ret", -1));

        // an ad that never loaded fails to show; the activity leaves and is destroyed before its 10 s exit
        MySplashAd unloaded = new MySplashAd();
        unloaded.setmTTSplashAd(new GMSplashAd(activity, "splash-unloaded-unit"));
        SDKSplashActivity.mySplashAd = unloaded;
        ActivityController<SDKSplashActivity> splash = Robolectric.buildActivity(SDKSplashActivity.class).setup();
        Wait.until(() -> splash.get().isFinishing());
        // The activity is destroyed before its exit timer fires.
        splash.pause().stop().destroy();
        // Eleven seconds pass the 10 s exit, so the delayed exit runs against the destroyed
        // activity within this test.
        Wait.run(Duration.ofSeconds(11));
    }

    @Test
    public void aRewardShowPastItsCaptchaCountPlays() throws Exception {
        MainActivity activity = AdHost.start();
        // captcha type 1 asks only before the first reward video; one has been shown
        Object[] saved = {captcha("showCaptcha", true), captcha("showCaptchaType", 1), captcha("adCurrentTime", 1L)};
        // The old values are put back in finally, so other tests see TTAdUtils unchanged even when
        // the assertion fails.
        try {
            Answers played = new Answers();
            sdk.showRewardAd(activity, "reward-captcha-unit", "reward-captcha", played);
            assertEquals(1, played.await().getInt("ret"));
        } finally {
            captcha("showCaptcha", saved[0]);
            captcha("showCaptchaType", saved[1]);
            captcha("adCurrentTime", saved[2]);
        }
    }

    /** Sets TTAdUtils' reward captcha setting name, which nothing in the tree sets, and returns its old value. */
    private static Object captcha(String name, Object value) throws Exception {
        // The field is read and written with a null target, so it must be static.
        Field field = TTAdUtils.class.getDeclaredField(name);
        // Needed because the field is not public.
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    @Test
    public void aRewardVerifyAnsweredWithAnEmptyBodyFails() throws Exception {
        MainActivity activity = AdHost.start();
        Answers login = new Answers();
        // The login is awaited before the server and the reward show start.
        sdk.login2(activity, "device", login);
        login.await();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends a 200 with no body at all.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // The reward's extra data names this server's /verify path as its url.
            String data = new JSONObject().put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/verify").toString();
            Answers verified = new Answers();
            sdk.showRewardAd(activity, "reward-empty-unit", "reward-empty", data, verified);
            verified.await();
            // The empty-body verify answers exactly once, with code 0.
            assertEquals(Arrays.asList(0), verified.codes);
        } finally {
            // Stops the server even when an assertion fails, so its port is released.
            server.stop(0);
        }
    }

    /** An Activity whose channel settings say IS_SHOW_AD "0". */
    public static class AdsOffActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return Channel.assets(super.getAssets(), "IS_SHOW_AD", "0");
        }
    }
}
