/*
 * Calls the GroMoreAdUtil singleton directly to check two cache rules: a failed interstitial that
 * has been shown once is replaced on the next load, and a full video shown while still loading
 * plays once the load ends. The callbacks come from record, which logs only method names, so the
 * tests assert which callback methods ran and in what order.
 */
package com.fenvevan.flowsdk.manager.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.api.ShowChapingAdCallback;
import com.fenvevan.flowsdk.api.ShowFullVideoAdCallback;
import com.fenvevan.flowsdk.entity.MyChapingAd;
import com.fenvevan.flowsdk.entity.MyFullVideoAd;
import com.renvovan.cydjl2.id1.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GroMoreAdUtil's own cached interstitial and full-screen ads, against the GroMore stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroMoreAdUtilTest {

    private final GroMoreAdUtil util = GroMoreAdUtil.getInstance();
    private final MainActivity activity = AdHost.start();

    @Test
    public void aFailedInterstitialOnceShownIsLoadedAgain() {
        // A CopyOnWriteArrayList is used because load callbacks may arrive off the test thread
        // while Wait.until reads the list.
        List<MyChapingAd> loads = new CopyOnWriteArrayList<>();
        // an empty ad unit id fails to load in the stand-in
        util.loadChapingAd(activity, "inter-retry", "", 600, 400, false, loads::add);
        Wait.until(() -> loads.size() == 1);
        // State 2 is the state this failed load leaves on the ad.
        assertEquals(2, loads.get(0).getState());
        List<String> shown = new CopyOnWriteArrayList<>();
        util.showChapingAd(activity, loads.get(0), record(ShowChapingAdCallback.class, shown));
        // Showing the failed ad calls onError and nothing else.
        assertEquals(List.of("onError"), shown);

        util.loadChapingAd(activity, "inter-retry", "", 600, 400, false, loads::add);
        Wait.until(() -> loads.size() == 2);
        // A different object for the same unit shows the failed ad was not handed out from the
        // cache again.
        assertNotSame(loads.get(0), loads.get(1));
    }

    @Test
    public void aFullVideoShownWhileLoadingPlaysOnceLoaded() {
        // The ad is returned at once and is still in state 0 at the show call, so the show has to
        // wait for the load to end.
        MyFullVideoAd ad = util.preloadFullVideoAd(activity, "full-pending-unit", "", loaded -> { });
        List<String> shown = new CopyOnWriteArrayList<>();
        util.showFullVideoAd(activity, "full-pending-unit", record(ShowFullVideoAdCallback.class, shown));
        assertEquals(0, ad.getState());
        Wait.until(() -> shown.contains("onFullVideoAdClosed"));
        // Show, completion and close arrive in this order and each only once.
        assertEquals(List.of("onFullVideoAdShow", "onVideoComplete", "onFullVideoAdClosed"), shown);
    }

    /** A callback of the given interface that notes the name of each method called. */
    private static <T> T record(Class<T> type, List<String> calls) {
        // The handler returns null for every method, so it fits only interfaces whose methods
        // return void or an object; a method returning a primitive would throw on the null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
    }
}
