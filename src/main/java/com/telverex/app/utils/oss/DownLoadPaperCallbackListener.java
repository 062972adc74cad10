package com.telverex.app.utils.oss;

import java.io.File;

/**
 * 文件下载的回调（在主线程回调）
 */
public interface DownLoadPaperCallbackListener {
    /**
     * 下载完成，file 为本地文件
     */
    void downLoadPaperCallback(File file);

    void downLoadProgress(long currentSize, long totalSize);
}
