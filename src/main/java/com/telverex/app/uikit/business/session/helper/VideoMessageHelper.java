package com.telverex.app.uikit.business.session.helper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telverex.app.uikit.common.util.file.AttachmentStore;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 视频：拍摄或从本地选择，得到文件后交给监听者
 */
public class VideoMessageHelper {

    public interface VideoMessageHelperListener {
        void onVideoPicked(File file, String displayName, String md5);
    }

    private final Activity activity;
    private final VideoMessageHelperListener listener;
    /** 拍摄输出文件 */
    private String videoFilePath;

    public VideoMessageHelper(Activity activity, VideoMessageHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** 调用系统相机拍视频 */
    public void chooseVideoFromCamera(int requestCode) {
        videoFilePath = StorageUtil.getWritePath(StringUtil.get32UUID() + ".mp4", StorageType.TYPE_TEMP);
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                    new File(videoFilePath));
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(activity, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    /** 从本地选视频 */
    public void chooseVideoFromLocal(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    public void onCaptureVideoResult(Intent data) {
        onCaptureVideoResultLocalPath(videoFilePath);
    }

    public void onCaptureVideoResultLocalPath(String path) {
        if (TextUtils.isEmpty(path) || !AttachmentStore.isFileExist(path)) {
            Toast.makeText(activity, "视频文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        picked(new File(path));
    }

    public void onGetLocalVideoResult(Intent data) {
        onGetLocalVideoResultStr(filePathFromIntent(data));
    }

    public void onGetLocalVideoResultStr(String path) {
        onCaptureVideoResultLocalPath(path);
    }

    /**
     * 选中视频的本地路径：file 链接直接取路径，content 链接复制到临时目录
     */
    public String filePathFromIntent(Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            String filePath = uri.getPath();
            return isPrivateFile(filePath) ? null : filePath;
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (AttachmentStore.isFileExist(path) && !isPrivateFile(path)) {
                    return path;
                }
            }
        } catch (Exception ignored) {
        }
        String path = StorageUtil.getWritePath(StringUtil.get32UUID() + ".mp4", StorageType.TYPE_TEMP);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(path)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return path;
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isPrivateFile(String path) {
        try {
            String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
            return new File(path).getCanonicalPath().startsWith(dataDir + File.separator);
        } catch (Exception e) {
            return true;
        }
    }

    private void picked(File file) {
        if (listener != null) {
            listener.onVideoPicked(file, file.getName(), md5(file));
        }
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
