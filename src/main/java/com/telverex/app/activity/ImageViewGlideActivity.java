/*
 * Shows a swipeable preview of a list of attachments, and lets the user rotate, edit, select, save
 * and share images. The list comes from a sticky EventAttachmentListBean or from the "attachments"
 * intent extra. onCreate reads the launch arguments, builds the views and fills the pager; if the
 * starting attachment can be previewed online, it opens CommonWebViewActivity and finishes. Page
 * changes update the title, the receipt panel and the selection checkbox, and keep positionImage
 * in step with the pager. Selected images are downloaded through OssUtil and then copied to the
 * system gallery or sent to another app, after which selectedList is cleared.
 */
package com.telverex.app.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.adapter.ImageViewGlideAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.file.AttachmentStore;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.ResultCode;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.oss.DownLoadPaperCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.DragLayout;
import com.telverex.app.view.HackyViewPager;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片预览(批阅)
 */
public class ImageViewGlideActivity extends BaseActivity implements View.OnClickListener {

    private HackyViewPager hackyViewPager;
    private ImageViewGlideAdapter adapter;
    private ArrayList<AttachmentBean> mAttachmentBeen;
    /**
     * mPickerEdit opens the image editor for the current page and mPickerSend returns the list to
     * the caller; both are wired to onClick below.
     */
    private TextView mReceiptMoneyTv, mReceiptRemarksTv, mRotateTv, mPickerEdit, mPickerSend;//旋转,编辑
    private TextView mReceiptNameTv;
    /**
     * Launch tag that changes behaviour: "3" stops the attachment grid from refreshing, and "2"
     * changes what the send button returns.
     */
    private String mPreviewTag;
    private boolean mIsReceipt;//是否是发票凭证
    /**
     * Index of the page last reported to onPageSelected; onActivityResult and the single-item send
     * result both write to or read this entry.
     */
    private int positionImage = -1;//图片当前位置
    private boolean isEdit;
    private boolean isSelect;
    /**
     * Cleared while a rotation runs and set again 350 ms later, so quick repeated taps on rotate
     * are dropped.
     */
    private boolean canScroll = true;
    private boolean isSingle;
    private CheckBox cbSelect;
    /**
     * Attachments ticked with cbSelect; it feeds the save and share actions and is cleared once
     * either of them completes.
     */
    private final List<AttachmentBean> selectedList = new ArrayList<>();

