/*
 * Runs a repeated photo capture loop: it starts the image picker, watermarks the photo that comes
 * back, opens the graffiti editor on it, and hands the edited path to a listener before starting
 * the picker again. The launched activities report back through Serializable IntentCallBack
 * lambdas that post EventBus messages. The singleton receives these in onEvent on the main thread
 * and dispatches on RECEIVE_PHOTO or RECEIVE_EDIT_PHOTO. startCapture must run first, because it
 * stores the context, watermark text and listener that the later steps read. A cancel or failure
 * at any step reports false, clears the context and unregisters from EventBus, which ends the
 * loop.
 */
package com.telverex.rebuild.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.activity.PickImageActivity;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.EventBusMessage;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaptureCenterContinuous {

    /**
     * A random UUID ".jpg" path under the external storage root. It is regenerated on every
     * startCapture and passed to the picker as "file_path".
     */
    private String FILE_PATH = "";
    private String waterMarker ="";
    private Context context;

    private OnCaptureReceiveListener listener = null;
    /**
     * The object is kept as a single instance so that its EventBus registration and stored
     * listener outlast the picker and editor activities it starts.
     */
    private static CaptureCenterContinuous instance = null;

    public synchronized static CaptureCenterContinuous getInstance() {
        if (instance == null) {
            instance = new CaptureCenterContinuous();
        }
        return instance;
    }
    private CaptureCenterContinuous() {

    }

    public interface OnCaptureReceiveListener {
        void onCaptured(boolean isOK, String captureResult);
    }

    public void startCapture(Context context, String waterMarker, OnCaptureReceiveListener listener) {
        // The guard is needed because onEvent re-enters startCapture after each edited photo,
        // while this object is still registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        this.waterMarker = waterMarker;
        this.listener = listener;
        this.context = context;
        UUID uuid = UUID.randomUUID();
        FILE_PATH = Environment.getExternalStorageDirectory() + "/" + uuid + ".jpg";
        Intent intent = new Intent(context, PickImageActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("file_path", FILE_PATH);
        intent.putExtra("muti_select_mode", true);
        intent.putExtra("muti_select_size_limit", 50);
        intent.putExtra("support_original", false);
        intent.putExtra("need-crop", false);
        intent.putExtra("outputX", 0);
        intent.putExtra("outputY", 0);
        intent.putExtra("projectId", "");
        // The lambda travels inside the Intent as a Serializable extra. It only turns the picker's
        // result into a RECEIVE_PHOTO message, which onEvent below receives.
        intent.putExtra("callback", (IntentCallBack) (confirm, argument, list) -> {
            EventBusMessage busMessage = new EventBusMessage(EventBusMessage.MsgType.RECEIVE_PHOTO);
            busMessage.setConfirm(confirm);
            busMessage.setArgument(argument);
            EventBus.getDefault().post(busMessage);
        });
        context.startActivity(intent);
    }

    /**
     * Runs on the main thread because it starts activities and invokes the caller's listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage event) {
        if (event.getMsgType() == EventBusMessage.MsgType.RECEIVE_PHOTO) {
            if (!event.isConfirm()) {
                callBackCancel("");
                return;
            }
            // A confirmed picker result is a JSON string carrying "file_path", "addressInfo",
            // "latitude" and "longitude"; these feed the watermark step.
            JSONObject jsonObject = JSONObject.parseObject(event.getArgument());
            String picPath = jsonObject.getString("file_path");
            String addressInfo = jsonObject.getString("addressInfo");
            double latitude = jsonObject.getDouble("latitude");
            double longitude = jsonObject.getDouble("longitude");
            handleCaptured(picPath, addressInfo, latitude, longitude);
        } else if (event.getMsgType() == EventBusMessage.MsgType.RECEIVE_EDIT_PHOTO) {
            if (!event.isConfirm()) {
                callBackCancel("");
                return;
            }
            JSONObject jsonObject = JSONObject.parseObject(event.getArgument());
            // The editor reports its output under "key_image_path". An empty value is treated as a
            // processing failure.
            String picPath = jsonObject.getString("key_image_path");
            if (TextUtils.isEmpty(picPath)) {
                callBackCancel("图片处理失败.");
                return;
            }

            // The listener is called once per edited photo, and capture then restarts with the
            // same context, watermark and listener. The loop therefore continues until the user
            // cancels or a step fails.
            if (listener != null) listener.onCaptured(true, picPath);

            //连拍
            startCapture(context, waterMarker, listener);

        }
    }

    /**
     * MakeBitmap produces the watermarked image from the watermark text, address and coordinates.
     * An empty returned path aborts through callBackCancel.
     */
    private void handleCaptured(String filePath, String addressInfo, double latitude, double longitude) {

        String bitmapPath = MakeBitmap.bitmapPath(context, waterMarker, filePath, addressInfo, latitude, longitude);

        if (TextUtils.isEmpty(bitmapPath)) {
            callBackCancel("图片处理失败.");
            return;
        }

        AttachmentBean attachmentBean = new AttachmentBean();
        attachmentBean.setLocalPath(bitmapPath);
        attachmentBean.setDisplayName(ImageUtils.getFileName(bitmapPath));
        attachmentBean.setUserId(Preferences.getUserID());
        // The editor receives the watermarked file as an AttachmentBean carrying its local path,
        // file name and current user id, with a brush size of 6. Its result returns as
        // RECEIVE_EDIT_PHOTO.
        GraffitiParams params = new GraffitiParams();
        params.mPaintSize = 6;
        Intent intent = new Intent(context, TestGraffitiActivity.class);
        intent.putExtra(TestGraffitiActivity.KEY_PARAMS, params);
        intent.putExtra("attachmentBean", attachmentBean);
        intent.putExtra("rotate", 0);
        intent.putExtra("callback", (IntentCallBack) (confirm, argument, list) -> {
            EventBusMessage busMessage = new EventBusMessage(EventBusMessage.MsgType.RECEIVE_EDIT_PHOTO);
            busMessage.setConfirm(confirm);
            busMessage.setArgument(argument);
            EventBus.getDefault().post(busMessage);
        });
        context.startActivity(intent);

    }

    /**
     * The reason is an empty string for a user cancel and a message for a processing failure.
     * Clearing the context and unregistering stop further events until startCapture is called
     * again.
     */
    private void callBackCancel(String reason) {
        if (listener != null) listener.onCaptured(false, reason);
        context = null;
        EventBus.getDefault().unregister(this);
    }

    private String generalTempPath() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

}
