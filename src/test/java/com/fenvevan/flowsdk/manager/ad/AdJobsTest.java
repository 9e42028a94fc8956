/*
 * Drives each ad call on the shared WZSdkManager singleton from the activity AdHost.start gives,
 * and checks three things per call: the first code and JSON that an Answers collector receives,
 * the labelled ad view that adView finds on the window, and the per-unit events that sent reports.
 * Several tests first load a unit and wait for its "stuff" event, then show it and wait for its
 * "view" event, so the show path finds the loaded ad. Loading and showing finish asynchronously,
 * so each assertion comes only after the matching Wait.until or await.
 */
package com.fenvevan.flowsdk.manager.ad;

import static com.fenvevan.flowsdk.manager.ad.AdHost.adView;
import static com.fenvevan.flowsdk.manager.ad.AdHost.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;

import com.fenvevan.flowsdk.TestFlowSDKApplication;
import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.manager.WZSdkManager;
import com.fenvevan.flowsdk.Answers;
import com.fenvevan.flowsdk.view.activity.SDKSplashActivity;
import com.renvovan.cydjl2.id1.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

import stubserver.BackendServer;

/**
 * Every ad job as the game calls it on WZSdkManager, against the GroMore stand-in: the answer it
 * gives, the ad on the window and the ad events at the stats host.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    /**
     * Each test uses unit ids of its own, so the per-unit sent checks of one test cannot be met by
     * events from another test against this shared singleton.
     */
    private final WZSdkManager sdk = WZSdkManager.getInstance();
    /**
     * JUnit builds a new instance for every test method, so each test gets a freshly started host
     * activity.
     */
    private final MainActivity activity = AdHost.start();

    @Test
    public void adSplashShowsThePreloadedSplashInTheDialog() throws Exception {
        sdk.initSplash(activity, "splash-dialog-unit", "pangle-unit", null);
        // adSplash is called only after the unit's "stuff" event has been sent, so it shows the
        // already loaded splash rather than loading one.
        Wait.until(() -> sent("splash-dialog-unit", "stuff"));
        Answers answers = new Answers();
        sdk.adSplash(activity, answers);
        // The fragment is added asynchronously, so the test waits for the tag before taking its
        // dialog.
        Wait.until(() -> activity.getFragmentManager().findFragmentByTag("show_splash") != null);
        Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("show_splash")).getDialog();
        // adView matches by text, here the label and the unit id joined by a newline, which also
        // proves the dialog shows this unit's splash and no other.
        Wait.until(() -> adView(dialog.getWindow().getDecorView(), "GroMore splash ad\nsplash-dialog-unit") != null);

        // await blocks until the first answer arrives; codes keeps each answer's code in the order
        // received.
        JSONObject result = answers.await();
        assertEquals(1, (int) answers.codes.get(0));
        assertEquals("播放完毕", result.getString("msg"));
        // After the splash has played through, the dialog is no longer showing.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showSplashAndShowSplash2AnswerWithTheSplashActivityResult() throws Exception {
        // There is no wait on "stuff" here: showSplash starts SDKSplashActivity, and
        // runSplashActivity plays it out.
        sdk.initSplash(activity, "splash-unit", "pangle-unit", null);
        Answers shown = new Answers();
        sdk.showSplash(activity, "splash-unit", "pangle-unit", shown);
        runSplashActivity();
        JSONObject result = shown.await();
        assertEquals(1, (int) shown.codes.get(0));
        // rcode is only checked to be non-empty, because its value comes from the ad result.
        assertEquals(1, result.getInt("ret"));
        assertTrue(result.getString("rcode").length() > 0);
        // The "view" event may arrive after the answer, so it is waited for rather than asserted
        // directly.
        Wait.until(() -> sent("splash-unit", "view"));

        // showSplash2 loads a splash itself when none was preloaded
        Answers looped = new Answers();
        sdk.showSplash2(activity, "splash-unit-2", "pangle-unit", looped);
        // Each show starts its own SDKSplashActivity, so the helper has to run once more for the
        // second call.
        runSplashActivity();
        assertEquals(1, looped.await().getInt("ret"));
    }

    /** Builds the SDKSplashActivity MainActivity started, lets it play and hands back its result. */
    private void runSplashActivity() {
        // peek does not consume the intent, so the wait can poll safely; get then removes it, so a
        // later call sees the next started activity.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The result handed back below carries this same request code.
        assertEquals(WZSdkManager.SPLASH_RQ_CODE, started.requestCode);
        // Robolectric does not start activities by itself, so the splash is built from the
        // captured intent; setup takes it through create, start and resume.
        ActivityController<SDKSplashActivity> splash = Robolectric.buildActivity(SDKSplashActivity.class, started.intent).setup();
        // The splash finishes itself once it has played, and only then are its result code and
        // intent final.
        Wait.until(() -> splash.get().isFinishing());
        // This delivers the splash result to MainActivity as the system would, and the SDK's
        // answer to the waiting Answers comes from that result.
        shadowOf(activity).receiveResult(started.intent, shadowOf(splash.get()).getResultCode(), shadowOf(splash.get()).getResultIntent());
        // The rest of the lifecycle is run so the finished splash does not linger into the second
        // run.
        splash.pause().stop().destroy();
    }

    @Test
    public void rewardVideoPlaysAndAReward() throws Exception {
        Answers login = new Answers();
        sdk.login2(activity, "device", login);
        // The login is completed before the reward unit is loaded, so the reward flow runs for a
        // logged-in user.
        login.await();
        sdk.loadRewardAd(activity, "reward-unit", "reward");
        Wait.until(() -> sent("reward-unit", "stuff"));

        Answers played = new Answers();
        sdk.showRewardAd(activity, "reward-unit", "reward", played);
        Wait.until(() -> adView(activity, "GroMore reward ad") != null);
        JSONObject result = played.await();
        assertEquals(1, (int) played.codes.get(0));
        assertEquals(1, result.getInt("ret"));
        // The reward answer carries adtype "6", while the full video answer below carries "3".
        assertEquals("6", result.getString("adtype"));
        // The "view" event has already been sent by the time the answer arrives, so it is asserted
        // without a wait.
        assertTrue(sent("reward-unit", "view"));

        // with a verify url, the reward is verified by the back end after the video
        String data = new JSONObject().put("url", TestFlowSDKApplication.backend.baseUrl() + BackendServer.REWARD_VERIFY_PATH)
                .put("params", new JSONObject().put("coin", 5)).toString();
        Answers verified = new Answers();
        // This is the same unit played again, now with data that names a verify URL on the test
        // back end and the params to send there.
        sdk.showRewardAd(activity, "reward-unit", "reward", data, verified);
        JSONObject reward = verified.await();
        assertEquals(1, reward.getInt("ret"));
        // content is a JSON string nested inside the answer; its params field echoes the params
        // JSON as a string.
        JSONObject content = new JSONObject(reward.getString("content"));
        assertEquals("{\"coin\":5}", content.getString("params"));
        assertEquals("1", content.getString("type"));
        // The ad field joins recpm, rcode and runion from the first play with "|", so the ad data
        // must match across both plays of this unit.
        assertEquals(result.getString("recpm") + "|" + result.getString("rcode") + "|" + result.getString("runion"), content.getString("ad"));
    }

    @Test
    public void fullVideoPlaysAndEncryptsItsNetworkOnRequest() throws Exception {
        sdk.loadFullVideoAd(activity, "full-unit", "full");
        Wait.until(() -> sent("full-unit", "stuff"));
        Answers played = new Answers();
        sdk.showFullVideoAd(activity, "full-unit", "full", played);
        Wait.until(() -> adView(activity, "GroMore full video ad") != null);
        JSONObject result = played.await();
        assertEquals(1, (int) played.codes.get(0));
        assertEquals(1, result.getInt("ret"));
        assertEquals("3", result.getString("adtype"));
        assertTrue(sent("full-unit", "view"));

        Answers encrypted = new Answers();
        // encrypt1 in the data JSON asks for an extra rstr1 field in the answer.
        sdk.showFullVideoAd(activity, "full-unit", "full", "{\"encrypt1\":true}", encrypted);
        JSONObject secret = encrypted.await();
        // rstr1 can only be checked by decoding it: deCode gives runion, rcode and recpm joined by
        // "&", followed by the ad type 3.
        assertEquals(secret.getString("runion") + "&" + secret.getString("rcode") + "&" + secret.getString("recpm") + "&3",
                sdk.deCode(activity, secret.getString("rstr1")));
    }

    @Test
    public void interstitialShowsPreloadedOrLoadedOnShow() throws Exception {
        sdk.loadInteractionAd(activity, "inter-unit", "inter", 600, 400);
        Wait.until(() -> sent("inter-unit", "stuff"));
        Answers preloaded = new Answers();
        sdk.showInteractionAd(activity, "inter-unit", "inter", 600, 400, preloaded);
        Wait.until(() -> adView(activity, "GroMore interstitial full ad") != null);
        assertEquals(1, preloaded.await().getInt("ret"));
        assertTrue(sent("inter-unit", "view"));

        Answers loadedOnShow = new Answers();
        // This unit was never loaded, so it is loaded at show time; the window then shows the
        // "interstitial ad" label instead of "interstitial full ad", which is how the test tells
        // the two paths apart.
        sdk.showInteractionAd(activity, "inter-unit-2", "inter-2", 600, 400, loadedOnShow);
        Wait.until(() -> adView(activity, "GroMore interstitial ad") != null);
        assertEquals(1, loadedOnShow.await().getInt("ret"));
        assertTrue(sent("inter-unit-2", "view"));
    }

    @Test
    public void bannerAndPageBannerShowAtTheBottomAndClose() throws Exception {
        sdk.loadBannerAd(activity, "", "banner-unit");
        Answers shown = new Answers();
        sdk.showBannerAd(activity, "", "banner-unit", shown);
        // The answer comes once the banner is up, so adView is checked without a wait.
        assertEquals(1, shown.await().getInt("ret"));
        assertNotNull(adView(activity, "GroMore banner ad\nbanner-unit"));
        Wait.until(() -> sent("banner-unit", "view"));
        // closeBannerAd takes no unit id, and the second half shows it removes the page banner as
        // well.
        sdk.closeBannerAd(activity);
        assertNull(adView(activity, "GroMore banner ad"));

        // showPageBanner takes no callback, so the test waits for the view itself.
        sdk.showPageBanner(activity, "page-unit");
        Wait.until(() -> adView(activity, "GroMore native ad\npage-unit") != null);
        Wait.until(() -> sent("page-unit", "view"));
        sdk.closeBannerAd(activity);
        assertNull(adView(activity, "GroMore native ad\npage-unit"));
    }

    @Test
    public void listAdShowsHidesAndCloses() throws Exception {
        sdk.loadListAd(activity, "list-unit", "feed", 600, 300);
        Wait.until(() -> sent("list-unit", "stuff"));
        Answers shown = new Answers();
        sdk.showListAd(activity, "list-unit", "feed", 600, 300, 100, 1, shown);
        assertEquals(1, shown.await().getInt("ret"));
        View view = adView(activity, "GroMore native ad\nlist-unit");
        // Layout runs after the view is added, so a short pause lets it measure to the 600 by 300
        // that were asked for before the sizes are read.
        Wait.run(Duration.ofMillis(200));
        assertEquals(600, view.getWidth());
        assertEquals(300, view.getHeight());
        Wait.until(() -> sent("list-unit", "view"));

        // Hiding keeps the view attached but sets it to GONE, and only closeListAd removes it.
        sdk.hideListAd(activity, "list-unit", "feed");
        assertEquals(View.GONE, view.getVisibility());
        sdk.closeListAd(activity, "list-unit");
        assertNull(adView(activity, "GroMore native ad\nlist-unit"));
    }
}
