package com.telverex.app.utils.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telverex.app.utils.MimeUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.AttachmentBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 附件的上传与下载。文件存放在后台的文件库：
 * 上传为 multipart（字段 file）POST 到 {@link #UPLOAD_URL}，后台返回 {"status":"SUCCESS","data":["文件地址"]}
 * （data 也可为地址字符串或带 url 字段的对象）；文件库按 {@link #FILE_URL} + 文件名提供下载。
 */
public class OssUtil {
    private static final String TAG = "OssUtil";
    public static final String UPLOAD_URL = Urls.SERVER + "oss/upload";
    public static final String FILE_URL = Urls.SERVER_BASE + "files/";
    /**
     * 下载文件的存放目录（与 ToolUtils.fileExists 检查的目录一致）
     */
    public static final String DOWNLOAD_DIR = "/yushiset/download/";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static OkHttpClient sClient;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public OssUtil(Context context) {
        mContext = context;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * 上传附件列表：有本地文件且还没有服务器地址（filePath 为空或仍是本地路径）的附件逐个上传，成功后 filePath 设为服务器地址
     */
    public void ossUpload(final List<AttachmentBean> attachmentList, final OssAllCompleteCallbackListener<List<AttachmentBean>> listener) {
        final List<AttachmentBean> uploadList = new ArrayList<>();
        if (attachmentList != null) {
            for (AttachmentBean bean : attachmentList) {
                if (bean != null && !TextUtils.isEmpty(localPathOf(bean))
                        && (TextUtils.isEmpty(bean.getFilePath()) || bean.getFilePath().equals(localPathOf(bean)))) {
                    uploadList.add(bean);
                }
            }
        }
        EXECUTOR.execute(() -> {
            List<AttachmentBean> failureList = new ArrayList<>();
            String error = null;
            for (int i = 0; i < uploadList.size(); i++) {
                final int index = i + 1;
                mMainHandler.post(() -> listener.onProgress(index, uploadList.size()));
                AttachmentBean bean = uploadList.get(i);
                try {
                    File file = new File(localPathOf(bean));
                    bean.setFilePath(upload(file));
                    if (TextUtils.isEmpty(bean.getDisplayName())) {
                        bean.setDisplayName(file.getName());
                    }
                    bean.setFileSize(String.valueOf(file.length()));
                } catch (IOException e) {
                    Log.e(TAG, "upload failed: " + localPathOf(bean), e);
                    failureList.add(bean);
                    error = e.getMessage();
                }
            }
            final String message = error;
            mMainHandler.post(() -> {
                if (failureList.isEmpty()) {
                    listener.onComplete();
                } else {
                    listener.onFailure(failureList, message);
                }
            });
        });
    }

    /**
     * 上传单个本地文件，回调文件的服务器地址
     */
    public void ossUpload(final String filePath, final OssCompleteCallbackListener<String> listener) {
        EXECUTOR.execute(() -> {
            try {
                File file = new File(filePath);
                mMainHandler.post(() -> listener.onProgress(0, (int) file.length()));
                final String url = upload(file);
                mMainHandler.post(() -> {
                    listener.onProgress((int) file.length(), (int) file.length());
                    listener.onComplete(url);
                });
            } catch (IOException e) {
                Log.e(TAG, "upload failed: " + filePath, e);
                mMainHandler.post(() -> listener.onFailure("上传失败", filePath));
            }
        });
    }

    /**
     * 按文件名从文件库下载到本地下载目录；下载失败时不回调（只记日志）
     */
    public void asyncGetFile(final String fileName, final DownLoadPaperCallbackListener listener) {
        EXECUTOR.execute(() -> {
            File target = new File(ImageUtils.getStorageDir() + DOWNLOAD_DIR + fileName);
            Request request = new Request.Builder().url(FILE_URL + ToolUtils.encodeUrl(fileName)).build();
            try (Response response = client().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                long total = body.contentLength();
                long current = 0;
                File temp = new File(target.getPath() + ".tmp");
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        current += count;
                        final long done = current;
                        mMainHandler.post(() -> listener.downLoadProgress(done, total));
                    }
                }
                if (target.exists()) {
                    target.delete();
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("rename failed: " + target);
                }
                mMainHandler.post(() -> listener.downLoadPaperCallback(target));
            } catch (IOException e) {
                Log.e(TAG, "download failed: " + fileName, e);
            }
        });
    }

    private static String localPathOf(AttachmentBean bean) {
        return !TextUtils.isEmpty(bean.getUploadFilePath()) ? bean.getUploadFilePath() : bean.getLocalPath();
    }

    /**
     * 同步上传一个文件，返回服务器地址
     */
    static String upload(File file) throws IOException {
        if (!file.isFile()) {
            throw new IOException("file not found: " + file);
        }
        String mime = MimeUtils.guessMimeTypeFromExtension(ToolUtils.getFileSuffix(file.getName()));
        RequestBody fileBody = RequestBody.create(MediaType.parse(mime == null ? "application/octet-stream" : mime), file);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        Request request = new Request.Builder().url(UPLOAD_URL).post(body).build();
        try (Response response = client().newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                throw new IOException("HTTP " + response.code());
            }
            String url = parseUrl(responseBody.string());
            if (TextUtils.isEmpty(url)) {
                throw new IOException("no file url in response");
            }
            return url;
        }
    }

    private static String parseUrl(String json) throws IOException {
        try {
            JSONObject result = JSON.parseObject(json);
            if (result == null || !"SUCCESS".equals(result.getString("status"))) {
                throw new IOException(result == null ? "empty response" : result.getString("message"));
            }
            Object data = result.get("data");
            if (data instanceof JSONArray) {
                data = ((JSONArray) data).isEmpty() ? null : ((JSONArray) data).get(0);
            }
            if (data instanceof JSONObject) {
                return ((JSONObject) data).getString("url");
            }
            return data == null ? null : data.toString();
        } catch (RuntimeException e) {
            throw new IOException("bad response: " + json, e);
        }
    }
}
