/*
 * Shows one payment or collection plan entry of a contract, made of a date, an amount, a condition
 * text and a list of attachments, either as a read-only record loaded from the server or as an
 * editable form that is sent back. onCreate reads the launch extras, setView binds the views, and
 * setData chooses the wording and the mode; in modes "1" and "3" preview fetches the existing
 * entry into the fields, the attachment grid and the record list. Attachments from the album, the
 * camera, the document pickers and the local file picker are all appended to the shared
 * attachmentBeen list, which the grid displays and setPhotoNum counts. The publish button asks for
 * confirmation, upLoad checks the inputs and uploads the attachments through OssUtil, and the
 * handler then passes the form values to submit, which builds comma-joined attachment lists and
 * posts them to the merge endpoint.
 */
package com.telverex.app.activity.contract;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.ess.filepicker.model.EssFile;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.adapter.BasicInfoNickedAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.JudgeDate;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.contract.ShowContractFeedbackInfoModel;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for a single contract feedback entry. It is its own click listener for the plain views,
 * the delegate for add, delete and tap events from the attachment grid, and the listener for the
 * bottom sheet that picks an attachment source. Its behaviour depends on mType: "1" and "3" open
 * read-only and load the entry, "3" also offers a pencil that switches editing on, and any other
 * value leaves the form editable with nothing loaded.
 */
public class PaymentPlanActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener {
    /**
     * Attachment cap used only to size the picker requests in onBottomDialogItemsClick. The
     * counter text in setPhotoNum reads the grid's own maximum instead.
     */
    private static final int ATTACHMENT_LIMIT = 50;
    /**
     * Intent extra keys. Their values are the literal strings as written, so PROJECT_ID is
     * "mProjectI", and a caller that does not go through startActivity must use these constants
     * rather than retype the names.
     */
    public static final String CONTRACT_ID = "contract";
    /**
     * Request code passed to PickerAlbumActivity. Results carrying it are routed to onPickedLocal.
     */
    private static final int FROM_PHOTO = 1;
    public static final String ID = "id";
    public static final String MAP_ROLES = "mapRoles";
    public static final String PROJECT_ID = "mProjectI";
    public static final String PROJECT_NAME = "projectName";
    public static final String TEXT_TYPE = "textType";
    public static final String TYPE = "type";
    public static final String VIEW_TYPE = "viewType";
    private BasicInfoNickedAdapter mAdapter;
    private ImageView mBaseImagIv;
    private Button mBtnCreateTaskConfirmPublish;
    private Button mBtnCwcg;
    private TextView mChooseTerm;
    private ImageView mClickTimeIv;
    /**
     * Sent as "contractId" both when the entry is loaded and when it is merged.
     */
    private String mContractId;
    /**
     * Confirmation dialog built each time the publish button is tapped. Its button listeners read
     * this field at click time, by which point it has been assigned.
     */
    private CustomDialog mDialog;
    private FileTypeGridView mFileTypeGv;
    private TextView mFileTypePhotoNumTv;
    private TextView mFromToTimeTv;
    /**
     * Created in setData. It receives the form values after the attachment upload completes and
     * forwards them to submit.
     */
    private Handler mHandler;
    /**
     * Id of the entry, sent as "id" by both preview and submit. It is null when the extra is
     * missing.
     */
    private String mID;
    /**
     * Permission map from the launcher. It gates the engineering drawing picker, and a null map
     * blocks that picker.
     */
    private MapRoles mMapRoles;
    /**
     * Blocking dialog shown by upLoad while the attachments are sent. The upload callbacks dismiss
     * it.
     */
    private ProgressDialog mOssProgressDialog;
    private EditText mPaymentAddContentEt;
    private RecyclerView mPaymentPlanRc;
    private MyScrollView mPaymentPlanSv;
    private LinearLayout mPaymentUnderLayout;
    private String mProjectId;
    private String mProjectName;
    private RelativeLayout mSelectTimeLayout;
    private TimePickerView mTimePickerView;
    private ImageView mTitleIv;
    private TextView mTitleTv;
    /**
     * Mode string from the launcher. It selects read-only or editable setup in setData and affects
     * whether the attachment viewer opens editable.
     */
    private String mType;
    private EditText mUnitPriceEt;
    /**
     * Parses the date shown in the time field when the picker opens. getTime formats with the same
     * pattern, so any date the picker writes can be parsed back.
     */
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * When the extra is absent this becomes null, and onClickAddNinePhotoItem then falls back to
     * the manage flag from ManageCompanyUtils.
     */
    private String mViewType = "";
    /**
     * The value "1" selects payment wording. Anything else, including null, selects collection
     * wording.
     */
    private String mTextType = "";
    /**
     * Single attachment list shared by the grid through setNewData, the viewer through EventBus,
     * the OSS upload and submit. It is modified in place and never replaced.
     */
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    /**
     * Ids of removed attachments that had a server id, each followed by a comma.
     */
    private String mDelImgIds = "";
    /**
     * Set by submit from the attachment list. It stays null when the list is empty.
     */
    private String remoteIds = null;
    private String appFileIds = null;
    /**
     * Comma-joined lists of local file data built by submit. They reset to empty strings before
     * every submission.
     */
    private String mLocalPaths = "";
    private String mLocalSizes = "";
    private String mLocalNames = "";
    /**
     * False until the pencil is tapped. Each tap flips it, and it also decides whether the
     * attachment viewer opens in edit mode.
     */
    private boolean isShowUnderLayout = false;