    public static final String PACKAGE_NAME_WEI_XIN = "com.tencent.mm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: onParseIntent must fill mAttachmentBeen and positionImage before
        // initView calls updateSelectBtnStatus, and before initData reads the list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_glide);
        onParseIntent();
        initView();
        initData();
        AttachmentBean attachmentBean = mAttachmentBeen.get(positionImage);
        // The pager is built first in any case; for a file that canPreviewOnline accepts, the URL
        // carries the encoded display name, the user id and the encoded file path, and this screen
        // closes right away.
        if (canPreviewOnline(attachmentBean)) {
            CommonWebViewActivity.startActivity(this,
                    Urls.FILE_PREVIEW_WEBVIEW + "filename=" + ToolUtils.encodeUrl(attachmentBean.getDisplayName())
                            + "&operatorId=" + Preferences.getUserID()
                            + "&file=" + ToolUtils.encodeUrl(attachmentBean.getFilePath()),
                    attachmentBean.getDisplayName(), attachmentBean.getFilePath());
            finish();
        }
    }

    private void onParseIntent() {
        // A sticky event takes precedence over the serialized extra. Removing it afterwards stops
        // a later launch from picking up the same list.
        EventAttachmentListBean event = EventBus.getDefault().getStickyEvent(EventAttachmentListBean.class);
        if (event != null && event.getAttachmentBeen() != null) {
            mAttachmentBeen = event.getAttachmentBeen();
            EventBus.getDefault().removeStickyEvent(event);
        } else {
            mAttachmentBeen = (ArrayList<AttachmentBean>) getIntent().getSerializableExtra("attachments");
        }
        // The start position defaults to 0 and selection mode defaults to on; the other flags
        // default to off.
        positionImage = getIntent().getIntExtra("position", 0);
        isEdit = getIntent().getBooleanExtra("edit", false);
        isSelect = getIntent().getBooleanExtra("isSelect", true);
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        mPreviewTag = getIntent().getStringExtra("previewTag");
        mIsReceipt = getIntent().getBooleanExtra("isReceipt", false);
        //图片编辑后不刷新列表
        if ("3".equals(mPreviewTag)) {
            AttachmentGridActivity.REFRESH_VIEW = false;
        }
    }

    private void initView() {
        DragLayout dragLayout = findViewById(R.id.info_layout);
        mReceiptNameTv = findViewById(R.id.name_et);
        mReceiptMoneyTv = findViewById(R.id.money_tv);
        mReceiptRemarksTv = findViewById(R.id.remarks_tv);
        mRotateTv = findViewById(R.id.rotate_tv);
        mRotateTv.setOnClickListener(this);
        mPickerEdit = (TextView) findViewById(R.id.preview_tv);
        mPickerEdit.setOnClickListener(this);
        mPickerSend = (TextView) findViewById(R.id.send_tv);
        mPickerSend.setOnClickListener(this);
        // updateSelectBtnStatus reads mAttachmentBeen, so it relies on onParseIntent having run
        // first.
        updateSelectBtnStatus();
        hackyViewPager = findViewById(R.id.hackyViewPagerGlide);
        mPickerSend.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        if (mIsReceipt) {
            dragLayout.setVisibility(View.VISIBLE);
        } else {
            dragLayout.setVisibility(View.GONE);
        }
        cbSelect = findViewById(R.id.cbSelect);
        // The listener uses the pager's current item, not positionImage. The contains check stops
        // a duplicate entry when onPageSelected re-checks a box for an item that is already
        // selected.
        cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int currentItem = hackyViewPager.getCurrentItem();
            AttachmentBean attachmentBean = mAttachmentBeen.get(currentItem);
            if (isChecked) {
                if (selectedList.contains(attachmentBean)) {
                    return;
                }
                selectedList.add(attachmentBean);
            } else {
                selectedList.remove(attachmentBean);
            }
        });
    }

    private void initData() {
        AttachmentBean attachmentBean = mAttachmentBeen.get(positionImage);
        // An item edited in this screen has an empty file path and a local path, so the local path
        // is tested instead.
        String filePath = TextUtils.isEmpty(attachmentBean.getFilePath()) ? attachmentBean.getLocalPath() : attachmentBean.getFilePath();
        boolean isImage = ImageUtils.isImage(filePath);
        if (isEdit) {
            mRotateTv.setVisibility(View.VISIBLE);
            mPickerEdit.setVisibility(View.VISIBLE);
        } else {
            mRotateTv.setVisibility(View.GONE);
            mPickerEdit.setVisibility(View.GONE);
        }
        // This block overrides the one above it, so rotate and edit both end up visible only when
        // editing is allowed and the first item is an image.
        if (!isEdit || !isImage) {
            mPickerEdit.setVisibility(View.GONE);
            mRotateTv.setVisibility(View.GONE);
        } else {
            mRotateTv.setVisibility(View.VISIBLE);
            mPickerEdit.setVisibility(View.VISIBLE);
        }
        // Receipt images may always be rotated, even when editing is off.
        if (mIsReceipt && isImage) {//是发票凭证
            mRotateTv.setVisibility(View.VISIBLE);
        }
        adapter = new ImageViewGlideAdapter(getSupportFragmentManager(), mAttachmentBeen);
        hackyViewPager.setAdapter(adapter);
        CharSequence text = getString(R.string.viewpager_indicator, 1, hackyViewPager.getAdapter().getCount());
        // The title is built from item 0 with index 1; when positionImage is not 0, setCurrentItem
        // below changes the page and onPageSelected rewrites the title.
        setLongTitleClickListener(R.id.titlebar_tv, (mAttachmentBeen.get(0).getDisplayName() + "(" + text.toString() + ")").toString());
        hackyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                CharSequence text = getString(R.string.viewpager_indicator, i + 1, hackyViewPager.getAdapter().getCount());
                setLongTitleClickListener(R.id.titlebar_tv,
                        (mAttachmentBeen.get(i).getDisplayName() + "(" + text.toString() + ")").toString());
                int result = 0;
                // The edit button is judged by the display name here, while the rotate button and
                // checkbox further down are judged by the file path.
                if (ImageUtils.isImage(mAttachmentBeen.get(i).getDisplayName()) && isEdit) {
                    result = View.VISIBLE;
                } else {
                    result = View.GONE;
                }
                mPickerEdit.setVisibility(result);
                positionImage = i;
                if (mIsReceipt) {
                    if (ImageUtils.isImage(mAttachmentBeen.get(positionImage).getFilePath())) {
                        mRotateTv.setVisibility(View.VISIBLE);
                    } else {
                        mRotateTv.setVisibility(View.GONE);
                    }
                    // The amount is parsed as a double and rounded to two places, and the currency
                    // suffix is appended. An empty or unparsable amount leaves the money text
                    // blank instead of failing.
                    String remarks = "";
                    try {
                        if (!TextUtils.isEmpty(mAttachmentBeen.get(positionImage).getAmount())) {
                            remarks = NumberFormatUtils.roundString(Double.parseDouble(mAttachmentBeen.get(positionImage).getAmount()), 2) + "元";
                        }
                    } catch (Exception ignored) {

                    }
                    mReceiptNameTv.setText(mAttachmentBeen.get(positionImage).getDisplayName());
                    mReceiptMoneyTv.setText(remarks);
                    mReceiptRemarksTv.setText(mAttachmentBeen.get(i).getFileVersionName());
                }
                AttachmentBean attachmentBean = mAttachmentBeen.get(i);
                if (ImageUtils.isImage(attachmentBean.getFilePath())) {
                    cbSelect.setVisibility(View.VISIBLE);
                    // The checkbox shows whether this page's attachment is already in
                    // selectedList, so selections persist while swiping between pages.
                    cbSelect.setChecked(selectedList.contains(attachmentBean));
                } else {
                    cbSelect.setVisibility(View.GONE);
                }


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The receipt panel is filled here for the starting item, because onPageSelected only
        // covers later page changes.
        if (mIsReceipt) {
            String remarks = "";
            try {
                if (!TextUtils.isEmpty(mAttachmentBeen.get(positionImage).getAmount())) {
                    remarks = NumberFormatUtils.roundString(Double.parseDouble(mAttachmentBeen.get(positionImage)
                            .getAmount()), 2) + "元";
                }
            } catch (Exception ignored) {

            }
            mReceiptNameTv.setText(mAttachmentBeen.get(positionImage).getDisplayName());
            mReceiptMoneyTv.setText(remarks);
            mReceiptRemarksTv.setText(mAttachmentBeen.get(positionImage).getFileVersionName());
        }
        hackyViewPager.setCurrentItem(positionImage);
        // Only the first visible item sets the checkbox visible here; later pages get their
        // visibility from onPageSelected.
        if (ImageUtils.isImage(mAttachmentBeen.get(positionImage).getFilePath())) {
            cbSelect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including a cancelled edit, closes the progress dialog that may still be
        // showing.
        dismissProgressDialog();
        // RequestCode.IMAGE_EDIT is the request code expected from the image editor. A missing path
        // or a missing intent leaves the attachment unchanged.
        if (requestCode == RequestCode.IMAGE_EDIT && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            String edit = data.getStringExtra(TestGraffitiActivity.KEY_IMAGE_PATH);
            if (TextUtils.isEmpty(edit)) {
                return;
            }
            //编辑后改用本地图片并刷新
            mAttachmentBeen.get(positionImage).setFilePath("");
            mAttachmentBeen.get(positionImage).setLocalPath(edit);
            mAttachmentBeen.get(positionImage).setDisplayName(data.getStringExtra(TestGraffitiActivity.KEY_DISPLAY_NAME));
            adapter.notifyDataSetChanged();
            // The "edit_image" broadcast carries the position, the launch tag and the changed
            // attachment, so the screen that opened this one can update its copy.
            Intent intent = new Intent("edit_image");
            intent.putExtra("position", positionImage);
            intent.putExtra("previewTag", mPreviewTag);
            intent.putExtra("attachmentBeen", mAttachmentBeen.get(positionImage));
            sendBroadcast(intent);
            if (isSingle) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers returning from the editor or another screen while a progress dialog is still
        // open.
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    /**
     * The send button shows the total attachment count, formatted through string_confirm1, and all
     * three buttons are disabled for an empty list.
     */
    private void updateSelectBtnStatus() {
        int size = mAttachmentBeen.size();
        if (size > 0) {
            mRotateTv.setEnabled(true);
            mPickerEdit.setEnabled(true);
            mPickerEdit.setText(R.string.edit);
            mPickerSend.setEnabled(true);
            mPickerSend.setText(String.format(getResources().getString(R.string.string_confirm1), size));
        } else {
            mRotateTv.setEnabled(false);
            mPickerEdit.setEnabled(false);
            mPickerEdit.setText(R.string.edit);
            mPickerSend.setEnabled(false);
            mPickerSend.setText(R.string.string_confirm);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rotate_tv:
                if (canScroll) {
                    canScroll = false;
                    // The rotation is applied to the fragment of the visible page; the Handler is
                    // created on the UI thread, so the delayed reset also runs there.
                    adapter.getFragment(hackyViewPager.getCurrentItem()).rotateImage();
                    new Handler().postDelayed(() -> canScroll = true, 350);
                }
                break;
            case R.id.preview_tv:
                // The editor gets a paint size of 6 and the fragment's current rotation, so it
                // opens the image in the orientation the user sees.
                GraffitiParams params = new GraffitiParams();
                params.mPaintSize = 6;
                TestGraffitiActivity.startActivityForResult(
                        ImageViewGlideActivity.this, params, mAttachmentBeen.get(hackyViewPager.getCurrentItem()),
                        adapter.getFragment(hackyViewPager.getCurrentItem()).getRotate());
                break;
            case R.id.send_tv:
                // Any tag other than "2" returns the whole list with RESULT_OK. With tag "2", only
                // single mode returns a result: the current item, with
                // ResultCode.PREVIEW_HISTORY_SINGLE. Otherwise the screen finishes with no result
                // set.
                if (!"2".equals(mPreviewTag)) {
                    Intent intent = new Intent();
                    intent.putExtra("attachmentBeen", mAttachmentBeen);
                    setResult(RESULT_OK, intent);
                } else if (isSingle && !"2".equals(mPreviewTag)) {//单张预览返回
                    setResult(RESULT_OK);
                } else if (isSingle && "2".equals(mPreviewTag)) {//单张预览返回
                    Intent intent = new Intent();
                    intent.putExtra("attachmentBeen", mAttachmentBeen.get(positionImage));
                    setResult(ResultCode.PREVIEW_HISTORY_SINGLE, intent);
                }
                finish();
                break;
        }
    }

    private Dialog bottomDialog;

    /**
     * With nothing ticked, saving is left to the current page's fragment; otherwise the user
     * chooses between sharing and saving all selected images.
     */
    public void saveAttachment() {
        if (selectedList.size() == 0) {
            adapter.getFragment(hackyViewPager.getCurrentItem()).saveAttachment();
        } else {
            showActionSheet();
        }
    }

    public void showActionSheet() {
        // The selection counts in both labels are taken when the sheet is built and do not follow
        // later changes.
        bottomDialog = new Dialog(this, R.style.position_dialog_theme);
        View view = View.inflate(this, R.layout.dialog_save_drawing, null);
        TextView mSelectShareTv = (TextView) view.findViewById(R.id.select_share_tv);
        View mShareLine = view.findViewById(R.id.share_line);
        mSelectShareTv.setVisibility(View.VISIBLE);
        mShareLine.setVisibility(View.VISIBLE);
        mSelectShareTv.setText("微信分享(" + selectedList.size() + ")");
        mSelectShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downLoadShareImage();
                if (bottomDialog != null && bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
            }
        });
        TextView selectCopyTV = (TextView) view.findViewById(R.id.select_copy_tv);
        selectCopyTV.setText("保存到相册(" + selectedList.size() + ")");
        TextView selectCancelTV = (TextView) view.findViewById(R.id.select_cancel_tv);
        selectCopyTV.setOnClickListener(v -> {
            bottomDialog.dismiss();
            showProgressDialog("图片保存中...");
            downLoadImage();
        });
        selectCancelTV.setOnClickListener(v -> {
            bottomDialog.dismiss();
        });
        bottomDialog.setCanceledOnTouchOutside(true);
        // The content view is set after show(); the window is then pinned to the bottom, with no
        // decor padding, at full screen width and wrap-content height.
        bottomDialog.show();
        bottomDialog.setContentView(view);
        Window dialogWindow = bottomDialog.getWindow();
        if (null != dialogWindow) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(this); // 设置宽度
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 设置高度
            dialogWindow.setAttributes(lp);
        }
    }

    private int downloadCount = 0;

    public void downLoadImage() {
        // The counter is reset for each batch, and each download callback raises it by one;
        // handleResult compares it with the selection size.
        downloadCount = 0;
        OssUtil ossUtil = new OssUtil(this);
        for (AttachmentBean bean : selectedList) {
            ossUtil.asyncGetFile(ToolUtils.getFileName(bean.getFilePath()), new DownLoadPaperCallbackListener() {
                @Override
                public void downLoadPaperCallback(File file) {
                    downloadCount++;
                    // Each file is copied to the gallery as soon as it arrives, so images are
                    // saved in download order, not selection order.
                    savePicture(bean, file.getAbsolutePath());
                    handleResult();
                }

                @Override
                public void downLoadProgress(long l, long l1) {
                }
            });
        }
    }

    /**
     * Example: with three selected images, only the third callback finds downloadCount equal to 3
     * and closes the dialog.
     */
    private void handleResult() {
        if (downloadCount == selectedList.size()) {
            // The toast and the reset are posted through runOnUiThread because this runs from the
            // download callback.
            runOnUiThread(() -> {
                dismissProgressDialog();
                ToastUtils.showToast(this, getString(R.string.picture_save_to));
                selectedList.clear();
                cbSelect.setChecked(false);
            });
        }
    }

    public boolean savePicture(AttachmentBean attachmentBean, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (!ToolUtils.fileExists(filePath)) {
            return false;
        }
        // The name is the display name plus the extension, or "jpg" when there is none; getName
        // keeps only the last path segment, so a display name of "a/b" becomes "b.jpg".
        String fileName = new File(attachmentBean.getDisplayName() + "." + (TextUtils.isEmpty(attachmentBean.getExtension()) ? "jpg" : attachmentBean.getExtension())).getName();
        String imageFolder = StorageUtil.getSystemImagePath();
        String targetFilePath = imageFolder + fileName;
        // The target is only written when its canonical path still lies under the gallery folder.
        if (!isInsideFolder(imageFolder, targetFilePath)) {
            return false;
        }
        boolean result = false;
        // A copy result of -1 means failure, and no MediaStore row is added. Every row is recorded
        // as image/jpeg, whatever the extension.
        if (AttachmentStore.copy(filePath, targetFilePath) != -1) {
            try {
                ContentValues values = new ContentValues(2);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.DATA, targetFilePath);
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                result = true;
            } catch (Exception ignored) {

            }
        }
        return result;
    }

    /**
     * Both paths are made canonical, which resolves ".." segments. The trailing separator stops a
     * sibling folder with the same prefix, such as "Pictures2" next to "Pictures", from counting
     * as inside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder == null ? "" : folder).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only attachments with a remote path are eligible. Spreadsheets and text files must be under
     * 5 MB, word and presentation files under 10 MB, and pdf has no limit. Any other suffix is
     * rejected.
     */
    private boolean canPreviewOnline(AttachmentBean bean) {
        if (bean == null) {
            return false;
        }
        if (TextUtils.isEmpty(bean.getFilePath())) {
            return false;
        }
        String size = TextUtils.isEmpty(bean.getFileSize()) ? "0" : bean.getFileSize();
        // The size is divided down to whole megabytes and rounded down: 5,242,879 bytes gives 4
        // and passes the 5 MB check, while 5,242,880 gives 5 and is rejected with a toast.
        long realSize = Long.parseLong(size) / 1024 / 1024;
        String suffix = bean.getFileSuffix();
        // A suffix stored on the attachment wins; otherwise it is taken from the file path, and
        // compared exactly as returned.
        if (TextUtils.isEmpty(suffix)) {
            suffix = ToolUtils.getFileSuffix(bean.getFilePath());
        }
        if ("xls".equals(suffix) || "xlsx".equals(suffix)) {
            if (realSize < 5) {
                return true;
            } else {
                setToastText("excel文件暂时支持5M以内预览！");
                return false;
            }
        }
        if ("doc".equals(suffix) || "docx".equals(suffix) || "ppt".equals(suffix) || "pptx".equals(suffix)) {
            if (realSize < 10) {
                return true;
            } else {
                setToastText("word/ppt文件暂时支持10M以内预览！");
                return false;
            }
        }
        if ("txt".equals(suffix)) {
            if (realSize < 5) {
                return true;
            } else {
                setToastText("txt文件暂时支持5M以内预览！");
                return false;
            }
        }
        return "pdf".equals(suffix);
    }

    private int downloadShareCount = 0;

    private void downLoadShareImage() {
        if (selectedList.size() == 0) {
            ToastUtils.showToast(this, "请选择要分享的图片");
            return;
        }
        ArrayList<File> localFiles = new ArrayList<>();
        // total is fixed before any download starts, so the check below does not depend on later
        // changes to selectedList.
        final int total = selectedList.size();
        OssUtil ossUtil = new OssUtil(this);
        for (int i = 0; i < selectedList.size(); i++) {
            // Sharing starts once every selected file has been collected.
            ossUtil.asyncGetFile(ToolUtils.getFileName(selectedList.get(i).getFilePath()), new DownLoadPaperCallbackListener() {
                @Override
                public void downLoadPaperCallback(File file) {
                    // Downloads may complete on other threads, so the add and the count check
                    // share one lock. Exactly one callback sees the list reach total and posts the
                    // share to the UI thread.
                    synchronized (localFiles) {
                        localFiles.add(file);
                        if (localFiles.size() == total) {
                            runOnUiThread(() -> shareImageToWechat(localFiles));
                        }
                    }
                }

                @Override
                public void downLoadProgress(long l, long l1) {
                }
            });
        }
    }

    public void shareImageToWechat(ArrayList<File> files) {
        ArrayList<Uri> images = new ArrayList<>();
        for (File file : files) {
            try {
                Uri imageUri;
                // From Android N onward file URIs can't be passed to other apps, so each image is
                // inserted into MediaStore and its content URI is sent instead.
                if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), "", null);
                    imageUri = Uri.parse(path);
                } else {
                    imageUri = Uri.fromFile(new File(file.getPath()));
                }
                images.add(imageUri);
            } catch (Exception e) {
                // A file that fails is reported with a toast and skipped; the rest are still
                // shared.
                ToastUtils.showToast(this, e.getMessage() == null ? "分享图片出错" : e.getMessage());
            }
        }
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The intent targets an explicit activity in the PACKAGE_NAME_WEI_XIN package. If it
            // cannot be started, the exception message is shown as a toast.
            intent.setComponent(new ComponentName(PACKAGE_NAME_WEI_XIN,
                    "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.putExtra("Kdescription", "测试多张图片分享");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(this, e.getMessage());
        }
        // The selection is cleared after every share attempt, whether or not it succeeded.
        selectedList.clear();
        cbSelect.setChecked(false);
    }

    /**
     * Receiver that only closes the progress dialog when it receives a broadcast.
     */
    class DismissDialogBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();
        }
    }
}
