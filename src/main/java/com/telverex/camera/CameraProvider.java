package com.telverex.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.telverex.app.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 水印相机的拍摄: 打开设备相机, 预览画面放进 PreviewView, 拍照写入缓存目录.
 * 相机随页面生命周期: 暂停时释放, 恢复时重新打开.
 */
public class CameraProvider {

    public enum CameraFacing {BACK, FRONT}

    public enum FlashLightMode {OFF, ON, TORCH}

    /**
     * 拍照结果, filePath 为空表示没有拍到
     */
    public interface OnTakePictureListener {
        void onPictureTaken(String filePath);
    }

    private static CameraProvider sInstance;

    private Camera mCamera;
    private int mCameraId = -1;
    private CameraFacing mFacing = CameraFacing.BACK;
    private FlashLightMode mFlashMode = FlashLightMode.OFF;
    private PreviewView mPreviewView;
    private SurfaceHolder mHolder;
    private boolean mSurfaceReady = false;
    private OrientationEventListener mOrientationListener;
    private int mDeviceOrientation = 0;
    private LifecycleOwner mOwner;
    private boolean mTaking = false;

    private final LifecycleEventObserver mLifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_PAUSE) {
            releaseCamera();
        } else if (event == Lifecycle.Event.ON_RESUME && mCamera == null && mPreviewView != null) {
            openCamera(mPreviewView.getContext());
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this.mLifecycleObserver);
            releaseCamera();
            mPreviewView = null;
            mOwner = null;
        }
    };

    public static synchronized CameraProvider getInstance() {
        if (sInstance == null) sInstance = new CameraProvider();
        return sInstance;
    }

    private CameraProvider() {
    }

    public CameraFacing getCurrentFacing() {
        return mFacing;
    }

    /**
     * 打开 facing 一侧的相机并把预览放进 previewView
     */
    public void startPreview(AppCompatActivity activity, CameraFacing facing, PreviewView previewView) {
        mFacing = facing;
        if (mOwner != activity) {
            if (mOwner != null) mOwner.getLifecycle().removeObserver(mLifecycleObserver);
            mOwner = activity;
            activity.getLifecycle().addObserver(mLifecycleObserver);
        }
        if (mOrientationListener == null) {
            mOrientationListener = new OrientationEventListener(activity) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (orientation == ORIENTATION_UNKNOWN) return;
                    // 取最近的 0/90/180/270
                    mDeviceOrientation = ((orientation + 45) / 90 * 90) % 360;
                }
            };
            if (mOrientationListener.canDetectOrientation()) mOrientationListener.enable();
        }
        if (mPreviewView != previewView) {
            mPreviewView = previewView;
            SurfaceView surfaceView = new SurfaceView(activity);
            previewView.removeAllViews();
            previewView.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mSurfaceReady = false;
            mHolder = surfaceView.getHolder();
            mHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    mSurfaceReady = true;
                    startCameraPreview();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    mSurfaceReady = false;
                    if (mCamera != null) mCamera.stopPreview();
                }
            });
        }
        releaseCamera();
        openCamera(activity);
    }

    public void toggleFacing(AppCompatActivity activity) {
        if (mPreviewView == null) return;
        startPreview(activity, mFacing == CameraFacing.BACK ? CameraFacing.FRONT : CameraFacing.BACK, mPreviewView);
    }

    public void removeOrientationChangeListener() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
    }

    /**
     * 拍照, 照片写入 context 的缓存目录
     */
    public void takePicture(Context context, OnTakePictureListener listener) {
        if (mCamera == null || mTaking) {
            listener.onPictureTaken("");
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setRotation(getPictureRotation());
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mTaking = true;
        try {
        mCamera.takePicture(null, null, (data, camera) -> {
            mTaking = false;
            // 拍照后预览会停止, 重新开始
            startCameraPreview();
            if (data == null || data.length == 0) {
                listener.onPictureTaken("");
                return;
            }
            // the raw shot gets its own name, so that the compressed copy (named by formatFileName) never overwrites it
            File file = new File(context.getCacheDir(), "shot_" + System.currentTimeMillis() + ".jpeg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                e.printStackTrace();
                listener.onPictureTaken("");
                return;
            }
            listener.onPictureTaken(file.getAbsolutePath());
        });
        } catch (RuntimeException e) {
            e.printStackTrace();
            mTaking = false;
            listener.onPictureTaken("");
        }
    }

    /**
     * 设置变焦倍数, 相机不支持该倍数时返回 false
     */
    public boolean zoomCamera(float ratio) {
        if (ratio < 1f) return false;
        if (mCamera == null) return ratio == 1f;
        Camera.Parameters parameters = mCamera.getParameters();
        if (!parameters.isZoomSupported()) return ratio == 1f;
        // getZoomRatios 以 100 为 1 倍, 依次增大
        List<Integer> ratios = parameters.getZoomRatios();
        int target = Math.round(ratio * 100);
        if (ratios == null || ratios.isEmpty() || target > ratios.get(ratios.size() - 1)) return false;
        int index = 0;
        for (int i = 0; i < ratios.size(); i++) {
            if (ratios.get(i) <= target) index = i;
        }
        parameters.setZoom(Math.min(index, parameters.getMaxZoom()));
        mCamera.setParameters(parameters);
        return true;
    }

    public void setFlashLightState(FlashLightMode mode) {
        mFlashMode = mode;
        applyFlashMode();
    }

    private void applyFlashMode() {
        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String value;
        if (mFlashMode == FlashLightMode.ON) value = Camera.Parameters.FLASH_MODE_ON;
        else if (mFlashMode == FlashLightMode.TORCH) value = Camera.Parameters.FLASH_MODE_TORCH;
        else value = Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(value)) {
            parameters.setFlashMode(value);
            mCamera.setParameters(parameters);
        }
    }

    private void openCamera(Context context) {
        int wanted = mFacing == CameraFacing.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        mCameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                mCameraId = i;
                break;
            }
        }
        if (mCameraId == -1) {
            ToastUtils.showToast(context, "未找到可用的相机");
            return;
        }
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            mCamera = null;
            ToastUtils.showToast(context, "相机打开失败, 请检查相机权限");
            return;
        }
        mCamera.setDisplayOrientation(getDisplayOrientation(context, info));
        applyFlashMode();
        startCameraPreview();
    }

    private void startCameraPreview() {
        if (mCamera == null || !mSurfaceReady) return;
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mTaking = false;
    }

    /**
     * 预览画面的旋转角度, 随屏幕方向和相机安装角度
     */
    private int getDisplayOrientation(Context context, Camera.CameraInfo info) {
        int rotation = ((android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        if (rotation == Surface.ROTATION_90) degrees = 90;
        else if (rotation == Surface.ROTATION_180) degrees = 180;
        else if (rotation == Surface.ROTATION_270) degrees = 270;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * 照片的旋转角度, 随手机的握持方向
     */
    private int getPictureRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - mDeviceOrientation + 360) % 360;
        }
        return (info.orientation + mDeviceOrientation) % 360;
    }
}
