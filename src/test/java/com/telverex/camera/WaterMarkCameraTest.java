package com.telverex.camera;

import com.telverex.app.activity.Backend;
import com.telverex.app.activity.MainActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.telverex.R;
import com.telverex.camera.utils.DataProvider;
import com.telverex.camera.utils.SpManager;
import com.telverex.camera.view.watermark.LocationWaterMark;
import com.telverex.camera.view.watermark.ProjectWaterMark;
import com.telverex.camera.view.watermark.WaterMark;
import com.telverex.greendao.bean.WaterMarkCameraBean;
import com.telverex.greendao.bean.WaterMarkItemBean;
import com.telverex.greendao.dao.GreenDaoUtils;
import com.telverex.greendao.gen.WaterMarkCameraBeanDao;
import com.telverex.greendao.gen.WaterMarkItemBeanDao;
import com.telverex.model.AttachmentBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The watermark camera: a photo gets the project, time and location drawn on it, is saved and listed in the history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WaterMarkCameraTest.SiteCamera.class)
public class WaterMarkCameraTest {

    /** The device's back camera (the host's part): every shot is a plain grey frame. */
    @Implements(Camera.class)
    public static class SiteCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Before
    public void noPhotosYet() {
        // the database outlives a single test in this JVM
        GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkCameraBeanDao().deleteAll();
    }

    @Test
    public void watermarkPhotoIsSavedAndListedInHistory() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // the project record watermark, chosen earlier, with the project's name filled in
        new SpManager().setWaterMarkType(ProjectWaterMark.class);
        DataProvider.insertProjectBasicData();
        WaterMarkItemBeanDao items = GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkItemBeanDao();
        WaterMarkItemBean name = items.queryBuilder().where(WaterMarkItemBeanDao.Properties.ItemName.eq("项目名称")).unique();
        name.setItemContent("滨江花园二期");
        items.save(name);

