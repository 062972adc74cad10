/*
 * Opens the local file picker and passes the picked files, as local AttachmentBeans, to an
 * IntentCallBack carried in the "callback" extra. The activity finishes after every result,
 * whether or not the callback ran.
 */
package com.telverex.rebuild.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ess.filepicker.model.EssFile;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.model.AttachmentBean;
import com.telverex.rebuild.bo.AttachmentBo;
import com.telverex.rebuild.ui.utils.IntentCallBack;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

public class ChooseFileBufferActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker opens only on a fresh start, so a recreated activity waits for the pending
        // result instead of opening a second picker.
        if (savedInstanceState == null) {
            FilePickerUtil.startFilePicker(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing callback extra skips the callback entirely.
        if (resultCode == RESULT_OK && getIntent().hasExtra("callback")) {
            IntentCallBack callBack = (IntentCallBack) getIntent().getSerializableExtra("callback");
            ArrayList<EssFile> filePaths = data.getParcelableArrayListExtra("extra_result_selection");
            if (filePaths == null) {
                finish();
                return;
            }
            List<AttachmentBean> fileList = Observable.fromIterable(filePaths).map(path -> new AttachmentBo().generalLocalFile(path.getAbsolutePath())).toList().blockingGet();
            callBack.onReceive(true, "", fileList);
        }
        finish();
    }
}
