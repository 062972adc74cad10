package com.telverex.app.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.nim_demo.location.model.NimLocation;
import com.telverex.rebuild.ui.utils.IntentCallBack;

import java.io.File;

/**
 * 拍照：调用系统相机写到 file_path，再附上当前位置（最多等 3 秒）返回
 * 返回 Intent 带 file_path、addressInfo、latitude、longitude；传了 callback 时改为回调同样内容的 JSON
 */
public class PickImageActivity extends Activity {

    public static final int FROM_CAMERA = 2;

    private static final int REQUEST_CAMERA = 1;
    private static final long LOCATION_WAIT_MS = 3000;

    private String mFilePath;
    private IntentCallBack mCallback;
    private NimLocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDone;

    public static void start(Activity activity, int requestCode, int from, String outPath, boolean multiSelect,
                             int maxCount, boolean supportOriginal, boolean crop, int outputX, int outputY,
                             String projectId) {
        activity.startActivityForResult(makeIntent(activity, from, outPath, multiSelect, maxCount, supportOriginal,
                crop, outputX, outputY, projectId), requestCode);
    }

    public static void start(Fragment fragment, int requestCode, int from, String outPath, boolean multiSelect,
                             int maxCount, boolean supportOriginal, boolean crop, int outputX, int outputY,
                             String projectId) {
        fragment.startActivityForResult(makeIntent(fragment.getActivity(), from, outPath, multiSelect, maxCount,
                supportOriginal, crop, outputX, outputY, projectId), requestCode);
    }

    private static Intent makeIntent(Activity activity, int from, String outPath, boolean multiSelect, int maxCount,
                                     boolean supportOriginal, boolean crop, int outputX, int outputY, String projectId) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("file_path", outPath);
        intent.putExtra("muti_select_mode", multiSelect);
        intent.putExtra("muti_select_size_limit", maxCount);
        intent.putExtra("support_original", supportOriginal);
        intent.putExtra("need-crop", crop);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("projectId", projectId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFilePath = getIntent().getStringExtra("file_path");
        mCallback = (IntentCallBack) getIntent().getSerializableExtra("callback");
        if (savedInstanceState != null) {
            return;
        }
        try {
            File file = new File(mFilePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(capture, REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finishCancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode != RESULT_OK || !new File(mFilePath).isFile()) {
            finishCancel();
            return;
        }
        // 等第一次定位结果，超时则不带位置返回
        mLocationManager = new NimLocationManager(this, new NimLocationManager.NimLocationListener() {
            @Override
            public void onLocationChanged(NimLocation location) {
                finishWith(location);
            }
        });
        mLocationManager.activate();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWith(null);
            }
        }, LOCATION_WAIT_MS);
    }

    private void finishWith(NimLocation location) {
        if (mDone) {
            return;
        }
        mDone = true;
        if (mLocationManager != null) {
            mLocationManager.deactive();
        }
        String address = location == null || location.getAddressStr() == null ? "" : location.getAddressStr();
        double latitude = location == null ? 0 : location.getLatitude();
        double longitude = location == null ? 0 : location.getLongitude();
        if (mCallback != null) {
            JSONObject json = new JSONObject();
            json.put("file_path", mFilePath);
            json.put("addressInfo", address);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            mCallback.onReceive(true, json.toJSONString(), null);
        } else {
            Intent result = new Intent();
            result.putExtra("file_path", mFilePath);
            result.putExtra("addressInfo", address);
            result.putExtra("latitude", latitude);
            result.putExtra("longitude", longitude);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private void finishCancel() {
        mDone = true;
        if (mCallback != null) {
            mCallback.onReceive(false, "", null);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationManager != null) {
            mLocationManager.deactive();
        }
    }
}
