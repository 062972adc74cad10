/*
 * Lets a user create or edit a problem-and-hazard entry, or create or edit a rectification reply,
 * with text and two image grids: a problem grid backed by mAttachmentBeans and a reference grid
 * backed by mAttachmentBeansRef. The type extra sets the mode, which decides the title, which
 * fields are shown, what is prefilled and which server call runs. Images come back through
 * onActivityResult from the camera, album, chat files, documents, the preview screen and the
 * attachment dialog, and imageType decides which grid each result joins. Submitting uploads both
 * lists through OssUtil. A Handler message then runs updateDeficiency for type "2" or
 * submitDeficiency for any other type, and each posts comma-joined paths, sizes and names.
 */
package com.telverex.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.PickImageHelper;
import com.telverex.app.uikit.common.media.picker.activity.PickImageActivity;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.AttachmentChooseDialog;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.sortablegridview.SortableNineGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.DeficiencyQuestionBean;
import com.telverex.model.DeficiencyReplyQuestion;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>Title:添加整改回复 --编辑问题及隐患 --整改回复</p>
 */
public class AddDeficiencyActivity extends TitleBaseFragmentActivity implements SortableNineGridView.Delegate, View.OnClickListener {
    /**
     * Intent extra keys. The startActivity overloads write them and onCreate and initData read
     * them back.
     */
    private static final String INFO_ID = "infoId";
    private static final String PROJECT_ID = "projectId";
    private static final String PARENT_ID = "parentId";
    private static final String TID = "tid";
    private static final String DEFICIENCY_QUESTION = "questionList";
    /**
     * Serves two roles: the request code for the album picker, whose result onPickedLocal handles,
     * and the argument to addNinePhoto. Its value 1 equals IMAGE_TYPE_PROBLEM, so
     * addNinePhoto(FROM_PHOTO) sends results to the problem grid.
     */
    private static final int FROM_PHOTO = 1;
    private static final String PROJECT_NAME = "projectName";
    private static final String TYPE = "type";
    /**
     * Problem image grid. Its items stay index-aligned with mAttachmentBeans because deletion
     * removes the same position from both.
     */
    private SortableNineGridView mSortableGridView;
    private TextView mPhotoNumTv;
    private TextView mSecondTitle;
    private EditText mAddContent;
    private LinearLayout mSelectTermLl;
    private TextView mContentNumTv;
    private RelativeLayout rlReference;
    private LinearLayout llReferenceSelect;
    private EditText etReference;
    /**
     * Reference image grid, index-aligned with mAttachmentBeansRef in the same way as the problem
     * grid and its list.
     */
    private SortableNineGridView gvImage;
    private TextView tvReferenceImageNum;
    private TextView tvReferenceWordNum;
    /**
     * Read from the intent in initData. Types "2" and "4" dereference it to prefill the form, so
     * they need a launch overload that carries the bean.
     */
    private DeficiencyQuestionBean mDeficiencyQuestion;
    private String mInfoId = "";
    private String mProjectId = "";
    private String mProjectName = "";
    /**
     * These three comma-joined strings are rebuilt from the problem list on every submit and
     * cleared again by resetData.
     */
    private String mLocalNames = "";
    private String mLocalPaths = "";
    private String mLocalSizes = "";
    private String mParentId = "";
    private String mTid = "";
    /**
     * Server ids of attachments the user removed from either grid, each followed by a comma
     * (deleting ids 12 then 15 gives "12,15,"). Only updateDeficiency sends them, after trimming a
     * local copy.
     */
    private String mDelImgIds = "";
    /**
     * Holds whichever dialog was shown last, either the photo-source chooser or the reply
     * confirmation. Each one replaces it, and the from_* click cases dismiss it.
     */
    private CustomDialog mDialog;

    /**
     * 离上次按钮的时间
     */
    private long mLastClickTime = 0;

    /**
     * 点击按钮间隔时间
     */
    private static final int MIN_CLICK_DELAY_TIME = 900;
    private File mImageFile;
    private String mImageFilePath;
    /**
     * Problem attachments in grid order. Created in initData, so it exists only after onCreate has
     * run.
     */
    private ArrayList<AttachmentBean> mAttachmentBeans;
    /**
     * onCreate replaces this default with the TYPE extra, and every mode check compares against it
     * with string equality.
     */
    private String mType = "1"; // 1添加 2 修改 3 添加整改回复 4 修改整改回复
    /**
     * Reference attachments in grid order. In reply modes initData never fills it because the
     * reference section is hidden.
     */
    private ArrayList<AttachmentBean> mAttachmentBeansRef = new ArrayList<>();
    /**
     * Shown at the start of submitData. The upload callbacks and each request's onFinish dismiss
     * it.
     */
    private ProgressDialog mOssProgressDialog;
    /**
     * Created in initData. It carries the "upload finished" message from submitData to the server
     * request.
     */
    private Handler mHandler;


    /**
     * RequestCode.ADD_DEFICIENCY, and the caller receives no question bean. Only types that do not
     * read mDeficiencyQuestion ("1" and "3") can be started this way.
     */
    public static void startActivity(Fragment fragment, String projectName, String infoId,
                                     String projectId, String parentId,String tid, String type) {
        // Fills the same keys onCreate reads. PARENT_ID is included here, unlike in the third
        // overload.
        Intent intent = new Intent();
        intent.putExtra(INFO_ID, infoId);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PARENT_ID, parentId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(TID, tid);
        intent.putExtra(TYPE, type);
        intent.setClass(fragment.getActivity(), AddDeficiencyActivity.class);
        fragment.startActivityForResult(intent, RequestCode.ADD_DEFICIENCY);
    }

