/*
 * Shows one attachment: images load into a zoomable PhotoView, videos play on a SurfaceView, and
 * other files get an icon with preview, open or send buttons. newInstance puts the AttachmentBean
 * in the arguments, onCreate works out the image URL from it, and onCreateView picks the layout
 * branch from the type of the file path. Files that are not cached locally are fetched with
 * OssUtil.asyncGetFile, and each callback stores the fetched path in attachmentBean before the
 * view is refreshed. Video playback runs on playState, the saved position and isSurfaceCreated,
 * which the surface callbacks, the MediaPlayer listeners and the lifecycle methods all read and
 * change. A long press on an image offers to share it or save it to the system gallery.
 */
package com.telverex.rebuild.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.telverex.R;
import com.telverex.app.activity.CommonWebViewActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.file.FileIcons;
import com.telverex.app.uikit.common.util.file.AttachmentStore;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.uikit.common.util.media.BitmapDecoder;
import com.telverex.app.uikit.common.util.media.ImageUtil;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.sys.TimeUtil;
import com.telverex.app.utils.FileProvider7;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.MimeUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.oss.DownLoadPaperCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.model.AttachmentBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

import uk.co.senab.photoview.PhotoView;

public class ImageVideoViewGlideFragment extends BaseFragment implements View.OnClickListener, SurfaceHolder.Callback {
    /**
     * Playback states held in playState; openVideo_ reads them to decide whether a tap resumes,
     * pauses or starts from the beginning.
     */
    private static final int PLAY_STATE_PLAYING = 1;
    private static final int PLAY_STATE_STOP = 2;
    private static final int PLAY_STATE_PAUSE = 3;
    /**
     * Package of the messaging app whose image-share activity shareImageToWechat names explicitly
     * in its intent.
     */
    public static final String PACKAGE_NAME_WEI_XIN = "com.tencent.mm";

    /**
     * Attachment on display. onCreate replaces it with the copy from the arguments, and download
     * callbacks later set its local path so that later actions reuse the fetched file.
     */
    AttachmentBean attachmentBean;
    private PhotoView imageView;
    /**
     * Picasso loads from this value, and downLoadImage uses its file name as the storage key.
     */
    private String imageUrl;
    private Handler handler;
    private OssUtil ossUtil;
    private Dialog mBottomDialog;
    private ProgressBar mProgressBar;
    /**
     * Outcome of the last savePicture call; mHandler reads it when message 2 arrives to choose the
     * success or failure toast.
     */
    private boolean savePicSuccess;

    private TextView lblVideoFileInfo;

    private ImageView mVideoBackground;
    private ImageView videoIcon;
    /**
     * Playback position in milliseconds, saved by surfaceDestroyed. A value above zero makes
     * surfaceCreated restart the video and PrepareListener seek back to it.
     */
    private int position;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Runs the remaining-time countdown that timeRunnable posts to itself.
     */
    private final Handler handlerTimes = new Handler();
    /**
     * Set by the surface callbacks. playVideo refuses to attach the player while this is false,
     * because there is no surface to draw on.
     */
    private boolean isSurfaceCreated = false;
    private String copyFilePath;
    protected String videoFilePath;
    /**
     * Held in seconds. videoInfo sets it only when a duration could be read, and timeRunnable
     * hides the countdown while it is zero.
     */
    protected long videoLength = 0;//视频时长
    private int playState = PLAY_STATE_STOP;
    private TextView playTimeTextView;

