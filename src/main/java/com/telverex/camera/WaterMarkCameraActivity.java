/*
 * Runs a camera screen that captures or imports a photo, overlays a selectable watermark view on
 * it, and stores the original and watermarked paths as a database record. The activity moves
 * between a live camera mode and a captured-preview mode, tracked by isCaptured and shown by
 * switchPreviewState. Capture, gallery import, cropping and the graffiti editor all end by setting
 * filePath and entering preview mode. Saving compresses the image on an IO thread, draws the
 * watermark on the main thread, and inserts a new row. When onNewIntent supplies an existing
 * record, saves overwrite that row instead.
 */
package com.telverex.camera;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.view.PreviewView;

import com.amap.api.services.core.PoiItem;
import com.bumptech.glide.Glide;
import com.telverex.R;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.media.BitmapDecoder;
import com.telverex.app.uikit.common.util.media.ImageUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.permissionUtils.PermissionUtils;
import com.telverex.camera.adapter.WaterMarkListAdapter;
import com.telverex.camera.utils.SpManager;
import com.telverex.camera.utils.Utils;
import com.telverex.camera.view.CounterDownView;
import com.telverex.camera.view.IconButton;
import com.telverex.camera.view.watermark.DateDigitalWaterMark;
import com.telverex.camera.view.watermark.NoneWaterMark;
import com.telverex.camera.view.watermark.WaterMark;
import com.telverex.greendao.bean.WaterMarkCameraBean;
import com.telverex.greendao.dao.GreenDaoUtils;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.Arrays;

