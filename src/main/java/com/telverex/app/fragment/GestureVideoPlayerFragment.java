/*
 * Plays a video attachment passed in the "attachmentBean" argument. It uses a local copy in the
 * "/yushiset/download/" folder under the storage dir when one exists and otherwise downloads the
 * file through OssUtil. Tapping the icon plays the video. Long-pressing the background or the
 * player opens a bottom dialog, and its save option copies the file into the system image path and
 * registers it with MediaStore. Download and save results reach the UI through mHandler: message 1
 * refreshes the info text and retries playback, and message 2 shows the save outcome held in
 * savePicSuccess. onPause and onDestroy pause and release the JzvdStd players.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JzvdStd;

import com.telverex.R;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.uikit.common.util.file.AttachmentStore;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.sys.TimeUtil;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.oss.DownLoadPaperCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.model.AttachmentBean;

import java.io.File;
import java.io.IOException;

/**
 * 播放视频
 */
public class GestureVideoPlayerFragment extends BaseFragment {
    private JzvdStd videoView;
    private GestureDetector gestureDetector;
    private AttachmentBean mAttachmentBean;
    private TextView videoInfoTv;
    /**
     * Byte count as text from the attachment, parsed with Long.parseLong in videoInfo.
     */
    private String videoSize;


    private String name;
    private Uri uri;
    private ImageView videoIconIv;
    private ImageView videoBGIv;
    OssUtil ossUtil;
    private Dialog mBottomDialog;
    Activity mActivity;
    /**
     * Result of the last savePicture call, read when mHandler handles message 2.
     */
    private boolean savePicSuccess;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videoview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ossUtil = new OssUtil(activity);
        // initIntent must come before initView, because initView reads mAttachmentBean and
        // videoSize. It needs arguments that hold an AttachmentBean under "attachmentBean".
        initIntent();
        initView(view);
        initData();

    }

    private void initData() {
    }

    private void initIntent() {
        mAttachmentBean = (AttachmentBean) getArguments().getSerializable("attachmentBean");
        name = mAttachmentBean.getDisplayName();
        videoSize = mAttachmentBean.getFileSize();
    }

    /**
     * 初始化界面
     *
     * @param view
     */
    private void initView(View view) {
        videoView = (JzvdStd) view.findViewById(R.id.video_view);
        videoInfoTv = (TextView) view.findViewById(R.id.videoInfo);
        videoIconIv = (ImageView) view.findViewById(R.id.videoIcon);
        videoBGIv = (ImageView) view.findViewById(R.id.video_background);

        videoBGIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDownloadDialog();
                return true;
            }
        });

        videoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDownloadDialog();
                return true;
            }
        });

        videoIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAttachmentBean != null) {
                    playVideo(name, mAttachmentBean.getFilePath());
                }
            }
        });
        if (mAttachmentBean != null) {
            // The local path is the storage dir, the fixed download folder and the file name taken
            // from filePath. If that file exists, the info shows size and duration plus a
            // thumbnail; otherwise it shows only the size.
            String path = ImageUtils.getStorageDir() + "/yushiset/download/" + ToolUtils.getFileName(mAttachmentBean.getFilePath());
            if (ToolUtils.fileExists(ImageUtils.getStorageDir() + "/yushiset/download/" + ToolUtils.getFileName(mAttachmentBean.getFilePath()))) {
                videoInfo(path, videoSize);
                videoBGIv.setImageBitmap(ToolUtils.getLocalVideoThumbnail(path));
            } else {
                videoInfo("", videoSize);
            }
        }
    }

    /**
     * Handler on the looper of the thread that builds the fragment; the download and save
     * callbacks post to it instead of touching views directly.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // After a download, this rebuilds the local path, refreshes the info and calls
                // playVideo again, which sets up the player only if the file now exists there.
                case 1:
                    String path = ImageUtils.getStorageDir() + "/yushiset/download/" + ToolUtils.getFileName(mAttachmentBean.getFilePath());
                    videoInfo(path, mAttachmentBean.getFileSize());
                    playVideo(mAttachmentBean.getDisplayName(), mAttachmentBean.getFilePath());
                    break;
                // Sent after a save attempt; dismisses the progress dialog and toasts the outcome
                // based on savePicSuccess.
                case 2:
                    dismissProgressDialog();
                    if (savePicSuccess) {
                        Toast.makeText(mBaseContext, getString(R.string.video_save_to), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mBaseContext, getString(R.string.video_save_fail), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            // Returning false lets Handler.handleMessage run as well.
            return false;
        }
    });

    /**
     * 播放视频
     */
    private void playVideo(String name, String path) {
        Log.d("GestureVideoPlayerFragm", "GestureVideoPlayerFragm:boolean:" + ImageUtils.getStorageDir() + "/yushiset/download/" + path);
        // Both callers pass mAttachmentBean.getFilePath() as path, so the existence check and
        // netpath refer to the same file.
        if (ToolUtils.fileExists(ImageUtils.getStorageDir() + "/yushiset/download/" + ToolUtils.getFileName(mAttachmentBean.getFilePath()))) {
            String netpath = ImageUtils.getStorageDir() + "/yushiset/download/" + ToolUtils.getFileName(path);
            // Hides the icon, info text and background image so the player is shown.
            videoIconIv.setVisibility(View.GONE);
            videoInfoTv.setVisibility(View.GONE);
            videoBGIv.setVisibility(View.GONE);
            Uri.fromFile(new File(netpath));
            videoView.setUp(netpath, name);
        } else {
            // If the file is missing, it is fetched by file name; the callback ignores the
            // returned File and posts message 1 for a retry, and progress updates are ignored.
            ossUtil.asyncGetFile(ToolUtils.getFileName(path), new DownLoadPaperCallbackListener() {
                @Override
                public void downLoadPaperCallback(File file) {
                    onVideoDownloaded(file);
                }

                @Override
                public void downLoadProgress(long progress, long max) {

                }
            });
        }

    }

    private void onVideoDownloaded(File file) {
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 视频文件信息
     *
     * @param path
     */
    private void videoInfo(String path, String videoSize) {
        // The size is parsed only when videoSize is non-empty, and a non-numeric value makes
        // Long.parseLong throw. Duration is read only when both size and path are given. For
        // example, "2048" with an empty path gives duration 0, so only the size is shown.
        long leng = 0;
        int duration = 0;
        if (!TextUtils.isEmpty(videoSize)) {
            leng = Long.parseLong(videoSize);
            if (!TextUtils.isEmpty(path)) {
                duration = ToolUtils.getVideoDuration(path);
            }
        }
        if (duration <= 0) {
            videoInfoTv.setText("大小: " + FileUtil.formatFileSize(leng));
        } else {
            // A positive duration in milliseconds is converted to seconds by TimeUtil and appended
            // after the size.
            long seconds = TimeUtil.getSecondsByMilliseconds(duration);
            videoInfoTv.setText("大小: " + FileUtil.formatFileSize(leng) + ",时长: " + String.valueOf(seconds) + " 秒");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses any JzvdStd playback while the fragment is not in the foreground.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    public void onDestroy() {
        // Releases every JzvdStd player before the fragment is torn down.
        JzvdStd.releaseAllVideos();
        super.onDestroy();
    }

    /* 获取Uri */
    public static Uri getImageContentUri(Context context, String imagePath) {
        // Looks up an images row whose DATA column equals imagePath. If one is found, it returns
        // the images base URI with that row's _ID appended as the last segment.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{imagePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        }
        // If no row matches, it inserts a new row with only DATA set and returns the URI that
        // insert reports.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imagePath);
        return context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    /**
     * 保存视频选择框
     */
    private void showDownloadDialog() {
        // Bottom-sheet style dialog offering save or cancel; the save option calls downLoadImage
        // and then closes the dialog.
        mBottomDialog = new Dialog(mBaseContext, R.style.position_dialog_theme);
        View view = LayoutInflater.from(mBaseContext).inflate(R.layout.dialog_save_drawing, null);
        TextView title_tv = view.findViewById(R.id.title_tv);
        TextView select_copy_tv = view.findViewById(R.id.select_copy_tv);
        TextView select_cancel_tv = view.findViewById(R.id.select_cancel_tv);
        select_copy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downLoadImage();
                mBottomDialog.dismiss();
            }
        });
        select_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomDialog.dismiss();
            }
        });
        mBottomDialog.setCanceledOnTouchOutside(true);
        // Content is set after show, and the window is then pinned to the bottom with no padding,
        // full screen width and wrap height. The width lookup requires mBaseContext to be an
        // Activity.
        mBottomDialog.show();
        mBottomDialog.setContentView(view);
        Window window = mBottomDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);// 显示在底部位置
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = ImageUtils.getScreenWidthPixels((Activity) mBaseContext);
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);
        }
    }

    /**
     * 下载视频并保存
     */
    public void downLoadImage() {
        // If the local copy exists, it is saved at once and message 2 is posted. Otherwise the
        // file is downloaded and saved from the callback, with savePicSuccess reset to false
        // first.
        if (ToolUtils.fileExists(ImageUtils.getStorageDir() + "/yushiset/download/" + ToolUtils.getFileName(mAttachmentBean.getFilePath()))) {
            savePicture(ImageUtils.getStorageDir() + "/yushiset/download/" + ToolUtils.getFileName(mAttachmentBean.getFilePath()));
            mHandler.sendEmptyMessage(2);
        } else {
            ossUtil.asyncGetFile(ToolUtils.getFileName(mAttachmentBean.getFilePath()), new DownLoadPaperCallbackListener() {
                @Override
                public void downLoadPaperCallback(File file) {
                    savePicSuccess = false;
                    savePicture(file.getAbsolutePath());
                    mHandler.sendEmptyMessage(2);
                }

                @Override
                public void downLoadProgress(long progress, long max) {

                }
            });

        }

    }

    /**
     * 保存文件到相册目录
     */
    public void savePicture(String filePath) {
        // A missing source file toasts a failure and returns without changing savePicSuccess.
        if (!ToolUtils.fileExists(filePath)) {
            Toast.makeText(mBaseContext, getString(R.string.video_save_fail), Toast.LENGTH_LONG).show();
            return;
        }
        AttachmentBean attachmentBean = mAttachmentBean;
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        String extension = attachmentBean.getExtension();
        // Builds the gallery file name from the display name and extension, with "mp4" as the
        // default, e.g. "clip" with no extension becomes "clip.mp4". Slashes and backslashes
        // become underscores, so "a/b" becomes "a_b".
        String name = attachmentBean.getDisplayName() + "." + (TextUtils.isEmpty(extension) ? "mp4" : extension);
        name = name.replace('/', '_').replace('\\', '_');
        String destination = StorageUtil.getSystemImagePath() + name;
        // Rejects any destination whose canonical path does not lie under the system image
        // directory, and marks the save as failed.
        if (!isInsideDir(StorageUtil.getSystemImagePath(), destination)) {
            savePicSuccess = false;
            return;
        }
        // A result of -1 from AttachmentStore.copy is treated as a failed copy; any other value
        // counts as written.
        long writeSize = AttachmentStore.copy(filePath, destination);
        if (writeSize != -1) {
            try {
                ContentValues values = new ContentValues(2);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                // Registers the copied file as video/mp4 through the DATA column that the
                // MediaStore media tables share. An exception from insert marks the save as
                // failed.
                values.put(MediaStore.Audio.Media.DATA, destination);
                getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                savePicSuccess = true;
            } catch (Exception e) {
                savePicSuccess = false;
            }

        } else {
            savePicSuccess = false;
        }
    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator stops a sibling that shares the prefix from passing, e.g.
            // "/a/bc/x" is not inside "/a/b". If either path cannot be resolved, the method
            // returns false.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
