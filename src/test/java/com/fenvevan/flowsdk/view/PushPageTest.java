/*
 * Opens the two push pages as a push would and checks how each closes. The web page loads the URL
 * from its "url" extra, and Back walks the page history before a pclose link finishes it; the
 * image page shows the static notiBitmap and finishes on a tap.
 */
package com.fenvevan.flowsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fenvevan.flowsdk.view.activity.FlowPushNotiActivity;
import com.fenvevan.flowsdk.view.activity.PushWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pages a push opens: the pushed URL in a web page, and the pushed image.
 */
@RunWith(RobolectricTestRunner.class)
public class PushPageTest {

    private static final String URL = "https://example.com/push?id=7";

    @Test
    public void pushUrlOpensInTheWebPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushWebViewActivity.class).putExtra("url", URL);
        PushWebViewActivity activity = Robolectric.buildActivity(PushWebViewActivity.class, intent).setup().get();
        // The content's first child is a nav bar layout, and the WebView is its second child.
        ViewGroup navBar = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) navBar.getChildAt(1);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());

        // Back walks the page history before it closes the page.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        // With history available, Back calls goBack once and leaves the activity open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The pclose scheme link is consumed, returning true, and finishes the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "f23ed13e://pclose"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushImageShowsAndTapCloses() {
        // The image is passed through the static notiBitmap field, so it has to be set before the
        // activity is built.
        FlowPushNotiActivity.notiBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        FlowPushNotiActivity activity = Robolectric.buildActivity(FlowPushNotiActivity.class).setup().get();
        ImageView image = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The same Bitmap object ends up in the ImageView, not a copy of it.
        assertEquals(FlowPushNotiActivity.notiBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        image.performClick();
        // A tap anywhere on the image finishes the page.
        assertTrue(activity.isFinishing());
    }
}
