package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by ImageAction.
 */
public class OssImageInfoBean implements Serializable {
    private ImageHeightBean imageHeight;
    private ImageWidthBean imageWidth;

    public ImageHeightBean getImageHeight() {
        return imageHeight;
    }

    public ImageWidthBean getImageWidth() {
        return imageWidth;
    }

    public static class ImageHeightBean implements Serializable {
        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class ImageWidthBean implements Serializable {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