public class WaterMarkCameraActivity extends AppCompatActivity {
    /**
     * Extra key under which onNewIntent expects a serialized WaterMarkCameraBean to reopen for
     * editing.
     */
    public static final String INTENT_KEY_EDIT_IMAGE = "intent_key_edit_image";
    //图片选择请求码
    private final int REQUEST_CODE_SELECT_IMAGE = 170;
    /**
     * Each request code is distinct so onActivityResult can route the returned data; only
     * RESULT_OK results are handled.
     */
    private final int REQUEST_CODE_SELECT_LOCATION = 171;
    private final int REQUEST_CODE_CROP = 172;
    private final int REQUEST_CODE_SELECT_WATER_MARK = 173;
    /**
     * All four must be granted before the camera starts; a partial grant is treated as a refusal
     * in checkPermission.
     */
    private final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Obtained from getInstance rather than constructed, so preview, zoom, flash and facing state
     * live in the provider, not in this activity.
     */
    private final CameraProvider provider = CameraProvider.getInstance();
    private Button btnCapture;
    private Button btnSave;
    private IconButton btnGallery;
    private IconButton btnCounter;
    private IconButton btnTorch;
    private IconButton btnLocation;
    private IconButton btnTransfer;
    private IconButton btnHistory;
    private IconButton btnWaterMark;
    private IconButton btnSettings;
    private TextView tvZoomRatio;
    private LinearLayout llPreview;
    private PreviewView previewView;
    private ImageView ivPreview;
    private CounterDownView cdCounter;
    private FrameLayout flDisplay;
    private RelativeLayout rlTopView;
    /**
     * The view currently laid over the preview; generateWaterMarkFile reads its drawing cache and
     * position, so it must stay attached to rlTopView.
     */
    private WaterMark waterMark;
    /**
     * Current zoom factor, changed by pinch or the zoom label and kept only when the provider
     * accepts it.
     */
    private float ratio = 1.0f;
    //记录当前预览界面是否有图片
    private boolean isCaptured = false;
    /**
     * Fixed crop output target; after a crop returns it is copied to a fresh cache file so the
     * next crop can reuse this name.
     */
    private final File cropFile = new File(Environment.getExternalStorageDirectory(), "/crop_cache.jpeg");
    private CameraProvider.FlashLightMode mode = CameraProvider.FlashLightMode.OFF;
    private boolean isCounterOpened = false;
    private ProgressDialog mOssProgressDialog;
    /**
     * Non-null only while editing a record delivered through onNewIntent; it makes saving use
     * insertOrReplace on that row instead of inserting a new one.
     */
    private WaterMarkCameraBean waterMarkCameraBean;
    /**
     * Path of the image currently in preview mode, replaced by capture, gallery import, crop and
     * the graffiti editor.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_mark_camera);
        // initView must run before checkPermission, because the permission path calls
        // requestLocation on the watermark that initView creates.
        initView();
        checkPermission();
    }

    @Override
    protected void onDestroy() {
        // Removes the orientation listener from the shared provider so it does not keep calling
        // into a destroyed activity.
        provider.removeOrientationChangeListener();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The record's origin path becomes filePath and preview mode is entered directly, so the
        // next save takes the edit branch.
        if (intent != null && intent.hasExtra(INTENT_KEY_EDIT_IMAGE)) {
            waterMarkCameraBean = (WaterMarkCameraBean) intent.getSerializableExtra(INTENT_KEY_EDIT_IMAGE);
            filePath = waterMarkCameraBean.getOriginPath();
            isCaptured = true;
            switchPreviewState(true);
            ivPreview.setImageDrawable(Drawable.createFromPath(waterMarkCameraBean.getOriginPath()));
        }
    }

    private void checkPermission() {
        // When everything is already granted, the preview and the location request start at once;
        // otherwise the same two steps run in the grant callback.
        if (PermissionUtils.hasPermission(this, Arrays.asList(permissions))) {
            initCamera();
            waterMark.requestLocation(true);
        } else {
            PermissionUtils.requestPermission(this, false, l -> {
                if (l) {
                    initCamera();
                    waterMark.requestLocation(true);
                } else {
                    ToastUtils.showToast(this, "您未授予相机或读写储存设备的权限! ");
                }
            }, permissions);
        }
    }

    /**
     * 初始化相机
     */
    private void initCamera() {
        startPreView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Each button is bound to a click handler, and several of those handlers behave
        // differently depending on isCaptured.
        btnSettings = findViewById(R.id.btnSettings);
        btnSettings.setOnClickListener(v -> clickSettings());
        btnCounter = findViewById(R.id.btnCounter);
        btnCounter.setOnClickListener(v -> clickCounter());
        btnTorch = findViewById(R.id.btnTorch);
        btnTorch.setOnClickListener(v -> clickTorch());
        btnTransfer = findViewById(R.id.btnTransfer);
        btnTransfer.setOnClickListener(v -> clickTransfer());
        btnGallery = findViewById(R.id.btnGallery);
        btnGallery.setOnClickListener(v -> clickGallery());
        btnLocation = findViewById(R.id.btnLocation);
        btnLocation.setOnClickListener(v -> clickLocation());
        btnHistory = findViewById(R.id.btnHistory);
        btnHistory.setOnClickListener(v -> clickHistory());
        btnWaterMark = findViewById(R.id.btnWaterMark);
        btnWaterMark.setOnClickListener(v -> clickWaterMark());
        tvZoomRatio = findViewById(R.id.tvZoomRatio);
        tvZoomRatio.setOnClickListener(v -> clickZoomRatio());
        btnCapture = findViewById(R.id.btnCapture);
        btnCapture.setOnClickListener(v -> clickCapture());
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(v -> clickSave());
        previewView = findViewById(R.id.previewView);
        cdCounter = findViewById(R.id.cdCounter);
        ivPreview = findViewById(R.id.ivPreview);
        llPreview = findViewById(R.id.llPreview);
        flDisplay = findViewById(R.id.flDisplay);
        rlTopView = findViewById(R.id.rlTopView);
        // Pinch zoom adds 0.1 per step; for example, ratio 1.0 with 2 steps gives 1.2 after
        // rounding to one decimal, and a negative step count lowers the zoom. Pinches are ignored
        // in preview mode.
        rlTopView.setOnTouchListener(new OnZoomTouch((isZoomIn, steps) -> {
            if (isCaptured) return;
            float temp = ratio + 0.1f * steps;
            temp = Utils.formatNumber(temp, 1);
            // ratio and the label change only if the provider accepts the new value, so a rejected
            // zoom leaves the old factor.
            if (provider.zoomCamera(temp)) {
                ratio = temp;
                tvZoomRatio.setText(ratio + "×");
            }
        }));
        // Restores the last watermark chosen, stored as a class name; an empty value or any
        // failure to load it or call its Context constructor falls back to DateDigitalWaterMark.
        String type = new SpManager().getWaterMarkType();
        if (TextUtils.isEmpty(type)) {
            waterMark = new DateDigitalWaterMark(this);
        } else {
            try {
                Class<?> cls = Class.forName(type);
                Constructor<?> constructor = cls.getConstructor(Context.class);
                waterMark = (WaterMark) constructor.newInstance(this);
            } catch (Exception e) {
                waterMark = new DateDigitalWaterMark(this);
            }
        }
        // Every watermark instance needs this listener re-bound, which the replacement branch in
        // onActivityResult also does.
        waterMark.setOnLocationClickListener(this::clickLocation);
        rlTopView.addView(waterMark);
    }

