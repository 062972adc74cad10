package com.telverex.app.view.ninegridview;

import java.io.Serializable;

/**
 * 九宫格中一张图片：缩略图地址、原图地址和名称
 */
public class ImageInfo implements Serializable {

    private String thumbnailUrl;
    private String bigImageUrl;
    private String imageName;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
