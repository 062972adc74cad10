/*
 * Shows one chat message's image attachment full-screen in a zoomable PhotoView, fetching the
 * original through the NIM message service when it is not yet on disk. newInstance packs the
 * message into the arguments, and onActivityCreated reads it back and calls requestOriImage. That
 * call either renders the stored file at once or shows a thumbnail and loading view while a
 * download runs. The status observer, registered in onViewCreated and removed in onDestroy, swaps
 * in the full image or a failure image when updates for the same message arrive. A tap sends a
 * broadcast, and a long press offers to copy the image into the system picture folder.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.R;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.uikit.common.util.file.AttachmentStore;
import com.telverex.app.uikit.common.util.media.BitmapDecoder;
import com.telverex.app.uikit.common.util.media.ImageUtil;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.utils.imageUtil.ImageUtils;

public class ImageAttachmentShowFragment extends BaseFragment {

    /**
     * Bundle key written by newInstance and read by onActivityCreated; both must use it for the
     * message to round-trip.
     */
    private static final String IM_MESSAGE = "imMessage";

    private PhotoView mPhotoView;
    private Context mContext;
    /**
     * Holds the download started by requestOriImage so onDestroy can abort a transfer still in
     * flight.
     */
    private AbortableFuture downloadFuture;
    /**
     * Created in onViewCreated; onDownloadSuccess posts decoding through it so the work runs later
     * on this thread's queue instead of inside the observer callback.
     */
    private Handler handler;
    /**
     * The message on screen; statusObserver matches every incoming status update against it with
     * isTheSame.
     */
    private IMMessage mMessage;
    private View loadingLayout;
    private Dialog mBottomDialog;
    /**
     * Set in onDestroy and read by isDestroyedCompatible only below API 17.
     */
    private boolean destroyed = false;

    /**
     * The message travels as a Serializable in the arguments, so the fragment can be rebuilt from
     * them after recreation.
     */
    public static ImageAttachmentShowFragment newInstance(IMMessage message){
        ImageAttachmentShowFragment fragment = new ImageAttachmentShowFragment();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(IM_MESSAGE,message);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for toasts, the dialog and the broadcast; the long-press handler casts it to
        // Activity, so the host is expected to be one.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_attachment_show,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPhotoView = (PhotoView) view.findViewById(R.id.image_photo_view);
        loadingLayout = view.findViewById(R.id.loading);
        handler = new Handler();
        // Registration is paired with the unregister in onDestroy, so it spans from view creation
        // to fragment destruction.
        registerObservers(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null){
            mMessage = (IMMessage) getArguments().getSerializable(IM_MESSAGE);
        }
        // Without a message no image is requested, though the listeners below are still attached.
        if (mMessage != null)requestOriImage(mMessage);

        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action string is the literal "ImageAttachmentShowFragment"; whatever
                // receives it decides what a tap does.
                Intent broadcast = new Intent("ImageAttachmentShowFragment");
                mContext.sendBroadcast(broadcast);
            }
        });

        mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mBottomDialog = new Dialog(mContext, R.style.position_dialog_theme);
                View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_save_drawing, null);
                TextView titleTv = (TextView) dialogView.findViewById(R.id.title_tv);
                TextView selectCopyTv = (TextView) dialogView.findViewById(R.id.select_copy_tv);
                TextView selectCancelTv = (TextView) dialogView.findViewById(R.id.select_cancel_tv);
                selectCopyTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        savePicture();
                        mBottomDialog.dismiss();
                    }
                });
                selectCancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBottomDialog.dismiss();
                    }
                });
                mBottomDialog.setCanceledOnTouchOutside(true);
                // The dialog is shown before its content and window attributes are set; the code
                // below then turns the visible window into a full-width sheet pinned to the
                // bottom.
                mBottomDialog.show();
                mBottomDialog.setContentView(dialogView);
                Window dialogWindow = mBottomDialog.getWindow();
                if (dialogWindow != null){
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.getDecorView().setPadding(0,0,0,0);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // Screen width in pixels makes the sheet span edge to edge; the cast throws if
                    // mContext is not an Activity.
                    lp.width = ImageUtils.getScreenWidthPixels((Activity) mContext);
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialogWindow.setAttributes(lp);
                }
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible with a message loaded, zoom is reset to 1.0.
        if (isVisibleToUser && mMessage != null){
           mPhotoView.setScale(1.0f);
        }
    }

    protected void downloadAttachment(IMMessage message) {
        this.mMessage = message;
        if (message.getAttachment() != null) {
            if (message.getAttachment() instanceof FileAttachment) {
                // Attachments that are not FileAttachment are skipped; progress for this call is
                // reported only through statusObserver.
                NIMClient.getService(MsgService.class).downloadAttachment(message, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        registerObservers(false);
        destroyed = true;
        // Nulling the future after abort keeps a later call from aborting it twice.
        if (downloadFuture != null) {
            downloadFuture.abort();
            downloadFuture = null;
        }
        super.onDestroy();
    }

    private void requestOriImage(IMMessage message) {
        // Example: status transferred with a non-empty path renders directly; transferred with an
        // empty path, or any other status, starts a new download.
        if (isOriginImageHasDownloaded(message)) {
            onDownloadSuccess(message);
        } else {
            onDownloadStart(message);
            // Set before the download call so the observer's isTheSame check already matches the
            // first status events.
            this.mMessage = message;
            downloadFuture = NIMClient.getService(MsgService.class).downloadAttachment(message, false);
        }
    }

    /*判断是否已经下载了*/
    private boolean isOriginImageHasDownloaded(IMMessage message) {
        // Casts without checking, so the attachment must be an ImageAttachment; both the
        // transferred status and a non-empty path are required.
        return message.getAttachStatus() == AttachStatusEnum.transferred && !TextUtils.isEmpty(((ImageAttachment) message.getAttachment()).getPath());
    }

    // 设置缩略图的显示
    private void setThumbnail(IMMessage message) {
        Bitmap bitmap;

        // Prefers the thumbnail, then the original path, then the loading placeholder; each
        // decoded bitmap is passed through rotateBitmapInNeeded with its own file path.
        String thumbPath = ((ImageAttachment) message.getAttachment()).getThumbPath();
        String path = ((ImageAttachment) message.getAttachment()).getPath();

        if (!TextUtils.isEmpty(thumbPath)) {
            bitmap = ImageUtil.rotateBitmapInNeeded(thumbPath, BitmapDecoder.decodeSampledForDisplay(thumbPath));
        } else if (!TextUtils.isEmpty(path)) {
            bitmap = ImageUtil.rotateBitmapInNeeded(path, BitmapDecoder.decodeSampledForDisplay(path));
        } else {
            bitmap = null;
        }

        if (bitmap != null) {
            mPhotoView.setImageBitmap(bitmap);
        } else {
            // A null bitmap covers both the case with no usable path and a decode that returned
            // null.
            mPhotoView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading()));
        }
    }

    private void setImageView(IMMessage msg) {
        String path = ((ImageAttachment) msg.getAttachment()).getPath();
        // An empty path shows the loading placeholder rather than the failure image.
        if (TextUtils.isEmpty(path)) {
            mPhotoView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading()));
            return;
        }
        Bitmap bitmap = ImageUtil.rotateBitmapInNeeded(path, BitmapDecoder.decodeSampledForDisplay(path, false));
        // A null decode is treated as unreadable: a toast plus the failure drawable.
        if (bitmap == null) {
            Toast.makeText(mContext, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            mPhotoView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnFailed()));
        } else {
            mPhotoView.setImageBitmap(bitmap);
        }
    }

    private Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Updates for other messages are ignored, as is everything once the host activity is
            // gone; statuses other than transferred-with-path or fail leave the view unchanged.
            if (message.isTheSame(mMessage) && !isDestroyedCompatible()) {
                if (isOriginImageHasDownloaded(message)) {
                    onDownloadSuccess(message);
                } else if (message.getAttachStatus() == AttachStatusEnum.fail) {
                    onDownloadFailed();
                }
            }
        }
    };

    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, register);
    }

    /**
     * From API 17 only Activity.isDestroyed is consulted; below it the fragment's own flag or a
     * finishing activity counts, and getActivity() must be non-null either way.
     */
    public boolean isDestroyedCompatible() {
        if (Build.VERSION.SDK_INT >= 17) {
            return isDestroyedCompatible17();
        } else {
            return destroyed || super.getActivity().isFinishing();
        }
    }

    private boolean isDestroyedCompatible17() {
        return super.getActivity().isDestroyed();
    }

    private void onDownloadStart(IMMessage message) {
        setThumbnail(message);
        // The overlay shows only when no original path exists yet; with a path but no transferred
        // status, the thumbnail shows without it.
        if (TextUtils.isEmpty(((ImageAttachment) message.getAttachment()).getPath())) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void onDownloadSuccess(final IMMessage msg) {
        loadingLayout.setVisibility(View.GONE);
        // The spinner hides at once while decoding waits for the handler's turn.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setImageView(msg);
            }
        });
    }

    private void onDownloadFailed() {
        loadingLayout.setVisibility(View.GONE);
        mPhotoView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnFailed()));
        Toast.makeText(mContext, R.string.download_picture_fail, Toast.LENGTH_LONG).show();
    }

    public void savePicture(){
        ImageAttachment attachment = (ImageAttachment) mMessage.getAttachment();
        String path = attachment.getPath();
        // Returns silently until the original file is on disk.
        if (TextUtils.isEmpty(path)) return;

        // Example: file name "abc" with an empty extension gives "abc.jpg"; with extension "png"
        // it gives "abc.png".
        String newFileName = attachment.getFileName() + "." + (TextUtils.isEmpty(attachment.getExtension())?"jpg":attachment.getExtension());
        String saveImgPath = StorageUtil.getSystemImagePath() + newFileName;

        // A copy result of -1 is taken as failure; any other value counts as copied.
        if (AttachmentStore.copy(path, saveImgPath) != -1){
            try {
               final ContentValues values = new ContentValues(2);
               // The MediaStore row records the copy's full path in DATA; if insert throws, the
               // failure toast shows although the file was already copied.
               values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
               values.put(MediaStore.Images.Media.DATA, saveImgPath);
               getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
               Toast.makeText(mContext,getString(R.string.picture_save_to),Toast.LENGTH_LONG).show();
            }catch (Exception e){
                Toast.makeText(mContext,getString(R.string.picture_save_fail),Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(mContext,getString(R.string.picture_save_fail),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Failure drawable, used by setImageView and onDownloadFailed.
     */
    private int getImageResOnFailed() {
        return R.drawable.nim_image_download_failed;
    }

    /**
     * Placeholder drawable, used by setThumbnail and by setImageView when no path exists.
     */
    private int getImageResOnLoading() {
        return R.drawable.nim_image_default;
    }
}