        // the user opens the camera from the main screen's menu
        Preferences.saveUserID("u1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.tap(main.findViewById(R.id.main_menu_iv));
        Backend.tap(main.findViewById(R.id.water_mark_camera_tv));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WaterMarkCameraActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<WaterMarkCameraActivity> opened = Robolectric.buildActivity(WaterMarkCameraActivity.class, open).setup();
        WaterMarkCameraActivity camera = opened.get();
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        WaterMark mark = (WaterMark) ((RelativeLayout) camera.findViewById(R.id.rlTopView)).getChildAt(0);
        assertTrue(mark instanceof ProjectWaterMark);

        // the place comes back from the location list
        Backend.tap(camera.findViewById(R.id.btnLocation));
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(LocationListActivity.class.getName(), pick.getComponent().getClassName());
        PoiItem poi = new PoiItem("B0001", new LatLonPoint(30.2, 120.2), "滨江花园", "江南大道1号");
        poi.setCityName("杭州市");
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", poi));

        assertEquals("滨江花园二期", text(mark, R.id.tvProjectName));
        assertEquals("杭州市·滨江花园", text(mark, R.id.tvProjectLocation));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertTrue(text(mark, R.id.tvDate).startsWith(today));

        // ten shots in a row, each saved before the next
        WaterMarkCameraBeanDao photos = GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkCameraBeanDao();
        for (int shot = 1; shot <= 10; shot++) {
            Backend.tap(camera.findViewById(R.id.btnCapture));
            Backend.tap(camera.findViewById(R.id.btnSave));
            long count = shot;
            Backend.waitFor(() -> photos.count() == count && camera.findViewById(R.id.btnCapture).isShown());
        }
        List<WaterMarkCameraBean> saved = photos.loadAll();
        assertEquals(10, saved.size());
        // each record keeps its own original and watermarked files
        Set<String> files = new HashSet<>();
        for (WaterMarkCameraBean photo : saved) {
            assertTrue(new File(photo.getOriginPath()).exists() && new File(photo.getWaterMarkPath()).exists());
            files.add(photo.getOriginPath());
            files.add(photo.getWaterMarkPath());
        }
        assertEquals(20, files.size());
        Bitmap origin = BitmapFactory.decodeFile(saved.get(0).getOriginPath());
        Bitmap marked = BitmapFactory.decodeFile(saved.get(0).getWaterMarkPath());
        // the watermark sits at the lower left of the photo, the top right stays the plain frame
        assertTrue(differs(origin, marked, 0, marked.getHeight() * 3 / 4, marked.getWidth() / 2, marked.getHeight()));
        assertTrue(!differs(origin, marked, marked.getWidth() * 3 / 4, 0, marked.getWidth(), marked.getHeight() / 4));

        Backend.tap(camera.findViewById(R.id.btnHistory));
        Intent history = shadowOf(camera).getNextStartedActivity();
        HistoryActivity list = Robolectric.buildActivity(HistoryActivity.class, history).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvHistory);
        // one day header and the ten photos
        assertEquals(11, rv.getAdapter().getItemCount());
        // the clock row ticks from its own thread until its window goes, so the camera is closed
        opened.pause().stop().destroy();
    }

    @Test
    public void historyInSelectModeReturnsTheChosenPhotos() {
        WaterMarkCameraBean photo = new WaterMarkCameraBean();
        photo.setOriginPath("/sdcard/site/origin.jpeg");
        photo.setWaterMarkPath("/sdcard/site/mark.jpeg");
        GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkCameraBeanDao().insert(photo);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HistoryActivity.class)
                .putExtra(HistoryActivity.INTENT_KEY_SELECT_MODE, true);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // nothing chosen yet: the screen stays open
        Backend.tap(history.findViewById(R.id.btnConfirm));
        assertTrue(!history.isFinishing());
        RecyclerView rv = history.findViewById(R.id.rvHistory);
        Backend.tap(rv.findViewHolderForAdapterPosition(1).itemView);
        Backend.tap(history.findViewById(R.id.btnConfirm));
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        List<WaterMarkCameraBean> chosen = (List<WaterMarkCameraBean>) shadowOf(history).getResultIntent().getSerializableExtra("data");
        assertEquals(1, chosen.size());
        assertEquals("/sdcard/site/mark.jpeg", chosen.get(0).getWaterMarkPath());
    }

    @Test
    public void storedPhotoIsEditedAndSavedWithTheEdit() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File origin = new File(app.getCacheDir(), "site.jpeg"), drawn = new File(app.getCacheDir(), "site_drawn.jpeg");
        for (File file : new File[]{origin, drawn}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        WaterMarkCameraBean photo = new WaterMarkCameraBean();
        photo.setOriginPath(origin.getAbsolutePath());
        photo.setWaterMarkPath("");
        WaterMarkCameraBeanDao photos = GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkCameraBeanDao();
        photos.insert(photo);

        // the camera is open; from its history the user opens the photo and asks for a watermark
        ActivityController<WaterMarkCameraActivity> camera = Robolectric.buildActivity(WaterMarkCameraActivity.class).setup();
        PhotoViewActivity view = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent(app, PhotoViewActivity.class).putExtra(PhotoViewActivity.INTENT_KEY_PHOTO_BEAN, photo)).setup().get();
        Backend.tap(view.findViewById(R.id.btnAddMark));
        camera.newIntent(shadowOf(view).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        // 编辑 opens the photo in the drawing editor, which hands back the drawn-on copy
        Backend.tap(camera.get().findViewById(R.id.btnHistory));
        Intent edit = shadowOf(camera.get()).getNextStartedActivityForResult().intent;
        assertEquals(origin.getAbsolutePath(), ((AttachmentBean) edit.getSerializableExtra("attachmentBean")).getLocalPath());
        shadowOf(camera.get()).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("key_image_path", drawn.getAbsolutePath()));
        Backend.tap(camera.get().findViewById(R.id.btnSave));

        GreenDaoUtils.getSingleton().getDaoSession().clear();
        assertEquals(drawn.getAbsolutePath(), photos.load(photo.getId()).getOriginPath());
        camera.pause().stop().destroy();
    }

    @Test
    public void leavingThePlacePickerStopsItsLocationUpdates() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // as the camera's location button opens it
        ActivityController<LocationListActivity> opened = Robolectric.buildActivity(LocationListActivity.class,
                new Intent(app, LocationListActivity.class)).setup();
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        assertTrue(!location.getLocationUpdateListeners().isEmpty());

        Backend.tap(opened.get().findViewById(R.id.btnBack));
        assertTrue(opened.get().isFinishing());
        opened.pause().stop().destroy();
        assertTrue(location.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void placeStaysWhenReverseGeocodingGivesNoAddress() {
        new SpManager().save("location", "杭州市·滨江花园");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout frame = new RelativeLayout(screen);
        screen.setContentView(frame);
        WaterMark mark = new LocationWaterMark(screen);
        frame.addView(mark);
        // offline, then a spot abroad whose address comes back empty
        mark.onRegeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
        RegeocodeAddress abroad = new RegeocodeAddress();
        abroad.setFormatAddress("");
        mark.onRegeocodeSearched(new RegeocodeResult(null, abroad), AMapException.CODE_AMAP_SUCCESS);
        assertEquals("杭州市·滨江花园", text(mark, R.id.tvLocation));
        frame.removeView(mark); // its date row ticks from its own thread until it leaves the window
    }

    private static String text(WaterMark mark, int id) {
        return ((TextView) mark.getView(id)).getText().toString();
    }

    private static boolean differs(Bitmap a, Bitmap b, int left, int top, int right, int bottom) {
        for (int x = left; x < right; x += 4) {
            for (int y = top; y < bottom; y += 4) {
                int pa = a.getPixel(x, y), pb = b.getPixel(x, y);
                if (Math.abs(Color.red(pa) - Color.red(pb)) + Math.abs(Color.green(pa) - Color.green(pb)) > 60) return true;
            }
        }
        return false;
    }
}
