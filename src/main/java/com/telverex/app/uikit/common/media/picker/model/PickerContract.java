package com.telverex.app.uikit.common.media.picker.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择结果在 Intent 中的约定
 */
public class PickerContract {

    public static final String RESULT_PHOTOS = "photo_list";

    public static Intent makeDataIntent(ArrayList<PhotoInfo> photos) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_PHOTOS, photos);
        return intent;
    }

    /** 取出选中的图片，没有时为空列表 */
    @SuppressWarnings("unchecked")
    public static List<PhotoInfo> getPhotos(Intent data) {
        List<PhotoInfo> photos = data == null ? null : (List<PhotoInfo>) data.getSerializableExtra(RESULT_PHOTOS);
        return photos == null ? new ArrayList<PhotoInfo>() : photos;
    }
}
