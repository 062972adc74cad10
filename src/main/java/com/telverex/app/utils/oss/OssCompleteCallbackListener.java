package com.telverex.app.utils.oss;

/**
 * 单个文件上传的回调（在主线程回调）
 */
public interface OssCompleteCallbackListener<T> {
    /**
     * 上传完成，url 为文件在服务器上的地址
     */
    void onComplete(T url);

    void onProgress(int currentSize, int totalSize);

    /**
     * 上传失败：错误信息与本地文件路径
     */
    void onFailure(String message, String path);
}
