/*
 * Shows how much space two groups of cached folders take and clears either group after a
 * confirmation dialog. Sizes are summed folder by folder under the storage directory: two app
 * folders for general files, and five nim subfolders under the package name for chat media.
 * onCreate fills both size labels. A click on either row recomputes that size for the dialog text
 * and passes a CHAT or FILE tag, which decides which clean-up and label refresh run on confirm.
 */
package com.telverex.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CustomDialog;

import java.io.File;

public class CleanFilesActivity extends BaseActivity {
    private TextView mFilesSizeTv;
    private TextView mChatFilesSizeTv;
    private CustomDialog mDialog;

    /**
     * Type tags passed to dialog() and compared in the confirm handler; they only need to differ
     * from each other.
     */
    private int CHAT = 0;
    private int FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_files);

        mFilesSizeTv = (TextView) findViewById(R.id.files_size_tv);
        mChatFilesSizeTv = (TextView) findViewById(R.id.chat_files_size_tv);

        TextView baseTitleTv = (TextView) findViewById(R.id.base_title_tv);
        baseTitleTv.setText("清理缓存");
        findViewById(R.id.base_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes the screen.
                finish();
            }
        });

        // Sizes are computed synchronously here and again on each click, so each dialog reports
        // the size at that moment.
        setChatFileSize();
        setFileSize();

        findView(R.id.clean_chat_files_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog("共有" + FileUtils.getFormatSize(getChatFileSize()) + "缓存，确认清除缓存数据？", CHAT);
            }
        });

        findView(R.id.clean_files_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog("共有" + FileUtils.getFormatSize(getFileSize()) + "缓存，确认清除缓存数据？", FILE);
            }
        });
    }

    private void setFileSize() {
        String formatSize = FileUtils.getFormatSize(getFileSize());
        mFilesSizeTv.setText(formatSize + "");
    }

    private void setChatFileSize() {
        String formatSize = FileUtils.getFormatSize(getChatFileSize());
        mChatFilesSizeTv.setText(formatSize + "");
    }

    private long getFileSize() {
        File file1 = new File(ImageUtils.getStorageDir() + "/telverex_share");
        File file2 = new File(ImageUtils.getStorageDir() + "/yushiset");
        //获取文件大小

        long totalSize = 0;
        // The total is the plain sum of the two folder sizes.
        totalSize = totalSize + FileUtils.getFolderSize(file1);
        totalSize = totalSize + FileUtils.getFolderSize(file2);
        return totalSize;

    }

    private long getChatFileSize() {
        // Each path is the storage dir, the package name, then nim/<kind>, e.g.
        // .../<package>/nim/audio.
        File file1 = new File(ImageUtils.getStorageDir() + "/" + getPackageName() + "/nim/audio");
        File file2 = new File(ImageUtils.getStorageDir() + "/" + getPackageName() + "/nim/file");
        File file3 = new File(ImageUtils.getStorageDir() + "/" + getPackageName() + "/nim/image");
        File file4 = new File(ImageUtils.getStorageDir() + "/" + getPackageName() + "/nim/thumb");
        File file5 = new File(ImageUtils.getStorageDir() + "/" + getPackageName() + "/nim/video");
        //获取文件大小

        long totalSize = 0;
        totalSize = totalSize + FileUtils.getFolderSize(file1);
        totalSize = totalSize + FileUtils.getFolderSize(file2);
        totalSize = totalSize + FileUtils.getFolderSize(file3);
        totalSize = totalSize + FileUtils.getFolderSize(file4);
        totalSize = totalSize + FileUtils.getFolderSize(file5);
        return totalSize;

    }

    public void showPop(View v) {
    }

    /**
     * mDialog is assigned after create(), and the button handlers dismiss through that field,
     * which is set before any button can be pressed. Each call replaces it.
     */
    public void dialog(String msg, final int type) {
        CustomDialog.Builder builder = new CustomDialog.Builder(CleanFilesActivity.this);
        builder.setTitle("提  示")
                .setMessage(msg)
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        // The success toast appears before the clean-up call runs; afterwards only
                        // the label that matches type is recomputed.
                        ToastUtils.showToast(CleanFilesActivity.this, "清除成功");
                        if (type == CHAT) {
                            FileUtils.cleanChatFiles();
                            setChatFileSize();
                        } else if (type == FILE) {
                            FileUtils.cleanFiles();
                            setFileSize();
                        }
                    }
                });
        mDialog = builder.create();
        mDialog.show();
    }
}
