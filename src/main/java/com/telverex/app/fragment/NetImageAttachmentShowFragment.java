/*
 * Displays one image from a custom network-file chat message and lets the user save it to the
 * device's image folder. onActivityCreated parses the message's attachment JSON into a bean, and
 * requestOriImage1 then looks for a local full image, or failing that a local thumbnail, at paths
 * built from the URL and extension. It shows whatever it finds and calls downloadImage, whose
 * success callback runs requestOriImage1 again. A separate path driven by the SDK's message-status
 * observer (registered in onViewCreated, unregistered in onDestroy) decodes ImageAttachment paths
 * into the same PhotoView. Long-pressing opens a bottom dialog whose save option runs
 * savePicture1.
 */
package com.telverex.app.fragment;

import android.annotation.TargetApi;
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
import com.google.gson.Gson;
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
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.uikit.common.util.media.BitmapDecoder;
import com.telverex.app.uikit.common.util.media.ImageUtil;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.utils.NimNetFileDownLoadUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.NetFileCustomMessageBean;

import java.io.File;
import java.io.IOException;

public class NetImageAttachmentShowFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the message and onActivityCreated reads it back.
     */
    private static final String IM_MESSAGE = "imMessage";
    private IMMessage mMessage;
    private PhotoView mPhotoView;
    private View loadingLayout;
    private Context mContext;
    private Handler handler;
    private Dialog mBottomDialog;
    private String mUrl;
    private String mExt;
    private String mName;
    private String mSize;
    private int mCustomType;
    /**
     * Built from the parsed bean in onActivityCreated.
     */
    private String mPathForSave;
    private NetFileCustomMessageBean mNetFileCustomMessageBean;
    /**
     * state
     */
    private boolean destroyed = false;

    /**
     * Handle from the SDK attachment download started in requestOriImage, aborted and cleared in
     * onDestroy.
     */
    private AbortableFuture downloadFuture;
    /**
     * Tracks the latest setUserVisibleHint value; downloadImage does nothing while it is false, so
     * pages that are not shown never start a network fetch.
     */
    private boolean isFragmentVisible = false;

    /**
     * Wraps the message as a Serializable argument so it survives fragment re-creation; the
     * message is read back in onActivityCreated, not here.
     */
    public static NetImageAttachmentShowFragment newInstance(IMMessage item) {
        NetImageAttachmentShowFragment fragment = new NetImageAttachmentShowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(IM_MESSAGE, item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts, broadcasts and the dialog; the long-press handler casts it to Activity
        // to read the screen width.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_attachment_show, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPhotoView = (PhotoView) view.findViewById(R.id.image_photo_view);
        loadingLayout = view.findViewById(R.id.loading);
        // A no-argument Handler binds to the looper of the thread running onViewCreated, so posted
        // work runs on that thread.
        handler = new Handler();
        // The observer is registered as soon as the view exists, so status events can reach the
        // fragment before onActivityCreated has set mMessage.
        registerObservers(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mMessage stays null, nothing is loaded, and only the listeners are
            // installed.
            mMessage = (IMMessage) getArguments().getSerializable(IM_MESSAGE);
        }
        if (null != mMessage) {
            String attachStr = mMessage.getAttachStr();
            // The custom attachment string is expected to be JSON for NetFileCustomMessageBean;
            // the fields copied out below drive path building, the download and the saved file
            // name.
            mNetFileCustomMessageBean = new Gson().fromJson(attachStr, NetFileCustomMessageBean.class);
            mExt = mNetFileCustomMessageBean.getExt();
            mCustomType = mNetFileCustomMessageBean.getCustomType();
            mName = mNetFileCustomMessageBean.getName();
            mSize = mNetFileCustomMessageBean.getSize();
            mUrl = mNetFileCustomMessageBean.getUrl();
            mPathForSave = NimNetFileDownLoadUtils.formatPathForFileType(mNetFileCustomMessageBean);
            // This runs after onViewCreated, so mPhotoView and the loading view are already bound
            // when the first display attempt happens.
            requestOriImage1();

        }
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single tap sends a broadcast with only the action string
                // "ImageAttachmentShowFragment" and no extras.
                Intent intent = new Intent("ImageAttachmentShowFragment");
                mContext.sendBroadcast(intent);
            }
        });
        mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A new dialog is built on each long press and stored in mBottomDialog, so the
                // copy and cancel handlers dismiss the instance that was just shown.
                mBottomDialog = new Dialog(mContext, R.style.position_dialog_theme);
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_save_drawing, null);
                TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
                TextView selectCopyTv = (TextView) view.findViewById(R.id.select_copy_tv);
                TextView selectCancelTv = (TextView) view.findViewById(R.id.select_cancel_tv);
                selectCopyTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        savePicture1();
                        mBottomDialog.dismiss();
                    }
                });
                selectCancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomDialog.dismiss();
                    }
                });
                mBottomDialog.setCanceledOnTouchOutside(true);
                // The dialog is shown before its content view and window attributes are set.
                mBottomDialog.show();
                mBottomDialog.setContentView(view);
                Window window = mBottomDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams wlp;
                    // 设置布局显示在底部
                    window.setGravity(Gravity.BOTTOM);
                    // 消除边距
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    wlp = window.getAttributes();
                    // Widens the dialog to the full screen width, which needs mContext to be an
                    // Activity.
                    wlp.width = ImageUtils.getScreenWidthPixels((Activity) mContext);
                    wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(wlp);
                }
                return true;
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visible call before onActivityCreated is skipped because onActivityCreated loads the image.
        // Later visible calls reload, e.g. to pick up a file fetched while another page was shown.
        if (getUserVisibleHint()) {
            isFragmentVisible = true;
            if (mMessage != null) {
                requestOriImage1();
            }
            // Counts the visible callbacks received.
            times++;
        } else {
            isFragmentVisible = false;
        }
        if (isVisibleToUser) {
            if (mMessage != null) {
                // Only runs once a message is loaded, which also means onActivityCreated has
                // already run after onViewCreated, so mPhotoView is bound.
                mPhotoView.setScale(1.0F);//每次可见时重置为原比例
            }

        }
    }

    /**
     * Fetches the full image from mUrl into the save directory derived from the bean, using the
     * file name taken from the URL. When the download succeeds it re-enters requestOriImage1,
     * which shows the new file if it now exists at the image path. Because of the visibility
     * check, a page that is not shown is first fetched on a later visible callback.
     */
    private void downloadImage() {
        if (!isFragmentVisible) {
            return;
        }
        ToolUtils.downloadFile(mContext, mUrl
                , ToolUtils.getFileName(mUrl), NimNetFileDownLoadUtils.getSavePath(mNetFileCustomMessageBean), new ToolUtils.OnFileLoaded() {
                    @Override
                    public void onSuccess() {
                        requestOriImage1();
                    }

                    @Override
                    public void progress(int progress) {

                    }
                }, true);

    }

    int times = 0;

    /**
     * Asks the SDK to fetch the attachment of the given message, but only for FileAttachment
     * instances; it also replaces mMessage, so status events are then matched against this
     * message.
     */
    protected void downloadAttachment(IMMessage message) {
        mMessage = message;
        if (mMessage.getAttachment() != null) {
            if (message.getAttachment() instanceof FileAttachment) {
                NIMClient.getService(MsgService.class).downloadAttachment(mMessage, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops status events from reaching a fragment that is being torn
        // down.
        registerObservers(false);
        destroyed = true;

        if (downloadFuture != null) {
            downloadFuture.abort();
            downloadFuture = null;
        }

        super.onDestroy();
    }

    /**
     * SDK-attachment flow: if the original is already transferred and has a path, it is shown
     * immediately; otherwise the thumbnail and loading view go up and a download starts, whose
     * completion arrives through statusObserver.
     */
    private void requestOriImage(final IMMessage message) {
        if (isOriginImageHasDownloaded(message)) {
            onDownloadSuccess(message);
            return;
        } else {
            onDownloadStart(message);
        }

        mMessage = message;
        downloadFuture = NIMClient.getService(MsgService.class).downloadAttachment(mMessage, false);
    }

    /**
     * Decodes a local file for display, correcting rotation; an empty path gives the default
     * image, and a decode that returns null gives the failure image plus a toast.
     */
    private void setImageView1(String path) {
        if (TextUtils.isEmpty(path)) {
            mPhotoView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(R.drawable.nim_image_default));
        } else {
            Bitmap bitmap = ImageUtil.rotateBitmapInNeeded(path, BitmapDecoder.decodeSampledForDisplay(path, false));
            if (bitmap == null) {
                // 图片不存在等异常情况
                Toast.makeText(mContext, R.string.picker_image_error, Toast.LENGTH_LONG).show();
                mPhotoView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnFailed()));
            } else {
                mPhotoView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * The full-image path wins, so once the original is on disk the thumbnail is never shown
     * again. With only a thumbnail, it is shown as a placeholder while the original downloads.
     * With neither file, nothing new is shown until downloadImage's callback runs this method
     * again.
     */
    private void requestOriImage1() {
        String imagePath = NimNetFileDownLoadUtils.formatPathForFileType(mUrl, mExt, "image");
        String thumbPath = NimNetFileDownLoadUtils.formatPathForFileType(mUrl, mExt, "thumb");

        if (AttachmentStore.isFileExist(imagePath)) {
            setImageView1(imagePath);
        } else if (AttachmentStore.isFileExist(thumbPath)) {
            setImageView1(thumbPath);
            downloadImage();
        } else {
            downloadImage();
        }
    }

    /**
     * 原图是否已下载
     */
    private boolean isOriginImageHasDownloaded(final IMMessage message) {
        // Both conditions are needed: the status must be transferred and the attachment must
        // report a non-empty local path; the cast assumes an ImageAttachment.
        return (message.getAttachStatus() == AttachStatusEnum.transferred)
                && !TextUtils.isEmpty(((ImageAttachment) message.getAttachment()).getPath());
    }

    /**
     * 设置缩略图
     *
     * @param message
     */
    private void setThumbnail(final IMMessage message) {
        // The thumbnail path is preferred; the full path is used only when there is no thumbnail,
        // and the loading image is shown if neither decodes.
        Bitmap bitmap = null;
        String thumbPath = ((ImageAttachment) message.getAttachment()).getThumbPath();
        String path = ((ImageAttachment) message.getAttachment()).getPath();

        if (!TextUtils.isEmpty(thumbPath)) {
            bitmap = ImageUtil.rotateBitmapInNeeded(thumbPath, BitmapDecoder.decodeSampledForDisplay(thumbPath));
        } else if (!TextUtils.isEmpty(path)) {
            bitmap = ImageUtil.rotateBitmapInNeeded(path, BitmapDecoder.decodeSampledForDisplay(path));
        }

        if (bitmap != null) {
            mPhotoView.setImageBitmap(bitmap);
        } else {
            mPhotoView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading()));
        }
    }

    /**
     * 设置原图
     */
    private void setImageView(final IMMessage message) {
        String path = ((ImageAttachment) message.getAttachment()).getPath();
        if (TextUtils.isEmpty(path)) {
            mPhotoView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading()));
        } else {
            Bitmap bitmap = ImageUtil.rotateBitmapInNeeded(path, BitmapDecoder.decodeSampledForDisplay(path, false));
            if (bitmap == null) {
                // 图片不存在等异常情况
                Toast.makeText(mContext, R.string.picker_image_error, Toast.LENGTH_LONG).show();
                mPhotoView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnFailed()));
            } else {
                mPhotoView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 注册/注销 消息附件下载状态观察者
     *
     * @param register true 为注册，false为注销
     */
    private void registerObservers(boolean register) {
        // The same statusObserver instance is passed for both registering and unregistering, so
        // the SDK can match the two calls.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, register);
    }

    //观察消息状态
    private Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Events for other messages are ignored, and so are events that arrive after the host
            // activity is finished or destroyed, which avoids touching views that are gone.
            // Statuses other than a completed download or fail leave the view unchanged.
            if (message.isTheSame(mMessage) && !isDestroyedCompatible()) {
                if (isOriginImageHasDownloaded(message)) {
                    onDownloadSuccess(message);
                } else if (message.getAttachStatus() == AttachStatusEnum.fail) {
                    onDownloadFailed();
                }
            }
        }
    };

    /**
     * From API 17 on, Activity.isDestroyed is used; on older platforms the fragment's own
     * destroyed flag or the activity finishing counts instead.
     */
    public boolean isDestroyedCompatible() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyedCompatible17();
        } else {
            return destroyed || super.getActivity().isFinishing();
        }
    }

    @TargetApi(value = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isDestroyedCompatible17() {
        return super.getActivity().isDestroyed();
    }

    private int getImageResOnFailed() {
        return R.drawable.nim_image_download_failed;
    }

    private int getImageResOnLoading() {
        return R.drawable.nim_image_default;
    }

    private void onDownloadStart(IMMessage message) {
        setThumbnail(message);

        // The spinner stays visible only while the original has no local path; if the path is
        // already known, only the thumbnail step is needed.
        if (TextUtils.isEmpty(((ImageAttachment) message.getAttachment()).getPath())) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void onDownloadSuccess(final IMMessage msg) {
        loadingLayout.setVisibility(View.GONE);
        // The decode is posted through the handler rather than run inline, so it happens after the
        // current callback returns, on the handler's thread.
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


    /**
     * 从原图路径拷贝到图库目录
     */
    public void savePicture() {
        // SDK-attachment save: the file name is the attachment's name plus its extension, with jpg
        // as the default, for example name abc with no extension gives abc.jpg in the system image
        // folder.
        ImageAttachment imageAttachment = (ImageAttachment) mMessage.getAttachment();
        String imagePath = imageAttachment.getPath();
        if (TextUtils.isEmpty(imagePath)) {
            //显示图片路径为空
            return;
        }
        String extension = imageAttachment.getExtension();
        if (TextUtils.isEmpty(extension)) {
            extension = "jpg";
        }
        final String fileName = imageAttachment.getFileName() + "." + extension;
        final String imageFolder = StorageUtil.getSystemImagePath();
        final String fileSavePath = imageFolder + fileName;
        if (!isInsideFolder(imageFolder, fileSavePath)) {
            Toast.makeText(mContext, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
            return;
        }

        // A return of -1 is treated as a failed copy; any other value goes on to register the copy
        // with the media store.
        long copyState = AttachmentStore.copy(imagePath, fileSavePath);
        if (copyState != -1) {
            try {
                // 插入图库
                ContentValues values = new ContentValues(2);
                // The media store row is always labelled image/jpeg, whatever the real extension,
                // and points at the copied file through the DATA column.
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATA, fileSavePath);
                getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Toast.makeText(mContext, getString(R.string.picture_save_to), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(mContext, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
            }
        } else {
            // 显示图片无法操作
            Toast.makeText(mContext, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Network-file save: it works only from the downloaded full image, and returns silently when
     * that file is not on disk yet, so a shown thumbnail cannot be saved.
     */
    public void savePicture1() {
        String imagePath = NimNetFileDownLoadUtils.formatPathForFileType(mUrl, mExt, "image");

        if (!AttachmentStore.isFileExist(imagePath)) {
            //显示图片路径为空
            return;
        }
        String fileNameFromPath = FileUtil.getFileNameFromPath(mUrl);
        // Adds the bean's extension when the URL's file name lacks it, for example URL name abc
        // with ext png gives abc.png, while abc.png is kept as is.
        if (!fileNameFromPath.endsWith(mExt) && !fileNameFromPath.endsWith(mExt)) {
            fileNameFromPath += "." + mExt;
        }
        final String fileName = fileNameFromPath;
        final String imageFolder = StorageUtil.getSystemImagePath();
        final String fileSavePath = imageFolder + fileName;
        // Guards against a URL-derived name such as ../x.jpg placing the copy outside the system
        // image folder.
        if (!isInsideFolder(imageFolder, fileSavePath)) {
            Toast.makeText(mContext, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
            return;
        }

        long copyState = AttachmentStore.copy(imagePath, fileSavePath);
        if (copyState != -1) {
            try {
                // 插入图库
                ContentValues values = new ContentValues(2);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATA, fileSavePath);
                getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Toast.makeText(mContext, getString(R.string.picture_save_to), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(mContext, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
            }
        } else {
            // 显示图片无法操作
            Toast.makeText(mContext, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. For
     * example, folder /sdcard/Pictures with path /sdcard/Pictures/../x.jpg resolves to
     * /sdcard/x.jpg and fails. The added separator stops a sibling such as /sdcard/Pictures2/x.jpg
     * from matching the prefix. An IOException during resolution counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String basePath = new File(folder).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

}
