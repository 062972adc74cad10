package com.telverex.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

/** The screen's frames, which the host never draws: a pager turned by its tab scrolls to the page only as frames are drawn. */
final class Frames {
    private Frames() {
    }

    /** Draws activity's window for 800 ms of frames, so page turns and other scroll animations run to their end. */
    static void draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }
}