    private void startPreView() {
        provider.startPreview(this, CameraProvider.CameraFacing.BACK, previewView);
    }

    /**
     * 拍照处理
     */
    private void takePicture() {
        // The shutter sound plays only when the user preference allows it; shootSound also checks
        // the notification volume.
        if (Preferences.getCameraSound()) shootSound();
        // The callback ignores an empty path; otherwise it shows the image with Glide, enters
        // preview mode and records the path for saving.
        provider.takePicture(this, filePath -> {
            if (TextUtils.isEmpty(filePath)) return;
            isCaptured = true;
            Glide.with(this).load(new File(filePath)).into(ivPreview);
            switchPreviewState(true);
            this.filePath = filePath;
        });
    }

    private MediaPlayer _shootMP = null;

    /**
     * 播放拍照提示音
     */
    public void shootSound() {
        // Sound plays only when the notification stream volume is non-zero; the MediaPlayer is
        // created once and reused for later shots.
        AudioManager meng = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if (volume != 0) {
            if (_shootMP == null)
                _shootMP = MediaPlayer.create(getBaseContext(), Uri.parse("android.resource://" + getPackageName() + "/2131689481"));
            if (_shootMP != null)
                _shootMP.start();
        }
    }

    /**
     * 切换预览模式和拍照模式
     *
     * @param isPreview 是否切换到预览
     */
    private void switchPreviewState(boolean isPreview) {
        // Preview mode hides the capture, counter, facing, torch and zoom controls, shows the save
        // button, and relabels Gallery as cancel and History as edit.
        if (isPreview) {
            btnCounter.setVisibility(View.INVISIBLE);
            btnTransfer.setVisibility(View.INVISIBLE);
            btnTorch.setVisibility(View.INVISIBLE);
            llPreview.setVisibility(View.VISIBLE);
            btnCapture.setVisibility(View.INVISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnGallery.setIcon(R.mipmap.ic_close_bottom_bar);
            tvZoomRatio.setVisibility(View.INVISIBLE);
            btnGallery.setText("取消");
            btnHistory.setIcon(R.mipmap.ic_edit);
            btnHistory.setText("编辑");
        } else {
            btnCounter.setVisibility(View.VISIBLE);
            btnTransfer.setVisibility(View.VISIBLE);
            // The torch button reappears only for the back camera, matching clickTransfer, which
            // hides it for the front camera.
            if (provider.getCurrentFacing() == CameraProvider.CameraFacing.BACK)
                btnTorch.setVisibility(View.VISIBLE);
            llPreview.setVisibility(View.GONE);
            btnGallery.setIcon(R.mipmap.ic_gallery);
            btnCapture.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
            btnGallery.setText("相册");
            btnWaterMark.setEnabled(true);
            tvZoomRatio.setVisibility(View.VISIBLE);
            btnHistory.setIcon(R.mipmap.ic_history);
            btnHistory.setText("历史");
        }
    }

    @Override
    public void onBackPressed() {
        // In preview mode, back discards the current image and any edited record and returns to
        // the camera instead of closing the activity.
        if (isCaptured) {
            switchPreviewState(false);
            isCaptured = false;
            waterMarkCameraBean = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CODE_SELECT_IMAGE && data != null) {
            // The picked content URI is copied into the cache, so later compression and deletion
            // in saveFile act on the copy and not the gallery file.
            filePath = getPictureImgPath(getBaseContext(), data.getData());
            if (TextUtils.isEmpty(filePath)) {
                ToastUtils.showToast(getBaseContext(), "相册路径解析为空，请重新选择！");
                return;
            }
            isCaptured = true;
            switchPreviewState(true);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            // The preview is loaded at a 3:4 size from the screen width; for example, a width of
            // 1080 gives 1080 by 1440.
            int height = metrics.widthPixels * 4 / 3;
            Glide.with(getBaseContext()).load(filePath).override(width, height).into(ivPreview);
        } else if (requestCode == REQUEST_CODE_SELECT_LOCATION && data != null) {
            PoiItem item = data.getParcelableExtra("data");
            if (item != null)
                waterMark.setLocationPoi(item, "");
        } else if (requestCode == REQUEST_CODE_CROP) {//裁剪图片
            // The cache file name comes from the current time in milliseconds.
            File cacheDir = new File(getCacheDir(), System.currentTimeMillis() + ".jpeg");
            Utils.copyFile(cropFile, cacheDir);
            filePath = cacheDir.getAbsolutePath();
            isCaptured = true;
            switchPreviewState(true);
            ivPreview.setImageDrawable(Drawable.createFromPath(filePath));
        } else if (requestCode == REQUEST_CODE_SELECT_WATER_MARK && data != null) {
            WaterMarkListAdapter.WaterMarkBean bean = (WaterMarkListAdapter.WaterMarkBean) data.getSerializableExtra("data");
            if (bean == null) return;
            Class<?> cls = bean.getCls();
            // Choosing the same watermark class as the current one does nothing, which keeps its
            // state.
            if (cls.isInstance(waterMark)) return;
            WaterMark mark = null;
            try {
                Constructor<?> constructor = cls.getConstructor(Context.class);
                // The chosen class must have a public constructor taking a Context; if creating it
                // throws, the trace is printed and the current watermark stays.
                mark = (WaterMark) constructor.newInstance(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mark != null) {
                waterMark = mark;
                mark.setOnLocationClickListener(this::clickLocation);
                // All views in rlTopView are removed before adding the new mark, so only one
                // watermark is attached at a time, and the choice is saved for initView.
                rlTopView.removeAllViews();
                rlTopView.addView(mark);
                new SpManager().setWaterMarkType(cls);
            }
        } else if (requestCode == RequestCode.IMAGE_EDIT && data != null) {//涂鸦编辑返回
            // An empty result path keeps the previous filePath, and the preview is reloaded from
            // whichever path is current.
            String resultPath = data.getStringExtra(TestGraffitiActivity.KEY_IMAGE_PATH);
            if (!TextUtils.isEmpty(resultPath))
                filePath = resultPath;
            Glide.with(this).load(new File(filePath)).into(ivPreview);
        }
    }

    /*
     * 根据相册的data获取路径
     * */
    public String getPictureImgPath(Context context, Uri uri) {
        // The copy goes into the app cache under a millisecond-time name, and the absolute path of
        // the copy is returned.
        File cacheDir = new File(getCacheDir(), System.currentTimeMillis() + ".jpeg");

        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            // A null stream from the resolver gives an empty path, which onActivityResult reports
            // with a toast.
            if (inputStream == null) return "";
            OutputStream out = new FileOutputStream(cacheDir);
            copyStream(inputStream, out);
            inputStream.close();
            out.close();
            return cacheDir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 复制流
     *
     * @param input
     * @param output
     */
    private void copyStream(InputStream input, OutputStream output) {
        final int BUFFER_SIZE = 2048;

        byte[] buf = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        int size;
        try {
            // Reads in chunks of up to 2048 bytes until read returns -1, writing exactly the count
            // read, then flushes and closes both wrappers.
            while ((size = in.read(buf, 0, BUFFER_SIZE)) != -1) {
                out.write(buf, 0, size);
            }
            out.flush();
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 裁剪图片
     *
     * @param photoUri
     */
    private void cropImage(Uri photoUri) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // Aspect and output sizes use the same 3:4 rule as the gallery preview; for example, a
        // width of 720 asks for 720 by 960.
        intent.putExtra("aspectX", metrics.widthPixels);
        intent.putExtra("aspectY", metrics.widthPixels * 4 / 3);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", metrics.widthPixels);
        intent.putExtra("outputY", metrics.widthPixels * 4 / 3);
        intent.putExtra("return-data", false);
        // The cropped image is written to cropFile instead of being returned in the intent, as
        // return-data is false.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * 生成水印图片并保存
     */
    private void saveFile(SaveCallback callback) {
        //1. 保存原图
        Observable.just(filePath)
                .observeOn(Schedulers.io())
                .map(path -> {
                    File cacheDir = new File(getCacheDir(), DateTimeUtil.formatFileName(System.currentTimeMillis()) + ".jpeg");
                    // When compression produces a result, the uncompressed source is deleted and
                    // the compressed cache copy becomes the origin path; otherwise the original
                    // path passes through unchanged.
                    if (ImageUtil.compressImage(path, cacheDir.getAbsolutePath()) != null) {
                        new File(path).delete();
                        path = cacheDir.getAbsolutePath();
                    }
                    return path;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(path -> {
                    String waterPath = "";
                    // NoneWaterMark records get an empty watermark path rather than a rendered
                    // copy.
                    if (!(waterMark instanceof NoneWaterMark))
                        waterPath = generateWaterMarkFile(path);
                    WaterMarkCameraBean cameraBean = new WaterMarkCameraBean();
                    cameraBean.setOriginPath(path);
                    cameraBean.setWaterMarkPath(waterPath);
                    return cameraBean;
                })
                .subscribe(bean -> {
                    // Runs on the main thread after the stream completes; the callback fires only
                    // after the row is inserted.
                    GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkCameraBeanDao().insert(bean);
                    if (callback != null) callback.onSaved();
                }, throwable -> {
                    // Any error in the chain closes the progress dialog, which clickSave opened,
                    // and shows a failure toast.
                    dismissDialog();
                    ToastUtils.showToast(this, "保存失败.");
                });
    }

    private String generateWaterMarkFile(String filePath) {
        // The decoded bitmap is copied as mutable ARGB_8888 because a Canvas can only draw onto a
        // mutable bitmap.
        Bitmap bitmap = BitmapDecoder.decodeSampledForDisplay(filePath).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        waterMark.setDrawingCacheEnabled(true);
        Bitmap waterBitmap = Bitmap.createBitmap(waterMark.getDrawingCache());
        waterMark.setDrawingCacheEnabled(false);
        // Maps screen coordinates onto the bitmap, since the watermark's position is measured on
        // screen; for example, a 2160-wide bitmap on a 1080-wide screen gives 2.0.
        float canvasRatio = (float) canvas.getWidth() / getResources().getDisplayMetrics().widthPixels;
        Matrix matrix = new Matrix();
        // Translating first and then scaling about the origin scales both position and size; with
        // ratio 2.0, a mark at (40, 900) lands at (80, 1800) at double size.
        matrix.postTranslate(waterMark.getX(), waterMark.getY());
        matrix.postScale(canvasRatio, canvasRatio, 0, 0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(waterBitmap, matrix, paint);
        waterBitmap.recycle();
        canvas.save();
        // "_wm" keeps the copy apart from its original, which may be named in the same millisecond.
        File cacheDir = new File(getCacheDir(), DateTimeUtil.formatFileName(System.currentTimeMillis()) + "_wm.jpeg");
        try {
            FileOutputStream out = new FileOutputStream(cacheDir);
            // Written as JPEG at quality 100 into the cache, and that path becomes the record's
            // watermark path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        return cacheDir.getAbsolutePath();
    }

    /**
     * 点击缩放比例按钮
     */
    private void clickZoomRatio() {
        // Tapping the zoom label steps through half units: a fractional part under 0.5 rounds up
        // to the next half, otherwise to the next whole. For example, 1.0 becomes 1.5, 1.5 becomes
        // 2, and 1.7 becomes 2.
        if (ratio - Math.floor(ratio) < .5)
            ratio = (int) Math.floor(ratio) + .5f;
        else
            ratio = (int) Math.ceil(ratio);
        // When the provider rejects the stepped value, for example past its maximum, zoom wraps
        // back to 1.0.
        if (!provider.zoomCamera(ratio)) {
            ratio = 1.0f;
            provider.zoomCamera(ratio);
        }
        tvZoomRatio.setText(ratio + "×");
    }

    /**
     * 点击捕捉图像
     */
    private void clickCapture() {
        // In preview mode the capture button acts as save; a new image is saved asynchronously
        // without a dialog while the UI returns to camera mode at once.
        if (isCaptured) {
            if (waterMarkCameraBean == null) {
                saveFile(null);
                switchPreviewState(false);
                isCaptured = false;
            } else {
                // Editing an existing record stores the current image as its origin path,
                // regenerates the watermark on the main thread, and overwrites the row through
                // insertOrReplace.
                waterMarkCameraBean.setOriginPath(filePath);
                if (!(waterMark instanceof NoneWaterMark)) {
                    String path = generateWaterMarkFile(filePath);
                    waterMarkCameraBean.setWaterMarkPath(path);
                }
                GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkCameraBeanDao().insertOrReplace(waterMarkCameraBean);
                switchPreviewState(false);
                isCaptured = false;
                waterMarkCameraBean = null;
                ToastUtils.showToast(this, "保存成功.");
            }
        } else if (isCounterOpened) {
            // A tap while the countdown is running is ignored, so only one delayed shot is
            // pending; takePicture is passed as the callback.
            if (!cdCounter.isCounting()) {
                cdCounter.startCounter(5, this::takePicture);
            }
        } else
            takePicture();
    }

    /**
     * 并保存并退出编辑界面
     */
    private void clickSave() {
        // A new image shows a blocking dialog that the save callback or the error handler closes;
        // an edited record is written synchronously instead.
        if (waterMarkCameraBean == null) {
            showDialog();
            saveFile(() -> {
                switchPreviewState(false);
                isCaptured = false;
                dismissDialog();
            });
        } else {
            // The edited record takes the current filePath, regenerates its watermark unless
            // NoneWaterMark is active, and overwrites its row through insertOrReplace.
            waterMarkCameraBean.setOriginPath(filePath);
            if (!(waterMark instanceof NoneWaterMark)) {
                String path = generateWaterMarkFile(filePath);
                waterMarkCameraBean.setWaterMarkPath(path);
            }
            GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkCameraBeanDao().insertOrReplace(waterMarkCameraBean);
            switchPreviewState(false);
            isCaptured = false;
            waterMarkCameraBean = null;
        }
    }

    private void clickWaterMark() {
        startActivityForResult(new Intent(this, WaterMarkListActivity.class), REQUEST_CODE_SELECT_WATER_MARK);
    }

    private void clickHistory() {
        // In preview mode this button is labelled edit and opens the graffiti editor on the
        // current image with paint size 6; its result returns under RequestCode.IMAGE_EDIT.
        if (isCaptured) {
            AttachmentBean attachmentBean = new AttachmentBean();
            attachmentBean.setLocalPath(filePath);
            attachmentBean.setDisplayName(ImageUtils.getFileName(filePath));
            attachmentBean.setUserId(Preferences.getUserID());
            GraffitiParams mGraffitiParams = new GraffitiParams();
            mGraffitiParams.mPaintSize = 6;
            TestGraffitiActivity.startActivityForResult(this, mGraffitiParams, attachmentBean);
            return;
        }
        startActivity(new Intent(this, HistoryActivity.class));
    }

    private void clickLocation() {
        // Watermarks that report no location support get requestLocation(false); others open the
        // location list, whose result is handled under REQUEST_CODE_SELECT_LOCATION.
        if (!waterMark.isLocationSupport())
            waterMark.requestLocation(false);
        else
            startActivityForResult(new Intent(this, LocationListActivity.class), REQUEST_CODE_SELECT_LOCATION);
    }

    private void clickGallery() {
        // In preview mode this button is labelled cancel and goes through onBackPressed to discard
        // the image.
        if (isCaptured) {
            onBackPressed();
            return;
        }
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, "选择照片"), REQUEST_CODE_SELECT_IMAGE);
    }

    private void clickTransfer() {
        // Switching to the front camera hides the torch and forces the flash off in both the icon
        // and the provider, so no torch state carries over.
        provider.toggleFacing(this);
        if (provider.getCurrentFacing() == CameraProvider.CameraFacing.FRONT) {
            btnTorch.setVisibility(View.INVISIBLE);
            mode = CameraProvider.FlashLightMode.OFF;
            btnTorch.setIcon(R.mipmap.flash_close);
            tvZoomRatio.setVisibility(View.GONE);
            provider.setFlashLightState(mode);
        } else
            btnTorch.setVisibility(View.VISIBLE);
        tvZoomRatio.setVisibility(View.VISIBLE);
    }

    /**
     * 切换闪光灯状态
     */
    private void clickTorch() {
        // Each tap cycles flash through OFF, ON, TORCH and back to OFF, updating the icon and then
        // applying the mode.
        if (mode == CameraProvider.FlashLightMode.OFF) {
            mode = CameraProvider.FlashLightMode.ON;
            btnTorch.setIcon(R.mipmap.flash_open);
        } else if (mode == CameraProvider.FlashLightMode.ON) {
            mode = CameraProvider.FlashLightMode.TORCH;
            btnTorch.setIcon(R.mipmap.flash_always);
        } else {
            mode = CameraProvider.FlashLightMode.OFF;
            btnTorch.setIcon(R.mipmap.flash_close);
        }
        provider.setFlashLightState(mode);
    }

    /**
     * 切换倒计时状态
     */
    private void clickCounter() {
        // The timer cannot be toggled while a countdown is running; the icon shows the state the
        // tap switches to.
        if (cdCounter.isCounting()) return;
        if (isCounterOpened)
            btnCounter.setIcon(R.mipmap.ic_timer_count_close);
        else
            btnCounter.setIcon(R.mipmap.ic_timer_count_open);
        isCounterOpened = !isCounterOpened;
    }

    /**
     * 显示对话框
     */
    private void showDialog() {
        // A new non-cancelable spinner is created on each call and stored so dismissDialog can
        // close it.
        mOssProgressDialog = new ProgressDialog(this);
        mOssProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mOssProgressDialog.setCancelable(false);
        mOssProgressDialog.setCanceledOnTouchOutside(false);
        mOssProgressDialog.setMessage("正在保存...");
        mOssProgressDialog.show();
    }

    /**
     * 取消对话框
     */
    private void dismissDialog() {
        // Safe to call when no dialog was shown or it was already closed, as the error path in
        // saveFile may do.
        if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
            mOssProgressDialog.dismiss();
        }
    }

    private void clickSettings() {
    }

    /**
     * Called on the main thread once saveFile has inserted the new record.
     */
    interface SaveCallback {
        void onSaved();
    }

    /**
     * Turns a two-finger pinch into whole zoom steps, each worth 30 pixels of change in the
     * distance between the fingers.
     */
    static class OnZoomTouch implements View.OnTouchListener {
        /**
         * Distance between the two fingers at the last point a step was reported, so steps are
         * counted from there onward.
         */
        double startDistance = 0;
        final int SENSITIVE = 30;
        OnZoomListener listener;

        interface OnZoomListener {
            void onZoom(boolean isZoomIn, int steps);
        }

        OnZoomTouch(OnZoomListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only events with exactly two pointers are handled, and every event is consumed so
            // the touch sequence keeps arriving.
            if (event.getPointerCount() != 2) return true;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN://当有两点以上操作时
                    float x = Math.abs(event.getX(0) - event.getX(1));
                    float y = Math.abs(event.getY(0) - event.getY(1));
                    // The baseline is set when the second finger lands, which the pointer-count
                    // check above allows.
                    startDistance = Math.sqrt(x * x + y * y);//两点间的初始距离
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = Math.abs(event.getX(0) - event.getX(1));
                    y = Math.abs(event.getY(0) - event.getY(1));
                    double newDistance = Math.sqrt(x * x + y * y);//当第2点移动时两点间的距离
                    double offDistance = newDistance - startDistance;
                    // Movement inside 30 pixels is ignored, which filters small jitter between the
                    // fingers.
                    if (Math.abs(offDistance) > SENSITIVE) {
                        // The cast applies before dividing and truncates toward zero; for example,
                        // +75 pixels gives 2 steps and -45 gives -1.
                        int steps = (int) offDistance / SENSITIVE;
                        listener.onZoom(steps > 0, steps);
                        // Resetting the baseline after each report makes later steps count only
                        // new movement, so a continuous pinch zooms smoothly instead of repeating
                        // the same steps.
                        startDistance = newDistance;
                    }
            }
            return true;
        }
    }
}
