/*
 * Checks PictureSelectorUtil's two entry points. openGallery must start PictureSelectorActivity
 * with a single-choice, all-types, GIF-enabled config, and a result listing one media answers code
 * 1 with its real path. openCamera must start PictureCustomCameraActivity in camera mode, and
 * onCancel answers code 0 with ret 0. Each outcome is fed straight to the static listener that
 * PictureSelectionConfig keeps.
 */
package com.fenvevan.flowsdk.commom.FileSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureCustomCameraActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picture selection: PictureSelectorUtil starts PictureSelector's screens; their outcome is fed
 * the way PictureSelector hands it back, through the listener it keeps in PictureSelectionConfig.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPictureTest {

    @Test
    public void galleryPickGivesRealPathAndCameraCancelGivesCancel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        PictureSelectorUtil.getInstance().openGallery(activity, (code, json) -> results.add(code + " " + json));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), started.getComponent().getClassName());
        PictureSelectionConfig config = PictureSelectionConfig.getInstance();
        assertEquals(PictureMimeType.ofAll(), config.chooseMode);
        assertEquals(PictureConfig.SINGLE, config.selectionMode);
        assertTrue(config.isGif);
        LocalMedia media = new LocalMedia();
        // Only the real path is set, and the answer's list is expected to carry exactly that path.
        media.setRealPath("/storage/emulated/0/DCIM/a.jpg");
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        // org.json escapes each slash as \/, which is why the expected list shows the path with
        // escaped slashes.
        assertEquals("[1 {\"ret\":1,\"msg\":\"succ\",\"list\":[\"\\/storage\\/emulated\\/0\\/DCIM\\/a.jpg\"]}]", results.toString());

        // PictureSelector ignores a second start within 800 ms as a double tap.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // With lastClickTime reset to 0, this start is not taken for a double tap right after the
        // gallery start, so openCamera really starts an activity.
        PictureSelectorUtil.getInstance().openCamera(activity, (code, json) -> results.add(code + " " + json));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureCustomCameraActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(PictureSelectionConfig.getInstance().camera);
        PictureSelectionConfig.listener.onCancel();
        // This reads index 1 because the gallery answer is still at index 0; the camera callback
        // adds to the same list.
        assertEquals("0 {\"ret\":0,\"msg\":\"取消\"}", results.get(1));
    }
}