    /**
     * Same RequestCode.ADD_DEFICIENCY as the overload above, but it carries the question bean
     * needed by types "2" and "4".
     */
    public static void startActivity(Fragment fragment, String projectName, String infoId, String projectId,
                                     String parentId, String tid, DeficiencyQuestionBean questionList, String type) {
        // Same extras as the first overload plus the serialized question bean under
        // DEFICIENCY_QUESTION.
        Intent intent = new Intent();
        intent.putExtra(INFO_ID, infoId);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PARENT_ID, parentId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(DEFICIENCY_QUESTION, questionList);
        intent.putExtra(TID, tid);
        intent.putExtra(TYPE, type);
        intent.setClass(fragment.getActivity(), AddDeficiencyActivity.class);
        fragment.startActivityForResult(intent, RequestCode.ADD_DEFICIENCY);
    }

    /**
     * This overload passes no parentId, so onCreate falls back to "". It uses
     * RequestCode.UPDATE_DEFICIENCY, which lets the caller tell it apart from the other two.
     */
    public static void startActivity(Fragment fragment, String projectName, String infoId, String projectId,
                                     String tid,DeficiencyQuestionBean questionList, String type) {
        // No PARENT_ID extra is written, so mParentId falls back to "" and submitDeficiency posts
        // an empty parentId.
        Intent intent = new Intent();
        intent.putExtra(INFO_ID, infoId);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(TID, tid);
        intent.putExtra(DEFICIENCY_QUESTION, questionList);
        intent.putExtra(TYPE, type);
        intent.setClass(fragment.getActivity(), AddDeficiencyActivity.class);
        fragment.startActivityForResult(intent, RequestCode.UPDATE_DEFICIENCY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_deficiency);
        // INFO_ID and PROJECT_ID are read without defaults, so they are null when absent. The
        // other extras fall back to "".
        mInfoId = getIntent().getExtras().getString(INFO_ID);
        mProjectId = getIntent().getExtras().getString(PROJECT_ID);
        mParentId = getIntent().getExtras().getString(PARENT_ID, "");
        mProjectName = getIntent().getExtras().getString(PROJECT_NAME, "");
        mTid = getIntent().getExtras().getString(TID, "");
        mType = getIntent().getStringExtra(TYPE);
        String title;
        // "3" and "4" share the reply title and "2" gets the edit title. Any other value,
        // including "1", gets the create title.
        if ("3".equals(mType)|| "4".equals(mType)) {
            title = "整改回复";
        } else if ("2".equals(mType)) {
            title = "编辑问题及隐患";
        } else {
            title = "创建问题及隐患";
        }
        // initView must run before initData, because initData configures the views that initView
        // looks up.
        initActionBar(this.getWindow().getDecorView(), title, R.drawable.ic_go_back, -1, -1);
        initView();
        initData();
    }

    /**
     * Binds every view used later. The confirm, cancel and both term-selector views route their
     * clicks to this activity's onClick.
     */
    private void initView() {
        mSortableGridView = (SortableNineGridView) findViewById(R.id.sortable_grid_view);
        mAddContent = (EditText) findViewById(R.id.add_deficiency_content_et);
        mSelectTermLl = (LinearLayout) findViewById(R.id.select_term_ll);
        mPhotoNumTv = (TextView) findViewById(R.id.photo_num_tv);
        mSecondTitle = (TextView) findViewById(R.id.second_title_tv);
        mContentNumTv = (TextView) findViewById(R.id.content_num_tv);
        Button cancel = (Button) findViewById(R.id.cancel_btn);
        Button comply =  (Button) findViewById(R.id.confirm_btn);
        comply.setOnClickListener(this);
        cancel.setOnClickListener(this);
        mSelectTermLl.setOnClickListener(this);
        llReferenceSelect = findViewById(R.id.llReferenceSelect);
        rlReference = findViewById(R.id.rlReference);
        llReferenceSelect.setOnClickListener(this);
        etReference = findViewById(R.id.etReference);
        gvImage = findViewById(R.id.gvImage);
        tvReferenceImageNum = findViewById(R.id.tvReferenceImageNum);
        tvReferenceWordNum = findViewById(R.id.tvReferenceWordNum);
    }

