/*
 * Shows one feedback entry attached to an inbound-material record and, unless status is "1", lets
 * the user edit its text and attach up to nine files before saving it. On start the record's text
 * and files are loaded from the server. Album, camera, document, local-file and editor results are
 * added to the single list mAttachmentBeans, and the grid is redrawn from that list. On confirm,
 * submitData uploads the attachments through OssUtil. Its completion posts message 1 to mHandler,
 * whose handleMessage calls updateFeedback to split the list into id lists and local-file lists
 * and post them with the text. With status "1" every input is disabled and confirm only closes the
 * screen.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ess.filepicker.model.EssFile;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.StoreInInfoFeedBackBean;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 入库信息反馈
 */
public class StoreInInfoItemAddFeedbackActivity extends TitleBaseFragmentActivity implements View.OnClickListener,
        FileTypeGridView.Delegate,
        BottomDialogFragment.OnBottomDialogClickListener {

    /**
     * Holds the feedback text sent as "content" by updateFeedback. It is disabled in read-only
     * mode.
     */
    private EditText mFeedbackContentEt;
    /**
     * Attachment counter. It is hidden together with the grid when the screen is read-only and the
     * server returned no files.
     */
    private TextView mPhotoNumTv;
    /**
     * Shows the current text length against 230 and is rewritten after every edit.
     */
    private TextView mContentNumTv;
    /**
     * Row that opens the business-term picker. initData removes its click listener in read-only
     * mode.
     */
    private LinearLayout mSelectTermLl;
    private FileTypeGridView mSortableGridView;
    /**
     * The one list behind the grid, holding both files loaded from the server and files picked
     * here. It is created in initData, so nothing may add to it before initData has run.
     */
    private ArrayList<AttachmentBean> mAttachmentBeans;
    private LinearLayout mDowLayout;
    /**
     * Shown only when the loaded content has a non-empty operator name.
     */
    private TextView mCreatePersonTv;
    private TextView mEditPersonTv;
    private TextView mReportPersonTv;

    private String mTid = "";
    /**
     * Created in initData on the thread running onCreate, so a message sent from the upload
     * callback makes updateFeedback run on that thread.
     */
    private Handler mHandler;
    private CustomDialog mDialog;
    /**
     * Upload dialog opened by submitData. The upload callbacks and the save request's onFinish
     * close it.
     */
    private ProgressDialog mOssProgressDialog;
    private double mQuantity;
    private double mSumFeedbackQuantity;
    private double mPlanSumQuantity;
    private double mDifference;
    private double mAllDifference;
    /**
     * The five comma-joined lists are built by updateFeedback and sent as request parameters. Each
     * one stays "" when no attachment falls into its group.
     */
    private String mAppFileIds = "";
    private String mLocalPaths = "";
    private String mLocalSizes = "";
    private String mLocalNames = "";
    private String mRemoteIds = "";
    private String mRelatedId;
    private String mRelatedMark;
    /**
     * "1" marks a read-only view. Inputs are disabled, the confirm button only closes the screen,
     * and the grid is hidden when there are no files.
     */
    private String mStatus;
    /**
     * When this is null, onClickAddNinePhotoItem falls back to the ManageCompanyUtils manage flag
     * to choose the fourth dialog title.
     */
    private String mViewType;
    /**
     * Supplies the permission map that bottom-dialog case 3 checks. That case refuses when this is
     * null, or when its map holds neither "dygctz" nor "scgctz".
     */
    private MapRoles mapRoles;
    private String mAttribute;
    private String mProjectId;
    /**
     * Passed to CaptureCenter and MakeBitmap when a photo is taken.
     */
    private String mProjectName;
    /**
     * Request code for the album picker. onActivityResult sends this code to onPickedLocal.
     */
    private final static int FROM_PHOTO = 1;
    /**
     * Cap on attachments. Pickers are told to allow 9 minus the number already held, so with 4
     * attached they allow 5.
     */
    private final static int ATTACHMENT_LIMIT = 9;

    /**
     * Opens the screen with RequestCode.ADD_FEEDBACK. The five extras are read back in onCreate
     * under the same keys, and the caller gets RESULT_OK only after the feedback has been saved.
     */
    public static void startActivity(Activity mActivity, String relatedId, String relatedMark, String mStatus, String
            mProjectId, MapRoles mapRoles) {
        Intent intent = new Intent();
        intent.putExtra("relatedId", relatedId);
        intent.putExtra("relatedMark", relatedMark);
        intent.putExtra("status", mStatus);
        intent.putExtra("projectId", mProjectId);
        intent.putExtra("mapRoles", mapRoles);
        intent.setClass(mActivity, StoreInInfoItemAddFeedbackActivity.class);
        mActivity.startActivityForResult(intent, RequestCode.ADD_FEEDBACK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_in_info_add_feedback);
        mRelatedId = getIntent().getStringExtra("relatedId");
        mRelatedMark = getIntent().getStringExtra("relatedMark");
        mStatus = getIntent().getStringExtra("status");
        mProjectId = getIntent().getStringExtra("projectId");
        mapRoles = (MapRoles) getIntent().getSerializableExtra("mapRoles");
        initActionBar(getWindow().getDecorView(), "入库信息", R.drawable.ic_go_back, -1, -1);
        // Extras are read before these calls because initData checks mStatus and setData sends it.
        // initData must run before setData because setUI adds to the list that initData creates.
        initView();
        initData();
        setData();
    }

    /**
     * Binds the views and sends cancel, confirm and term-row clicks to onClick.
     */
    private void initView() {
        ScrollView scrollView = findViewById(R.id.scroll_view);
        mSortableGridView = findViewById(R.id.sortable_grid_view);
        mSelectTermLl = findViewById(R.id.select_term_ll);
        mDowLayout = findViewById(R.id.down_layout);
        mFeedbackContentEt = findViewById(R.id.add_feedback_content_et);
        mContentNumTv = findViewById(R.id.content_num_tv);
        mPhotoNumTv = findViewById(R.id.photo_num_tv);
        mCreatePersonTv = findViewById(R.id.create_person_tv);
        mEditPersonTv = findViewById(R.id.edit_person_tv);
        mReportPersonTv = findViewById(R.id.report_person_tv);
        Button cancelBt = findViewById(R.id.cancel_btn);
        Button confirmBt = findViewById(R.id.confirm_btn);
        cancelBt.setOnClickListener(this);
        confirmBt.setOnClickListener(this);
        mSelectTermLl.setOnClickListener(this);
    }

    private void initData() {
        // Message 1 is the only message handled. submitData sends it once the upload has finished,
        // and the save is then made from here.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    updateFeedback();
                }
            }
        };
        // Read-only mode. This runs after initView, so clearing the term row's listener here
        // undoes the listener initView set.
        if ("1".equals(mStatus)) {
            mSortableGridView.setEditable(false);
            mSortableGridView.setPlusEnable(false);
            mFeedbackContentEt.setEnabled(false);
            mSelectTermLl.setOnClickListener(null);
        }
        // The grid reports add, delete and item clicks back through the Delegate methods of this
        // class.
        mSortableGridView.setDelegate(this);
        mAttachmentBeans = new ArrayList<>();

        mFeedbackContentEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the text box can scroll, the parent ScrollView is told not to intercept,
                // so a drag scrolls the text rather than the page. Interception is allowed again
                // on ACTION_UP. Returning false leaves normal touch handling in place.
                if (canVerticalScroll(mFeedbackContentEt)) {
                    mFeedbackContentEt.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mFeedbackContentEt.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        mFeedbackContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With 12 characters typed the counter reads "(12/230)".
                mContentNumTv.setText("(" + editable.length() + "/230)");
            }
        });

    }

    /**
     * Loads the existing feedback for this record, sending the same status that controls read-only
     * mode. tag(this) attaches the request to this activity.
     */
    private void setData() {
        OkGo.<CommonResponse<StoreInInfoFeedBackBean>>post(Urls.GET_STORE_IN_MATERIAL_INFO_CONTENT_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("relatedId", mRelatedId)
                .params("relatedMark", mRelatedMark)
                .params("commonContentType", "instoreMaterialRelated")
                .params("status", mStatus)
                .execute(new JsonDialogCallBack<CommonResponse<StoreInInfoFeedBackBean>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<StoreInInfoFeedBackBean>> response) {
                        if (response != null) {
                            // INVALID opens the InvalidUtil dialog. SUCCESS with data fills the
                            // screen. Any other status shows the server message.
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(StoreInInfoItemAddFeedbackActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    setUI(response.body().data);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    private void setUI(StoreInInfoFeedBackBean storeInInfoFeedBackBean) {
        if (storeInInfoFeedBackBean.getCommonContent() != null) {
            // A null content is shown as an empty box.
            mFeedbackContentEt.setText(storeInInfoFeedBackBean.getCommonContent().getContent() == null ? "" :
                    storeInInfoFeedBackBean.getCommonContent().getContent());

            String operatorName = storeInInfoFeedBackBean.getCommonContent().getOperatorName();
            String createDate = storeInInfoFeedBackBean.getCommonContent().getCreateDate();
            if (!TextUtils.isEmpty(operatorName)) {
                mCreatePersonTv.setVisibility(View.VISIBLE);
                // The line joins the label, the operator name, two spaces, and createDate
                // reformatted by DateTimeUtil from DEFAULT_TIME_PATTERN to
                // DEFAULT_DATE_PATTERN_HOUR.
                mCreatePersonTv.setText(String.format("%s%s%s", "创建：", operatorName, "  " + DateTimeUtil.dateToString
                        (createDate, DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));
            }
        }

        if (storeInInfoFeedBackBean.getAppFileList() != null && !storeInInfoFeedBackBean.getAppFileList()
                .isEmpty()) {
            // Server files get customFileType 1 when their extension is an image type and 0
            // otherwise. Every add path in this class sets this flag.
            mAttachmentBeans.addAll(storeInInfoFeedBackBean.getAppFileList());
            for (AttachmentBean attachmentBean : mAttachmentBeans) {
                attachmentBean.setCustomFileType(ImageUtils.isImageSuf(attachmentBean.getExtension()) ? 1 : 0);
            }
            mSortableGridView.setNewData(mAttachmentBeans);
        } else {
            // In read-only mode with no files there is nothing to show, so the grid and its
            // counter are hidden.
            if ("1".equals(mStatus)) {
                mSortableGridView.setVisibility(View.GONE);
                mPhotoNumTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                // In read-only mode the confirm button only closes the screen and nothing is
                // submitted.
                if ("1".equals(mStatus)) {
                    finish();
                } else {
                    submitData();
                }
                break;
            case R.id.select_term_ll:
                // A chosen term comes back under RequestCode.BUSINESS_TERMS and is inserted into
                // the content at the cursor.
                Intent intent = new Intent(StoreInInfoItemAddFeedbackActivity.this, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", mProjectId);
                this.startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
                break;
            default:
                break;
        }
    }

    /**
     * Positions are those of the seven titles built in onClickAddNinePhotoItem: 0 album, 1
     * camera, 2 drawings, 3 project or company-wide, 4 company and 5 exclusive documents, 6 local
     * file. That dialog offers no chat-record entry (case 2), so from position 2 on each position
     * is handled by the case after it. remainingCount is 9 minus the attachments already held, so
     * with 3 attached it is 6.
     */
    @Override
    public void onBottomDialogItemsClick(int position) {
        int remainingCount = mAttachmentBeans.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT -
                mAttachmentBeans.size();
        switch (position < 2 ? position : position + 1) {
            case 0:
                // The picked photos come back under FROM_PHOTO and are turned into attachments by
                // onPickedLocal.
                PickerAlbumActivity.start(this, true, false, remainingCount, FROM_PHOTO, true);
                break;
            case 1:
                CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName,
                        (isResult, imagePath) -> {
                            // A failed or cancelled capture adds nothing. A successful one is
                            // added right away as an image, without the editor step used by the
                            // FROM_CAMERA branch.
                            if (!isResult) {
                                return;
                            }
                            AttachmentBean bean = new AttachmentBean();
                            bean.setLocalPath(imagePath);
                            bean.setDisplayName(ImageUtils.getFileName(imagePath));
                            bean.setUserId(Preferences.getUserID());
                            bean.setCustomFileType(1);
                            addAttachmentBean(bean);
                        });
                break;
            case 2:
                int grid = mAttachmentBeans.isEmpty() ? ATTACHMENT_LIMIT :
                        ATTACHMENT_LIMIT - mAttachmentBeans.size();
                // The remaining count is worked out again here into grid. With 2 attached it is 7.
                AttachmentGridActivity.startActivity(this, mTid, "2", grid);
                break;
            case 3:
                remainingCount = mAttachmentBeans.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeans
                        .size();
                // Access is refused when a non-null role map has neither key. A non-null MapRoles
                // whose map is null passes this check.
                if (mapRoles != null && mapRoles.getMap() != null && !mapRoles.getMap().containsKey("dygctz") &&
                        !mapRoles.getMap().containsKey("scgctz")) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mapRoles == null) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The four document branches differ only in the first argument ("", "11", "1",
                // "22"), and each computes the same remaining count.
                DocumentActivity.start(this, "", mProjectId, false, remainingCount);
                break;
            case 4:
                remainingCount = mAttachmentBeans.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeans
                        .size();
                DocumentActivity.start(this, "11", mProjectId, false, remainingCount);
                break;
            case 5:
                remainingCount = mAttachmentBeans.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeans
                        .size();
                DocumentActivity.start(this, "1", mProjectId, false, remainingCount);
                break;
            case 6:
                remainingCount = mAttachmentBeans.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeans
                        .size();
                DocumentActivity.start(this, "22", mProjectId, false, remainingCount);
                break;
            case 7:
                FilePickerUtil.startFilePicker(this);
                break;
            default:
                break;
        }
    }

    private void submitData() {
        // Opens an indeterminate dialog for the upload. The callbacks below replace it or close
        // it.
        mOssProgressDialog = ProgressDialog.show(this, "", "数据提交中...", true);
        OssUtil ossUtil = new OssUtil(this);
        ossUtil.ossUpload(mAttachmentBeans, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onComplete() {
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(List<AttachmentBean> mostRecords, String setLog) {
                cancelProgressDialog();
                mOssProgressDialog.dismiss();
            }

            @Override
            public void onProgress(int singleNumber, int sumNumber) {
                mOssProgressDialog.dismiss();
                showProgressDialog("数据上传中，第" + singleNumber + "张/总" + sumNumber + "张");
            }
        });
        // Runs as soon as the upload has been started, before any callback arrives. It clears only
        // the base-class dialog, so the ProgressDialog above stays until a callback closes it.
        cancelProgressDialog();
    }

    private String tempFile() {
        // Returns a fresh temp-storage path named from StringUtil.get32UUID() with a .jpg suffix.
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    /**
     * Builds the attachment parameters and posts the feedback. The three local-file lists are
     * filled in the same order, so entry i of localPaths, localSizes and localNames describes the
     * same file.
     */
    private void updateFeedback() {
        StringBuilder appFileIdsBuilder = new StringBuilder();
        StringBuilder remoteIdsBuilder = new StringBuilder();
        StringBuilder localPathsBuilder = new StringBuilder();
        StringBuilder localSizesBuilder = new StringBuilder();
        StringBuilder localNamesBuilder = new StringBuilder();

        if (mAttachmentBeans != null && !mAttachmentBeans.isEmpty()) {
            for (AttachmentBean attachmentBean : mAttachmentBeans) {
                // An entry with no local path that is not a chat file is already on the server. It
                // is sent by attachmentId when it has one, otherwise by id. Because the document
                // branch copies id into attachmentId, document picks always land in remoteIds.
                if (TextUtils.isEmpty(attachmentBean.getLocalPath()) && !attachmentBean.isChatFile()) {
                    if (!TextUtils.isEmpty(attachmentBean.getAttachmentId())) {
                        remoteIdsBuilder.append(attachmentBean.getAttachmentId());
                        remoteIdsBuilder.append(",");
                    } else {
                        appFileIdsBuilder.append(attachmentBean.getId());
                        appFileIdsBuilder.append(",");
                    }
                } else {
                    // Local and chat files send filePath, not localPath, along with their size and
                    // display name. For example, two document picks a1 and a2 plus one photo give
                    // remoteIds "a1,a2," and one entry in each local list.
                    localPathsBuilder.append(attachmentBean.getFilePath());
                    localPathsBuilder.append(",");
                    localSizesBuilder.append(attachmentBean.getFileSize());
                    localSizesBuilder.append(",");
                    localNamesBuilder.append(attachmentBean.getDisplayName());
                    localNamesBuilder.append(",");
                }
            }
            mRemoteIds = remoteIdsBuilder.toString();
            mAppFileIds = appFileIdsBuilder.toString();
            mLocalPaths = localPathsBuilder.toString();
            mLocalSizes = localSizesBuilder.toString();
            mLocalNames = localNamesBuilder.toString();
        }

        // Each builder leaves a trailing comma, which is removed here, so "a1,a2," becomes
        // "a1,a2". An empty list skips this step and stays "".
        if (!TextUtils.isEmpty(mRemoteIds)) {
            mRemoteIds = mRemoteIds.substring(0, mRemoteIds.length() - 1);
        }
        if (!TextUtils.isEmpty(mAppFileIds)) {
            mAppFileIds = mAppFileIds.substring(0, mAppFileIds.length() - 1);
        }

        if (!TextUtils.isEmpty(mLocalPaths)) {
            mLocalPaths = mLocalPaths.substring(0, mLocalPaths.length() - 1);
        }

        if (!TextUtils.isEmpty(mLocalSizes)) {
            mLocalSizes = mLocalSizes.substring(0, mLocalSizes.length() - 1);
        }

        if (!TextUtils.isEmpty(mLocalNames)) {
            mLocalNames = mLocalNames.substring(0, mLocalNames.length() - 1);
        }

        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("relatedId", mRelatedId);
        params.put("content", mFeedbackContentEt.getText().toString());
        params.put("commonContentType", "instoreMaterialRelated");
        params.put("relatedMark", mRelatedMark);
        params.put("projectId", mProjectId);
        // 上传附件参数
        params.put("appFileIds", mAppFileIds);
        params.put("remoteIds", mRemoteIds);
        params.put("localPaths", mLocalPaths);
        params.put("localSizes", mLocalSizes);
        params.put("localNames", mLocalNames);

        // Saves the text and attachment lists. The callback is built with a second argument of
        // false, unlike the load request.
        OkGo.<CommonResponse<Void>>post(Urls.GET_STORE_IN_MATERIAL_INFO_CREATE_CONTENT)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            // INVALID shows the InvalidUtil dialog. Other failures show the server
                            // message and leave the screen open so the user can try again.
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(StoreInInfoItemAddFeedbackActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // RESULT_OK tells the caller, which opened this screen with
                                // RequestCode.ADD_FEEDBACK, that the feedback was saved.
                                setResult(RESULT_OK);
                                setToastText(response.body().message);
                                finish();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        cancelProgressDialog();
                        if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                            mOssProgressDialog.dismiss();
                        }
                    }
                });

    }

    private void setPhotoNum() {
        // With 4 attachments this reads "(4/9)".
        mPhotoNumTv.setText("(" + mAttachmentBeans.size() + "/" + 9 + ")");
    }


    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position,
                                        List<AttachmentBean> models, String moduleId) {
        List<String> titles = new ArrayList<>();
        titles.add("相册");
        titles.add("拍摄");
        titles.add("工程图纸");
        // Only the fourth title changes. mViewType, or the manage flag when mViewType is null,
        // equal to "1" gives the project-document title, and anything else gives the company-wide
        // title.
        if ("1".equals(mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType)) {
            titles.add(getResources().getString(R.string.project_document1));
        } else {
            titles.add("全公司");
        }
        titles.add(getResources().getString(R.string.company_document));
        titles.add(getResources().getString(R.string.exclusive_document));
        titles.add("本地文件");
        BottomDialogFragment mDialog = BottomDialogFragment.newInstance();
        mDialog.setTitle(titles);
        // The seven icons follow the seven titles in order, so a change to one list needs the same
        // change to the other.
        mDialog.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent,
                R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable
                .ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file});
        mDialog.show(getSupportFragmentManager(), "dialog");
        // The listener is attached to the fragment, so clicks reach onBottomDialogItemsClick with
        // the positions listed there.
        mDialog.setListener(this);
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position,
                                           AttachmentBean model, List<AttachmentBean> models, String moduleId) {
        // Deletion is handed to the grid's removeItem at the tapped position.
        mSortableGridView.removeItem(position);
    }

    /**
     * The full list travels as a sticky EventBus event rather than as an intent extra. It is
     * posted before the viewer starts so that the viewer can find it. Edits come back under
     * RequestCode.PICTURE_PREVIEW.
     */
    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position,
                                     AttachmentBean model, List<AttachmentBean> models, String moduleId) {
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeans));
        intent.putExtra("position", position);
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // CaptureCenter gets every result before the RESULT_OK check, so it also sees cancelled
        // captures.
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, intent);
        if (resultCode != Activity.RESULT_OK) {
            // A result that is not RESULT_OK becomes this screen's own pending result, until a
            // successful save replaces it with RESULT_OK.
            setResult(resultCode);
            return;
        }
        AttachmentBean bean;
        switch (requestCode) {
            //添加本地图片
            case FROM_PHOTO:
                onPickedLocal(intent);
                break;
            case RequestCode.BUSINESS_TERMS:
                if (intent != null) {
                    String terms = intent.getStringExtra("businessTerms");
                    // The chosen term is inserted into the text box, and the cursor is then moved
                    // to the end of the text.
                    insertText(mFeedbackContentEt, terms);
                    mFeedbackContentEt.setSelection(mFeedbackContentEt.getText().length());
                }
                break;
            case RequestCode.ATTACHMENT_DOCUMENT:
                if (intent != null) {
                    ArrayList<AttachmentBean> list = (ArrayList<AttachmentBean>) intent.getSerializableExtra(
                            "checkedBos");
                    List<AttachmentBean> attachmentBeans = new ArrayList<>();
                    for (AttachmentBean attachmentBean : list) {
                        // The image flag is judged from filePath, or from localPath when filePath
                        // is empty. id is copied into attachmentId so that updateFeedback sends
                        // these entries in remoteIds.
                        attachmentBean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(attachmentBean
                                .getFilePath()) ? attachmentBean.getFilePath() : attachmentBean.getLocalPath()) ?
                                1 : 0);
                        attachmentBean.setAttachmentId(attachmentBean.getId());
                        attachmentBeans.add(attachmentBean);
                    }
                    addAttachmentBeanList(attachmentBeans);
                }
                break;
            case RequestCode.PICTURE_PREVIEW:
                if (intent.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> attachmentBeans = (ArrayList<AttachmentBean>) intent
                            .getSerializableExtra("attachmentBeen");
                    // Edited fields are copied back by index. The loop runs over the returned
                    // list, so that list must be no longer than mAttachmentBeans. The grid is
                    // redrawn even when no list came back.
                    for (int n = 0; n < attachmentBeans.size(); n++) {
                        mAttachmentBeans.get(n).setFilePath(attachmentBeans.get(n).getFilePath());
                        mAttachmentBeans.get(n).setLocalPath(attachmentBeans.get(n).getLocalPath());
                        mAttachmentBeans.get(n).setDisplayName(attachmentBeans.get(n).getDisplayName());
                        mAttachmentBeans.get(n).setFileSize(attachmentBeans.get(n).getFileSize());
                    }
                }
                mSortableGridView.setNewData(mAttachmentBeans);
                break;
            case RequestCode.REQUEST_CODE_CHOOSE:
                if (resultCode == RESULT_OK) {
                    List<EssFile> essFiles = intent.getParcelableArrayListExtra("extra_result_selection");
                    List<AttachmentBean> attachmentBeans = new ArrayList<>();
                    for (EssFile essFile : essFiles) {
                        // The absolute path is stored as the upload path, the local path and the
                        // file path. If reading the size throws, the entry is still added with no
                        // size.
                        String imgPath = essFile.getAbsolutePath();
                        AttachmentBean attachmentBean = new AttachmentBean();
                        attachmentBean.setUploadFilePath(imgPath);
                        attachmentBean.setLocalPath(imgPath);
                        attachmentBean.setFilePath(imgPath);
                        attachmentBean.setCustomFileType(ImageUtils.isImage(imgPath) ? 1 : 0);
                        try {
                            attachmentBean.setFileSize(FileUtils.getFileSizeFromPath(imgPath) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        attachmentBean.setDisplayName(ImageUtils.getFileName(imgPath));
                        attachmentBean.setUserId(Preferences.getUserID());
                        attachmentBeans.add(attachmentBean);
                    }
                    addAttachmentBeanList(attachmentBeans);
                }
                break;
            case RequestCode.IMAGE_EDIT:
                //添加编辑后的图片
                if (intent == null) {
                    return;
                }
                // An edited image from TestGraffitiActivity is added as an image, using the
                // display name the editor passed back. A missing intent or an empty path adds
                // nothing.
                String imagePath = intent.getStringExtra(TestGraffitiActivity.KEY_IMAGE_PATH);
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                bean = new AttachmentBean();
                bean.setLocalPath(imagePath);
                bean.setDisplayName(intent.getStringExtra(TestGraffitiActivity.KEY_DISPLAY_NAME));
                bean.setUserId(Preferences.getUserID());
                bean.setCustomFileType(1);
                addAttachmentBean(bean);
                break;
            case RequestCode.FROM_CAMERA:
                if (intent != null) {
                    String address = intent.getStringExtra("addressInfo");
                    String filePath = intent.getStringExtra("file_path");
                    double latitude = intent.getDoubleExtra("latitude", 0.0);
                    double longitude = intent.getDoubleExtra("longitude", 0.0);
                    // 生成的截屏的路径
                    String path = MakeBitmap.bitmapPath(this, mProjectName, filePath, address, latitude, longitude);
                    if (!TextUtils.isEmpty(path)) {
                        bean = new AttachmentBean();
                        bean.setLocalPath(path);
                        bean.setDisplayName(ImageUtils.getFileName(path));
                        bean.setUserId(Preferences.getUserID());
                        bean.setCustomFileType(1);

                        // The bean goes to the image editor with paint size 6 rather than into the
                        // list. The IMAGE_EDIT branch adds the edited image.
                        GraffitiParams params = new GraffitiParams();
                        params.mPaintSize = 6;
                        TestGraffitiActivity.startActivityForResult(this, params, bean, 0f);
                    }
                }
                break;
            case RequestCode.FROM_CHAT_FILE:
                if (intent.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> list = (ArrayList<AttachmentBean>) intent.getSerializableExtra("attachmentBeen");
                    for (AttachmentBean attachmentBean : list) {
                        // The image flag is set the same way as for document picks, but
                        // attachmentId is not copied. Chat files are always sent through the
                        // local-file lists.
                        attachmentBean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(attachmentBean.getFilePath()) ? attachmentBean.getFilePath() : attachmentBean.getLocalPath()) ? 1 : 0);
                    }
                    addAttachmentBeanList(list);
                }
                break;
            default:
                break;
        }
    }

    //处理图片
    private void onPickedLocal(Intent data) {
        try {
            // Any exception while reading the picked photos shows an error toast and closes the
            // whole screen. Each photo becomes an image attachment whose size comes from
            // PhotoInfo.
            List<PhotoInfo> list = PickerContract.getPhotos(data);
            List<AttachmentBean> attachmentBeans = new ArrayList<>();
            for (PhotoInfo pickPhotoInfo : list) {
                String imgPath = pickPhotoInfo.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(imgPath);
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize(pickPhotoInfo.getSize() + "");
                attachmentBean.setDisplayName(ImageUtils.getFileName(imgPath));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBeans.add(attachmentBean);
            }
            addAttachmentBeanList(attachmentBeans);
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG)
                    .show();
            finish();
        }
    }

    /**
     * Appends the entry and gives the grid the whole list again. The nine-item cap is not checked
     * here; only the counts passed to the pickers limit it.
     */
    public void addAttachmentBean(AttachmentBean attachmentBean) {
        mAttachmentBeans.add(attachmentBean);
        mSortableGridView.setNewData(mAttachmentBeans);
    }

    /**
     * Same as addAttachmentBean, but for a batch that is redrawn once.
     */
    public void addAttachmentBeanList(List<AttachmentBean> list) {
        mAttachmentBeans.addAll(list);
        mSortableGridView.setNewData(mAttachmentBeans);
    }

    /**
     * The back icon closes the screen without changing the result.
     */
    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRight1TextClick() {
    }

    @Override
    public void onRight2ButtonClick() {
    }

}