    /**
     * Carries finished background work back to the views. What 1 follows a video download, and
     * what 2 follows the save branch of downLoadImage.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1://视频文件下载完成
                    mVideoBackground.setVisibility(View.VISIBLE);
                    //获取帧图片,不适用有字幕的视频
                    mVideoBackground.setImageBitmap(ToolUtils.getLocalVideoThumbnail(videoFilePath));
                    videoInfo(videoFilePath);
                    break;
                case 2://图片保存完成
                    if (savePicSuccess) {
                        Toast.makeText(mBaseContext, getString(R.string.picture_save_to), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mBaseContext, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
                    }
                    // Closes the progress dialog opened by the save option in saveAttachment, on
                    // success and on failure alike.
                    dismissProgressDialog();
                    break;
            }
            return false;
        }
    });

    /**
     * The bean travels in the arguments bundle, which the framework restores when the fragment is
     * recreated; plain constructor fields would be lost then.
     */
    public static ImageVideoViewGlideFragment newInstance(AttachmentBean attachmentBean) {
        ImageVideoViewGlideFragment fragment = new ImageVideoViewGlideFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("attachmentBean", attachmentBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty bean keeps later reads from hitting null when no arguments were set. When
        // arguments are present, the serialized bean replaces it.
        attachmentBean = new AttachmentBean();
        if (getArguments() != null) {
            attachmentBean = (AttachmentBean) getArguments().getSerializable("attachmentBean");
            // Image URL rule: a local path starting with http keeps the remote file path; any
            // other non-empty local path is wrapped into a file-scheme URI; with no local path the
            // remote file path is used.
            String localPath = attachmentBean.getLocalPath();//本地／第三方分享
            String filePath_ = attachmentBean.getFilePath();
            if (!TextUtils.isEmpty("")) {
                imageUrl = "";
            } else if (!TextUtils.isEmpty(localPath) && localPath.startsWith("http")) {
                imageUrl = filePath_;//网络获取
            } else if (!TextUtils.isEmpty(localPath)) {
                imageUrl = ImageDownloader.Scheme.FILE.wrap(localPath);
            } else {
                imageUrl = filePath_;
            }
        }

        // onCreate runs on the main thread, so handler posts its work to the main looper;
        // requestOriImage relies on this to touch views after a download.
        ossUtil = new OssUtil(activity);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_view_glide, container, false);
        imageView = v.findViewById(R.id.iv_image_browser);
        Button btnImageViewOrig = v.findViewById(R.id.btnImageViewOrig);
        mProgressBar = v.findViewById(R.id.loading);


        btnImageViewOrig.setOnClickListener(this);

        //图片缩放与长按保存功能
        imageView.setMaximumScale(12f);
        // Zoom levels for PhotoView. rotateImage later changes the medium scale but keeps it under
        // the maximum of 12.
        imageView.setMediumScale(2f);
        // When the host is ImageViewGlideActivity, that activity's saveAttachment runs; otherwise
        // this fragment shows its own dialog. Returning true consumes the press so that no click
        // follows.
        imageView.setOnLongClickListener(v1 -> {
            if (getActivity() != null && getActivity() instanceof ImageViewGlideActivity) {
                ((ImageViewGlideActivity) getActivity()).saveAttachment();
            } else {
                saveAttachment();
            }
            return true;
        });

        //判断文件类型
        String filePath;
        // The remote path is preferred over the local one for type detection. onPause and
        // onDestroy repeat the same rule, so all three must agree on whether this is a video.
        if (!TextUtils.isEmpty(attachmentBean.getFilePath())) {
            filePath = attachmentBean.getFilePath();
        } else {
            filePath = attachmentBean.getLocalPath();
        }

        //图片
        if (ImageUtils.isImage(filePath)) {
            mProgressBar.setVisibility(View.VISIBLE);
            // RGB_565 uses two bytes per pixel instead of four, which halves memory for large
            // images. On a load error, onError decodes the local path directly as a fallback.
            Picasso.with(activity).load(imageUrl).config(Bitmap.Config.RGB_565).placeholder(R.drawable.p49).error(R.drawable.p49).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    setImageView(attachmentBean.getLocalPath(), imageView);
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }

        //其他文件
        else {
            // Non-image branch: the image view and the original-image button are hidden, and the
            // file panel is shown instead.
            imageView.setVisibility(View.GONE);
            btnImageViewOrig.setVisibility(View.GONE);
            //显示布局
            ImageView image_view_browser_file = (ImageView) v.findViewById(R.id.iv_image_browser_file);
            TextView tv_image_browser_file_name = v.findViewById(R.id.tv_image_browser_file_name);
            Button btn_preview = (Button) v.findViewById(R.id.btn_preview);
            Button btn_open = (Button) v.findViewById(R.id.btn_image_browser_open);
            Button btn_send = (Button) v.findViewById(R.id.btn_image_browser_send);
            // The preview button appears only for types that FileUtils.isPreviewFiles accepts;
            // sendFileOrOpenFile handles only xls/xlsx, doc/docx, ppt/pptx and pdf for preview.
            if (FileUtils.isPreviewFiles(attachmentBean.getFilePath())) {
                btn_preview.setVisibility(View.VISIBLE);
            } else {
                btn_preview.setVisibility(View.GONE);
            }
            image_view_browser_file.setVisibility(View.VISIBLE);
            tv_image_browser_file_name.setVisibility(View.VISIBLE);
            //视频
            if (ImageUtils.isVideo(filePath)) {
                // The player is created before initVideoSize, which returns at once here because a
                // player with no data source reports a size of zero. PrepareListener does the real
                // sizing later.
                mediaPlayer = new MediaPlayer();
                initVideoSize();
                RelativeLayout video_rl = v.findViewById(R.id.image_video_rl);

                lblVideoFileInfo = (TextView) v.findViewById(R.id.lblVideoFileInfo);
                mVideoBackground = (ImageView) v.findViewById(R.id.video_background);
                videoIcon = (ImageView) v.findViewById(R.id.videoIcon);
                surfaceView = (SurfaceView) v.findViewById(R.id.videoView);
                // Puts this surface above other regular surface views in the window while it stays
                // behind the window itself.
                surfaceView.setZOrderMediaOverlay(true);
                surfaceHolder = surfaceView.getHolder();

                playTimeTextView = v.findViewById(R.id.lblVideoTimes);
                playTimeTextView.setVisibility(View.INVISIBLE);
                // The callback is registered before the surface exists, so surfaceCreated is sure
                // to set isSurfaceCreated.
                surfaceHolder.addCallback(this);

                lblVideoFileInfo.setVisibility(View.VISIBLE);
                playTimeTextView.setVisibility(View.VISIBLE);
                videoIcon.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.VISIBLE);
                btn_open.setVisibility(View.GONE);
                btn_send.setVisibility(View.GONE);
                btn_preview.setVisibility(View.GONE);
                image_view_browser_file.setVisibility(View.GONE);
                tv_image_browser_file_name.setVisibility(View.GONE);

                video_rl.setBackgroundColor(requireActivity().getResources().getColor(R.color.black));

                // Cache location: the storage dir, then /yushiset/download/, then the remote file
                // name. If the file is already there, the thumbnail and duration show at once;
                // otherwise only the size is shown.
                if (ToolUtils.fileExists(ImageUtils.getStorageDir() + "/yushiset/download/" + ToolUtils.getFileName(attachmentBean.getFilePath()))) {
                    videoFilePath = ImageUtils.getStorageDir() + "/yushiset/download/" + ToolUtils.getFileName(attachmentBean.getFilePath());
                    mVideoBackground.setVisibility(View.VISIBLE);
                    mVideoBackground.setImageBitmap(ToolUtils.getLocalVideoThumbnail(videoFilePath));//获取帧图片,不适用有字幕的视频
                    videoInfo(videoFilePath);
                } else {
                    // An empty path makes videoInfo skip the duration and show the size alone.
                    videoInfo("");
                }

                // A cached file plays at once. Otherwise the file is downloaded, and the callback
                // only shows the thumbnail and info through message 1, so a second tap starts
                // playback.
                videoIcon.setOnClickListener(v1 -> {
                    //播放，直接拿路径
                    if (ToolUtils.fileExists(ImageUtils.getStorageDir() + "/yushiset/download/" + ToolUtils.getFileName(attachmentBean.getFilePath()))) {//判断本地文件是否存在
                        attachmentBean.setLocalPath(ImageUtils.getStorageDir() + "/yushiset/download/" + ToolUtils.getFileName(attachmentBean.getFilePath()));
                        videoFilePath = ImageUtils.getStorageDir() + "/yushiset/download/" + ToolUtils.getFileName(attachmentBean.getFilePath());
                        openVideo();
                    } else {
                        //读取云盘文件
                        ossUtil.asyncGetFile(ToolUtils.getFileName(attachmentBean.getFilePath()), new DownLoadPaperCallbackListener() {
                            @Override
                            public void downLoadProgress(long uploadbytes, long fileSize) {

                            }

                            @Override
                            public void downLoadPaperCallback(File file) {
                                attachmentBean.setLocalPath(file.getAbsolutePath());
                                videoFilePath = file.getAbsolutePath();
                                // Message 1 is sent from a new thread after a 500 ms delay;
                                // mHandler then updates the views.
                                new Thread(() -> {
                                    try {
                                        Thread.sleep(500);
                                        mHandler.sendEmptyMessage(1);//发送加载成功消息
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }).start();
                            }
                        });
                    }
                });
            }

            //文档
            else {
                //获取图标资源
                String file = "";
                // The icon is chosen from the same path rule as the type check, remote path first.
                if (!TextUtils.isEmpty(attachmentBean.getFilePath())) {
                    file = (attachmentBean.getFilePath());
                } else {
                    file = (attachmentBean.getLocalPath());
                }
                //如果是工时报表
                if (attachmentBean.isStatisticsFaker()) {
                    image_view_browser_file.setImageResource(FileIcons.bigIcon("faker.xls"));
                    btn_open.setVisibility(View.GONE);
                    btn_send.setVisibility(View.GONE);
                    //如果是文档
                } else {
                    btn_open.setVisibility(View.VISIBLE);
                    btn_send.setVisibility(View.GONE);
                    image_view_browser_file.setImageResource(FileIcons.bigIcon(file));
                }

                //显示文件名称
                tv_image_browser_file_name.setText(attachmentBean.getDisplayName());
                // The three buttons pass the operation strings that sendFileOrOpenFile matches
                // exactly: preview, send and open.
                btn_preview.setOnClickListener(v12 -> {
                    sendFileOrOpenFile("preview");
                });
                btn_send.setOnClickListener(v12 -> {
                    sendFileOrOpenFile("send");
                });
                btn_open.setOnClickListener(v12 -> {
                    sendFileOrOpenFile("open");
                });
            }
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * @param operate 操作，预览／发送／打开
     */
    private void sendFileOrOpenFile(final String operate) {
        // Preview builds a web-preview URL from the encoded display name, the current user id and
        // the encoded remote path, then opens it in CommonWebViewActivity.
        if ("preview".equals(operate)) {
            String suffix = ToolUtils.getFileSuffix(attachmentBean.getFilePath());
            if ("xls".equals(suffix) || "xlsx".equals(suffix)) {
                // fileSize must be a decimal byte count, or Long.parseLong throws. Integer
                // division floors to whole megabytes: 5,242,879 bytes gives 4 and is previewed,
                // while 5,242,880 gives 5 and is refused.
                long excelFileSize = Long.parseLong(attachmentBean.getFileSize()) / 1024 / 1024;
                if (excelFileSize < 5) {//小于5M,点击直接预览
                    CommonWebViewActivity.startActivity(mBaseContext,
                            Urls.FILE_PREVIEW_WEBVIEW + "filename=" + ToolUtils.encodeUrl(attachmentBean.getDisplayName())
                                    + "&operatorId=" + Preferences.getUserID() + "&file=" + ToolUtils.encodeUrl(attachmentBean.getFilePath()),
                            attachmentBean.getDisplayName(), attachmentBean.getFilePath());
                } else {//大于5M暂不支持
                    ToastUtils.showToast(mBaseContext, "excel文件暂时支持5M以内预览！");
                }
            } else if ("doc".equals(suffix) || "docx".equals(suffix) || "ppt".equals(suffix) || "pptx".equals(suffix)) {
                long excelFileSize = Long.parseLong(attachmentBean.getFileSize()) / 1024 / 1024;
                if (excelFileSize < 10) {//小于10M,点击直接预览
                    CommonWebViewActivity.startActivity(mBaseContext,
                            Urls.FILE_PREVIEW_WEBVIEW + "filename=" + ToolUtils.encodeUrl(attachmentBean.getDisplayName())
                                    + "&operatorId=" + Preferences.getUserID() + "&file=" + ToolUtils.encodeUrl(attachmentBean.getFilePath()),
                            attachmentBean.getDisplayName(), attachmentBean.getFilePath());
                } else {//大于10M暂不支持
                    ToastUtils.showToast(mBaseContext, "word/ppt文件暂时支持10M以内预览！");
                }
            } else if ("pdf".equals(suffix)) {
                CommonWebViewActivity.startActivity(mBaseContext,
                        Urls.FILE_PREVIEW_WEBVIEW + "filename=" + ToolUtils.encodeUrl(attachmentBean.getDisplayName())
                                + "&operatorId=" + Preferences.getUserID() + "&file=" + ToolUtils.encodeUrl(attachmentBean.getFilePath()),
                        attachmentBean.getDisplayName(), attachmentBean.getFilePath());
            }
        } else {
            // Open and send work on a copy in the app-specific external Downloads directory, named
            // by the remote file name. requireNonNull throws if no name can be derived.
            File localFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Objects.requireNonNull(ToolUtils.getFileName(attachmentBean.getFilePath())));
            Log.d("FilePath", "下载的文件路径2: " + localFile.getAbsolutePath());
            if (localFile.exists()) {//文件存在
                attachmentBean.setLocalPath(localFile.getAbsolutePath());
                openFileForCopy(localFile.getAbsolutePath(), operate);
            } else {
                //读取文件
                ossUtil.asyncGetFile(ToolUtils.getFileName(attachmentBean.getFilePath()), new DownLoadPaperCallbackListener() {
                    @Override
                    public void downLoadProgress(long uploadbytes, long fileSize) {

                    }

                    @Override
                    public void downLoadPaperCallback(File file) {
                        Log.d("FilePathResult", "下载的文件路径1: " + file.getAbsolutePath());
                        moveFile(file, localFile);
                        attachmentBean.setLocalPath(localFile.getAbsolutePath());
                        openFileForCopy(localFile.getAbsolutePath(), operate);
                    }
                });
            }
        }
    }


    /**
     * Moves a file and returns whether the source is gone from its old place. It tries renameTo
     * first and falls back to copying and then deleting the source. It returns false and logs when
     * the source is null, missing or unreadable.
     */
    public static boolean moveFile(File srcFile, File destFile) {

        boolean success = false;

        if (srcFile != null && srcFile.exists() && srcFile.canRead()) {
            // 检查目标目录是否存在，如果不存在则创建路径
            File parentDir = destFile.getParentFile();
            // If the parent directories cannot be created, it returns false before touching the
            // source.
            if (parentDir != null && !parentDir.exists()) {
                if (!parentDir.mkdirs()) {
                    Log.e("FileUtils", "无法创建目标目录: " + parentDir.getAbsolutePath());
                    return false;
                }
            }

            // 尝试快速重命名（同一文件系统内操作）
            success = srcFile.renameTo(destFile);

            // 如果重命名失败（可能是跨文件系统），使用复制+删除方案
            if (!success) {
                // Copies in 1 KB chunks until read returns -1. success then depends only on
                // deleting the source, so a good copy whose source cannot be deleted still returns
                // false.
                try (InputStream in = new FileInputStream(srcFile);
                     OutputStream out = new FileOutputStream(destFile)) {

                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }

                    // 复制成功后删除源文件
                    success = srcFile.delete();

                } catch (IOException e) {
                    // On an I/O error, any partial target is removed and success stays false.
                    Log.e("FileUtils", "移动文件失败", e);
                    // 如果出错，尝试删除可能部分创建的目标文件
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                }
            }
        } else {
            Log.e("FileUtils", "源文件无效: " + (srcFile == null ? "null" : srcFile.getAbsolutePath()));
        }

        return success;
    }