    private void initData() {
        // Created on the main thread in onCreate, so handleMessage runs there even when the upload
        // callback that sends the message does not.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only submitData's onComplete sends what == 1. Type "2" updates the existing
                // question, and every other type, including both reply modes, goes through the
                // save call.
                if (msg.what == 1) {
                    if ("2".equals(mType)) {
                        updateDeficiency();
                    } else {
                        submitDeficiency();
                    }

                }
            }
        };
        // Null when the activity was started with the first overload, which carries no question
        // bean.
        mDeficiencyQuestion = (DeficiencyQuestionBean) getIntent().getSerializableExtra(DEFICIENCY_QUESTION);
        mSortableGridView.setDelegate(this);
        mSortableGridView.setItemSpanCount(5);
        mAttachmentBeans = new ArrayList<>();
        // Reply modes retitle the section and hide the reference text and selector, so only the
        // problem text and grid are edited.
        if ("3".equals(mType) || "4".equals(mType)) {
            mSecondTitle.setText("整改回复");
            mAddContent.setHint("请输入回复内容");
            rlReference.setVisibility(View.GONE);
            llReferenceSelect.setVisibility(View.GONE);
        }
        // Counter text starts at zero. afterTextChanged updates it with the current length, so 12
        // typed characters show "(12/230)".
        mContentNumTv.setText("(" + 0 + "/230)");
        // While the field can scroll, this asks the parent to stop intercepting touches so the
        // text scrolls inside the page, and it releases the request on ACTION_UP. Returning false
        // lets the EditText still handle the touch.
        mAddContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (canVerticalScroll(mAddContent)) {
                    mAddContent.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mAddContent.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        mAddContent.setMovementMethod(ScrollingMovementMethod.getInstance());//多行编辑框
        mAddContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mContentNumTv.setText("(" + editable.length() + "/230)");
            }
        });
        // Edit mode prefills the problem text and grid. Each file path becomes a grid item while
        // its bean goes to the same index in mAttachmentBeans.
        if ("2".equals(mType)) {
            mAddContent.setText(mDeficiencyQuestion.getTitle());
            ArrayList<String> myDataList = new ArrayList<>();
            for (AttachmentBean attachmentBean : mDeficiencyQuestion.getAttachmentList()) {
                myDataList.add(attachmentBean.getFilePath());
                mAttachmentBeans.add(attachmentBean);
            }
            mSortableGridView.addMoreData(myDataList);
        }
        // The reference grid reports to the same delegate methods. They compare the grid argument
        // with gvImage to tell the two grids apart.
        gvImage.setDelegate(this);
        gvImage.setItemSpanCount(5);
        tvReferenceImageNum = findViewById(R.id.tvReferenceImageNum);
        tvReferenceWordNum.setText("(" + 0 + "/230)");
        // Same nested-scroll handling as for the problem text, applied to the reference text.
        etReference.setOnTouchListener((v, event) -> {
            if (canVerticalScroll(etReference)) {
                etReference.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    etReference.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });
        etReference.setMovementMethod(ScrollingMovementMethod.getInstance());//多行编辑框
        etReference.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvReferenceWordNum.setText("(" + editable.length() + "/230)");
            }
        });

        // Edit mode also prefills the reference text and grid, but only when the question has a
        // standard attachment list. A null list leaves both empty.
        if ("2".equals(mType)) {
            etReference.setText(mDeficiencyQuestion.getQualifiedTitle());
            ArrayList<String> myDataList = new ArrayList<>();
            if (mDeficiencyQuestion.getAttachmentStandardList() != null) {
                for (AttachmentBean attachmentBean : mDeficiencyQuestion.getAttachmentStandardList()) {
                    myDataList.add(attachmentBean.getFilePath());
                    mAttachmentBeansRef.add(attachmentBean);
                }
                gvImage.addMoreData(myDataList);
            }
        }
        // Editing a reply loads the reply's title and attachments into the problem text and grid,
        // because the reference section is hidden in this mode.
        if ("4".equals(mType)) {
            DeficiencyReplyQuestion replyQuestion = mDeficiencyQuestion.getReplyQuestion();
            mAddContent.setText(replyQuestion.getTitle());
            ArrayList<String> myDataList = new ArrayList<>();
            for (AttachmentBean attachmentBean : replyQuestion.getAttachmentList()) {
                myDataList.add(attachmentBean.getFilePath());
                mAttachmentBeans.add(attachmentBean);
            }
            mSortableGridView.addMoreData(myDataList);
        }
        // Counters are refreshed after prefilling, so a question with 3 problem images and none
        // for reference shows "(3/9)" and "(0/9)".
        setPhotoNum();
    }


    /**
     * Closes without setting RESULT_OK, so the caller sees no successful change unless a submit
     * already succeeded.
     */
    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRight2ButtonClick() {

    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onClickAddNinePhotoItem(SortableNineGridView sortableNineGridView, View view, int position, ArrayList<String> models) {
        // The reference grid uses AttachmentChooseDialog. Its direct results arrive in handleData,
        // and results from activities it launches are forwarded to it from the default case of
        // onActivityResult.
        if (sortableNineGridView == gvImage) {
            imageType = IMAGE_TYPE_REFERENCE;
            dialog = AttachmentChooseDialog.newInstance();
            dialog.setWaterMark(mProjectName);
            // handleData receives the dialog's chosen attachments, or a single camera shot that
            // still needs editing.
            dialog.setOnReceiveDataListener(this::handleData);
            dialog.setOnMenuClickListener((menuId, menuText) -> {
                // Menu id 1 turns on continuous shooting, and other ids leave the flag unchanged.
                // The IMAGE_EDIT case then keeps reopening the camera after each saved edit.
                if (menuId == 1) {
                    continuousShoot = true;
                }
            });
            // Offers only the free slots: with 4 reference images the dialog may add 5 more.
            dialog.initWithDefault(this, (9 - mAttachmentBeansRef.size()), mProjectId, mAttachmentBeansRef);
            dialog.show();
        } else {
            // The problem grid opens the four-source chooser instead, and addNinePhoto(FROM_PHOTO)
            // sets imageType to IMAGE_TYPE_PROBLEM.
            addNinePhoto(FROM_PHOTO);
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(SortableNineGridView sortableNineGridView, View view, int position, String model, ArrayList<String> models) {
        if (sortableNineGridView == gvImage) {
            // An attachment with a server id exists remotely, so its id is queued for deletion.
            // Attachments without an id are only local and are simply dropped.
            if (!TextUtils.isEmpty(mAttachmentBeansRef.get(position).getId())) {
                mDelImgIds += mAttachmentBeansRef.get(position).getId() + ",";
            }
            // Removing the same position from the grid and the list keeps them index-aligned for
            // later deletes and previews.
            gvImage.removeItem(position);
            mAttachmentBeansRef.remove(position);
        } else {
            if (!TextUtils.isEmpty(mAttachmentBeans.get(position).getId())) {
                mDelImgIds += mAttachmentBeans.get(position).getId() + ",";
            }
            mSortableGridView.removeItem(position);
            mAttachmentBeans.remove(position);
        }
        setPhotoNum();
    }

    /**
     * Called after every change to either list. Both counters show the list size out of 9, for
     * example "(2/9)".
     */
    private void setPhotoNum() {
        mPhotoNumTv.setText("(" + mAttachmentBeans.size() + "/" + 9 + ")");
        tvReferenceImageNum.setText("(" + mAttachmentBeansRef.size() + "/" + 9 + ")");
    }

    @Override
    public void onClickNinePhotoItem(SortableNineGridView sortableNineGridView, View view,
                                     int position, String model, ArrayList<String> models) {
        if (sortableNineGridView == gvImage) {
            // The list travels as a sticky EventBus event rather than an intent extra. imageType
            // records which grid was opened so that the PICTURE_PREVIEW result replaces the right
            // list.
            EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeansRef));
            imageType = IMAGE_TYPE_REFERENCE;
        } else {
            EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeans));
            imageType = IMAGE_TYPE_PROBLEM;
        }
        // The preview opens at the tapped position with the edit flag set, and its result returns
        // under PICTURE_PREVIEW.
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }


    @Override
    public void onClick(View view) {
        // Default limit for the album and chat pickers when the target list is empty. Otherwise it
        // becomes 9 minus the size, so 7 problem images leave 2.
        int maxNum = 9;
        switch (view.getId()) {
            // Opens the document picker in contentType "2". The chosen term comes back under
            // BUSINESS_TERMS and is inserted into the problem text.
            case R.id.select_term_ll:
                Intent intent1 = new Intent(this, DocumentActivity.class);
                intent1.putExtra("contentType", "2");
                intent1.putExtra("projectId", mProjectId);
                startActivityForResult(intent1, RequestCode.BUSINESS_TERMS);
                break;
            case R.id.llReferenceSelect:
                Intent intent2 = new Intent(this, DocumentActivity.class);
                intent2.putExtra("contentType", "2");
                intent2.putExtra("projectId", mProjectId);
                startActivityForResult(intent2, RequestCode.BUSINESS_TERMS_REFERENCE);
                break;
            case R.id.confirm_btn:
                // Debounce: a tap counts only if more than 900 ms passed since the last accepted
                // tap. With accepted taps at 1000 and then 1500 ms the second is ignored (500 ms),
                // and a tap at 2000 ms passes (1000 ms).
                long curClickTime = Calendar.getInstance().getTimeInMillis();
                if ((curClickTime - mLastClickTime) > MIN_CLICK_DELAY_TIME) {
                    mLastClickTime = curClickTime;
                    // Only a new reply (type "3") asks for confirmation first. Every other mode
                    // starts the upload at once.
                    if ("3".equals(mType)) {
                        submitReply();
                    } else {
                        submitData();
                    }
                }
                break;

            case R.id.cancel_btn:
                finish();
                break;

            case R.id.from_camera:
                // Continuous shooting is on for this path, so case IMAGE_EDIT reopens the camera
                // after every saved shot until the list holds 9. The camera result returns under
                // request code FROM_CAMERA. Of the option fields, only outputPath is passed on.
                continuousShoot = true;
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.multiSelect = true;
                option.multiSelectMaxCount = 9;
                option.crop = false;
                option.cropOutputImageWidth = 1080;
                option.cropOutputImageHeight = 1080;
                option.outputPath = tempFile();
                PickImageActivity.start(this, RequestCode.FROM_CAMERA, PickImageActivity.FROM_CAMERA, option.outputPath,
                        option.multiSelect, 1, false, false, 0, 0, null);
                // Closes the photo-source chooser once the picker has been launched. The same
                // applies in the other from_* cases.
                mDialog.dismiss();
                break;
            case R.id.from_chat:
                if (imageType == IMAGE_TYPE_PROBLEM) {
                    if (!mAttachmentBeans.isEmpty()) {
                        int size = mAttachmentBeans.size();
                        maxNum = 9 - size;
                    }
                } else {
                    if (!mAttachmentBeansRef.isEmpty()) {
                        int size = mAttachmentBeansRef.size();
                        maxNum = 9 - size;
                    }
                }
                // The remaining-slot count computed above caps the chat attachment picker for
                // whichever grid imageType names.
                AttachmentGridActivity.startActivity(this, mTid, "2", maxNum);
                mDialog.dismiss();
                break;
            case R.id.from_exclusive:
                // The shared mark list is cleared and refilled with the current problem
                // attachments before the document picker opens. addNinePhoto is called only for
                // the problem grid, so this case uses the problem list and its free slots
                // directly.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mAttachmentBeans);
                DocumentActivity.start(this, "23", mProjectId, false, 9 - mAttachmentBeans.size());
                mDialog.dismiss();
                break;
            case R.id.from_photo:
                if (imageType == IMAGE_TYPE_PROBLEM) {
                    if (!mAttachmentBeans.isEmpty()) {
                        int size = mAttachmentBeans.size();
                        maxNum = 9 - size;
                    }
                } else {
                    if (!mAttachmentBeansRef.isEmpty()) {
                        int size = mAttachmentBeansRef.size();
                        maxNum = 9 - size;
                    }
                }
                // The picker result returns under FROM_PHOTO and onPickedLocal handles it, adding
                // the images to the grid selected by imageType.
                PickerAlbumActivity.start(this, true, false, maxNum, FROM_PHOTO, true);
                mDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The confirmation replaces mDialog. Cancel only dismisses it, while confirm dismisses it and
     * then starts the same upload-and-submit path as the other modes.
     */
    private void submitReply() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提  示")
                .setMessage("确认执行此操作？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        submitData();
                    }
                });
        mDialog = builder.create();
        mDialog.show();
    }

    private void submitData() {
        // Indeterminate dialog shown while the upload starts. onProgress replaces it with a
        // per-image progress message.
        mOssProgressDialog = ProgressDialog.show(this, "", "数据提交中...", true);
        List<AttachmentBean> beanList = new ArrayList<>();
        // Problem and reference attachments are uploaded in one batch, problem images first, so
        // the index in progress messages counts across both lists.
        beanList.addAll(mAttachmentBeans);
        beanList.addAll(mAttachmentBeansRef);
        OssUtil ossUtil = new OssUtil(this);
        ossUtil.ossUpload(beanList, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onComplete() {
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
                // Sends the request step through mHandler instead of calling it here, so
                // updateDeficiency or submitDeficiency run on the main thread.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }

            @Override
            public void onProgress(int index, int total) {
                mOssProgressDialog.dismiss();
                showProgressDialog("数据上传中，第" + index + "张/总" + total + "张");
            }

            @Override
            public void onFailure(List<AttachmentBean> successList, String cause) {
                cancelProgressDialog();
                mOssProgressDialog.dismiss();
            }
        });
        cancelProgressDialog();
    }


    /**
     * 修改问题及隐患
     */
    private void updateDeficiency() {
        // 装本地图片
        mLocalPaths = "";
        mLocalSizes = "";
        mLocalNames = "";
        // Works on a local copy so that trimming the trailing comma below leaves mDelImgIds
        // unchanged for a later retry.
        String delImgIds = mDelImgIds;
        if (mAttachmentBeans != null && !mAttachmentBeans.isEmpty()) {
            for (AttachmentBean attachmentBean : mAttachmentBeans) {
                // Attachments without a server id are new and always sent. Ones with an id but no
                // local path are sent again, and in type "2" their id is also queued for deletion.
                // Ones with both an id and a local path are skipped. For example, new A, server B
                // (id 7, no local path) and server C (id 9, with local path) give paths "A,B" and
                // add "7," to delImgIds.
                if (TextUtils.isEmpty(attachmentBean.getId())) {
                    mLocalPaths += attachmentBean.getFilePath() + ",";
                    mLocalSizes += attachmentBean.getFileSize() + ",";
                    mLocalNames += attachmentBean.getDisplayName() + ",";
                } else if (!TextUtils.isEmpty(attachmentBean.getId()) && TextUtils.isEmpty(attachmentBean.getLocalPath())) {
                    mLocalPaths += attachmentBean.getFilePath() + ",";
                    mLocalSizes += attachmentBean.getFileSize() + ",";
                    mLocalNames += attachmentBean.getDisplayName() + ",";
                    if ("2".equals(mType)) {//如果是全部替换了，删除原来的数据
                        delImgIds += attachmentBean.getId() + ",";
                    }
                }
            }
            // Trims the trailing comma from all three strings together, so "a.jpg,b.jpg," becomes
            // "a.jpg,b.jpg". The emptiness check matters because substring with length minus one
            // would throw on an empty string.
            if (!TextUtils.isEmpty(mLocalPaths)) {
                mLocalPaths = mLocalPaths.substring(0, mLocalPaths.length() - 1);
                mLocalSizes = mLocalSizes.substring(0, mLocalSizes.length() - 1);
                mLocalNames = mLocalNames.substring(0, mLocalNames.length() - 1);
            }
        }
        // mLocalPaths and its siblings are fields that are cleared at the start of this method
        // and then appended to.
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        // The question id comes from the bean passed at launch, which is how the server knows
        // which entry to update.
        params.put("questionId", mDeficiencyQuestion.getId());
        params.put("title", mAddContent.getText().toString());
        params.put("localNames", mLocalNames);
        params.put("localPaths", mLocalPaths);
        params.put("localSizes", mLocalSizes);
        String qualifiedLocalPaths = "";
        String qualifiedLocalSizes = "";
        String qualifiedLocalNames = "";
        // Reference attachments follow the same keep, skip and delete rules but go into local
        // strings sent as the qualified* parameters.
        if (mAttachmentBeansRef != null && !mAttachmentBeansRef.isEmpty()) {
            for (AttachmentBean attachmentBean : mAttachmentBeansRef) {
                if (TextUtils.isEmpty(attachmentBean.getId())) {
                    qualifiedLocalPaths += attachmentBean.getFilePath() + ",";
                    qualifiedLocalSizes += attachmentBean.getFileSize() + ",";
                    qualifiedLocalNames += attachmentBean.getDisplayName() + ",";
                } else if (!TextUtils.isEmpty(attachmentBean.getId()) && TextUtils.isEmpty(attachmentBean.getLocalPath())) {
                    qualifiedLocalPaths += attachmentBean.getFilePath() + ",";
                    qualifiedLocalSizes += attachmentBean.getFileSize() + ",";
                    qualifiedLocalNames += attachmentBean.getDisplayName() + ",";
                    if ("2".equals(mType)) {//如果是全部替换了，删除原来的数据
                        delImgIds += attachmentBean.getId() + ",";
                    }
                }
            }
            if (qualifiedLocalPaths.length() > 0) {
                qualifiedLocalPaths = qualifiedLocalPaths.substring(0, qualifiedLocalPaths.length() - 1);
                qualifiedLocalSizes = qualifiedLocalSizes.substring(0, qualifiedLocalSizes.length() - 1);
                qualifiedLocalNames = qualifiedLocalNames.substring(0, qualifiedLocalNames.length() - 1);
            }
        }
        // Strips the final comma only when at least one id was queued, so an empty string is sent
        // when nothing was deleted.
        if (!TextUtils.isEmpty(delImgIds)) {
            delImgIds = delImgIds.substring(0, delImgIds.length() - 1);
        }
        params.put("delImgIds", delImgIds);
        params.put("qualifiedTitle", etReference.getText().toString());
        params.put("qualifiedLocalNames", qualifiedLocalNames);
        params.put("qualifiedLocalPaths", qualifiedLocalPaths);
        params.put("qualifiedLocalSizes", qualifiedLocalSizes);
        // Tagged with this activity so OkGo can cancel the request by tag.
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_RELATED_QUESTION)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            // INVALID opens the InvalidUtil dialog. SUCCESS returns RESULT_OK and
                            // closes the screen. Any other status shows the server's message and
                            // keeps the form open so the user can retry.
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(AddDeficiencyActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                setResult(RESULT_OK);
                                cancelProgressDialog();
                                String toastText = "添加成功";
                                if ("2".equals(mType) || "4".equals(mType)) {
                                    toastText = "修改成功";
                                }
                                setToastText(toastText);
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

    /**
     * 添加问题及隐患或整改回复
     */
    private void submitDeficiency() {
        mLocalPaths = "";
        mLocalSizes = "";
        mLocalNames = "";
        // Unlike the update path, every attachment is sent regardless of its id. The list is known
        // to be non-empty, so each string has a trailing comma to trim.
        if (mAttachmentBeans != null && !mAttachmentBeans.isEmpty()) {
            for (AttachmentBean attachmentBean : mAttachmentBeans) {
                mLocalPaths += attachmentBean.getFilePath() + ",";
                mLocalSizes += attachmentBean.getFileSize() + ",";
                mLocalNames += attachmentBean.getDisplayName() + ",";
            }
            mLocalPaths = mLocalPaths.substring(0, mLocalPaths.length() - 1);
            mLocalSizes = mLocalSizes.substring(0, mLocalSizes.length() - 1);
            mLocalNames = mLocalNames.substring(0, mLocalNames.length() - 1);
        }
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        // infoId, projectId and parentId come straight from the launch extras, and parentId is ""
        // when the launching overload omitted it.
        params.put("infoId", mInfoId);
        params.put("projectId", mProjectId);
        params.put("parentId", mParentId);
        params.put("title", mAddContent.getText().toString());
        params.put("localNames", mLocalNames);
        params.put("localPaths", mLocalPaths);
        params.put("localSizes", mLocalSizes);
        String qualifiedLocalPaths = "";
        String qualifiedLocalSizes = "";
        String qualifiedLocalNames = "";
        // Reference attachments are joined the same way into the qualified* parameters. In reply
        // modes this list is empty, so these go out as empty strings.
        if (mAttachmentBeansRef != null && !mAttachmentBeansRef.isEmpty()) {
            for (AttachmentBean attachmentBean : mAttachmentBeansRef) {
                qualifiedLocalPaths += attachmentBean.getFilePath() + ",";
                qualifiedLocalSizes += attachmentBean.getFileSize() + ",";
                qualifiedLocalNames += attachmentBean.getDisplayName() + ",";
            }
            qualifiedLocalPaths = qualifiedLocalPaths.substring(0, qualifiedLocalPaths.length() - 1);
            qualifiedLocalSizes = qualifiedLocalSizes.substring(0, qualifiedLocalSizes.length() - 1);
            qualifiedLocalNames = qualifiedLocalNames.substring(0, qualifiedLocalNames.length() - 1);
        }
        params.put("qualifiedTitle", etReference.getText().toString());
        params.put("qualifiedLocalNames", qualifiedLocalNames);
        params.put("qualifiedLocalPaths", qualifiedLocalPaths);
        params.put("qualifiedLocalSizes", qualifiedLocalSizes);
        OkGo.<CommonResponse<Void>>post(Urls.SAVE_RELATED_QUESTION)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(AddDeficiencyActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                setResult(RESULT_OK);
                                cancelProgressDialog();
                                if ("4".equals(mType)) {
                                    setToastText("编辑成功");
                                } else {
                                    setToastText("添加成功");
                                }
                                resetData();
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

    /**
     * Names the grid that pending picker, camera and preview results belong to. It starts at 0
     * (IMAGE_TYPE_REFERENCE) and is reset by each add or tap on a grid.
     */
    int imageType = 0;
    private final int IMAGE_TYPE_REFERENCE = 0;
    private final int IMAGE_TYPE_PROBLEM = 1;
    /**
     * The reference grid's chooser. It is kept so the default case of onActivityResult can forward
     * results of activities it launched.
     */
    AttachmentChooseDialog dialog;

    /**
     * While true, each saved edited photo relaunches the camera for the same grid. The IMAGE_EDIT
     * case clears it when the editor returns no image.
     */
    private boolean continuousShoot = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child's non-OK code is passed on as this activity's own result. A later successful
        // submit overwrites it with RESULT_OK.
        if (resultCode != RESULT_OK) {
            setResult(resultCode);
            return;
        }
        switch (requestCode) {
            // Result of the image editor. An empty result ends continuous shooting, and an edited
            // image becomes a type-1 attachment in the grid named by imageType.
            case RequestCode.IMAGE_EDIT: {
                if (data == null) {
                    continuousShoot = false;
                    break;
                }
                String imagePath = data.getStringExtra(TestGraffitiActivity.KEY_IMAGE_PATH);
                if (TextUtils.isEmpty(imagePath)) {
                    continuousShoot = false;
                    break;
                }
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(imagePath);
                attachmentBean.setDisplayName(data.getStringExtra(TestGraffitiActivity.KEY_DISPLAY_NAME));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setCustomFileType(1);
                ArrayList<String> list = new ArrayList<>();
                list.add(attachmentBean.getLocalPath());
                if (imageType == IMAGE_TYPE_PROBLEM) {
                    mAttachmentBeans.add(attachmentBean);
                    mSortableGridView.addMoreData(list);
                } else {
                    mAttachmentBeansRef.add(attachmentBean);
                    gvImage.addMoreData(list);
                }
                setPhotoNum();
                // Continuous shooting stops once the target grid holds exactly 9. For example,
                // with 8 images the 9th saved edit returns here instead of reopening the camera.
                if (continuousShoot) {
                    if (imageType == IMAGE_TYPE_PROBLEM && mAttachmentBeans.size() == 9) {
                        return;
                    } else if (imageType == IMAGE_TYPE_REFERENCE && mAttachmentBeansRef.size() == 9) {
                        return;
                    }
                    PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                    option.multiSelect = true;
                    option.multiSelectMaxCount = 9;
                    option.crop = false;
                    option.cropOutputImageWidth = 1080;
                    option.cropOutputImageHeight = 1080;
                    option.outputPath = tempFile();
                    // Reopening the camera starts the loop again: the FROM_CAMERA result goes to
                    // the editor, and the editor's result comes back to IMAGE_EDIT.
                    PickImageActivity.start(this, RequestCode.FROM_CAMERA, PickImageActivity.FROM_CAMERA, option.outputPath,
                            option.multiSelect, 1, false, false, 0, 0, null);
                }
                break;
            }
            // Camera result. The photo path, address and coordinates (0 when missing) go to
            // MakeBitmap.bitmapPath, and only a non-empty returned path is passed on to the
            // editor.
            case RequestCode.FROM_CAMERA: {
                String addressInfo = data.getStringExtra("addressInfo");
                String imagePath = data.getStringExtra("file_path");
                double latitude = data.getDoubleExtra("latitude", 0d);
                double longitude = data.getDoubleExtra("longitude", 0d);
                String finalPath = MakeBitmap.bitmapPath(this, mProjectName, imagePath, addressInfo, latitude, longitude);
                if (!TextUtils.isEmpty(finalPath)) {
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(finalPath);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(finalPath));
                    attachmentBean.setUserId(Preferences.getUserID());
                    goToEditImage(attachmentBean);
                }
                break;
            }
            case RequestCode.ATTACHMENT_DOCUMENT: {//一体化资料
                // The problem grid keeps only items whose file path is an image. The grid shows
                // the local path when there is one, otherwise the file path, and the return stops
                // the switch from falling through.
                if (imageType == IMAGE_TYPE_PROBLEM) {
                    ArrayList<AttachmentBean> accessories = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                    if (accessories == null) return;
                    ArrayList<String> list = new ArrayList<>();
                    for (AttachmentBean attachmentBean : accessories) {
                        boolean isPic = ImageUtils.isImage(attachmentBean.getFilePath());
                        attachmentBean.setCustomFileType(isPic ? 1 : 0);
                        if (attachmentBean.getCustomFileType() == 1) {
                            mAttachmentBeans.add(attachmentBean);
                            if (TextUtils.isEmpty(attachmentBean.getLocalPath())) {
                                list.add(attachmentBean.getFilePath());
                            } else {
                                list.add(attachmentBean.getLocalPath());
                            }
                        }
                    }
                    mSortableGridView.addMoreData(list);
                    setPhotoNum();
                    return;
                }
            }//不要放if break, 不然不能往下走
            // Any other request code, and ATTACHMENT_DOCUMENT for the reference grid, is forwarded
            // to the reference chooser, which launched those activities.
            default: {
                if (dialog != null) {
                    dialog.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            case RequestCode.BUSINESS_TERMS: {
                if (data != null) {
                    // The chosen term is inserted into the problem text and the cursor moves to
                    // the end. BUSINESS_TERMS_REFERENCE does the same for the reference text.
                    insertText(mAddContent, data.getStringExtra("businessTerms"));
                    mAddContent.setSelection(mAddContent.getText().length());
                }
                break;
            }
            // Chat files are all added to the grid named by imageType without a type filter, and
            // the grid shows each item's file path.
            case RequestCode.FROM_CHAT_FILE: {
                if (data.getSerializableExtra("attachmentBeen") == null) break;
                ArrayList<AttachmentBean> accessories = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                if (imageType == IMAGE_TYPE_REFERENCE) {
                    mAttachmentBeansRef.addAll(accessories);
                } else {
                    mAttachmentBeans.addAll(accessories);
                }
                ArrayList<String> list = new ArrayList<>();
                for (AttachmentBean attachmentBean : accessories) {
                    list.add(attachmentBean.getFilePath());
                }
                if (imageType == IMAGE_TYPE_REFERENCE) {
                    gvImage.addMoreData(list);
                } else {
                    mSortableGridView.addMoreData(list);
                }
                setPhotoNum();
                break;
            }
            case RequestCode.BUSINESS_TERMS_REFERENCE: {
                if (data != null) {
                    insertText(etReference, data.getStringExtra("businessTerms"));
                    etReference.setSelection(etReference.getText().length());
                }
                break;
            }
            // Album result. onPickedLocal builds the attachments and adds them to the grid chosen
            // by imageType.
            case FROM_PHOTO: {
                onPickedLocal(data);
                break;
            }
            //图片编辑
            case RequestCode.PICTURE_PREVIEW: {
                // A non-empty returned list replaces the current list and grid for the grid named
                // by imageType, which keeps deletions or reordering made in the preview. An empty
                // list leaves both as they were.
                if (data != null && data.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> accessories = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                    ArrayList<String> list = new ArrayList<>();
                    if (!accessories.isEmpty()) {
                        if (imageType == IMAGE_TYPE_REFERENCE) {
                            mAttachmentBeansRef.clear();
                            mAttachmentBeansRef.addAll(accessories);
                            for (AttachmentBean attachmentBean : accessories) {
                                list.add(TextUtils.isEmpty(attachmentBean.getLocalPath()) ? attachmentBean.getFilePath()
                                        : attachmentBean.getLocalPath());
                            }
                            gvImage.setNewData(list);
                        } else {
                            mAttachmentBeans.clear();
                            mAttachmentBeans.addAll(accessories);
                            for (AttachmentBean attachmentBean : accessories) {
                                list.add(TextUtils.isEmpty(attachmentBean.getLocalPath()) ? attachmentBean.getFilePath()
                                        : attachmentBean.getLocalPath());
                            }
                            mSortableGridView.setNewData(list);
                        }
                    }
                    setPhotoNum();
                }
            }
        }
    }

    /**
     * Builds one local attachment per picked photo with path, size and file name, then adds all
     * paths to the chosen grid in one call. Any exception shows a toast and closes the whole
     * screen.
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> photos = PickerContract.getPhotos(data);
            ArrayList<String> list = new ArrayList<>();
            for (PhotoInfo photo : photos) {
                String path = photo.getAbsolutePath();
                list.add(path);
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(path);
                attachmentBean.setFileSize(photo.getSize() + "");
                attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                attachmentBean.setUserId(Preferences.getUserID());
                if (imageType == IMAGE_TYPE_REFERENCE) {
                    mAttachmentBeansRef.add(attachmentBean);
                } else {
                    mAttachmentBeans.add(attachmentBean);
                }
            }
            if (imageType == IMAGE_TYPE_REFERENCE) {
                gvImage.addMoreData(list);
            } else {
                mSortableGridView.addMoreData(list);
            }
            setPhotoNum();
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * A fresh file name from StringUtil.get32UUID plus ".jpg" under temp storage, used as the
     * camera output path.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    private void addNinePhoto(int imageType) {
        // Assigns the parameter to the field of the same name, so the source options below know
        // which grid the result will fill.
        this.imageType = imageType;
        View view = LayoutInflater.from(this).inflate(R.layout.layout_add_nine_photo, null);
        // The four options route to the from_camera, from_photo, from_chat and from_exclusive
        // cases of onClick, and each of those cases dismisses this dialog.
        TextView fromCamera = (TextView) view.findViewById(R.id.from_camera);
        TextView fromPhoto = (TextView) view.findViewById(R.id.from_photo);
        TextView fromChat = (TextView) view.findViewById(R.id.from_chat);
        TextView fromExclusive = (TextView) view.findViewById(R.id.from_exclusive);
        fromCamera.setOnClickListener(this);
        fromPhoto.setOnClickListener(this);
        fromChat.setOnClickListener(this);
        fromExclusive.setOnClickListener(this);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("请选择照片")
                .addView(view)
                .setCancelableOut(true);
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * After a successful create (type "1") the form is emptied for another entry, covering both
     * lists, both grids, both texts, the joined strings and the pending deletions. Other types
     * close the screen.
     */
    private void resetData() {
        if (mType.equals("1")) {
            mAttachmentBeansRef.clear();
            mAttachmentBeans.clear();
            gvImage.setNewData(new ArrayList<String>());
            mSortableGridView.setNewData(new ArrayList<String>());
            setPhotoNum();
            etReference.setText("");
            mAddContent.setText("");
            mLocalNames = "";
            mLocalPaths = "";
            mLocalSizes = "";
            mDelImgIds = "";
        } else {
            finish();
        }
    }

    private void goToEditImage(AttachmentBean attachmentBean) {
        GraffitiParams params = new GraffitiParams();
        // Brush size for the editor. The editor's output comes back through the IMAGE_EDIT case of
        // onActivityResult.
        params.mPaintSize = 6F;
        TestGraffitiActivity.startActivityForResult(this, params, attachmentBean, 0F);
    }

    private void handleData(List<AttachmentBean> dataList, int type_n) {
        // FROM_CAMERA_NEW marks a single image that must pass through the editor first. Any other
        // result adds only items of custom type 1 to the reference list.
        if (type_n == RequestCode.FROM_CAMERA_NEW) {
            // Only the first item is taken. It goes through the editor and reaches a grid later
            // via IMAGE_EDIT.
            goToEditImage(dataList.get(0));
        } else {
            ArrayList<String> list = new ArrayList<>();
            for (AttachmentBean accessoriesBo : dataList) {
                if (accessoriesBo.getCustomFileType() == 1) {
                    mAttachmentBeansRef.add(accessoriesBo);
                    if (TextUtils.isEmpty(accessoriesBo.getLocalPath())) {
                        list.add(accessoriesBo.getFilePath());
                    } else {
                        list.add(accessoriesBo.getLocalPath());
                    }
                }
            }
            // All accepted items are added in one call and the counters are refreshed, so the
            // grid, the list and "(n/9)" stay in step.
            gvImage.addMoreData(list);
            setPhotoNum();
        }
    }
}
