package com.telverex.app.uikit.common.media.picker.model;

import java.io.Serializable;

/**
 * 选中的一张图片：本地路径与大小
 */
public class PhotoInfo implements Serializable {

    private String absolutePath;
    private long size;

    public PhotoInfo() {
    }

    public PhotoInfo(String absolutePath, long size) {
        this.absolutePath = absolutePath;
        this.size = size;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
