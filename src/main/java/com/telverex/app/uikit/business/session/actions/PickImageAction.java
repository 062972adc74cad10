package com.telverex.app.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.telverex.R;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.uikit.business.session.activity.TeamMessageActivity;
import com.telverex.app.uikit.common.media.picker.activity.PickImageActivity;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.model.AttachmentBean;

import java.io.File;
import java.util.ArrayList;

/**
 * 选图按钮：拍照、相册，或按类型从项目/公司/专属资料、工程图纸中选网络文件
 * 类型 "1" 图纸，"2" 项目资料，"3" 公司资料，"4" 专属资料；没有类型时为拍照（标题为拍照）或相册
 */
public abstract class PickImageAction extends BaseAction {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_NET_FILE = 3;
    private static final int MAX_PICK = 9;

    private final boolean multiSelect;
    private final String fileType;
    private String projectName;

    protected PickImageAction(int iconResId, int titleId, boolean multiSelect) {
        this(iconResId, titleId, null, multiSelect);
    }

    protected PickImageAction(int iconResId, int titleId, String fileType, boolean multiSelect) {
        super(iconResId, titleId);
        this.fileType = fileType;
        this.multiSelect = multiSelect;
    }

    /** 选中或拍到一张本地图片 */
    protected abstract void onPicked(File file);

    /** 选中了网络文件 */
    protected abstract void onPickedFromNetFile(ArrayList<AttachmentBean> fileBeanArrayList);

    /** 拍照水印上的项目名 */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onChose(int index) {
        Activity activity = getActivity();
        if (!TextUtils.isEmpty(fileType)) {
            Intent intent = new Intent(activity, DocumentActivity.class);
            // 按钮类型换成选文件用的资料类型：图纸 ""、项目 "11"、公司 "1"、专属 "22"
            intent.putExtra("contentType", "1".equals(fileType) ? "" : "2".equals(fileType) ? "11" : "3".equals(fileType) ? "1" : "4".equals(fileType) ? "22" : fileType);
            intent.putExtra("projectId", TeamMessageActivity.projectId);
            intent.putExtra("isSingle", false);
            intent.putExtra("maxSelectSize", MAX_PICK);
            activity.startActivityForResult(intent, makeRequestCode(REQUEST_NET_FILE));
        } else if (getTitleId() == R.string.input_panel_take_photo) {
            String outputPath = StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
            PickImageActivity.start(activity, makeRequestCode(REQUEST_CAMERA), PickImageActivity.FROM_CAMERA,
                    outputPath, false, 1, false, false, 0, 0, null);
        } else {
            PickerAlbumActivity.start(activity, multiSelect, false, multiSelect ? MAX_PICK : 1,
                    makeRequestCode(REQUEST_ALBUM), false);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                String path = data.getStringExtra("file_path");
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // 有项目名时加水印（时间、地址、项目名）
                if (!TextUtils.isEmpty(projectName)) {
                    String marked = MakeBitmap.bitmapPath(getActivity(), projectName, path,
                            data.getStringExtra("addressInfo"), data.getDoubleExtra("latitude", 0),
                            data.getDoubleExtra("longitude", 0));
                    if (!TextUtils.isEmpty(marked)) {
                        path = marked;
                    }
                }
                onPicked(new File(path));
                break;
            case REQUEST_ALBUM:
                for (PhotoInfo photo : PickerContract.getPhotos(data)) {
                    onPicked(new File(photo.getAbsolutePath()));
                }
                break;
            case REQUEST_NET_FILE:
                ArrayList<AttachmentBean> beans = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                if (beans == null && data.getSerializableExtra("checkedBo") != null) {
                    beans = new ArrayList<>();
                    beans.add((AttachmentBean) data.getSerializableExtra("checkedBo"));
                }
                if (beans != null && !beans.isEmpty()) {
                    onPickedFromNetFile(beans);
                }
                break;
            default:
                break;
        }
    }
}
