/*
 * Lets a user write a text record with attachments for a contract company, or shows an existing
 * record read-only. The two static starters put the ids, title and mode into the intent, and
 * onCreate reads them before setView. setView picks the mode; in read-only mode it calls
 * getPreview, which fills the text, author, date and attachments from the server. Publishing goes
 * through a confirm dialog, then getUpload sends the attachments through OssUtil, and its
 * onComplete callback calls submitTask to post the text and the comma-joined attachment lists.
 * onActivityResult feeds back edits from the attachment viewer and template text picked in
 * DocumentActivity.
 */
package com.telverex.rebuild.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.contract.ContractCompanyEditRecordInfoModel;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.ui.utils.UiUtils;
import com.telverex.rebuild.ui.view.AttachmentChooseView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for creating a record against a contract company, or viewing one read-only when the type
 * extra is "2". Both starters use RequestCode.CONTRACT_COMPANY_EDITRECORD for the result.
 */
public class CreateHistoryRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by the two starters and read back in onCreate.
     */
    public static final String TITLE = "title";
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String CONTRACT_COMPANY_ID = "contractCompanyId";
    public static final String RECORD_ID = "recordId";

    private RelativeLayout mCreateTitleInclude;
    private String mTitle;
    /**
     * Holds the boolean that UiUtils.setTitleToFit returns in setView; showPop builds no popup
     * while it is false.
     */
    private boolean isEllipsis = false;
    private CommonPopupWindow mPopupWindow;
    /**
     * Sent as the recordId parameter by getPreview; it is null when the screen comes from
     * startCreateActivity.
     */
    private String mRecordId;
    private TextView mCreateName;
    private TextView mCreateTime;

    private EditText mAddContentEt;

    /**
     * Kept in a field so the dialog's own button lambdas can dismiss it.
     */
    private CustomDialog mDialog;
    /**
     * Spinner shown when getUpload starts; it is dismissed on complete, on failure and on the
     * first progress callback.
     */
    private ProgressDialog mOssProgressDialog;
    private AttachmentChooseView attachmentChooseView;
    private String mContractCompanyId;
    /**
     * "2" selects read-only mode; every other value, null included, gives create mode.
     */
    private String mType;
    /**
     * Only startActivity sets this, to the same value as the company id; with startCreateActivity
     * it stays null, and both setProjectInfo and getPreview receive that null.
     */
    private String mID;

    /**
     * Create-mode starter: it sets no ID or RECORD_ID extra, so mID and mRecordId are null in the
     * new screen.
     */
    public static void startCreateActivity(Fragment fragment, String id, String title, String type) {
        Intent intent = new Intent(fragment.getActivity(), CreateHistoryRecordActivity.class);
        intent.putExtra(CONTRACT_COMPANY_ID, id);
        intent.putExtra(TITLE, title);
        intent.putExtra(TYPE, type);
        fragment.startActivityForResult(intent, RequestCode.CONTRACT_COMPANY_EDITRECORD);
    }

    /**
     * Starter for an existing record: the single id argument fills both the CONTRACT_COMPANY_ID
     * and the ID extras.
     */
    public static void startActivity(Fragment fragment, String id, String recordId, String title, String type) {
        Intent intent = new Intent(fragment.getActivity(), CreateHistoryRecordActivity.class);
        intent.putExtra(CONTRACT_COMPANY_ID, id);
        intent.putExtra(TITLE, title);
        intent.putExtra(ID, id);
        intent.putExtra(RECORD_ID, recordId);
        intent.putExtra(TYPE, type);
        fragment.startActivityForResult(intent, RequestCode.CONTRACT_COMPANY_EDITRECORD);
    }

    /**
     * The extras must be read before setView, because setView branches on mType and may call
     * getPreview, which sends mID and mRecordId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_history_record);
        mContractCompanyId = getIntent().getStringExtra(CONTRACT_COMPANY_ID);
        mTitle = getIntent().getStringExtra(TITLE);
        mType = getIntent().getStringExtra(TYPE);
        mID = getIntent().getStringExtra(ID);
        mRecordId = getIntent().getStringExtra(RECORD_ID);
        setView();

    }

    private void setView() {
        attachmentChooseView = findViewById(R.id.attachmentChooseView);
        // Caps the attachment list at 50 items.
        attachmentChooseView.setMaxSelectCount(50);

        attachmentChooseView.setProjectInfo(UserData.getProjectInfo(), mID);
        attachmentChooseView.setOnAttachmentClickListener((v, position) -> {
            Intent intent = new Intent();
            intent.setClass(CreateHistoryRecordActivity.this, ImageViewGlideActivity.class);
            // Sends the viewer a sticky event holding a new list with the current attachments; the
            // view's own list is not passed in.
            EventBus.getDefault().postSticky(new EventAttachmentListBean(new ArrayList<>(attachmentChooseView.getAttachment())));
            intent.putExtra("position", position);
            // Read-only records open the viewer with editing and selection turned off. In the other
            // modes, request PICTURE_PREVIEW sends back a list that replaces the current
            // attachments.
            if ("2".equals(mType)) {
                intent.putExtra("edit", false);
                intent.putExtra("isSelect", false);
            } else {
                intent.putExtra("edit", true);
            }
            startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
        });
        // Title bar container, used by showPop as the anchor for the full-title dropdown.
        mCreateTitleInclude = findViewById(R.id.history_title);
        ImageView backIv = findViewById(R.id.base_back_iv);
        TextView titleTv = findViewById(R.id.base_title_tv);
        Button keepRecord = findViewById(R.id.btn_cwcg);
        Button confirmPublish = findViewById(R.id.btn_create_task_confirm_publish);
        mAddContentEt = findViewById(R.id.add_feedback_content_et);
        LinearLayout recordUnderLayout = findViewById(R.id.record_under_layout);
        LinearLayout createLayout = findViewById(R.id.create_lv);
        mCreateName = findViewById(R.id.create_name);
        mCreateTime = findViewById(R.id.create_time);
        TextView mCreateUsed = findViewById(R.id.select_used_tv);
        LinearLayout selectLayout = findViewById(R.id.select_layout);
        // type "2" opens an existing record read-only
        if ("2".equals(mType)) {
            recordUnderLayout.setVisibility(View.GONE);
            attachmentChooseView.setAddFileEnable(false);
            // Removing the key listener keeps the text shown but stops typing into it.
            mAddContentEt.setKeyListener(null);
            mCreateUsed.setText("");
            titleTv.setText("记录详情");
            createLayout.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.GONE);
            selectLayout.setOnClickListener(null);
            // The record is fetched only in read-only mode; create mode starts empty.
            getPreview();
        } else {
            titleTv.setText("创建记录");
            selectLayout.setVisibility(View.VISIBLE);
            selectLayout.setOnClickListener(this);
        }
        // 150 is passed straight to UiUtils.setTitleToFit; the boolean it returns is what later
        // decides whether showPop shows anything.
        isEllipsis = UiUtils.setTitleToFit(CreateHistoryRecordActivity.this, titleTv, 150);
        backIv.setVisibility(View.VISIBLE);
        backIv.setOnClickListener(this);
        keepRecord.setOnClickListener(this);
        confirmPublish.setOnClickListener(this);
    }

    /**
     * Both the back arrow and btn_cwcg just finish, so nothing typed is saved. The template row
     * opens DocumentActivity, and its reply comes back as BUSINESS_TERMS. Publish first asks for
     * confirmation; only the positive button starts getUpload.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_title_tv:
                showPop(mCreateTitleInclude);
                break;
            case R.id.base_back_iv:
            case R.id.btn_cwcg:
                finish();
                break;
            case R.id.select_layout:
                Intent selectTemplateIntent = new Intent(this, DocumentActivity.class);
                selectTemplateIntent.putExtra("contentType", "2");
                selectTemplateIntent.putExtra("projectId", UserData.getProjectInfo().projectId);
                startActivityForResult(selectTemplateIntent, RequestCode.BUSINESS_TERMS);
                break;
            case R.id.btn_create_task_confirm_publish:
                View dialogView = View.inflate(this, R.layout.layout_update_feedback_status, null);
                TextView remarkTv = dialogView.findViewById(R.id.remark_tv);
                TextView promptTv = dialogView.findViewById(R.id.prompt_tv);
                promptTv.setText("确认后，本次记录信息将不能被修改。");
                remarkTv.setVisibility(View.GONE);
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                // Each button dismisses mDialog itself; the positive one then starts the
                // upload-and-submit chain.
                builder.setTitle("提  示").addView(dialogView).setNegativeButton("取        消", (dlg, which) -> mDialog.dismiss()).setPositiveButton("确认提交", (dlg, which) -> {
                    mDialog.dismiss();
                    getUpload();
                });
                mDialog = builder.create();
                mDialog.show();
                break;
        }
    }

    /**
     * Shows the full title in a dropdown under the given view. It does nothing while a popup is
     * already showing, and it creates no popup when isEllipsis is false.
     */
    public void showPop(View view) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) return;

        View upView = View.inflate(CreateHistoryRecordActivity.this, R.layout.popup_create_company, null);
        TextView titleTv = upView.findViewById(R.id.popup_title_tv);
        titleTv.setText(mTitle);
        if (!isEllipsis) return;
        mPopupWindow = new CommonPopupWindow.Builder(CreateHistoryRecordActivity.this).setView(upView).setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).setAnimationStyle(R.style.AnimDown).setOutsideTouchable(true).create();
        mPopupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Uploads a copy of the attachment list through OssUtil, then submits the record from
     * onComplete. submitTask reads the attachments again from the view, so the list it posts is
     * the one shown on screen at that moment.
     */
    private void getUpload() {
        mOssProgressDialog = ProgressDialog.show(CreateHistoryRecordActivity.this, "", "数据提交中...", true);
        OssUtil ossUtil = new OssUtil(CreateHistoryRecordActivity.this);
        ossUtil.ossUpload(new ArrayList<>(attachmentChooseView.getAttachment()), new OssAllCompleteCallbackListener<List<AttachmentBean>>() {

            @Override
            public void onComplete() {
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
                // Posts submitTask to the UI thread, since it reads the EditText and the
                // attachment view.
                runOnUiThread(() -> {
                    submitTask(mContractCompanyId, mAddContentEt.getText().toString());
                });
            }

            @Override
            public void onFailure(List<AttachmentBean> fileBeen, String objectName) {
                CreateHistoryRecordActivity.this.cancelProgressDialog();
                mOssProgressDialog.dismiss();
            }

            @Override
            public void onProgress(int progress, int total) {
                // Replaces the spinner with the base progress dialog showing a count; for example
                // progress 2 and total 5 give "第2张/总5张".
                mOssProgressDialog.dismiss();
                CreateHistoryRecordActivity.this.showProgressDialog("数据上传中，第" + progress + "张/总" + total + "张");
            }
        });
        // Runs right after the upload has been started, without waiting for any callback; it
        // closes the base progress dialog, not mOssProgressDialog.
        cancelProgressDialog();
    }

    /**
     * Fetches a single record, sending the user id, mID and mRecordId. A null response is ignored,
     * INVALID opens the InvalidUtil dialog, any other non-SUCCESS status shows the server message,
     * and SUCCESS with data fills the form.
     */
    private void getPreview() {
        PostRequest<CommonResponse<ContractCompanyEditRecordInfoModel>> getRequestPreview = OkGo.post(Urls.GET_CONTRACT_COMPANY_EDIT_RECORD_INFO);
        getRequestPreview.tag(this);
        getRequestPreview.params("operatorId", Preferences.getUserID());
        getRequestPreview.params("id", mID);
        getRequestPreview.params("recordId", mRecordId);
        getRequestPreview.execute(new JsonDialogCallBack<CommonResponse<ContractCompanyEditRecordInfoModel>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<ContractCompanyEditRecordInfoModel>> response) {
                if (response == null) {
                    return;
                }
                if ("INVALID".equals(response.body().status)) {
                    InvalidUtil invalidUtil = new InvalidUtil(CreateHistoryRecordActivity.this);
                    invalidUtil.showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    if (response.body().data != null) {
                        ContractCompanyEditRecordInfoModel.ContractCompanyRelatedRecordBean contractCompanyRelatedRecord = response.body().data.getContractCompanyRelatedRecord();
                        // Type "0" shows the stored text as it is; any other type builds a summary
                        // of contract number, contract name and project name, one per line,
                        // separated by \r\n.
                        if (contractCompanyRelatedRecord.getType().equals("0")) {
                            mAddContentEt.setText(contractCompanyRelatedRecord.getContent());
                        } else {
                            mAddContentEt.setText("合同编号：" + contractCompanyRelatedRecord.getNumber() + "\r\n" + "合同名称：" + contractCompanyRelatedRecord.getTitle() + "\r\n" + "项目名称：" + contractCompanyRelatedRecord.getProjectName() + "\r\n" + getResources().getString(R.string.create_type)
                                    + "发布");
                        }


                        mCreateName.setText(response.body().data.getContractCompanyRelatedRecord().getOperatorName());
                        mCreateTime.setText(response.body().data.getContractCompanyRelatedRecord().getCreateDate());
                        // mark each attachment as image (1) or other file (0)
                        if (response.body().data.getAppFileList() != null) {
                            for (int i = 0; i < response.body().data.getAppFileList().size(); i++) {
                                // The type is decided from the extension of the file path by
                                // ImageUtils.isImage.
                                if (ImageUtils.isImage(FileUtil.getExtensionName((response.body().data.getAppFileList().get(i).getFilePath())))) {
                                    response.body().data.getAppFileList().get(i).setCustomFileType(1);
                                } else {
                                    response.body().data.getAppFileList().get(i).setCustomFileType(0);
                                }
                            }
                        }
                        // In read-only mode an empty or missing file list hides the attachment
                        // area; setAttachment is still called after this.
                        if ("2".equals(mType) && (response.body().data.getAppFileList() == null || (response.body().data.getAppFileList() != null && response.body().data.getAppFileList().size() == 0))) {
                            attachmentChooseView.setVisibility(View.GONE);

                        }
                        attachmentChooseView.setAttachment(response.body().data.getAppFileList());

                    }
                } else {
                    CreateHistoryRecordActivity.this.setToastText(response.body().message);
                }
            }
        });
    }

    /**
     * Sorts each attachment into one of three groups. Items without a local path go to remoteIds
     * when they have an attachmentId, otherwise their id goes to appFileIds. Items with a local
     * path add their path, size and name to three parallel lists kept in the same order. For
     * example, local files A and B plus remote item r give localPaths "pathA,pathB", localSizes
     * "sizeA,sizeB" and remoteIds "r".
     */
    private void submitTask(String id, String content) {
        StringBuilder remoteFileIds = new StringBuilder();
        StringBuilder appFileIds = new StringBuilder();
        StringBuilder localPaths = new StringBuilder();
        StringBuilder localSizes = new StringBuilder();
        StringBuilder localNames = new StringBuilder();
        for (AttachmentBean attachmentBean : attachmentChooseView.getAttachment()) {
            if (TextUtils.isEmpty(attachmentBean.getLocalPath())) {
                if (!TextUtils.isEmpty(attachmentBean.getAttachmentId())) {
                    remoteFileIds.append(attachmentBean.getAttachmentId());
                    remoteFileIds.append(",");
                } else {
                    appFileIds.append(attachmentBean.getId());
                    appFileIds.append(",");
                }
            } else {
                localPaths.append(attachmentBean.getFilePath());
                localPaths.append(",");
                localSizes.append(attachmentBean.getFileSize());
                localSizes.append(",");
                localNames.append(attachmentBean.getDisplayName());
                localNames.append(",");
            }
        }
        String remoteFileIdsStr = remoteFileIds.toString();
        String appFileIdsStr = appFileIds.toString();
        String localPathsStr = localPaths.toString();
        String localSizesStr = localSizes.toString();
        String localNamesStr = localNames.toString();
        // drop the trailing separator
        if (!TextUtils.isEmpty(remoteFileIds)) {
            remoteFileIdsStr = remoteFileIds.substring(0, remoteFileIds.length() - 1);
        }
        if (!TextUtils.isEmpty(appFileIdsStr)) {
            appFileIdsStr = appFileIdsStr.substring(0, appFileIdsStr.length() - 1);
        }
        if (!TextUtils.isEmpty(localPathsStr)) {
            localPathsStr = localPathsStr.substring(0, localPathsStr.length() - 1);
        }
        if (!TextUtils.isEmpty(localSizesStr)) {
            localSizesStr = localSizesStr.substring(0, localSizesStr.length() - 1);
        }
        if (!TextUtils.isEmpty(localNamesStr)) {
            localNamesStr = localNamesStr.substring(0, localNamesStr.length() - 1);
        }
        HttpParams params = new HttpParams();
        params.put("localPaths", localPathsStr);
        params.put("localSizes", localSizesStr);
        params.put("localNames", localNamesStr);
        params.put("appFileIds", appFileIdsStr);
        params.put("remoteIds", remoteFileIdsStr);
        params.put("contractCompanyId", id);
        params.put("content", content);

        params.put("operatorId", Preferences.getUserID());
        LogUtils.d("CreateHistoryRecordActi", "operatorId:" + Preferences.getUserID());
        // SUCCESS closes the dialog, shows a toast and finishes the screen; any other status
        // except INVALID shows the server message and leaves the user on the form.
        PostRequest<CommonResponse<Void>> postRequest = OkGo.post(Urls.MERGE_CONTRACT_COMPANY_RELATED_RECORD);
        postRequest.tag(this);
        postRequest.params(params);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response == null) {
                    return;
                }
                if ("INVALID".equals(response.body().status)) {
                    InvalidUtil invalidUtil = new InvalidUtil(CreateHistoryRecordActivity.this);
                    invalidUtil.showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    CreateHistoryRecordActivity.this.cancelProgressDialog();
                    CreateHistoryRecordActivity.this.setToastText("创建成功");
                    CreateHistoryRecordActivity.this.finish();
                } else {
                    CreateHistoryRecordActivity.this.cancelProgressDialog();
                    CreateHistoryRecordActivity.this.setToastText(response.body().message);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Request BUSINESS_TERMS inserts the selected
        // template text ("businessTerms") and moves the cursor to the end.
        if (resultCode != Activity.RESULT_OK) return;
        // Viewer edits come back as a list under "attachmentBeen", which replaces the current
        // attachments outright; a missing intent or list leaves them as they were.
        if (requestCode == RequestCode.PICTURE_PREVIEW) {
            if (data == null || data.getSerializableExtra("attachmentBeen") == null)
                return;
            ArrayList<AttachmentBean> attachmentBeans = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
            attachmentChooseView.setAttachment(attachmentBeans);
        } else if (requestCode == RequestCode.BUSINESS_TERMS) {
            if (data != null) {
                String templateContent = data.getStringExtra("businessTerms");
                insertText(mAddContentEt, templateContent);
                mAddContentEt.setSelection(mAddContentEt.getText().length());
            }
        }
    }
}
