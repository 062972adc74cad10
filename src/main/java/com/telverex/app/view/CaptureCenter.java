/*
 * Process-wide singleton that runs a camera session for an activity or fragment, whose
 * onActivityResult must be forwarded here. startCapture records the host, the listener and the
 * mode flags, then opens the camera; a captured photo is optionally watermarked, optionally
 * edited, and then reported through onCaptured(true, path). In continuous mode the camera reopens
 * after each delivered photo. Otherwise, and on cancel or failure, the listener and both host
 * references are cleared. A non-null listener marks a session in progress, and new starts are
 * ignored until it ends.
 */
package com.telverex.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.PickImageHelper;
import com.telverex.app.uikit.common.media.picker.activity.PickImageActivity;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;

import java.io.Serializable;
import java.util.UUID;

public class CaptureCenter implements Serializable {

    /**
     * All bits are set, so continuous shooting, editing and watermarking are all on;
     * SHOOT_TYPE_NORMAL (0) turns all three off.
     */
    public static final int SHOOT_TYPE_DEFAULT = 255;
    public static final int SHOOT_TYPE_NORMAL = 0;
    /**
     * The flags are bits to combine with |; for example CONTINUOUS | WATER_MARKER = 5 shoots
     * continuously with a watermark but skips editing.
     */
    public static final int SHOOT_TYPE_CONTINUOUS = 0x01 << 0;
    public static final int SHOOT_TYPE_EDIT = 0x01 << 1;
    public static final int SHOOT_TYPE_WATER_MARKER = 0x01 << 2;

    private static CaptureCenter instance;

    /**
     * onActivityResult acts only on these two codes, except that a RESULT_CANCELED result with any
     * code ends the session.
     */
    private final int REQUEST_CODE_CAPTURE = 65450;

    private final int REQUEST_CODE_EDIT = 65451;

    /**
     * When both activity and fragment are set, activity wins in startCapture, handleCaptured and
     * getContext.
     */
    private Activity activity;

    private Fragment fragment;

    /**
     * These defaults are overwritten by setupShootType at every start.
     */
    private boolean continuousShoot = true;
    private boolean editAfterShoot = true;
    private boolean addWaterMarker = true;
    /**
     * Persists across sessions: the overloads without a watermark argument reuse the last one set.
     */
    private String waterMarker = "";

    /**
     * Non-null while a session is running; it is the busy flag checked by both startCapture
     * overloads.
     */
    private OnCaptureReceiveListener listener = null;

    private CaptureCenter() {
    }

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized CaptureCenter getInstance() {
        if (null == instance) {
            instance = new CaptureCenter();
        }

        return instance;
    }

    /**
     * The watermark is stored before the busy check, so it changes even when the start itself is
     * ignored.
     */
    public void startCapture(Activity activity, int shootType, String waterMarker, OnCaptureReceiveListener listener) {
        this.waterMarker = waterMarker;
        startCapture(activity, shootType, listener);
    }

    public void startCapture(Fragment fragment, int shootType, String waterMarker, OnCaptureReceiveListener listener) {
        this.waterMarker = waterMarker;
        startCapture(fragment, shootType, listener);
    }

    public void startCapture(Fragment fragment, int shootType, OnCaptureReceiveListener listener) {
        // While a session is running the call returns silently, and the new listener is never
        // called back.
        if (null != this.listener) {
            return;
        }
        setupShootType(shootType);
        this.fragment = fragment;
        this.listener = listener;
        startCapture();
    }

    public void startCapture(Activity activity, int shootType, OnCaptureReceiveListener listener) {
        if (null != this.listener) {
            return;
        }
        setupShootType(shootType);
        this.activity = activity;
        this.listener = listener;
        startCapture();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result ends the session with an empty message.
        if (Activity.RESULT_CANCELED == resultCode) {
            callBackCancel("");
            return;
        }

        if (requestCode == REQUEST_CODE_CAPTURE) {
            handleCaptured(data);
        } else if (requestCode == REQUEST_CODE_EDIT) {
            // An edit result with no data or an empty "key_image_path" counts as a failure and
            // ends the session.
            if (null == data) {
                callBackCancel("图片处理失败.");
                return;
            }
            String path = data.getStringExtra("key_image_path");
            if (TextUtils.isEmpty(path)) {
                callBackCancel("图片处理失败.");
                return;
            }

            if (null != listener) {
                listener.onCaptured(true, path);
            }
            // The edited image has just been delivered; reopen the camera or end the session.
            handleContinuous();
        }
    }

