package com.telverex.imageedit;

import com.telverex.app.activity.Backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.telverex.R;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.model.AttachmentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A photo opens in the viewer; 编辑 takes it to the graffiti editor, where a stroke drawn by hand ends up in the saved picture. */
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
        AttachmentBean bean = new AttachmentBean();
        bean.setLocalPath(source.getAbsolutePath());
        bean.setDisplayName("site.jpg");
        // a work item's attachments open the viewer so: the list posted sticky, editing allowed
        EventBus.getDefault().postSticky(new EventAttachmentListBean(new ArrayList<>(Collections.singletonList(bean))));
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), ImageViewGlideActivity.class)
                .putExtra("position", 0).putExtra("edit", true);
        ImageViewGlideActivity viewer = Robolectric.buildActivity(ImageViewGlideActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View photo = viewer.findViewById(R.id.iv_image_browser);
        assertTrue(photo.isShown() && photo.getWidth() > 0 && photo.getHeight() > 0);
        Backend.tap(viewer.findViewById(R.id.preview_tv));
        ShadowActivity.IntentForResult toEdit = shadowOf(viewer).getNextStartedActivityForResult();
        TestGraffitiActivity activity = Robolectric.buildActivity(TestGraffitiActivity.class, toEdit.intent).setup().get();
        // let the menu animation finish, clicks are ignored while it runs
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        GraffitiView view = (GraffitiView) ((FrameLayout) activity.findViewById(R.id.graffiti_container)).getChildAt(0);
        assertTrue(view.drawsEmpty());
        // 画笔 in the open menu, then the free-hand pen; draw a diagonal stroke across the picture
        for (int id : new int[] {R.id.menu_hand_rb, R.id.hand_path_rb}) {
            Backend.tap(activity.findViewById(id));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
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
        String edited = shadowOf(activity).getResultIntent().getStringExtra(TestGraffitiActivity.KEY_IMAGE_PATH);
        assertTrue(activity.isFinishing());
        // the viewer takes the edited picture in place of the attachment and tells the list
        Backend.returnResult(viewer, toEdit.intent, activity);
        List<Intent> sent = shadowOf((Application) ApplicationProvider.getApplicationContext()).getBroadcastIntents();
        Intent told = sent.get(sent.size() - 1);
        assertEquals("edit_image", told.getAction());
        assertEquals(edited, ((AttachmentBean) told.getSerializableExtra("attachmentBeen")).getLocalPath());
        Bitmap saved = BitmapFactory.decodeFile(edited);
        assertEquals(200, saved.getWidth());
        // the middle of the stroke is in the pen's red, a corner stays white
        assertNotEquals(Color.WHITE, saved.getPixel(100, 100));
        assertTrue(Color.red(saved.getPixel(100, 100)) > 150 && Color.green(saved.getPixel(100, 100)) < 120);
        assertTrue(Color.green(saved.getPixel(5, 5)) > 240);
    }
}
