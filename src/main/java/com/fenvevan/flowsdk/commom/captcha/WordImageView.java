package com.fenvevan.flowsdk.commom.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Word captcha image: shows the cover at full width and collects the user's taps on its words,
 * each marked with its number. After WORD_COUNT taps the listener gets them in tap order as JSON
 * in the cover's own pixels, and the taps start over. For example, taps at 10,20 / 30,40 / 50,60
 * give "[[10,20],[30,40],[50,60]]".
 */
public class WordImageView extends View {
    /**
     * Words tapped per attempt.
     */
    private static final int WORD_COUNT = 3;
    private Bitmap cover;
    private final List<Point> taps = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WordListenner wordListenner;

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows a new cover and drops the taps made on the old one.
     */
    public void setUp(Bitmap cover) {
        this.cover = cover;
        taps.clear();
        requestLayout();
        invalidate();
    }

    public void setWordListenner(WordListenner wordListenner) {
        this.wordListenner = wordListenner;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height keeps the cover's aspect ratio at the given width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer arithmetic rounds down. For example, a 300x150 cover at a width of 1080 measures
        // 1080x540.
        setMeasuredDimension(width, width * cover.getHeight() / cover.getWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn in cover pixels, scaled to the view width.
        float scale = (float) getWidth() / cover.getWidth();
        // One 24th of the cover width, e.g. 12.5 px for a 300 px cover; it is also the size of the
        // number text.
        float radius = cover.getWidth() / 24f;
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(cover, 0, 0, null);
        paint.setTextSize(radius);
        for (int i = 0; i < taps.size(); i++) {
            Point tap = taps.get(i);
            paint.setColor(Color.parseColor("#3091C2"));
            canvas.drawCircle(tap.x, tap.y, radius, paint);
            paint.setColor(Color.WHITE);
            // radius / 3 lowers the baseline so the digit sits near the middle of the circle.
            canvas.drawText(String.valueOf(i + 1), tap.x, tap.y + radius / 3, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP adds a tap, so a drag counts once, where the finger lifts. Returning true
        // for every event keeps the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The inverse of onDraw's scale: with a 1080 px view and a 300 px cover, a tap at
            // x=540 is stored as 150.
            float scale = (float) cover.getWidth() / getWidth();
            taps.add(new Point((int) (event.getX() * scale), (int) (event.getY() * scale)));
            if (taps.size() == WORD_COUNT) {
                JSONArray words = new JSONArray();
                for (Point tap : taps) {
                    words.put(new JSONArray().put(tap.x).put(tap.y));
                }
                // Cleared before the callback, so the next tap always starts a new attempt.
                taps.clear();
                // Without a listener the taps are dropped.
                if (wordListenner != null) {
                    wordListenner.onWordClick(words.toString());
                }
            }
            invalidate();
        }
        return true;
    }

    /**
     * Receives the tapped words as JSON, see the class comment.
     */
    public interface WordListenner {
        void onWordClick(String words);
    }
}
