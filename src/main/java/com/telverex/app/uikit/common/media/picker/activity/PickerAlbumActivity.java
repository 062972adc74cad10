package com.telverex.app.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.model.AttachmentBean;
import com.telverex.rebuild.bo.AttachmentBo;
import com.telverex.rebuild.ui.utils.IntentCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 相册选图：打开系统相册，把选中的图片复制到应用临时目录后返回
 * 结果放在 PickerContract 约定的 Intent 里；传了 callback 时改为回调（附 AttachmentBean 列表）
 */
public class PickerAlbumActivity extends Activity {

    private static final int REQUEST_SYSTEM_PICK = 1;

    private boolean mMultiSelect;
    private int mLimit;
    private IntentCallBack mCallback;

    public static void start(Activity activity, boolean multiSelect, boolean supportOriginal, int limit,
                             int requestCode, boolean withVideo) {
        activity.startActivityForResult(makeIntent(activity, multiSelect, supportOriginal, limit, withVideo), requestCode);
    }

    public static void start(Fragment fragment, boolean multiSelect, boolean supportOriginal, int limit,
                             int requestCode, boolean withVideo) {
        fragment.startActivityForResult(makeIntent(fragment.getActivity(), multiSelect, supportOriginal, limit, withVideo),
                requestCode);
    }

    private static Intent makeIntent(Activity activity, boolean multiSelect, boolean supportOriginal, int limit,
                                     boolean withVideo) {
        Intent intent = new Intent(activity, PickerAlbumActivity.class);
        intent.putExtra("muti_select_mode", multiSelect);
        intent.putExtra("muti_select_size_limit", limit);
        intent.putExtra("support_original", supportOriginal);
        intent.putExtra("with_video", withVideo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMultiSelect = getIntent().getBooleanExtra("muti_select_mode", false);
        mLimit = getIntent().getIntExtra("muti_select_size_limit", 9);
        mCallback = (IntentCallBack) getIntent().getSerializableExtra("callback");
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            if (getIntent().getBooleanExtra("with_video", false)) {
                pick.setType("*/*");
                pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            } else {
                pick.setType("image/*");
            }
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMultiSelect);
            startActivityForResult(pick, REQUEST_SYSTEM_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SYSTEM_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            finishWith(null);
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.size() > mLimit) {
            Toast.makeText(this, "最多只能选择" + mLimit + "张", Toast.LENGTH_SHORT).show();
            uris = new ArrayList<>(uris.subList(0, Math.max(mLimit, 0)));
        }
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        for (Uri uri : uris) {
            File file = copyToTemp(uri);
            if (file != null) {
                photos.add(new PhotoInfo(file.getAbsolutePath(), file.length()));
            }
        }
        finishWith(photos);
    }

    private void finishWith(ArrayList<PhotoInfo> photos) {
        if (mCallback != null) {
            ArrayList<AttachmentBean> beans = new ArrayList<>();
            if (photos != null) {
                for (PhotoInfo photo : photos) {
                    beans.add(new AttachmentBo().generalLocalFile(photo.getAbsolutePath()));
                }
            }
            mCallback.onReceive(photos != null, JSON.toJSONString(photos), beans);
        } else if (photos != null) {
            setResult(RESULT_OK, PickerContract.makeDataIntent(photos));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** 把内容复制为临时文件，保留原扩展名 */
    private File copyToTemp(Uri uri) {
        String name = null;
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (Exception ignored) {
        }
        String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
        File file = new File(StorageUtil.getWritePath(StringUtil.get32UUID() + ext, StorageType.TYPE_TEMP));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
