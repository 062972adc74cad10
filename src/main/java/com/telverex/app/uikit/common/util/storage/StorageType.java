package com.telverex.app.uikit.common.util.storage;

/**
 * 存储目录类型，值为应用存储根目录下的子目录名
 */
public enum StorageType {
    TYPE_TEMP("temp/"),
    TYPE_FILE("file/"),
    TYPE_IMAGE("image/"),
    TYPE_THUMB_IMAGE("thumb/"),
    TYPE_VIDEO("video/");

    private final String path;

    StorageType(String path) {
        this.path = path;
    }

    public String getStoragePath() {
        return path;
    }
}