    File getSafeDownloadPath(Context context, String fileName) {
        // 应用的私有外部存储
        File path = new File(context.getExternalFilesDir(null), "yushiset/download");
        if (!path.exists()) path.mkdirs();
        return new File(path, fileName);
    }

    /**
     * 设置图片，本地 / 网络
     *
     * @param path 图片路径
     */
    public void setImageView(String path, ImageView iv) {
        // A null path returns without change, so the view keeps whatever Picasso's error handling
        // last set.
        if (path == null) {
            return;
        }
        // When decoding fails, the view shows the default failure bitmap and a toast appears.
        Bitmap bitmap = BitmapDecoder.decodeSampledForDisplay(path);
        if (bitmap == null) {
            iv.setImageBitmap(ImageUtil.getDefaultBitmapWhenGetFail());
            setToastText(getResources().getText(R.string.picker_image_error));
        } else {
            try {
                // bitmap is reassigned only when the call returns, so an OutOfMemoryError here
                // leaves the unrotated bitmap in place.
                bitmap = ImageUtil.rotateBitmapInNeeded(path, bitmap);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            iv.setBackgroundResource(R.drawable.p49);
            iv.setImageBitmap(bitmap);
        }
    }

    /**
     * 跳转第三方应用打开
     *
     * @param file
     * @param suffix
     */
    private void thirdAppOpenFile(File file, String suffix) {
        try {
            // Opens the file through a FileProvider content URI with a read grant, because other
            // apps cannot read this app's storage directly. resolveActivity checks for a handler
            // before starting, and ActivityNotFoundException is a second guard.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileProvider7.getUriForFile(requireContext(), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, com.iceteck.silicompressorr.FileUtils.getMimeType(file));
            // 检查是否有可打开该文件的应用
            PackageManager manager = requireContext().getPackageManager();
            if (intent.resolveActivity(manager) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(requireContext(), "没有可打开此文件的应用", Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException e) {
            setToastText("请下载相关应用打开文件");
        }
    }

    /**
     * 跳转三方应用分享文件
     *
     * @param file
     * @param suffix
     */
    private void thirdAppSendFile(File file, String suffix) {
        try {
            // Sends through a chooser titled 发送到, with a file-scheme URI and a MIME type guessed
            // from the suffix.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType(MimeUtils.guessMimeTypeFromExtension(suffix));
            requireActivity().startActivity(Intent.createChooser(intent, "发送到"));
        } catch (ActivityNotFoundException e) {
            setToastText("分享失败");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the original-image button is handled here; other clicks are ignored.
        int i = v.getId();
        if (i == R.id.btnImageViewOrig) {
            requestOriImage(attachmentBean);

        }
    }

    /**
     * 请求原图
     *
     * @param attachmentBean
     */
    private void requestOriImage(AttachmentBean attachmentBean) {
        // Original image lookup order: the bean's local path, then the shared download cache, then
        // a fresh download. The first two decode at once.
        if (ToolUtils.fileExists(attachmentBean.getLocalPath())) {//判断本地文件是否存在
            setImageView(attachmentBean.getLocalPath());
        } else if (ToolUtils.fileExists(ImageUtils.getStorageDir() + "/yushiset/download/" + ToolUtils.getFileName(attachmentBean.getFilePath()))) {//判断本地文件是否存在
            attachmentBean.setLocalPath(ImageUtils.getStorageDir() + "/yushiset/download/" + ToolUtils.getFileName(attachmentBean.getFilePath()));
            setImageView(attachmentBean.getLocalPath());
        } else {//本地不存在则下载
            ossUtil.asyncGetFile(ToolUtils.getFileName(attachmentBean.getFilePath()), new DownLoadPaperCallbackListener() {
                @Override
                public void downLoadProgress(long uploadbytes, long fileSize) {

                }

                @Override
                public void downLoadPaperCallback(File file) {
                    attachmentBean.setLocalPath(file.getAbsolutePath());
                    // handler was made in onCreate, so the decode and the view update run on the
                    // main thread even if the callback does not.
                    handler.post(() -> {
                        setImageView(attachmentBean.getLocalPath());
                    });
                }
            });
        }
    }

    /**
     * 读取图片
     *
     * @param s
     */
    private void setImageView(String s) {
        // Replaces the current bitmap with the decoded file and toasts each time, even when
        // decoding returns null.
        Bitmap bitmap = ImageUtils.decodeSampledForDisplay(s);
        imageView.setImageBitmap(bitmap);
        Toast.makeText(getActivity(), "高清图加载完毕！", Toast.LENGTH_LONG).show();
    }

    /**
     * The first tap plays the video. After that, taps on the surface cycle through openVideo_.
     */
    private void openVideo() {
        openVideo_();
        surfaceView.setOnClickListener(v -> openVideo_());
    }

    /**
     * The size comes from the bean's fileSize, which must parse as a long. The duration is read
     * only for a non-empty path and is in milliseconds.
     */
    private void videoInfo(String filePath) {//大小与播放时长
        int videoTimes = 0;
        long videoSize = 0;
        if (attachmentBean != null) {
            videoSize = Long.parseLong(attachmentBean.getFileSize());
            if (!TextUtils.isEmpty(filePath)) {
                videoTimes = ToolUtils.getVideoDuration(filePath);
            }
        }

        // With no readable duration, only the size is shown and videoLength keeps its earlier
        // value.
        if (videoTimes <= 0) {
            lblVideoFileInfo.setText("大小: " + FileUtil.formatFileSize(videoSize));
        } else {
            //视频播放时长（秒）
            long videoSeconds = TimeUtil.getSecondsByMilliseconds(videoTimes);
            lblVideoFileInfo.setText("大小: " + FileUtil.formatFileSize(videoSize) + ",时长: " + videoSeconds + " 秒");
            this.videoLength = videoSeconds;
        }
    }

    /**
     * Tap transitions: paused resumes, playing pauses, and stopped prepares and plays from the
     * start.
     */
    private void openVideo_() {
        if (playState == PLAY_STATE_PAUSE) {
            resumeVideo();
        } else if (playState == PLAY_STATE_PLAYING) {
            pauseVideo();
        } else if (playState == PLAY_STATE_STOP) {
            playVideo();
        }
    }

    /**
     * The play icon is shown even if nothing was playing. The state changes to paused only when
     * the player really was playing, and the countdown stops along with it.
     */
    protected void pauseVideo() {
        videoIcon.setVisibility(View.VISIBLE);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handlerTimes.removeCallbacks(timeRunnable);
            playState = PLAY_STATE_PAUSE;
        }
    }

    /**
     * Updates the remaining-time label about once a second and reposts itself only while the
     * player is playing and the length is known. Pausing, completion or an unknown length all end
     * the loop.
     */
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playState = PLAY_STATE_PLAYING;
                if (videoLength <= 0) {
                    playTimeTextView.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    // Remaining time is the stored length minus the current position. For example,
                    // a length of 30 s at a position of 12,400 ms gives 17,600 ms; a negative
                    // result, once the position passes the stored length, is clamped to 0.
                    int duration = (int) (videoLength * 1000 - mediaPlayer.getCurrentPosition());
                    if (duration < 0) {
                        duration = 0;
                    }
                    playTimeTextView.setVisibility(View.VISIBLE);
                    long videoTimes = TimeUtil.getSecondsByMilliseconds(duration);
                    playTimeTextView.setText(TimeUtil.secToTime((int) videoTimes));
                    handlerTimes.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Resumes only a player that exists and is not playing. The countdown restarts after 100 ms.
     */
    protected void resumeVideo() {
        videoIcon.setVisibility(View.GONE);
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playState = PLAY_STATE_PLAYING;
            handlerTimes.postDelayed(timeRunnable, 100);
        }
    }

    /**
     * Starts playback from the beginning. A playing player is stopped first; otherwise a surface
     * must exist and is attached as the display.
     */
    protected void playVideo() {
        videoIcon.setVisibility(View.GONE);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            } else {
                if (!isSurfaceCreated) {
                    Toast.makeText(getActivity(), R.string.look_video_fail_try_again, Toast.LENGTH_SHORT).show();
                    return;
                }
                mediaPlayer.setDisplay(surfaceHolder);
            }
            //Reset to uninitialized state
            mediaPlayer.reset();
            try {
                // If the source cannot be set, a toast appears and the player is left in Idle with
                // nothing prepared.
                mediaPlayer.setDataSource(videoFilePath);
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.look_video_fail_try_again, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return;
            }
            // The listeners are set before prepareAsync so that onPrepared is caught, and
            // PrepareListener records the current saved position at this moment.
            setMediaPlayerListener();
            mediaPlayer.prepareAsync();
        }
    }

    /**
     * Fits the video into the screen and centers it with margins. For example, a 1080x1920 screen
     * and a 1920x1080 video give a screen ratio below the video's, so the height becomes
     * 1080*1080/1920 = 607 and the top and bottom margins are (1920-607)/2 = 656.
     */
    private void initVideoSize() {
        if (mediaPlayer == null) {
            return;
        }
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        // Sizes are zero before preparation, so the method returns without changing the layout.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float video = (float) videoWidth / videoHeight;
        float screen = (float) width / height;
        if (screen > video) {
            videoWidth = videoWidth * height / videoHeight;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, height);
            int padding = (width - videoWidth) / 2;
            lp.setMargins(padding, 0, padding, 0);
            surfaceView.setLayoutParams(lp);
        } else {
            videoHeight = videoHeight * width / videoWidth;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, videoHeight);
            int padding = (height - videoHeight) / 2;
            lp.setMargins(0, padding, 0, padding);
            surfaceView.setLayoutParams(lp);
        }
    }

    /**
     * Holds the resume position captured when playVideo set the listeners, so a later change to
     * the field does not affect this preparation.
     */
    private final class PrepareListener implements MediaPlayer.OnPreparedListener {
        private final int position;

        public PrepareListener(int position) {
            this.position = position;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts playback, then sizes the surface now that the real video dimensions are
            // known. For a saved position it seeks there and pauses, so the user taps to continue.
            mediaPlayer.start();
            initVideoSize();
            if (position > 0) {
                mediaPlayer.seekTo(position);
                pauseVideo();
            }
            // If the player was just paused, timeRunnable finds it not playing and does not
            // schedule itself again.
            handlerTimes.postDelayed(timeRunnable, 100);
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 当SurfaceView创建的时候，调用此函数
        if (!isSurfaceCreated) {
            isSurfaceCreated = true;
        }
        // Resumes after the surface was recreated. playVideo builds PrepareListener with the saved
        // position before the position is cleared; clearing it first would lose the seek.
        if (position > 0 && videoFilePath != null) {
            playVideo();
            position = 0;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 当SurfaceView销毁的时候，调用此函数
        isSurfaceCreated = false;
        // Progress is saved only while playing or paused. The player is then stopped, and
        // playVideo resets it later.
        if (mediaPlayer.isPlaying() || playState == PLAY_STATE_PAUSE) {
            //保存播放的进度
            position = mediaPlayer.getCurrentPosition();
            //停止播放
            mediaPlayer.stop();
        }
    }

    private void setMediaPlayerListener() {
        // The thumbnail shown before playback is hidden once the first video frame is drawn.
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                mVideoBackground.setVisibility(View.GONE);
            }
            return false;
        });

        // Back to the stopped state with the icon visible and the label at 00:00, so the next tap
        // replays from the beginning.
        mediaPlayer.setOnCompletionListener(mp -> {
            //当播放完成后，该函数自动被调用
            videoIcon.setVisibility(View.VISIBLE);
            playState = PLAY_STATE_STOP;
            playTimeTextView.setText("00:00");
            handlerTimes.removeCallbacks(timeRunnable);
        });

        // Falls back to an external viewer with a file-scheme URI and type video/3gp, then
        // finishes the host activity. If starting it fails, a toast appears instead.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            try {
                //使用android内置播放器播放
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + videoFilePath), "video/3gp");
                startActivity(intent);
                requireActivity().finish();
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.look_video_fail, Toast.LENGTH_SHORT).show();
            }
            return true;//当该函数返回值为true后，不会再调用OnCompletionListener监听
        });

        mediaPlayer.setOnPreparedListener(new PrepareListener(position));//当video文件准备完毕后，该函数自动被调用
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same remote-first path rule as onCreateView, so only video attachments touch
        // the player.
        String file = "";
        if (!TextUtils.isEmpty(attachmentBean.getFilePath())) {
            file = (attachmentBean.getFilePath());
        } else {
            file = (attachmentBean.getLocalPath());
        }
        if (ImageUtils.isVideo(file)) {
            pauseVideo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released only for videos, since other attachment types never create one.
        String file = "";
        if (!TextUtils.isEmpty(attachmentBean.getFilePath())) {
            file = (attachmentBean.getFilePath());
        } else {
            file = (attachmentBean.getLocalPath());
        }
        if (ImageUtils.isVideo(file)) {
            stopMediaPlayer();
        }
    }

    /**
     * 关闭媒体播放器资源
     */
    private void stopMediaPlayer() {
        // Stops, resets and releases the player, then drops the reference. Later calls through the
        // null checks in this class do nothing.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();//恢复到正常状态
            mediaPlayer.release();//释放一些系统资源
            mediaPlayer = null;
        }
    }

    /**
     * 用第三方应用发送或打开本地文件
     *
     * @param path
     * @param operate
     */
    private void openFileForCopy(String path, String operate) {
        // Unreadable files are only logged and still handed on. Operations other than send and
        // open do nothing.
        File file = new File(path);
        if (!file.canRead()) {
            Log.e("FileError", "文件不可读，请检查权限");
        }
        if ("send".equals(operate)) {
            //调用第三方应用发送
            thirdAppSendFile(file, ToolUtils.getFileSuffix(path));
        } else if ("open".equals(operate)) {
            //调用第三方应用打开
            thirdAppOpenFile(file, ToolUtils.getFileSuffix(path));
        }
    }
    /////////////////////////////////////旋转侧向加载更大比例
    private float rotation = 0;

    /**
     * rotation grows by 90 on each turn and never wraps; this returns it reduced to 0 through 359.
     */
    public float getRotate() {
        return rotation % 360;
    }

    /**
     * Turns the image a further 90 degrees. At 90 or 270 it scales the view so the rotated image
     * fits the view's other side: a displayed width of 1000 and height of 500 on a portrait screen
     * with an 1800-pixel-high view gives a scale of 1.8 and a medium scale of 3.6.
     */
    public void rotateImage() {
        rotation += 90;

        float top = imageView.getDisplayRect().top;
        float bottom = imageView.getDisplayRect().bottom;
        float left = imageView.getDisplayRect().left;
        float right = imageView.getDisplayRect().right;

        float width = right - left;
        float height = bottom - top;

        float currentHeight = imageView.getHeight();
        float currentWidth = imageView.getWidth();

        float scale = 1;

        if (rotation % 360 == 90 || rotation % 360 == 270) {
            if (width > height && BaseApplication.screenHeight > BaseApplication.screenWidth) {
                scale = currentHeight / width;
            } else {
                scale = currentWidth / height;
            }
            // From a scale of 6 upward the medium scale is capped at 11.9, just under the maximum
            // of 12 set in onCreateView. At 0 or 180 the scale stays 1, which undoes the earlier
            // enlargement.
            if (scale >= 6) {
                imageView.setMediumScale(11.9f);
            } else {
                imageView.setMediumScale(2 * scale);
            }
        }

        // The three animators run in parallel for 300 ms. The rotation target is the accumulated
        // angle, so a turn to 360 moves forward instead of spinning back to 0.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(imageView, "rotation", rotation);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "ScaleX", scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "ScaleY", scale);

        rotate.setDuration(300);
        scaleX.setDuration(300);
        scaleY.setDuration(300);

        rotate.start();
        scaleX.start();
        scaleY.start();
    }


    /**
     * Downloads the image by its URL's file name. share sends it to the messaging app; otherwise
     * it is saved to the gallery and message 2 reports the result.
     */
    public void downLoadImage(boolean share) {
        ossUtil.asyncGetFile(ToolUtils.getFileName(imageUrl), new DownLoadPaperCallbackListener() {
            @Override
            public void downLoadProgress(long uploadbytes, long fileSize) {

            }

            @Override
            public void downLoadPaperCallback(File file) {
                // Reset before each attempt, so a failed or skipped save reports failure.
                savePicSuccess = false;
                if (share) {
                    //分享图片到微信好友
                    shareImageToWechat(file);
                } else {
                    savePicture(file.getAbsolutePath());
                    mHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * 保存图片
     */
    public void savePicture(String path) {
        //图片不存在则提示保存失败
        boolean imageExists = ToolUtils.fileExists(path);
        // A missing file toasts failure and returns with savePicSuccess still false.
        if (!imageExists) {
            Toast.makeText(mBaseContext, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
            return;
        }

        AttachmentBean localImage = attachmentBean;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The file name is the display name plus the extension, or jpg when the extension is
        // empty; for example, photo with no extension becomes photo.jpg in the system image
        // directory.
        String displayName = localImage.getDisplayName() + "." + (TextUtils.isEmpty(localImage.getExtension()) ? "jpg" : localImage.getExtension());
        String imageDir = StorageUtil.getSystemImagePath();
        String destPath = imageDir + displayName;
        // The save is refused when the display name would resolve outside the image directory.
        if (!isInsideDir(imageDir, destPath)) {
            savePicSuccess = false;
            return;
        }
        // A return of -1 means the copy failed.
        long len = AttachmentStore.copy(path, destPath);

        if (len != -1) {
            //文件复制成功
            try {
                // The copied file is registered in MediaStore by its path so it shows in the
                // gallery. The MIME type is image/jpeg whatever the extension.
                ContentValues values = new ContentValues(2);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.DATA, destPath);
                requireActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                savePicSuccess = true;
            } catch (Exception e) {

                savePicSuccess = false;
            }
        } else {
            savePicSuccess = false;
        }
    }


    /**
     * Compares canonical paths with a trailing separator on the base. For example, /pics/../etc/x
     * resolves outside /pics and gives false, while /picsX/a is not accepted as inside /pics. An
     * I/O error also gives false.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows a bottom sheet with share, save and cancel. Save opens the progress dialog that
     * message 2 later dismisses.
     */
    public void saveAttachment() {
        mBottomDialog = new Dialog(mBaseContext, R.style.position_dialog_theme);
        View outerView = View.inflate(mBaseContext, R.layout.dialog_save_drawing, null);
        TextView share = outerView.findViewById(R.id.select_share_tv);
        View shareLine = outerView.findViewById(R.id.share_line);
        share.setVisibility(View.VISIBLE);
        shareLine.setVisibility(View.VISIBLE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downLoadImage(true);
                if (mBottomDialog != null && mBottomDialog.isShowing()) {
                    mBottomDialog.dismiss();
                }
            }
        });
        TextView copy = outerView.findViewById(R.id.select_copy_tv);
        TextView cancel = outerView.findViewById(R.id.select_cancel_tv);
        copy.setOnClickListener(v -> {
            showProgressDialog("图片保存中...");
            downLoadImage(false);
            mBottomDialog.dismiss();
        });
        cancel.setOnClickListener(v -> {
            mBottomDialog.dismiss();
        });

        mBottomDialog.setCanceledOnTouchOutside(true);
        mBottomDialog.show();
        // The content is set after show and the window attributes after that: bottom gravity, no
        // padding, full screen width.
        mBottomDialog.setContentView(outerView);
        Window window = mBottomDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // mBaseContext must be an Activity here, or the cast throws.
            lp.width = ImageUtils.getScreenWidthPixels((Activity) mBaseContext);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Sends the file to the messaging app's share activity as a one-item multi-image share.
     */
    public void shareImageToWechat(File headBitmap) {
        ArrayList<Uri> imageUriArray = new ArrayList<>();
        try {
            // Both the app's target and the device must be API 24 or higher, because from then on
            // file-scheme URIs passed to other apps throw.
            boolean isAndroid7 = getContext().getApplicationInfo().targetSdkVersion >= 24 && Build.VERSION.SDK_INT >= 24;
            Uri uri;
            if (isAndroid7) {
                //大于等于24的使用这个方法转换uri
                String imagPath = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), headBitmap.getAbsolutePath(), "", null);
                uri = Uri.parse(imagPath);
            } else {
                //小于24的使用这个方法转换uri
                uri = Uri.fromFile(new File(headBitmap.getPath()));
            }

            imageUriArray.add(uri);
        } catch (Exception e) {
            // If the conversion fails, a toast appears, yet the intent is still sent with an empty
            // list.
            ToastUtils.showToast(getContext(), e.getMessage() == null ? "分享图片出错" : e.getMessage());
        }

        Intent wechatIntent = null;
        try {
            wechatIntent = new Intent();
            //同时添加FLAG_GRANT_READ_URI_PERMISSION,FLAG_GRANT_WRITE_URI_PERMISSION两个flag
            wechatIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            //微信好友分享界面
            ComponentName comp = new ComponentName(PACKAGE_NAME_WEI_XIN, "com.tencent.mm.ui.tools.ShareImgUI");
            wechatIntent.setComponent(comp);

            //分享多张图片
            wechatIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            wechatIntent.setType("image/*");

            wechatIntent.putExtra("Kdescription", "测试多张图片分享");
            //添加图片列表
            wechatIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriArray);
            startActivity(wechatIntent);
        } catch (Exception e) {
            ToastUtils.showToast(getContext(), e.getMessage());
        }
    }

}
