package com.fenvevan.flowsdk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows a pushed image over a translucent window. A tap or back closes it.
 */
public class FlowPushNotiActivity extends Activity {
    /**
     * Set before the activity is started; a running instance shows the new value in onNewIntent.
     */
    public static Bitmap notiBitmap;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        // A null notiBitmap leaves the view empty. The tap always finishes, whatever is shown.
        imageView.setImageBitmap(notiBitmap);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent carries no image, so the static field is read again.
        imageView.setImageBitmap(notiBitmap);
    }
}
