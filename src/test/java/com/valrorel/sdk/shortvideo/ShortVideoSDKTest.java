/*
 * Drives ShortVideoSDK_Platform under Robolectric as a host app would: init with a settings file,
 * fetch the widget, show and hide the small video inside a FrameLayout set as the activity's
 * content, set clickable areas, and check that ad events reach the test backend. Before each test,
 * setUp swaps in a new ShortVideoUtils singleton by reflection and builds a fresh activity and
 * container, while the sdk field keeps the shared platform object. The show helper turns the SDK's
 * callback into a return value: it waits for the callback and then drains the main looper so that
 * fragment work has run. The hide helper only drains the looper, so it gives null when no callback
 * was posted.
 */
package com.valrorel.sdk.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.dp.IDPWidget;
import com.fenvevan.flowsdk.TestFlowSDKApplication;
import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.analytics.mode.MyAnalytics;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.valrorel.sdk.shortvideo.Utils.ShortVideoUtils;
import com.valrorel.sdk.shortvideo.entity.NativeViewPoint;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The short-video SDK as the host calls it, in an androidx FragmentActivity whose content is the
 * container the video is shown in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoSDKTest {

    /**
     * Name of the settings file passed to init; errorPaths shows that a name that cannot be read
     * makes init report false.
     */
    private static final String SETTINGS = "Short_Video_Setting.json";
    /**
     * This is the same platform object in every test, so isolation between tests comes only from
     * setUp replacing ShortVideoUtils.
     */
    private final ShortVideoSDK_Platform sdk = ShortVideoSDK_Platform.getInstance();
    private FragmentActivity activity;
    /**
     * The activity's whole content view, which show draws into. Child 0 is the video's layout, and
     * child 1 is the back button when rbtn_show is true.
     */
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        // The SDK state is a process-wide singleton that is never reset; start each test fresh.
        Field instance = ShortVideoUtils.class.getDeclaredField("instance");
        // setAccessible lets the write through whatever the field's access modifier is, and
        // set(null, ...) works because the field is static.
        instance.setAccessible(true);
        instance.set(null, new ShortVideoUtils());
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit the video fragment.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new FrameLayout(activity);
        // Tests that need a different activity, such as showAgainInTheRecreatedActivity, build
        // their own and overwrite both fields.
        activity.setContentView(container);
    }

    @Test
    public void initThenWidgetThenShowAndHide() {
        AtomicReference<Boolean> inited = new AtomicReference<>();
        // init answers through a callback that may not come at once, so the test polls until the
        // reference leaves null.
        sdk.init(activity, SETTINGS, inited::set);
        Wait.until(() -> inited.get() != null);
        assertTrue(inited.get());

        AtomicReference<View> closed = new AtomicReference<>();
        IDPWidget widget = sdk.getVideoWidget(closed::set);
        assertNotNull(widget);
        JSONObject shown = show(null);
        // A ret of 1 together with msg "success" marks a successful show.
        assertEquals(1, shown.optInt("ret"));
        assertEquals("success", shown.optString("msg"));
        Fragment fragment = widget.getFragment();
        assertTrue(fragment.isVisible());
        // This widget keeps the feed's own close button, whose tap goes to the host's callback.
        View close = ((ViewGroup) fragment.getView()).getChildAt(0);
        close.performClick();
        assertEquals(close, closed.get());

        // hide gets a callback here because a show came first; errorPaths shows that hiding before
        // any show gives none.
        JSONObject hidden = hide();
        assertEquals(1, hidden.optInt("ret"));
        assertTrue(fragment.isHidden());
    }

    @Test
    public void showBeforeInitInitsItselfWithBackButton() {
        JSONObject shown = show("{\"rbtn_show\":true,\"rbtn_offset\":\"30,60\"}");
        assertEquals(1, shown.optInt("ret"));
        // Two children: the video's layout at index 0 and the back button at index 1.
        assertEquals(2, container.getChildCount());
        ViewGroup outLayout = (ViewGroup) container.getChildAt(0);
        // 500 is the height argument that show passes to showSmallVideo.
        assertEquals(500, outLayout.getLayoutParams().height);
        // The fragment is looked up by the layout's id, which is the container it was added into.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(outLayout.getId());
        assertTrue(fragment.isVisible());
        Button back = (Button) container.getChildAt(1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) back.getLayoutParams();
        assertEquals(30, params.leftMargin);
        assertEquals(60, params.topMargin);

        back.performClick();
        // The click posts work to the main looper, so the looper is drained before the button and
        // fragment states are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, back.getVisibility());
        assertTrue(fragment.isHidden());

        // A second show reuses the fragment and the button and gives no callback.
        AtomicReference<JSONObject> again = new AtomicReference<>();
        // Called directly rather than through show, because show would wait for a callback that
        // this second show never sends.
        sdk.showSmallVideo(activity, container, 500, null, again::set);
        // Drain the looper so the fragment transaction that shows the video again has run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isVisible());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertNull(again.get());
    }

    @Test
    public void initThenShowWithoutAskingForTheWidget() {
        AtomicReference<Boolean> inited = new AtomicReference<>();
        sdk.init(activity, SETTINGS, inited::set);
        Wait.until(() -> inited.get() != null);
        assertEquals(1, show(null).optInt("ret"));
        // The fragment was made and added by show even though getVideoWidget was never called, and
        // it is the first one in the manager.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0).isVisible());
    }

    @Test
    public void showAgainInTheRecreatedActivity() {
        // The controller is kept so that recreate() can be called on it later; the activity built
        // in setUp goes unused here.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        assertEquals(1, show(null).optInt("ret"));

        // e.g. a rotation: the host shows the video in the new activity's own container
        activity = controller.recreate().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        JSONObject shown = show(null);
        assertEquals(1, shown.optInt("ret"));
        ViewGroup outLayout = (ViewGroup) container.getChildAt(0);
        // The fragment is found in the new activity's manager under the id of the new container's
        // layout, so it is attached to the new activity.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(outLayout.getId()).isVisible());
    }

    @Test
    public void showWithoutBackButton() {
        assertEquals(1, show("{\"rbtn_show\":false}").optInt("ret"));
        // With rbtn_show false the container holds only the video's layout.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void clickableAreasAreTakenFromTheVideo() {
        show(null);
        ViewGroup outLayout = (ViewGroup) container.getChildAt(0);

        // The rect is read as left, top, width, height: 10+100 gives 110 and 20+50 gives 70, hence
        // a down-right corner of "110,70".
        sdk.setClickableAreas("[\"10,20,100,50\"]");
        ArrayList<NativeViewPoint> points = sdk.getNativeViewPoints();
        assertEquals(1, points.size());
        assertEquals("110,70", points.get(0).getDownRight());
        // The point (50,40) lies inside x 10 to 110 and y 20 to 70, so the layout takes the touch.
        assertTrue(outLayout.onInterceptTouchEvent(touch(50, 40)));
        // x=10 is on the left edge and is not taken, so the edge itself counts as outside.
        assertFalse(outLayout.onInterceptTouchEvent(touch(10, 40)));

        // A sole "0" entry marks a full mask, under which a touch anywhere, even at (1000,1000),
        // is taken.
        sdk.setClickableAreas("[\"0\"]");
        assertTrue(sdk.getNativeViewPoints().get(0).isFullMask());
        assertTrue(outLayout.onInterceptTouchEvent(touch(1000, 1000)));
    }

    @Test
    public void drawAdEventsReachTheStatsServer() {
        // The host has initialised the flow SDK, which sets up its analytics, and signed in; the
        // uid tells this test's events from any earlier ones.
        MyAnalytics.getInstance().init(activity);
        // A nanoTime suffix makes the uid unique, so events from earlier tests or runs are
        // filtered out.
        String uid = "draw" + System.nanoTime();
        SpUtil.getInstance().saveSp(activity, "login_uid", "login_uid", uid);
        // The backend fills this list as requests arrive, so the waits below can poll it.
        List<JSONObject> received = TestFlowSDKApplication.backend.events("/flow/ad");
        show(null);
        // Showing the video yields three events: request, stuff and view.
        Wait.until(() -> events(received, uid).size() == 3);
        View ad = ((ViewGroup) activity.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(0);
        // The ad's text carries the same code 950000001 that the events helper filters on.
        assertEquals("Ad 950000001", ((TextView) ad).getText().toString());
        ad.performClick();
        Wait.until(() -> events(received, uid).size() == 4);
        // Each event is its own request, so they may arrive in any order.
        List<String> events = events(received, uid);
        // Sorting alphabetically gives a fixed order to compare against.
        Collections.sort(events);
        assertEquals("[click union 1 adtype 7, request union 1 adtype 7, stuff union 1 adtype 7, view union 1 adtype 7]", events.toString());
    }

    @Test
    public void errorPaths() {
        // Hide before any show: nothing happens and no callback comes.
        AtomicBoolean called = new AtomicBoolean();
        sdk.hideSmallVideo(activity, resp -> called.set(true));
        // Drain the looper so that any posted callback would have run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(called.get());

        // A settings file that cannot be read fails init, and no widget is made.
        AtomicReference<Boolean> inited = new AtomicReference<>();
        sdk.init(activity, "missing.json", inited::set);
        Wait.until(() -> inited.get() != null);
        assertFalse(inited.get());
        assertNull(sdk.getVideoWidget(view -> { }));

        // A malformed rect ends parsing: only the areas before it stay.
        sdk.setClickableAreas("[\"1,2,3,4\",\"10,20\",\"5,6,7,8\"]");
        assertEquals(1, sdk.getNativeViewPoints().size());
        // The top-left corner "1,2" is taken from the first rect, "1,2,3,4".
        assertEquals("1,2", sdk.getNativeViewPoints().get(0).getTopLeft());
    }

    private JSONObject show(String option) {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        sdk.showSmallVideo(activity, container, 500, option, result::set);
        // Waits first because the callback may come from another thread, then drains the looper so
        // posted fragment transactions run before the caller checks the views.
        Wait.until(() -> result.get() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return result.get();
    }

    private JSONObject hide() {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        // There is no wait here, so the helper returns null unless the callback runs while the
        // looper is drained.
        sdk.hideSmallVideo(activity, result::set);
        shadowOf(Looper.getMainLooper()).idle();
        return result.get();
    }

    private static MotionEvent touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (x,y), with down time and event time both now and no meta state,
        // which is enough for onInterceptTouchEvent.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    /**
     * Keeps the events with this uid and code 950000001 and turns each into "event union U adtype
     * T". For example, a view event with union 1 and adtype 7 becomes "view union 1 adtype 7".
     */
    private static List<String> events(List<JSONObject> received, String uid) {
        List<String> events = new ArrayList<>();
        for (JSONObject event : received) {
            if (uid.equals(event.optString("uid")) && "950000001".equals(event.optString("code"))) {
                events.add(event.optString("event") + " union " + event.optString("union") + " adtype " + event.optJSONObject("data").optString("adtype"));
            }
        }
        return events;
    }
}
