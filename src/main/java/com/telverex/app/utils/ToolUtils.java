package com.telverex.app.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件名、网络文件下载等工具
 */
public class ToolUtils {
    private static final String TAG = "ToolUtils";

    public interface OnFileLoaded {
        void onSuccess();

        void progress(int progress);
    }

    public interface OnadaptiveTextListener {
        void onSuccess(String text);
    }

    /**
     * 取路径或地址的文件名（去掉 ? 之后的参数）
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 文件后缀，小写且不带点；没有后缀时为 ""
     */
    public static String getFileSuffix(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static String encodeUrl(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * 字节数转为带单位的大小，如 512B、1.50KB、2.00MB
     */
    public static String bytes2kb(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        double size = bytes / 1024.0;
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.2f%s", size, units[unit]);
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static Bitmap getLocalVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * 视频时长（毫秒），读取失败为0
     */
    public static int getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * length 位随机数字
     */
    public static String getRandomNumber(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    /**
     * 取服务器时间（响应头 Date），取不到时用本机时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getNetTime() {
        long time = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Urls.SERVER_BASE).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("HEAD");
            connection.connect();
            long date = connection.getDate();
            if (date > 0) {
                time = date;
            }
        } catch (IOException e) {
            Log.w(TAG, "net time unavailable: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /**
     * 等控件布局完成后把文字交给 listener
     */
    public static void adaptiveText(final TextView textView, final OnadaptiveTextListener listener) {
        textView.post(() -> listener.onSuccess(textView.getText().toString()));
    }

    /**
     * 下载网络文件到 localDir/fileName，完成后在主线程回调；showDialog 时显示进度框
     */
    public static void downloadFile(final Context context, final String url, final String fileName,
                                    final String localDir, final OnFileLoaded listener, boolean showDialog) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final ProgressDialog dialog;
        if (showDialog && context instanceof Activity) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("文件下载中...");
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog = null;
        }
        new Thread(() -> {
            boolean success = false;
            HttpURLConnection connection = null;
            File dir = new File(localDir);
            File target = new File(dir, fileName);
            File temp = new File(dir, fileName + ".tmp");
            try {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(60000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                long total = connection.getContentLength();
                long current = 0;
                int lastPercent = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        current += count;
                        final int percent = total > 0 ? (int) (current * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            handler.post(() -> listener.progress(percent));
                        }
                    }
                }
                success = (!target.exists() || target.delete()) && temp.renameTo(target);
            } catch (IOException e) {
                Log.e(TAG, "download failed: " + url, e);
                temp.delete();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final boolean ok = success;
            handler.post(() -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (ok) {
                    listener.onSuccess();
                } else {
                    ToastUtils.showToast(context, "文件下载失败");
                }
            });
        }).start();
    }
}
