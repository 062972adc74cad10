package com.telverex.imageedit;

import com.telverex.app.activity.Backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.telverex.R;
import com.telverex.model.AttachmentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The graffiti editor: a stroke drawn by hand ends up in the saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraffitiEditTest {

    @Test
    public void drawnStrokeIsSavedIntoThePicture() throws Exception {
        File dir = ApplicationProvider.getApplicationContext().getCacheDir();
        File source = new File(dir, "site.jpg");
        Bitmap white = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(source)) {
            white.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        File target = new File(dir, "edited.jpg");

        GraffitiParams params = new GraffitiParams();
        params.mPaintSize = 6;
        params.mSavePath = target.getAbsolutePath();
        AttachmentBean bean = new AttachmentBean();
        bean.setLocalPath(source.getAbsolutePath());
        bean.setDisplayName("site.jpg");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), TestGraffitiActivity.class)
                .putExtra(TestGraffitiActivity.KEY_PARAMS, params)
                .putExtra("attachmentBean", bean);
        ActivityController<TestGraffitiActivity> controller = Robolectric.buildActivity(TestGraffitiActivity.class, intent).setup();
        TestGraffitiActivity activity = controller.get();
        // let the menu animation finish, clicks are ignored while it runs
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        GraffitiView view = (GraffitiView) ((FrameLayout) activity.findViewById(R.id.graffiti_container)).getChildAt(0);
        assertTrue(view.drawsEmpty());
        // pick the free-hand pen and draw a diagonal stroke across the picture
        Backend.tap(activity.findViewById(R.id.hand_path_rb));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(GraffitiView.Pen.HAND, view.getPen());
        float left = view.getWidth() * 0.3f, top = view.getHeight() * 0.3f;
        float right = view.getWidth() * 0.7f, bottom = view.getHeight() * 0.7f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, top, 0));
        for (int i = 1; i <= 10; i++) {
            float f = i / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    left + (right - left) * f, top + (bottom - top) * f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, right, bottom, 0));
        assertFalse(view.drawsEmpty());
        assertTrue(view.isModified());

        Backend.tap(activity.findViewById(R.id.graffiti_btn_finish));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(target.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra(TestGraffitiActivity.KEY_IMAGE_PATH));
        assertTrue(activity.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(target.getAbsolutePath());
        assertEquals(200, saved.getWidth());
        // the middle of the stroke is in the pen's red, a corner stays white
        assertNotEquals(Color.WHITE, saved.getPixel(100, 100));
        assertTrue(Color.red(saved.getPixel(100, 100)) > 150 && Color.green(saved.getPixel(100, 100)) < 120);
        assertTrue(Color.green(saved.getPixel(5, 5)) > 240);
    }
}