    /**
     * The extra keys written here are the constants above, and they must
     * match the keys onCreate reads. The calling fragment receives the result under
     * RequestCode.GET_FEEDBACK_RECORD.
     */
    public static void startActivity(Fragment opener, String id, String contract, String projectId, String type, MapRoles mapRoles, String viewType, String textType, String projectName) {
        Intent intent = new Intent(opener.getActivity(), PaymentPlanActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(TYPE, type);
        intent.putExtra(CONTRACT_ID, contract);
        intent.putExtra(PROJECT_ID, projectId);
        // MapRoles travels as a Serializable and is cast back in onCreate, so the class must stay
        // Serializable.
        intent.putExtra(MAP_ROLES, mapRoles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(TEXT_TYPE, textType);
        intent.putExtra(PROJECT_NAME, projectName);
        opener.startActivityForResult(intent, RequestCode.GET_FEEDBACK_RECORD);
    }

    /**
     * Reads every launch extra before building the screen. setView must run before setData because
     * setData configures the views that setView binds. The time picker is built last, which is
     * still before any click can open it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_plan);
        this.mID = getIntent().getStringExtra(ID);
        this.mType = getIntent().getStringExtra(TYPE);
        this.mContractId = getIntent().getStringExtra(CONTRACT_ID);
        this.mProjectId = getIntent().getStringExtra(PROJECT_ID);
        this.mMapRoles = (MapRoles) getIntent().getSerializableExtra(MAP_ROLES);
        this.mViewType = getIntent().getStringExtra(VIEW_TYPE);
        this.mTextType = getIntent().getStringExtra(TEXT_TYPE);
        this.mProjectName = getIntent().getStringExtra(PROJECT_NAME);
        setView();
        setData();
        initTimePicker();
    }

    /**
     * Binds every view once and attaches the default listeners. setData later removes the date and
     * term listeners again in the read-only modes.
     */
    private void setView() {
        this.mTitleIv = (ImageView) findViewById(R.id.base_back_iv);
        this.mTitleTv = (TextView) findViewById(R.id.base_title_tv);
        this.mPaymentPlanSv = (MyScrollView) findViewById(R.id.payment_plan_sv);
        this.mSelectTimeLayout = (RelativeLayout) findViewById(R.id.select_time_layout);
        this.mFromToTimeTv = (TextView) findViewById(R.id.from_to_time_tv);
        this.mUnitPriceEt = (EditText) findViewById(R.id.unit_price_et);
        this.mPaymentAddContentEt = (EditText) findViewById(R.id.payment_add_content_et);
        this.mChooseTerm = (TextView) findViewById(R.id.choose_term);
        this.mFileTypeGv = (FileTypeGridView) findViewById(R.id.file_type_gv);
        this.mFileTypePhotoNumTv = (TextView) findViewById(R.id.file_type_photo_num_tv);
        this.mBtnCwcg = (Button) findViewById(R.id.btn_cwcg);
        this.mBtnCreateTaskConfirmPublish = (Button) findViewById(R.id.btn_create_task_confirm_publish);
        this.mPaymentPlanRc = (RecyclerView) findViewById(R.id.payment_plan_rc);
        this.mBaseImagIv = (ImageView) findViewById(R.id.base_image_2);
        // The pencil icon is set here, but it only becomes visible and clickable in mode "3".
        this.mBaseImagIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_blue));
        this.mClickTimeIv = (ImageView) findViewById(R.id.click_time_iv);
        this.mPaymentUnderLayout = (LinearLayout) findViewById(R.id.payment_under_layout);
        // Together the ABOVE and BELOW rules
        // keep the scroll view between the title bar and the bottom button bar. The same params
        // are rebuilt when editing is switched on.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.payment_under_layout);
        params.addRule(RelativeLayout.BELOW, R.id.payment_plan_title);
        params.setMargins(0, 0, 0, 0);
        this.mPaymentPlanSv.setLayoutParams(params);
        // Routes add, delete and tap events from the grid to onClickAddNinePhotoItem,
        // onClickDeleteNinePhotoItem and onClickNinePhotoItem.
        this.mFileTypeGv.setDelegate(this);
        this.mTitleIv.setVisibility(View.VISIBLE);
        this.mTitleIv.setOnClickListener(this);
        this.mSelectTimeLayout.setOnClickListener(this);
        this.mBtnCwcg.setOnClickListener(this);
        // The publish button is absent from this list because setData gives it its own
        // confirmation listener. The pencil icon is also absent because it gets this listener only
        // in mode "3".
        this.mChooseTerm.setOnClickListener(this);
    }

