package com.telverex.app.utils.oss;

/**
 * 批量上传附件的回调（在主线程回调）
 */
public interface OssAllCompleteCallbackListener<T> {
    /**
     * 全部上传完成，每个附件的 filePath 已换成服务器上的地址
     */
    void onComplete();

    /**
     * 上传失败：未能上传的附件与错误信息
     */
    void onFailure(T failureList, String message);

    /**
     * 正在上传第 currentIndex 个，共 totalSize 个
     */
    default void onProgress(int currentIndex, int totalSize) {
    }
}