    /**
     * Also used to reopen the camera in continuous mode, reusing the stored host. Only outputPath
     * and multiSelect are read from the option here.
     */
    private void startCapture() {
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.multiSelect = true;
        option.multiSelectMaxCount = 9;
        option.crop = false;
        option.cropOutputImageWidth = 1080;
        option.cropOutputImageHeight = 1080;
        UUID uuid = UUID.randomUUID();
        // A random UUID name on the external storage root keeps each shot from overwriting the
        // last.
        option.outputPath = Environment.getExternalStorageDirectory() + "/" + uuid + ".jpg";
        if (null == activity) {
            PickImageActivity.start(fragment, REQUEST_CODE_CAPTURE, PickImageActivity.FROM_CAMERA, option.outputPath,
                    option.multiSelect,
                    1,
                    false,
                    false,
                    0,
                    0, null);
        } else {
            PickImageActivity.start(activity, REQUEST_CODE_CAPTURE, PickImageActivity.FROM_CAMERA, option.outputPath,
                    option.multiSelect,
                    1,
                    false,
                    false,
                    0,
                    0, null);
        }
    }

    private void handleCaptured(Intent data) {
        String path = data.getStringExtra("file_path");
        String addressInfo = data.getStringExtra("addressInfo");
        // Missing coordinates default to 0.
        double latitude = data.getDoubleExtra("latitude", 0);
        double longitude = data.getDoubleExtra("longitude", 0);
        if (addWaterMarker) {
            path = MakeBitmap.bitmapPath(getContext(), waterMarker, path, addressInfo, latitude, longitude);
            // A failed watermark ends the session with a failure message, and nothing is
            // delivered.
            if (TextUtils.isEmpty(path)) {
                callBackCancel("图片处理失败.");
                return;
            }
        }

        // With editing on, delivery waits for the REQUEST_CODE_EDIT result; the brush size starts
        // at 6.
        if (editAfterShoot) {
            AttachmentBean attachmentBean = new AttachmentBean();
            attachmentBean.setLocalPath(path);
            attachmentBean.setDisplayName(ImageUtils.getFileName(path));
            attachmentBean.setUserId(Preferences.getUserID());
            GraffitiParams mGraffitiParams = new GraffitiParams();
            mGraffitiParams.mPaintSize = 6;
            if (null == activity) {
                TestGraffitiActivity.startActivityForResult(fragment, mGraffitiParams, attachmentBean, 0, REQUEST_CODE_EDIT);
            } else {
                TestGraffitiActivity.startActivityForResult(activity, mGraffitiParams, attachmentBean, 0, REQUEST_CODE_EDIT);
            }
        } else {
            if (null != listener) {
                listener.onCaptured(true, path);
            }

            handleContinuous();
        }
    }

    private void handleContinuous() {
        if (continuousShoot) {
            startCapture();
        } else {
            listener = null;
            activity = null;
            fragment = null;
        }
    }

    /**
     * Falls back to the fragment's context when no activity is stored.
     */
    private Context getContext() {
        return null != activity ? activity : fragment.getContext();
    }

    private void callBackCancel(String msg) {
        // Does nothing when no session is running; otherwise it reports the failure and clears the
        // listener and both hosts.
        if (null != listener) {
            listener.onCaptured(false, msg);
            listener = null;
            activity = null;
            fragment = null;
        }
    }

    /**
     * Example: shootType 3 has bits 1 and 2 set, so continuous and edit are on and the watermark
     * is off.
     */
    private void setupShootType(int shootType) {
        continuousShoot = (shootType & SHOOT_TYPE_CONTINUOUS) == SHOOT_TYPE_CONTINUOUS;
        editAfterShoot = (shootType & SHOOT_TYPE_EDIT) == SHOOT_TYPE_EDIT;
        addWaterMarker = (shootType & SHOOT_TYPE_WATER_MARKER) == SHOOT_TYPE_WATER_MARKER;
    }

    /**
     * Builds a .jpg path in temp storage, using a UUID-based file name.
     */
    private String generalTempPath() {
        String fileName = StringUtil.get32UUID() + ".jpg";
        return StorageUtil.getWritePath(fileName, StorageType.TYPE_TEMP);
    }

    /**
     * On success the second argument is the image path; on failure it is a message, empty for a
     * cancel.
     */
    public interface OnCaptureReceiveListener {
        void onCaptured(boolean success, String path);
    }
}