    /**
     * Builds the handler and the record list, chooses the wording and the mode, and wires the
     * publish button. It runs after setView, so every view field is already set.
     */
    private void setData() {
        // Receives the form values once all attachments have been uploaded
        this.mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Bundle bundle = msg.getData();
                    String time = bundle.getString("time");
                    String money = bundle.getString("money");
                    String content = bundle.getString("content");
                    if (!TextUtils.isEmpty(time)) {
                        if (!TextUtils.isEmpty(money)) {
                            PaymentPlanActivity.this.submit(money, content, time);
                        } else {
                            PaymentPlanActivity.this.setToastText("请输入金额");
                        }
                    } else {
                        PaymentPlanActivity.this.setToastText("请选择时间");
                    }
                }
            }
        };
        this.mPaymentPlanRc.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data. preview fills it with the entry's record list when the server
        // returns one.
        this.mAdapter = new BasicInfoNickedAdapter(null);
        this.mPaymentPlanRc.setAdapter(this.mAdapter);
        // preview repeats the same choice of title after loading, so the title still matches
        // mTextType.
        if ("1".equals(this.mTextType)) {
            this.mTitleTv.setText("付款计划");
            this.mPaymentAddContentEt.setHint("请输入付款条件");
        } else {
            this.mTitleTv.setText("收款计划");
            this.mPaymentAddContentEt.setHint("请输入收款条件");
        }
        // Both read-only modes disable the
        // inputs, drop the click listeners that setView attached and load the existing entry. Only
        // mode "3" shows the pencil icon.
        if ("1".equals(this.mType)) {
            this.mFileTypeGv.setEditable(false);
            this.mFileTypeGv.setPlusEnable(false);
            this.mUnitPriceEt.setEnabled(false);
            this.mPaymentAddContentEt.setEnabled(false);
            this.mChooseTerm.setOnClickListener(null);
            this.mSelectTimeLayout.setOnClickListener(null);
            this.mChooseTerm.setVisibility(View.INVISIBLE);
            this.mPaymentUnderLayout.setVisibility(View.GONE);
            this.mClickTimeIv.setVisibility(View.GONE);
            preview();
        } else if ("3".equals(this.mType)) {
            this.mFileTypeGv.setEditable(false);
            this.mFileTypeGv.setPlusEnable(false);
            this.mUnitPriceEt.setEnabled(false);
            this.mPaymentAddContentEt.setEnabled(false);
            this.mBaseImagIv.setVisibility(View.VISIBLE);
            this.mBaseImagIv.setOnClickListener(this);
            this.mChooseTerm.setOnClickListener(null);
            this.mSelectTimeLayout.setOnClickListener(null);
            this.mChooseTerm.setVisibility(View.INVISIBLE);
            this.mPaymentUnderLayout.setVisibility(View.GONE);
            this.mClickTimeIv.setVisibility(View.GONE);
            preview();
        }
        // Shows the starting count before any load. For example, with an empty list and a grid
        // maximum of 9 it reads "(0/9)". preview updates it once the attachments arrive.
        setPhotoNum();
        // Only the positive button of the confirmation dialog leads to upLoad. Cancelling just
        // dismisses the dialog, and an exception while building the dialog is caught, so the tap
        // then does nothing.
        this.mBtnCreateTaskConfirmPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LayoutInflater layoutInflater = LayoutInflater.from(PaymentPlanActivity.this);
                    View layout = layoutInflater.inflate(R.layout.layout_update_feedback_status, null);
                    TextView tvRemark = (TextView) layout.findViewById(R.id.remark_tv);
                    TextView promptTv = (TextView) layout.findViewById(R.id.prompt_tv);
                    promptTv.setText("确认执行此操作？");
                    tvRemark.setVisibility(View.GONE);
                    CustomDialog.Builder customBuilder = new CustomDialog.Builder(PaymentPlanActivity.this);
                    customBuilder.setTitle("提  示").addView(layout).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PaymentPlanActivity.this.mDialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PaymentPlanActivity.this.mDialog.dismiss();
                            PaymentPlanActivity.this.upLoad();
                        }
                    });
                    PaymentPlanActivity.this.mDialog = customBuilder.create();
                    PaymentPlanActivity.this.mDialog.show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Validates the form and sends the attachments before submitting. The amount is checked first
     * and then the time, and each empty value only shows a toast. The three values are captured as
     * final locals, so they are the ones submitted even if the fields change during the upload.
     */
    private void upLoad() {
        final String money = this.mUnitPriceEt.getText().toString();
        final String content = this.mPaymentAddContentEt.getText().toString();
        final String time = this.mFromToTimeTv.getText().toString();
        if (!TextUtils.isEmpty(money)) {
            if (!TextUtils.isEmpty(time)) {
                this.mOssProgressDialog = ProgressDialog.show(this, "", "数据提交中...", true);
                // Uploads the whole attachmentBeen list. onComplete hands the captured values to
                // mHandler as message 1, and handleMessage then calls submit.
                new OssUtil(this).ossUpload(this.attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                    @Override
                    public void onComplete() {
                        if (PaymentPlanActivity.this.mOssProgressDialog != null && PaymentPlanActivity.this.mOssProgressDialog.isShowing()) {
                            PaymentPlanActivity.this.mOssProgressDialog.dismiss();
                        }
                        Message message = new Message();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("money", money);
                        bundle.putString("content", content);
                        bundle.putString("time", time);
                        message.setData(bundle);
                        PaymentPlanActivity.this.mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(List<AttachmentBean> failData, String msg) {
                        PaymentPlanActivity.this.cancelProgressDialog();
                        PaymentPlanActivity.this.mOssProgressDialog.dismiss();
                    }

                    @Override
                    public void onProgress(int curIndex, int totalCount) {
                        PaymentPlanActivity.this.mOssProgressDialog.dismiss();
                        PaymentPlanActivity.this.showProgressDialog("数据上传中，第" + curIndex + "张/总" + totalCount + "张");
                    }
                });
                cancelProgressDialog();
            } else {
                setToastText("请选择时间");
            }
        } else {
            setToastText("请输入金额");
        }
    }

    /**
     * Loads an existing entry by posting operatorId, id, contractId and type "1" to
     * SHOW_CONTRACT_FEEDBACK_INFO. Tagging the request with this activity ties it to the screen.
     * An INVALID status opens the InvalidUtil dialog, SUCCESS with data fills the form, and any
     * other status toasts the server message.
     */
    private void preview() {
        ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(Urls.SHOW_CONTRACT_FEEDBACK_INFO).tag(this)).params("operatorId", Preferences.getUserID(), new boolean[0])).params("id", this.mID, new boolean[0])).params("contractId", this.mContractId, new boolean[0])).params("type", "1", new boolean[0])).execute(new JsonDialogCallBack<CommonResponse<ShowContractFeedbackInfoModel>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<ShowContractFeedbackInfoModel>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(PaymentPlanActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            String time = response.body().data.getContractFeedback().getPlanDate();
                            // The plan date is split on spaces and only the first part is shown. A
                            // value with a date and a time keeps just the date, which matches the
                            // yyyy-MM-dd pattern that onClick parses.
                            String[] times = time.split(" ");
                            if ("1".equals(PaymentPlanActivity.this.mTextType)) {
                                PaymentPlanActivity.this.mTitleTv.setText("付款计划");
                            } else {
                                PaymentPlanActivity.this.mTitleTv.setText("收款计划");
                            }
                            PaymentPlanActivity.this.mFromToTimeTv.setText(times[0]);
                            PaymentPlanActivity.this.mUnitPriceEt.setText(response.body().data.getContractFeedback().getMoney());
                            // Moves the cursor to the end of the loaded amount. Without this the
                            // cursor would sit at the start when editing is enabled.
                            PaymentPlanActivity.this.mUnitPriceEt.setSelection(PaymentPlanActivity.this.mUnitPriceEt.getText().toString().length());
                            PaymentPlanActivity.this.mPaymentAddContentEt.setText(response.body().data.getContractFeedback().getContent());
                            // Marks each returned file as an image (1) or another file (0) from
                            // its path's extension, because the grid chooses how to show an item
                            // by customFileType.
                            for (int i = 0; i < response.body().data.getAppFileList().size(); i++) {
                                if (ImageUtils.isImage(FileUtil.getExtensionName(response.body().data.getAppFileList().get(i).getFilePath()))) {
                                    response.body().data.getAppFileList().get(i).setCustomFileType(1);
                                } else {
                                    response.body().data.getAppFileList().get(i).setCustomFileType(0);
                                }
                            }
                            // Refills the existing list instead of replacing it, so the grid, the
                            // viewer and the upload keep working on the same list object.
                            PaymentPlanActivity.this.attachmentBeen.clear();
                            PaymentPlanActivity.this.attachmentBeen.addAll(response.body().data.getAppFileList());
                            PaymentPlanActivity.this.mFileTypeGv.setNewData(PaymentPlanActivity.this.attachmentBeen);
                            PaymentPlanActivity.this.setPhotoNum();
                            // A null record list leaves the adapter with the empty data it was
                            // given in setData.
                            if (response.body().data.getRecordList() != null) {
                                PaymentPlanActivity.this.mAdapter.setNewData(response.body().data.getRecordList());
                            }
                        }
                    } else {
                        PaymentPlanActivity.this.setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Handles the back icon, the pencil and, in the nested switch, the cancel button, the term
     * picker and the date row. Unknown ids fall through and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_back_iv:
                finish();
                return;
            // The pencil toggles editing. The first tap enables the grid and the inputs, restores
            // the date and term listeners, shows the bottom bar and reapplies the scroll layout.
            // The next tap disables everything again and hides the bar. A third tap enables it
            // once more.
            case R.id.base_image_2:
                if (!this.isShowUnderLayout) {
                    this.isShowUnderLayout = true;
                    this.mFileTypeGv.setEditable(true);
                    this.mFileTypeGv.setPlusEnable(true);
                    this.mUnitPriceEt.setEnabled(true);
                    this.mPaymentAddContentEt.setEnabled(true);
                    this.mChooseTerm.setOnClickListener(this);
                    this.mSelectTimeLayout.setOnClickListener(this);
                    this.mChooseTerm.setVisibility(View.VISIBLE);
                    this.mPaymentUnderLayout.setVisibility(View.VISIBLE);
                    this.mClickTimeIv.setVisibility(View.VISIBLE);
                    // These are the same rules as in setView, applied now that the bottom bar is
                    // visible again.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.ABOVE, R.id.payment_under_layout);
                    params.addRule(RelativeLayout.BELOW, R.id.payment_plan_title);
                    params.setMargins(0, 0, 0, 0);
                    this.mPaymentPlanSv.setLayoutParams(params);
                    return;
                }
                this.isShowUnderLayout = false;
                this.mFileTypeGv.setEditable(false);
                this.mFileTypeGv.setPlusEnable(false);
                this.mUnitPriceEt.setEnabled(false);
                this.mPaymentAddContentEt.setEnabled(false);
                this.mChooseTerm.setOnClickListener(null);
                this.mSelectTimeLayout.setOnClickListener(null);
                this.mChooseTerm.setVisibility(View.INVISIBLE);
                this.mPaymentUnderLayout.setVisibility(View.GONE);
                this.mClickTimeIv.setVisibility(View.GONE);
                return;
            default:
                switch (view.getId()) {
                    // Leaves the screen without saving anything.
                    case R.id.btn_cwcg:
                        finish();
                        return;
                    case R.id.choose_term:
                        // Opens the term picker for this project with contentType "2". The chosen
                        // text comes back through onActivityResult under
                        // RequestCode.BUSINESS_TERMS.
                        Intent intent = new Intent(this, DocumentActivity.class);
                        intent.putExtra("contentType", "2");
                        intent.putExtra("projectId", this.mProjectId);
                        startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
                        return;
                    case R.id.select_time_layout:
                        // Starts the picker at the date already shown when it matches yyyy-MM-dd.
                        // An empty field, a mismatch or a parse failure starts it at the current
                        // time.
                        String timeNow = this.mFromToTimeTv.getText().toString();
                        Calendar calendar = Calendar.getInstance();
                        if (JudgeDate.isDate(timeNow, "yyyy-MM-dd")) {
                            try {
                                calendar.setTime(this.dateFormat.parse(timeNow));
                            } catch (ParseException e) {
                                e.printStackTrace();
                                calendar = Calendar.getInstance();
                            }
                        }
                        this.mTimePickerView.setDate(calendar);
                        // Passing the text view makes onTimeSelect receive it as v, so the chosen
                        // date is written straight into mFromToTimeTv.
                        this.mTimePickerView.show(this.mFromToTimeTv);
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Splits the attachments into comma-joined lists for the merge request. The fields are
     * reset first and filled only when the list is non-empty.
     */
    private void submit(String unitPrice, String content, String time) {
        StringBuilder appFileIdData = new StringBuilder();
        StringBuilder localPathData = new StringBuilder();
        StringBuilder remoteIdData = new StringBuilder();
        StringBuilder localSizeData = new StringBuilder();
        StringBuilder localFileNameData = new StringBuilder();
        this.remoteIds = null;
        this.appFileIds = null;
        this.mLocalPaths = "";
        this.mLocalSizes = "";
        this.mLocalNames = "";
        // Sorts each attachment into one of three groups. With no local path, an attachmentId
        // sends it to remoteIds and otherwise its id goes to appFileIds. With a local path, its
        // file path, size and display name go to the three local lists. An empty or null list
        // leaves remoteIds and appFileIds null and the local lists empty.
        if (this.attachmentBeen != null && !this.attachmentBeen.isEmpty()) {
            for (AttachmentBean bean : this.attachmentBeen) {
                if (TextUtils.isEmpty(bean.getLocalPath())) {
                    if (!TextUtils.isEmpty(bean.getAttachmentId())) {
                        remoteIdData.append(bean.getAttachmentId());
                        remoteIdData.append(",");
                    } else {
                        appFileIdData.append(bean.getId());
                        appFileIdData.append(",");
                    }
                } else {
                    localPathData.append(bean.getFilePath());
                    localPathData.append(",");
                    localSizeData.append(bean.getFileSize());
                    localSizeData.append(",");
                    localFileNameData.append(bean.getDisplayName());
                    localFileNameData.append(",");
                }
            }
            this.remoteIds = remoteIdData.toString();
            this.appFileIds = appFileIdData.toString();
            this.mLocalPaths = localPathData.toString();
            this.mLocalSizes = localSizeData.toString();
            this.mLocalNames = localFileNameData.toString();
        }
        // Drop the trailing comma of each joined list
        if (!TextUtils.isEmpty(remoteIdData)) {
            this.remoteIds = remoteIdData.toString().substring(0, remoteIdData.length() - 1);
        }
        if (!TextUtils.isEmpty(this.appFileIds)) {
            this.appFileIds = this.appFileIds.substring(0, this.appFileIds.length() - 1);
        }
        if (!TextUtils.isEmpty(this.mLocalPaths)) {
            this.mLocalPaths = this.mLocalPaths.substring(0, this.mLocalPaths.length() - 1);
        }
        if (!TextUtils.isEmpty(this.mLocalSizes)) {
            this.mLocalSizes = this.mLocalSizes.substring(0, this.mLocalSizes.length() - 1);
        }
        if (!TextUtils.isEmpty(this.mLocalNames)) {
            this.mLocalNames = this.mLocalNames.substring(0, this.mLocalNames.length() - 1);
        }
        LogUtils.d("CreatePerformActivity", "contractCompanyId:" + this.mContractId);
        // type "1" and id match the values preview sends, so the server merges the entry that was
        // loaded.
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID(), new boolean[0]);
        params.put("contractId", this.mContractId, new boolean[0]);
        params.put("money", unitPrice, new boolean[0]);
        params.put("content", content, new boolean[0]);
        params.put("type", "1", new boolean[0]);
        params.put("id", this.mID, new boolean[0]);
        params.put("appFileIds", this.appFileIds, new boolean[0]);
        params.put("planDate", time, new boolean[0]);
        params.put("localPaths", this.mLocalPaths, new boolean[0]);
        params.put("localSizes", this.mLocalSizes, new boolean[0]);
        params.put("localNames", this.mLocalNames, new boolean[0]);
        params.put("remoteIds", this.remoteIds, new boolean[0]);
        LogUtils.d("CreatePerformActivity", "localPaths:" + this.mLocalPaths + "localSizes:" + this.mLocalSizes + "localNames:" + this.mLocalNames + "remoteIds" + this.remoteIds);
        ((PostRequest) ((PostRequest) OkGo.post(Urls.MERGE_CONTRACT_FEEDBACK).tag(this)).params(params)).execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(PaymentPlanActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        PaymentPlanActivity.this.cancelProgressDialog();
                        PaymentPlanActivity.this.setToastText("创建成功");
                        PaymentPlanActivity.this.finish();
                    } else {
                        PaymentPlanActivity.this.cancelProgressDialog();
                        PaymentPlanActivity.this.setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Forwards every result to CaptureCenter before the cancel check, so the capture flow started
     * in case 1 of onBottomDialogItemsClick sees cancellations as well. After that, a cancelled
     * result is ignored and each request code adds to or updates attachmentBeen in its own way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("CreateRecordActivity", "纪实requestCode:" + requestCode);
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == RequestCode.FROM_CAMERA) {
            // The camera result provides the path, the address text and the coordinates. A missing
            // coordinate reads as 0.0.
            String address = data.getStringExtra("addressInfo");
            String filePath = data.getStringExtra("file_path");
            double lat = data.getDoubleExtra("latitude", 0.0);
            double lon = data.getDoubleExtra("longitude", 0.0);
            // Builds a new image path from the photo together with the project name, address and
            // coordinates. An empty result skips the editor and adds nothing.
            String stampedPath = MakeBitmap.bitmapPath(this, this.mProjectName, filePath, address, lat, lon);
            if (!TextUtils.isEmpty(stampedPath)) {
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(stampedPath);
                attachmentBean.setDisplayName(ImageUtils.getFileName(stampedPath));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setCustomFileType(1);
                // The stamped photo is passed to the drawing editor with a paint size of 6. It is
                // not added to the list at this point.
                GraffitiParams params = new GraffitiParams();
                params.mPaintSize = 6.0f;
                TestGraffitiActivity.startActivityForResult(this, params, attachmentBean, 0.0f);
            }
        } else if (requestCode == RequestCode.IMAGE_EDIT) {
            // Adds an edited image only when both the data and the returned path are present. The
            // bean is marked as an image and the counter is refreshed.
            if (data == null) {
                return;
            }
            String path = data.getStringExtra(TestGraffitiActivity.KEY_IMAGE_PATH);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            AttachmentBean bean = new AttachmentBean();
            bean.setLocalPath(path);
            bean.setDisplayName(data.getStringExtra(TestGraffitiActivity.KEY_DISPLAY_NAME));
            bean.setUserId(Preferences.getUserID());
            bean.setCustomFileType(1);
            addAttachmentBean(bean);
            setPhotoNum();
        } else if (requestCode == RequestCode.PICTURE_PREVIEW && resultCode == RESULT_OK) {
            // RequestCode.PICTURE_PREVIEW is the viewer opened in onClickNinePhotoItem. Fields are
            // copied back by position, so the returned list must line up with attachmentBeen and be
            // no longer than it.
            if (data != null && data.getSerializableExtra("attachmentBeen") != null) {
                ArrayList<AttachmentBean> resultBeans = (ArrayList) data.getSerializableExtra("attachmentBeen");
                if (!resultBeans.isEmpty()) {
                    for (int i = 0; i < resultBeans.size(); i++) {
                        this.attachmentBeen.get(i).setFilePath(resultBeans.get(i).getFilePath());
                        this.attachmentBeen.get(i).setLocalPath(resultBeans.get(i).getLocalPath());
                        this.attachmentBeen.get(i).setDisplayName(resultBeans.get(i).getDisplayName());
                        this.attachmentBeen.get(i).setFileSize(resultBeans.get(i).getFileSize());
                        this.attachmentBeen.get(i).setCustomFileType(resultBeans.get(i).getCustomFileType());
                    }
                    this.mFileTypeGv.setNewData(this.attachmentBeen);
                    setPhotoNum();
                }
            }
        } else if (requestCode == FROM_PHOTO && resultCode == RESULT_OK && data != null) {
            onPickedLocal(data);
        } else if (requestCode == RequestCode.ATTACHMENT_DOCUMENT && resultCode == RESULT_OK) {
            if (data != null) {
                // Entries chosen from the document lists get their attachmentId copied from their
                // id. Because of this, submit sends them under remoteIds rather than as local
                // files. Each entry's type is decided from its file path, or from its local path
                // when the file path is empty.
                ArrayList<AttachmentBean> checkedList = (ArrayList) data.getSerializableExtra("checkedBos");
                List<AttachmentBean> attachmentBeans = new ArrayList<>();
                Iterator it = checkedList.iterator();
                while (it.hasNext()) {
                    AttachmentBean bean = (AttachmentBean) it.next();
                    bean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(bean.getFilePath()) ? bean.getFilePath() : bean.getLocalPath()) ? 1 : 0);
                    bean.setAttachmentId(bean.getId());
                    attachmentBeans.add(bean);
                }
                addAttachmentBeanList(attachmentBeans);
                setPhotoNum();
            }
        } else if (requestCode == RequestCode.BUSINESS_TERMS && resultCode == RESULT_OK) {
            if (data != null) {
                // RequestCode.BUSINESS_TERMS is the term picker opened from choose_term. After the
                // text is inserted, the cursor moves to the end.
                insertText(this.mPaymentAddContentEt, data.getStringExtra("businessTerms"));
                this.mPaymentAddContentEt.setSelection(this.mPaymentAddContentEt.getText().length());
            }
        } else if (requestCode == RequestCode.REQUEST_CODE_CHOOSE && resultCode == RESULT_OK && resultCode == RESULT_OK) {
            // Each selected file's absolute path becomes the upload, local and file path of a new
            // bean. If the size lookup throws, the bean is still added, just without a size.
            ArrayList<EssFile> essFiles = data.getParcelableArrayListExtra("extra_result_selection");
            List<AttachmentBean> attachmentBeans = new ArrayList<>();
            Iterator it = essFiles.iterator();
            while (it.hasNext()) {
                EssFile essFile = (EssFile) it.next();
                String path = essFile.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setUploadFilePath(path);
                attachmentBean.setLocalPath(path);
                attachmentBean.setFilePath(path);
                attachmentBean.setCustomFileType(ImageUtils.isImage(path) ? 1 : 0);
                try {
                    attachmentBean.setFileSize("" + FileUtils.getFileSizeFromPath(path));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBeans.add(attachmentBean);
            }
            addAttachmentBeanList(attachmentBeans);
        }
    }

    /**
     * Builds the seven source entries in the same order as the icon array. Index 0 to 6 is what
     * onBottomDialogItemsClick receives, so labels, icons and cases must stay aligned.
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView gridView, View view, int position, List<AttachmentBean> models, String type) {
        List<String> data = new ArrayList<>();
        data.add("相册");
        data.add("拍摄");
        data.add("工程图纸");
        String viewType = this.mViewType;
        // The fourth label depends on mViewType, or on the manage flag when mViewType is null. The
        // value "1" shows the project document label, and anything else shows the company-wide
        // label.
        if ("1".equals(viewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : viewType)) {
            data.add(getResources().getString(R.string.project_document1));
        } else {
            data.add("全公司");
        }
        data.add(getResources().getString(R.string.company_document));
        data.add(getResources().getString(R.string.exclusive_document));
        data.add("本地文件");
        BottomDialogFragment dialogFragment = BottomDialogFragment.newInstance();
        dialogFragment.setTitle(data);
        dialogFragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file});
        dialogFragment.show(getSupportFragmentManager(), "dialog");
        // The listener is set right after show. It is used only when an item is tapped later, so
        // setting it after show is enough.
        dialogFragment.setListener(this);
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView gridView, View view, int position, AttachmentBean model, List<AttachmentBean> models, String type) {
        if (!TextUtils.isEmpty(this.attachmentBeen.get(position).getId())) {
            this.mDelImgIds += this.attachmentBeen.get(position).getId() + ",";
        }
        this.mFileTypeGv.removeItem(position);
        setPhotoNum();
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView gridView, View view, int position, AttachmentBean model, List<AttachmentBean> models, String type) {
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        EventBus.getDefault().postSticky(new EventAttachmentListBean(this.attachmentBeen));
        intent.putExtra("position", position);
        if (!this.isShowUnderLayout && !"2".equals(this.mType)) {
            intent.putExtra("edit", false);
            intent.putExtra("isSelect", false);
        } else {
            intent.putExtra("edit", true);
        }
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }

    /**
     * Turns each photo from the album picker into an image bean that carries its size and display
     * name. Any exception shows the picker error toast and finishes the activity, so unsent form
     * input is lost.
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> picked = PickerContract.getPhotos(data);
            List<AttachmentBean> pickMap = new ArrayList<>();
            for (PhotoInfo file : picked) {
                String path = file.getAbsolutePath();
                AttachmentBean bean = new AttachmentBean();
                bean.setLocalPath(path);
                bean.setCustomFileType(1);
                bean.setFileSize("" + file.getSize());
                bean.setDisplayName(ImageUtils.getFileName(path));
                bean.setUserId(Preferences.getUserID());
                pickMap.add(bean);
            }
            addAttachmentBeanList(pickMap);
            setPhotoNum();
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Appends the bean and hands the same list back to the grid so it redraws. Callers refresh the
     * counter themselves.
     */
    public void addAttachmentBean(AttachmentBean bean) {
        this.attachmentBeen.add(bean);
        this.mFileTypeGv.setNewData(this.attachmentBeen);
    }

    /**
     * Bulk version of addAttachmentBean. An empty list still makes the grid redraw.
     */
    public void addAttachmentBeanList(List<AttachmentBean> beanList) {
        this.attachmentBeen.addAll(beanList);
        this.mFileTypeGv.setNewData(this.attachmentBeen);
    }

    public void showPop(View parent) {
    }

    @Override
    public void onBottomDialogItemsClick(int which) {
        // Caps each picker at the remaining slots out of ATTACHMENT_LIMIT. For example, 12
        // attachments leave 38. An empty list gives ATTACHMENT_LIMIT, the same as ATTACHMENT_LIMIT
        // - 0.
        int maxCount = ATTACHMENT_LIMIT;
        // Cases follow the label order built in onClickAddNinePhotoItem. Cases 0 and 2 to 5 pass
        // the remaining capacity, case 1 adds one photo directly, and case 6 opens the local file
        // picker with no cap.
        switch (which) {
            case 0:
                PickerAlbumActivity.start(this, true, false, this.attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - this.attachmentBeen.size(), FROM_PHOTO, true);
                return;
            case 1:
                // The capture callback adds the photo as an image bean only when ok is true. This
                // path is separate from the FROM_CAMERA branch in onActivityResult.
                CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, this.mProjectName, (ok, path) -> {
                    if (!ok) {
                        return;
                    }
                    AttachmentBean bean = new AttachmentBean();
                    bean.setLocalPath(path);
                    bean.setDisplayName(ImageUtils.getFileName(path));
                    bean.setUserId(Preferences.getUserID());
                    bean.setCustomFileType(1);
                    addAttachmentBean(bean);
                    setPhotoNum();
                });
                return;
            case 2:
                if (!this.attachmentBeen.isEmpty()) {
                    maxCount = ATTACHMENT_LIMIT - this.attachmentBeen.size();
                }
                // The drawings picker needs a non-null role map. A map that exists must contain
                // one of the keys "dygctz" or "scgctz", and a map that is itself null also blocks
                // the picker.
                if (this.mMapRoles != null && this.mMapRoles.getMap() != null && !this.mMapRoles.getMap().containsKey("dygctz") && !this.mMapRoles.getMap().containsKey("scgctz")) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (this.mMapRoles == null) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                DocumentActivity.start(this, "", this.mProjectId, false, maxCount);
                return;
            case 3:
                // Cases 3, 4 and 5 open the same document picker with the type strings "11", "1"
                // and "22". Each passes the remaining slots, for example 50 minus 20 equals 30.
                int maxCount2 = !this.attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT - this.attachmentBeen.size() : ATTACHMENT_LIMIT;
                DocumentActivity.start(this, "11", this.mProjectId, false, maxCount2);
                return;
            case 4:
                int maxCount3 = !this.attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT - this.attachmentBeen.size() : ATTACHMENT_LIMIT;
                DocumentActivity.start(this, "1", this.mProjectId, false, maxCount3);
                return;
            case 5:
                int maxCount4 = !this.attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT - this.attachmentBeen.size() : ATTACHMENT_LIMIT;
                DocumentActivity.start(this, "22", this.mProjectId, false, maxCount4);
                return;
            case 6:
                FilePickerUtil.startFilePicker(this);
                return;
            default:
                return;
        }
    }

    /**
     * Returns a write path in temp storage for a new .jpg whose name comes from
     * StringUtil.get32UUID.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    /**
     * Shows the attachment count against the grid's maximum. For example, 3 attachments with a
     * maximum of 9 show "(3/9)".
     */
    private void setPhotoNum() {
        this.mFileTypePhotoNumTv.setText("(" + this.attachmentBeen.size() + "/" + this.mFileTypeGv.getMaxItemCount() + ")");
    }

    /**
     * Builds the date picker once. It shows year, month and day wheels only, with wrap-around
     * scrolling, a lower bound taken from startDate and no upper bound. onClick sets its starting
     * date each time before showing it.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);
        Calendar.getInstance();
        this.mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                ((TextView) v).setText(PaymentPlanActivity.this.getTime(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setLabel("年", "月", "日", "", "", "").setCancelColor(-16751873).setSubmitColor(-16751873).isCenterLabel(false).setDividerColor(-12303292).setContentSize(21).isCyclic(true).setDate(selectedDate).setRangDate(startDate, null).setDecorView(null).build();
    }

    /**
     * Uses the same yyyy-MM-dd pattern as dateFormat, so the text it writes passes the JudgeDate
     * check and parses back when the picker is reopened.
     */
    private String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
