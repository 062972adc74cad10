/*
 * Downloads, caches, opens, shares, prints and uploads attachment files. Every open or share first
 * goes through downLoadAttachment, which reuses the bean's local path or a fresh copy in the cache
 * directory, and otherwise fetches the file through OssUtil and copies it into the cache. Copies
 * run on an IO thread, and their boolean result is delivered on the main thread. The result also
 * records the cached path on the bean through setLocalPath. Uploads hand the bean list to OssUtil
 * and move its completion, failure and progress callbacks onto the main thread. Those callbacks
 * update an optional progress dialog.
 */
package com.telverex.rebuild.ui.utils;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.text.TextUtils;

import com.telverex.app.base.BaseActivity;
import com.telverex.app.utils.MimeUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.oss.DownLoadPaperCallbackListener;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.model.AttachmentBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class AttachmentFileUtils {
    /**
     * Shared cache folder under the external storage root. Each cached file is named after the
     * attachment's display name.
     */
    private static final String cacheDir = Environment.getExternalStorageDirectory() + "/yuShiSet/download/";
    /**
     * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000, which fits in an int.
     */
    private static final int FILE_TIMEOUT_INTERVAL = 3 * 24 * 60 * 60 * 1000;

    static {
        // Runs once when the class loads. mkdir creates only the last folder of the path.
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * Calls back with true once the attachment exists locally, and records the path on the bean
     * when it comes from the cache. An existing file at the bean's local path wins first. A cached
     * copy comes next, and a download is the last resort.
     */
    public static void downLoadAttachment(BaseActivity activity, AttachmentBean attachmentBean, OnResultCallback callback) {
        String localPath = attachmentBean.getLocalPath();
        String newPath = cacheDir + attachmentBean.getDisplayName();
        // A local path that still exists is used as is, with no age check.
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            callback.onResult(true);
            return;
        }
        // The display name is rejected, with false, when the cache path it builds resolves outside
        // cacheDir.
        if (!isInsideCacheDir(newPath)) {
            callback.onResult(false);
            return;
        }
        // a cached copy younger than FILE_TIMEOUT_INTERVAL is reused
        File file = new File(newPath);
        if (file.exists()) {
            long lastTime = file.lastModified();
            // For example, a copy modified four days ago is 345,600,000 ms old. That is not below
            // 259,200,000, so the file is downloaded again.
            if (System.currentTimeMillis() - lastTime < FILE_TIMEOUT_INTERVAL) {
                attachmentBean.setLocalPath(newPath);
                callback.onResult(true);
                return;
            }
        }
        OssUtil ossUtil = new OssUtil(activity);
        // The remote object is named by the last path segment of the bean's file path.
        String fileName = getFileNameFromUrl(attachmentBean.getFilePath());
        ossUtil.asyncGetFile(fileName, new DownLoadPaperCallbackListener() {
            @Override
            public void downLoadPaperCallback(File file) {
                String originPath = file.getAbsolutePath();
                // The downloaded file is copied into the cache path. That path is then stored on
                // the bean, and the copy's success is passed to the caller.
                copyFileAsync(originPath, newPath, (result) -> {

                    attachmentBean.setLocalPath(newPath);
                    callback.onResult(result);

                });
            }

            @Override
            public void downLoadProgress(long currentSize, long totalSize) {

            }
        });
    }


    /**
     * Same download, followed by a second copy from the cached file to filePath. The callback gets
     * that copy's result, or false if the download step failed.
     */
    public static void downLoadAttachment(BaseActivity activity, AttachmentBean attachmentBean, String filePath, OnResultCallback callback) {
        downLoadAttachment(activity, attachmentBean, (res) -> {
            if (res) {

                copyFileAsync(attachmentBean.getLocalPath(), filePath, callback);

            } else {

                callback.onResult(false);

            }

        });
    }

    /**
     * Shares the file only after a successful download; on failure nothing is shown.
     */
    public static void shareAttachment(BaseActivity activity, AttachmentBean attachmentBean) {

        downLoadAttachment(activity, attachmentBean, (result) -> {

            if (result) {
                shareFile(activity, attachmentBean);
            }

        });


    }

    /**
     * Opens the file only after a successful download; on failure nothing is shown.
     */
    public static void openAttachment(BaseActivity activity, AttachmentBean attachmentBean) {

        downLoadAttachment(activity, attachmentBean, (result) -> {

            if (result) {
                openFile(activity, attachmentBean);
            }

        });


    }


    /**
     * The progress dialog cannot be cancelled and is shown only when show is true. Every callback
     * result is moved to the main thread before the callback runs or the dialog is touched.
     */
    public static void uploadAttachment(Context context, List<AttachmentBean> attachmentBeans, boolean show, OnResultCallback callback) {

        ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(false);

        if (show) {
            pd.show();
        }

        OssUtil ossUtil = new OssUtil(context);
        ossUtil.ossUpload(attachmentBeans, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onComplete() {

                // Completion reports true, then dismisses the dialog if it is visible.
                Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {

                    callback.onResult(aBoolean);

                    if (pd.isShowing()) {
                        pd.dismiss();
                    }

                });


            }

            @Override
            public void onFailure(List<AttachmentBean> resultList, String failFileName) {


                // Failure reports false, then dismisses the dialog if it is visible.
                Observable.just(false).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {

                    callback.onResult(aBoolean);

                    if (pd.isShowing()) {
                        pd.dismiss();
                    }

                });


            }

            @Override
            public void onProgress(int position, int total) {

                Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(i -> {

                    if (pd.isShowing()) {
                        // The message shows the current item number and the total. It is updated
                        // only while the dialog is showing, so a hidden dialog is never given
                        // text.
                        pd.setMessage("数据上传中，第" + position + "张/总" + total + "张");
                    }

                });

            }
        });


    }

    /**
     * An empty path or a missing file returns silently, with no print job.
     */
    public static void printAttachment(Context context, String path) {

        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);

        if (!file.exists()) {
            return;
        }

        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        // The print job is named "test". The adapter sends the file's bytes unchanged to the print
        // system.
        printManager.print("test", new PrintDocumentAdapter() {

            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {

                if (cancellationSignal.isCanceled()) {

                    callback.onLayoutCancelled();

                    return;
                }


                // The document is named after the file and has no page count set, so the print
                // system works out the pages itself.
                PrintDocumentInfo info = new PrintDocumentInfo
                        .Builder(new File(path).getName())
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();

                // Passing true tells the framework the layout changed, so it requests a write.
                callback.onLayoutFinished(info, true);

            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {


                InputStream in = null;
                OutputStream ot = null;
                try {
                    in = new FileInputStream(path);
                    ot = new FileOutputStream(destination.getFileDescriptor());

                    // Copies in 1 KB chunks until read returns nothing more.
                    byte[] bt = new byte[1024];
                    int len;

                    while ((len = in.read(bt)) > 0) {
                        ot.write(bt, 0, len);
                    }

                    // Every page is reported as written, whatever range was requested.
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

                } catch (Exception e) {
                    // write errors are ignored
                } finally {

                    try {

                        if (in != null) {
                            in.close();
                        }

                        if (ot != null) {
                            ot.close();
                        }

                    } catch (Exception e) {
                        // close errors are ignored
                    }


                }

            }

        }, null);


    }

    /**
     * Uploads without showing the progress dialog.
     */
    public static void uploadAttachment(Context context, List<AttachmentBean> attachmentBeans, OnResultCallback callback) {

        uploadAttachment(context, attachmentBeans, false, callback);

    }

    private static boolean isInsideCacheDir(String path) {
        try {
            // The separator is appended so that a sibling folder whose name starts with "download"
            // does not count as inside. Canonical paths resolve ".." segments, so a name such as
            // "../x" ends up outside and fails the check.
            String base = new File(cacheDir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public static String getFileNameFromUrl(String urlString) {
        // For example, "a/b/c.pdf" gives "c.pdf" and a trailing slash gives an empty string. A
        // string with no slash gives null.
        int slashIndex = urlString.lastIndexOf("/");
        if (slashIndex != -1) {
            return urlString.substring(slashIndex + 1);
        }
        return null;
    }

    private static boolean copyFileSync(String originPath, String targetPath) {

        // Only the immediate parent folder is created, and only if it is missing.
        File parent = new File(targetPath).getParentFile();

        if (parent != null && !parent.exists()) {
            parent.mkdir();
        }

        // try-with-resources closes both streams. Any exception prints its trace and returns
        // false.
        try (InputStream in = new FileInputStream(originPath); OutputStream ot = new FileOutputStream(targetPath)) {
            byte[] bt = new byte[1024];
            int len;

            while ((len = in.read(bt)) != -1) {
                ot.write(bt, 0, len);
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copyFileAsync(String originPath, String targetPath, OnResultCallback callback) {
        // Both paths are carried as one array, so the copy runs on the IO scheduler and its result
        // moves to the main thread.
        Observable.just(new String[]{originPath, targetPath}).subscribeOn(Schedulers.io()).map((urls) -> {

            return copyFileSync(urls[0], urls[1]);

        }).observeOn(AndroidSchedulers.mainThread()).doAfterNext((result) -> {

            // The callback runs on the main thread after the boolean is emitted.
            callback.onResult(result);

        }).subscribe();
    }

    private static void openFile(Context mContext, AttachmentBean attachmentBean) {

        // The bean's own suffix is used when present; otherwise it is taken from the remote file
        // path. The suffix chooses the MIME type.
        String fileSuffix = TextUtils.isEmpty(attachmentBean.getFileSuffix()) ? ToolUtils.getFileSuffix(attachmentBean.getFilePath()) : attachmentBean.getFileSuffix();
        try {

            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-activity Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // 文件存储的路径
            Uri uri = Uri.fromFile(new File(attachmentBean.getLocalPath()));
            // 文件的类型
            String type = MimeUtils.guessMimeTypeFromExtension(fileSuffix);
            intent.setDataAndType(uri, type);
            mContext.startActivity(intent);

        } catch (ActivityNotFoundException e) {

            // Shown when no installed app handles the view intent.
            ToastUtils.showToast(mContext, "请下载相关应用打开文件");

        }

    }

    private static void shareFile(Context mContext, AttachmentBean attachmentBean) {


        String fileSuffix = TextUtils.isEmpty(attachmentBean.getFileSuffix()) ? ToolUtils.getFileSuffix(attachmentBean.getFilePath()) : attachmentBean.getFileSuffix();
        try {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 文件存储的路径
            Uri uri = Uri.fromFile(new File(attachmentBean.getLocalPath()));
            //传输图片或者文件采用流的方式
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            //分享文件的格式
            String type = MimeUtils.guessMimeTypeFromExtension(fileSuffix);
            shareIntent.setType(type);
            // The chooser lets the user pick the target app. Its ActivityNotFoundException path
            // shows a share-failed toast.
            mContext.startActivity(Intent.createChooser(shareIntent, "发送到"));

        } catch (ActivityNotFoundException e) {

            ToastUtils.showToast(mContext, "分享失败");

        }


    }

    /**
     * Receives a single success flag; each caller in this class invokes it on the main thread.
     */
    public interface OnResultCallback {

        void onResult(boolean isSuccess);

    }
}
