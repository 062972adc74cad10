package com.telverex.app.uikit.common.media.picker;

/**
 * 选图参数
 */
public class PickImageHelper {

    public static class PickImageOption {
        /** 是否多选 */
        public boolean multiSelect = true;
        /** 最多选几张 */
        public int multiSelectMaxCount = 9;
        /** 是否裁剪 */
        public boolean crop = false;
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
        /** 拍照或裁剪的输出路径 */
        public String outputPath;
    }
}
