/*
 * Shows one contract performance feedback record, lets the user edit it, and saves it back to the
 * server, along with its attachments. onCreate reads the intent extras, setView binds the views
 * and applies the mode from mType, and setData calls getRequestDate to load the record into the
 * form and the attachment grid. On confirm, the attachments in attachmentBeen are uploaded through
 * OssUtil first; only after the upload completes are the captured field values routed through
 * mHandler to submit, which posts them. The dictionary ids mResultID, mChangeID and
 * mSettlementDictID are set either by setUI from the loaded record or by the dropdowns, and submit
 * sends whatever they hold.
 */
package com.telverex.app.activity.contract;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bigkoo.pickerview.TimePickerView;
import com.ess.filepicker.model.EssFile;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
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
import com.telverex.app.utils.ComputeUtil;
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
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.app.view.spinner.SpinnerAdapter;
import com.telverex.app.view.spinner.SpinnerPopWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;
import com.telverex.model.Common;
import com.telverex.model.CommonResponse;
import com.telverex.model.ContractContent;
import com.telverex.model.MapRoles;
import com.telverex.model.contract.ShowContractFeedbackInfoModel;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives its own view clicks, attachment grid callbacks, bottom-sheet menu picks and
 * content-field touches, so all of these handlers run on the activity's own fields.
 */
public class CreatePerformActivity extends BaseActivity implements View.OnClickListener,
        FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, View.OnTouchListener {

    /**
     * Intent extra keys written by startActivity and read back in onCreate; both sides must use
     * the same constants or the value arrives as null.
     */
    public static final String CONTRACT_ID = "contractId";
    public static final String CONTRACT_VIEW_TYPE = "contractViewType";
    public static final String ID = "id";
    public static final String MAP_ROLES = "mapRoles";
    public static final String PROJECT_ID = "projectId";
    public static final String PROJECT_NAME = "projectName";
    public static final String TYPE = "type";

    /**
     * Used as the manage flag in onClickAddNinePhotoItem. getStringExtra replaces the "" default
     * with null when the extra is absent, and the menu then falls back to ManageCompanyUtils.
     */
    private String mViewType="";
    public static final String VIEW_TYPE = "viewType";

    /**
     * "1" selects the payment titles in setView; any other value, null included, selects the
     * receipt titles.
     */
    private String mTextType="";
    public static final String TEXT_TYPE = "textType";

    /**
     * The one attachment list shared by the grid, the upload in setData, submit and every picker
     * result; each source appends to it and then passes the whole list to the grid again.
     */
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();

    private TextView mTotalApplyPaymentPriceTv;
    private TextView mSumPriceTitleTv;
    private Button mCwcgBtn,mConfirmPublishBtn;
    private String mContractId;
    private String mID;
    private TextView mPerfomReportTimeTv;
    private TextView mPerfomReportTv;
    private TextView mPerfomCreateTimeTv;
    private TextView mPerfomCreateTv;
    private TextView mTotalPaymentTitleTv;
    private RelativeLayout mReportRl;
    private RelativeLayout mCreateRl;
    /**
     * Collects the server ids of attachments deleted from the grid, each followed by a comma.
     */
    private String mDelImgIds = "";
    private String mContractViewType;
    /**
     * Filled by submit as comma-joined id lists with no trailing comma; they stay null when the
     * attachment list is empty.
     */
    private String remoteIds=null;
    private String appFileIds=null;
    /**
     * Comma-joined path, size and name lists for attachments that have a local path, built by
     * submit in the same order so the nth entries belong together.
     */
    private String mLocalPaths = "";
    private String mLocalSizes = "";
    private String mLocalNames = "";
    private String mProjectName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read before setView, because setView branches on mType, mTextType and
        // mContractViewType; setData then starts the load, which writes into the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_perfom);
        mID = getIntent().getStringExtra(ID);
        mType = getIntent().getStringExtra(TYPE);
        mContractId = getIntent().getStringExtra(CONTRACT_ID);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mMapRoles = (MapRoles) getIntent().getSerializableExtra(MAP_ROLES);
        mViewType = getIntent().getStringExtra(VIEW_TYPE);
        mTextType = getIntent().getStringExtra(TEXT_TYPE);
        mProjectName = getIntent().getStringExtra(PROJECT_NAME);
        mContractViewType = getIntent().getStringExtra(CONTRACT_VIEW_TYPE);
        setView();
        setData();
    }
    /**
     * Opens the screen with RequestCode.GET_FEEDBACK_RECORD, so the result returns to the given
     * fragment. The type and view-type arguments drive the mode and the labels shown.
     */
    public static void startActivity(Fragment fragment, String id,String contractId, String projectId, String type, MapRoles mapRoles,String viewType,String textType,String projectName,String contractViewType) {
        Intent intent = new Intent(fragment.getActivity(), CreatePerformActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(TYPE, type);
        intent.putExtra(CONTRACT_ID, contractId);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MAP_ROLES, mapRoles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(TEXT_TYPE, textType);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(CONTRACT_VIEW_TYPE, contractViewType);
        fragment.startActivityForResult(intent, RequestCode.GET_FEEDBACK_RECORD);
    }

    /**
     * Binds every view and configures the screen for the current mode; setData relies on all
     * fields assigned here being non-null.
     */
    private void setView(){
        mTitleTv=findViewById(R.id.base_title_tv);
        mGoBackIv=findViewById(R.id.base_back_iv);

        mSumPriceTitleTv=findViewById(R.id.sum_price_title_tv);
        mSumApplyPriceEt=findViewById(R.id.unit_apply_price_et);
        mSumPriceEt=findViewById(R.id.unit_price_et);
        mPerformChangeTv=findViewById(R.id.perform_change_tv);
        mPerformChangeTimeTv=findViewById(R.id.perform_change_time_tv);
        mFormSettlementTv=findViewById(R.id.form_settlement_tv);

        mTotalPaymentTitleTv=findViewById(R.id.total_payment_title_tv);
        mTotalApplyPaymentPriceTv=findViewById(R.id.total_apply_payment_price_tv);
        RelativeLayout mSumApplyPriceRl = findViewById(R.id.sum_apply_price_layout);
        RelativeLayout mTotalApplyPaymentRl = findViewById(R.id.total_apply_payment_layout);
        View mMidLineV = findViewById(R.id.apply_mid_line);
        View mBottomLineV = findViewById(R.id.apply_bottom_line);
        // With contract view type "2", the apply-amount row, the cumulative apply row and both
        // divider lines are hidden; submit sends applyAmount only for type "1".
        if ("2".equals(mContractViewType)) {
            mSumApplyPriceRl.setVisibility(View.GONE);
            mTotalApplyPaymentRl.setVisibility(View.GONE);
            mMidLineV.setVisibility(View.GONE);
            mBottomLineV.setVisibility(View.GONE);
        }

        mTotalPaymentPriceTv=findViewById(R.id.total_payment_price_tv);
        mSettlementPriceEt=findViewById(R.id.settlement_price_et);
        mCumulativePriceTv=findViewById(R.id.cumulative_price_tv);
        mUnitChangeEt=findViewById(R.id.unit_change_et);
        // Decimal input with a sign allows negative change amounts; a lone "-" fails to parse in
        // the watcher and counts as 0 until a digit follows.
        mUnitChangeEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        mCumulativeChangePriceEt=findViewById(R.id.cumulative_change_price_tv);
        ImageView perform_settlement_name_tv = findViewById(R.id.perform_settlement_name_tv);
        ImageView perform_change_name_tv = findViewById(R.id.perform_change_name_tv);
        ImageView perform_change_time_tv = findViewById(R.id.perform_change_time_name_tv);
        ImageView perform_state_name_tv = findViewById(R.id.perform_state_name_tv);

        mPerformStateTv=findViewById(R.id.perform_state_tv);
        mPaymentAddContentEt=findViewById(R.id.payment_add_content_et);
        // The touch listener lets the multi-line content field scroll on its own inside a
        // scrolling parent; see onTouch.
        mPaymentAddContentEt.setOnTouchListener(this);

        mChooseTerm=findViewById(R.id.choose_term);

        mFileTypeGv=findViewById(R.id.file_type_gv);
        mFilePhotoNumTv=findViewById(R.id.file_type_photo_num_tv);

        mCwcgBtn=findViewById(R.id.btn_cwcg);
        mConfirmPublishBtn =  findViewById(R.id.btn_create_task_confirm_publish);
        mReportRl= findViewById(R.id.report_rl);
        mPerfomReportTv=findViewById(R.id.perfom_report_tv);
        mPerfomReportTimeTv=findViewById(R.id.perfom_report_time_tv);
        mPerfomCreateTv=findViewById(R.id.perfom_create_tv);
        mPerfomCreateTimeTv=findViewById(R.id.perfom_create_time_tv);
        mCreateRl= findViewById(R.id.create_rl);
        LinearLayout mPerfomLayout= findViewById(R.id.crate_perfom_layout);

        // The same amount fields carry either payment or receipt labels, chosen by mTextType.
        if ("1".equals(mTextType)) {
            mSumPriceTitleTv.setText("本次付款：");
            mTotalPaymentTitleTv.setText("累计付款：");
        } else {
            mSumPriceTitleTv.setText("本次收款：");
            mTotalPaymentTitleTv.setText("累计收款：");
        }
        // Precondition: the TYPE extra must be present, because equals is called on mType. "1" is
        // a read-only view, while "2" and "3" make the selector fields clickable.
        if (mType.equals("1")) {
            // Setting a null key listener keeps the displayed text but blocks keyboard input; the
            // selector text views get no click listener in this mode, so their dropdowns and the
            // date picker cannot open.
            mSumApplyPriceEt.setKeyListener(null);
            mSumPriceEt.setKeyListener(null);
            mSettlementPriceEt.setKeyListener(null);
            mUnitChangeEt.setKeyListener(null);
            mPerformChangeTimeTv.setKeyListener(null);
            // Turns off both the add tile and per-item editing, so attachments can only be opened
            // for viewing.
            mFileTypeGv.setPlusEnable(false);
            mFileTypeGv.setEditable(false);
            mFormSettlementTv.setHint("");
            mSettlementPriceEt.setHint("");
            mSumPriceEt.setHint("");
            mSumApplyPriceEt.setHint("");

            mPerformChangeTv.setHint("");
            mPerformChangeTimeTv.setHint("");
            mUnitChangeEt.setHint("");
            mPerformStateTv.setHint("");
            mPaymentAddContentEt.setHint("");
            mPaymentAddContentEt.setKeyListener(null);

            perform_settlement_name_tv.setVisibility(View.GONE);
            perform_change_name_tv.setVisibility(View.GONE);
            perform_change_time_tv.setVisibility(View.GONE);
            perform_state_name_tv.setVisibility(View.GONE);
            mPerfomLayout.setVisibility(View.GONE);
            mChooseTerm.setVisibility(View.GONE);
        } else if (mType.equals("2")) {
            mPerformChangeTv.setOnClickListener(this);
            mPerformChangeTimeTv.setOnClickListener(this);
            mFormSettlementTv.setOnClickListener(this);
            mPerformStateTv.setOnClickListener(this);
            mChooseTerm.setOnClickListener(this);
            mCreateRl.setVisibility(View.GONE);
            mReportRl.setVisibility(View.GONE);
        } else if (mType.equals("3")) {
            mPerformChangeTv.setOnClickListener(this);
            mPerformChangeTimeTv.setOnClickListener(this);
            mFormSettlementTv.setOnClickListener(this);
            mPerformStateTv.setOnClickListener(this);
            mChooseTerm.setOnClickListener(this);
        }
        // The back arrow and the cancel button both just finish, and the grid delegate is set in
        // every mode.
        mGoBackIv.setOnClickListener(this);
        mCwcgBtn.setOnClickListener(this);
        mGoBackIv.setVisibility(View.VISIBLE);
        mFileTypeGv.setDelegate(this);
    }

    /**
     * 数据上传完成才创建文档
     */
    private void setData(){
        // Handler() binds to the looper of the thread creating it, here the main thread in
        // onCreate, so submit runs on that thread whichever thread the upload callback fires on.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message code 1 is the only one handled; the bundle keys read here must match the
                // keys written in onComplete below.
                if (msg.what == 1) {
                    Bundle bundle = msg.getData();
                    String performChangeTime = bundle.getString("performChangeTime");
                    String applyMoney = bundle.getString("applyMoney");
                    String money = bundle.getString("money");
                    String content = bundle.getString("content");
                    String settlementAmount = bundle.getString("settlementAmount");
                    String changeAmount = bundle.getString("changeAmount");
                    submit(performChangeTime, applyMoney, money, content, settlementAmount, changeAmount);
                }
            }
        };
        mTitleTv.setText("履行反馈");
        // setPhotoNum shows the count as zero attachments before the server files arrive; setUI
        // refreshes it once they are added.
        getRequestDate();
        setPhotoNum();
        mConfirmPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field values are captured at click time, so edits made while the upload runs
                // do not reach submit.
                String applyMoney = mSumApplyPriceEt.getText().toString();
                String money = mSumPriceEt.getText().toString();
                String content = mPaymentAddContentEt.getText().toString();
                String settlementAmount = mSettlementPriceEt.getText().toString();
                String changeAmount = mUnitChangeEt.getText().toString();
                String performChangeTime = mPerformChangeTimeTv.getText().toString();

                mOssProgressDialog = ProgressDialog.show(CreatePerformActivity.this, "",  "数据提交中...", true);
                OssUtil ossUtil = new OssUtil(CreatePerformActivity.this);
                // The whole attachment list goes to the uploader; submit is reached only through
                // onComplete, so a failed upload never posts the form.
                ossUtil.ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                    @Override
                    public void onComplete() {
                        if (mOssProgressDialog != null && mOssProgressDialog.isShowing())
                            mOssProgressDialog.dismiss();
                        // 上传完成再发起请求
                        Message message = new Message();
                        message.what=1;
                        Bundle bundle=new Bundle();
                        bundle.putString("performChangeTime", performChangeTime);
                        bundle.putString("applyMoney",applyMoney);
                        bundle.putString("money",money);
                        bundle.putString("content",content);
                        bundle.putString("settlementAmount",settlementAmount);
                        bundle.putString("changeAmount",changeAmount);
                        message.setData(bundle);
                        mHandler.sendMessage(message);

                    }

                    @Override
                    public void onFailure(List<AttachmentBean> resources, String msg) {
                        cancelProgressDialog();
                        mOssProgressDialog.dismiss();
                    }

                    @Override
                    public void onProgress(int item, int total) {
                        mOssProgressDialog.dismiss();
                        showProgressDialog("数据上传中，第" + item + "张/总" + total + "张");
                    }
                });
                cancelProgressDialog();
            }
        });


    }
    /**
     * Form views bound in setView; their text is what setData captures for submit and what the
     * updateMoney watchers read.
     */
    private EditText mSumApplyPriceEt,mSumPriceEt,mSettlementPriceEt,mUnitChangeEt;
    private TextView  mPerformChangeTimeTv, mCumulativeChangePriceEt,mFormSettlementTv,mPerformChangeTv,mCumulativePriceTv,mPerformStateTv,mTotalPaymentPriceTv;
    private Handler mHandler;

    /**
     * 提交数据
     */
    private void submit(String performChangeTime, String applyMoney, String money, String content, String settlementAmount, String changeAmount){
        // Splits attachments into three groups. Without a local path, an attachment goes to
        // remoteIds when it has an attachmentId, otherwise to appFileIds by getId. With a local
        // path, its filePath, size and display name are added to the local lists. Every value is
        // followed by a comma that is removed afterwards.
        StringBuilder remoteIdsBuilder = new StringBuilder();
        StringBuilder appFileIdssBuilder = new StringBuilder();
        StringBuilder mLocalPathsBuilder = new StringBuilder();
        StringBuilder mLocalSizesBuilder = new StringBuilder();
        StringBuilder mLocalNamesBuilder = new StringBuilder();
        if (attachmentBeen != null && !attachmentBeen.isEmpty()) {
            for (AttachmentBean attachmentBean : attachmentBeen) {
                if (TextUtils.isEmpty(attachmentBean.getLocalPath())) {
                    if (!TextUtils.isEmpty(attachmentBean.getAttachmentId())) {
                        remoteIdsBuilder.append(attachmentBean.getAttachmentId()).append(",");
                    } else {
                        appFileIdssBuilder.append(attachmentBean.getId()).append(",");
                    }
                } else {
                    mLocalPathsBuilder.append(attachmentBean.getFilePath()).append(",");
                    mLocalSizesBuilder.append(attachmentBean.getFileSize()).append(",");
                    mLocalNamesBuilder.append(attachmentBean.getDisplayName()).append(",");
                }
            }
            // These assignments run only for a non-empty list, so an empty list leaves the fields
            // at their previous values, null or "" on the first submit.
            remoteIds = remoteIdsBuilder.toString();
            appFileIds = appFileIdssBuilder.toString();
            mLocalPaths = mLocalPathsBuilder.toString();
            mLocalSizes = mLocalSizesBuilder.toString();
            mLocalNames = mLocalNamesBuilder.toString();
        }
        // Drops the trailing comma; for example, "a,b," becomes "a,b". remoteIds is cut from its
        // builder, and the other lists are cut from the field just assigned.
        if (!TextUtils.isEmpty(remoteIdsBuilder)) {
            remoteIds = remoteIdsBuilder.substring(0, remoteIdsBuilder.length() - 1);
        }
        if (!TextUtils.isEmpty(appFileIds)) {
            appFileIds = appFileIds.substring(0, appFileIds.length() - 1);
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

        LogUtils.d("CreatePerformActivity", "contractCompanyId:" + mContractId);
        // The three dictionary ids are "" unless setUI matched the record or the user picked from
        // a dropdown. type "2" is the same value getRequestDate sends.
        HttpParams httpParams = new HttpParams();
        httpParams.put("operatorId", Preferences.getUserID());
        httpParams.put("id", mID);
        httpParams.put("contractId", mContractId);
        httpParams.put("projectId", mProjectId);
        httpParams.put("money", money);
        httpParams.put("contractStatusFlag", mResultID);
        httpParams.put("contractChangeDictId", mChangeID);
        httpParams.put("contractSettlementDictId", mSettlementDictID);
        httpParams.put("content", content);
        httpParams.put("type", "2");
        httpParams.put("appFileIds", appFileIds);
        httpParams.put("localPaths", mLocalPaths);
        httpParams.put("localSizes", mLocalSizes);
        httpParams.put("localNames", mLocalNames);
        httpParams.put("remoteIds", remoteIds);
        httpParams.put("settlementAmount",settlementAmount);
        httpParams.put("changeAmount",changeAmount);
        LogUtils.d("CreatePerformActivity", "localPaths:"+mLocalPaths+"localSizes:"+mLocalSizes+"localNames:"+mLocalNames+"remoteIds"+remoteIds
        );
        // applyAmount is sent only for contract view type "1", the one case where setView leaves
        // the apply fields visible.
        if ("1".equals(mContractViewType)) {
            httpParams.put("applyAmount", applyMoney);
        }
        // Either the yyyy-MM-dd text written by the date picker or the server date cut to its
        // first ten characters in getRequestDate.
        httpParams.put("modifyDateStr", performChangeTime);

        httpParams.put("contractAttribute", mContractViewType);
        // The activity is used as the request tag, so OkGo can cancel this request by that tag.
        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post(Urls.MERGE_CONTRACT_FEEDBACK)
                .tag(this)
                .params(httpParams);
        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                // "INVALID" opens the InvalidUtil dialog, "SUCCESS" shows a toast and closes the
                // screen, and any other status shows the server's message.
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreatePerformActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        cancelProgressDialog();
                        setToastText("创建成功");
                        finish();
                    } else {
                        cancelProgressDialog();
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }
    /**
     * Opens the business-terms document list; the chosen text comes back under BUSINESS_TERMS and
     * is inserted into the content field.
     */
    private TextView mChooseTerm;//选择条款
    private void getRequestDate(){
        // New empty lists are created before the request, so setUI's null checks pass and it fills
        // them from the response.
        mChangeListBeans = new ArrayList<>();
        mSettlementListBeans = new ArrayList<>();

        // In mode "2" the id is cleared, both for this request and for the later submit.
        if (mType.equals("2")) {
            mID="";
        }
        PostRequest<CommonResponse<ShowContractFeedbackInfoModel>> postRequest = OkGo.<CommonResponse<ShowContractFeedbackInfoModel>>post(Urls.SHOW_CONTRACT_FEEDBACK_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("id", mID)
                .params("contractId", mContractId)
                .params("type", "2");
        postRequest.execute(new JsonDialogCallBack<CommonResponse<ShowContractFeedbackInfoModel>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<ShowContractFeedbackInfoModel>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreatePerformActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        //本次结算金额
                        mSettlementPriceEt.setText(response.body().data.getContractFeedback().getSettlementAmount());
                        mSumApplyPriceEt.setText(response.body().data.getContractFeedback().getApplyAmount());
                        mSumPriceEt.setText(response.body().data.getContractFeedback().getMoney());

                        //本次变更金额
                        mUnitChangeEt.setText(String.format("%s", ComputeUtil.roundString(response.body().data.getContractFeedback().getChangeAmount(), 2)));
                        if (TextUtils.isEmpty(response.body().data.getContractFeedback().getModifyDate())) {
                            mPerformChangeTimeTv.setText("");
                        } else {
                            String modifyDate = response.body().data.getContractFeedback().getModifyDate();
                            // 只保留 yyyy-MM-dd 部分
                            mPerformChangeTimeTv.setText(modifyDate.substring(0, Math.min(10, modifyDate.length())));
                        }
                        //累计收款/累计付款/累计变更/累计结算/申请总额
                        if (response.body().data.getContractFeedback().getContractFeedbackStatisticsVo() != null) {
                            String totalStringMoney = String.format("%s", ComputeUtil.roundString(TextUtils.isEmpty(response.body().data.getContractFeedback().getContractFeedbackStatisticsVo().getSumMoney()) ? 0.0d : Double.valueOf(response.body().data.getContractFeedback().getContractFeedbackStatisticsVo().getSumMoney()), 2));
                            mTotalPaymentPriceTv.setText(totalStringMoney);
                            String settlementAmount = String.format("%s", ComputeUtil.roundString(TextUtils.isEmpty(response.body().data.getContractFeedback().getContractFeedbackStatisticsVo().getSumSettlementAmount()) ? 0.0d : Double.valueOf(response.body().data.getContractFeedback().getContractFeedbackStatisticsVo().getSumSettlementAmount()), 2));
                            mCumulativePriceTv.setText(settlementAmount);
                            String changeAmount = String.format("%s", ComputeUtil.roundString(TextUtils.isEmpty(response.body().data.getContractFeedback().getContractFeedbackStatisticsVo().getSumChangeAmount()) ? 0.0d : Double.valueOf(response.body().data.getContractFeedback().getContractFeedbackStatisticsVo().getSumChangeAmount()), 2));
                            mCumulativeChangePriceEt.setText(changeAmount);
                            String applyAmount = String.format("%s", ComputeUtil.roundString(TextUtils.isEmpty(response.body().data.getContractFeedback().getContractFeedbackStatisticsVo().getSumApplyAmount()) ? 0.0d : Double.valueOf(response.body().data.getContractFeedback().getContractFeedbackStatisticsVo().getSumApplyAmount()), 2));
                            mTotalApplyPaymentPriceTv.setText(applyAmount);
                            // The watchers are installed only when statistics come back. Because
                            // the fields were filled above before any watcher existed, the totals
                            // show the server sums alone until the next edit recomputes them as
                            // sum plus field.
                            updateMoney(response);

                        }
                        // setUI runs only when the response carries an existing record with an id;
                        // otherwise the selectors stay blank and the dictionary ids stay "".
                        if (response.body().data.getContractFeedback().getId() != null) {
                            setUI(response);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    private FileTypeGridView mFileTypeGv;
    private TextView mFilePhotoNumTv;
    private EditText mPaymentAddContentEt;
    /**
     * Each watcher keeps one total equal to the server sum plus the current field value. Text that
     * does not parse, including an empty field, counts as 0. For example, a sum of 100.5 and an
     * entry of 20 give 120.5, rounded to two places. An empty server sum also counts as 0 here.
     */
    private void updateMoney(Response<CommonResponse<ShowContractFeedbackInfoModel>> response){
        // Each sum is read once and captured as a final double, so after loading only the field
        // part of each total changes.
        final String sumApplyAmount = response.body().data.getContractFeedback().getContractFeedbackStatisticsVo().getSumApplyAmount();
        final double totalMoney1 = TextUtils.isEmpty(sumApplyAmount) ? 0.0d : Double.valueOf(sumApplyAmount);
        mSumApplyPriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that does not parse, such as "", "." or "-", counts as 0, so a partly typed
                // number never blocks the total.
                double moneyValue;
                try {
                    moneyValue = Double.valueOf(s.toString().trim());
                } catch (NumberFormatException e) {
                    moneyValue = 0.0d;
                }
                mTotalApplyPaymentPriceTv.setText(ComputeUtil.roundString(totalMoney1 + moneyValue, 2));
            }
        });
        final String sumMoney = response.body().data.getContractFeedback().getContractFeedbackStatisticsVo().getSumMoney();
        final double totalMoney = TextUtils.isEmpty(sumMoney) ? 0.0d : Double.valueOf(sumMoney);
        mSumPriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                double moneyValue;
                try {
                     moneyValue = Double.valueOf(s.toString().trim());
                } catch (NumberFormatException e) {
                     moneyValue = 0.0d;
                }
                mTotalPaymentPriceTv.setText(ComputeUtil.roundString(totalMoney + moneyValue, 2));
            }
        });

        final String sumChangeAmount = response.body().data.getContractFeedback().getContractFeedbackStatisticsVo().getSumChangeAmount();
        final double totalChangeAmount = TextUtils.isEmpty(sumChangeAmount) ? 0.0d : Double.valueOf(sumChangeAmount);
        // Change total example: a server sum of 10 and an entry of -3 show 7 here, which the
        // signed input type set in setView allows.
        mUnitChangeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                double moneyValue;
                try {
                    moneyValue = Double.valueOf(s.toString().trim());
                } catch (NumberFormatException e) {
                    moneyValue = 0.0d;
                }
                mCumulativeChangePriceEt.setText(ComputeUtil.roundString(totalChangeAmount + moneyValue, 2));
            }
        });

        final String sumSettlementAmount = response.body().data.getContractFeedback().getContractFeedbackStatisticsVo().getSumSettlementAmount();
        final double totalAmount = TextUtils.isEmpty(sumSettlementAmount) ? 0.0d : Double.valueOf(sumSettlementAmount);
        mSettlementPriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                double moneyValue;
                try {
                    moneyValue = Double.valueOf(s.toString().trim());
                } catch (NumberFormatException e) {
                    moneyValue = 0.0d;
                }
                mCumulativePriceTv.setText(ComputeUtil.roundString(totalAmount + moneyValue, 2));
            }
        });
    }
    /**
     * The loaded record, kept after setUI for the rest of the screen's life.
     */
    private ShowContractFeedbackInfoModel.ContractFeedbackBean mModel;
    /**
     * Dictionary ids sent by submit: the status flag, the change type and the settlement type.
     * Each stays "" until setUI or a dropdown pick sets it.
     */
    private String mResultID="";
    private String mChangeID="";
    private String mSettlementDictID="";
    /**
     * Fills the form from an existing record and appends its server files to the attachment list.
     * Preconditions: createDate, the change and settlement dictionary ids and the status flag are
     * non-null, because equals and substring are called on them.
     */
    private void setUI(Response<CommonResponse<ShowContractFeedbackInfoModel>> response){
         mModel = response.body().data.getContractFeedback();
        final String createDate = mModel.getCreateDate();
        // Drops the last three characters; for example, a 19-character creation time is shown as
        // its first 16.
        final String performCreateDateT= createDate.substring(0, createDate.length() - 3);
        // The report date is cut to the length of the creation time minus three, so it must be at
        // least that long.
        final String reportDate = TextUtils.isEmpty(mModel.getReportDate()) ? "" : mModel.getReportDate().substring(0, createDate.length() - 3);
        if (TextUtils.isEmpty(mModel.getReportDate())) {
            mReportRl.setVisibility(View.GONE);
        }else {
            mReportRl.setVisibility(View.VISIBLE);
        }
        mTitleTv.setText("履行反馈");

        //变更
        if (mChangeListBeans!=null) {
            mChangeListBeans.clear();
            mChangeListBeans.addAll(response.body().data.getChangeList());
            for (int i = 0; i < mChangeListBeans.size(); i++) {
                if (mModel.getContractChangeDictId().equals(mChangeListBeans.get(i).getId())) {
                    mPerformChangeTv.setText(mChangeListBeans.get(i).getDescription());
                    mChangeID=mChangeListBeans.get(i).getId();
                }
            }
        }

        //结算
        if (mSettlementListBeans!=null) {
            mSettlementListBeans.clear();
            mSettlementListBeans.addAll(response.body().data.getSettlementList());
            for (int i = 0; i < mSettlementListBeans.size(); i++) {
                if (mModel.getContractSettlementDictId().equals(mSettlementListBeans.get(i).getId())) {
                    mFormSettlementTv.setText(mSettlementListBeans.get(i).getDescription());
                    mSettlementDictID=mSettlementListBeans.get(i).getId();
                }
            }
        }
        //履行状态
        String state="";
        if (mModel.getContractStatusFlag().equals("2")) {
            mResultID="2";
            state="已签订";
        }
        if (mModel.getContractStatusFlag().equals("3")) {
            mResultID="3";
            state="执行中";
        }
        if (mModel.getContractStatusFlag().equals("4")) {
            mResultID="4";
            state="已完未结";
        }
        if (mModel.getContractStatusFlag().equals("5")) {
            mResultID="5";
            state="已结未讫";
        }
        if (mModel.getContractStatusFlag().equals("6")) {
            mResultID="6";
            state="已结收讫";
        }
        if (mModel.getContractStatusFlag().equals("7")) {
            mResultID="7";
            state="未签订";
        }

        mPerformStateTv.setText(state);
        mPaymentAddContentEt.setText(mModel.getContent());

        //初始化图片/文件列表
        for (int i = 0; i < response.body().data.getAppFileList().size(); i++) {
            if (ImageUtils.isImage(FileUtil.getExtensionName(response.body().data.getAppFileList().get(i).getFilePath()))) {
                response.body().data.getAppFileList().get(i).setCustomFileType(1);
            } else {
                response.body().data.getAppFileList().get(i).setCustomFileType(0);
            }
        }
        // 初始化图片/文件列表
        attachmentBeen.addAll(response.body().data.getAppFileList());
        setPhotoNum();
        mFileTypeGv.setNewData(attachmentBeen);

        // The creator row and the report row both show the record's operator name.
        mPerfomCreateTv.setText(mModel.getOperatorName());
        mPerfomCreateTimeTv.setText(performCreateDateT);
        mPerfomReportTimeTv.setText(reportDate);
        mPerfomReportTv.setText(mModel.getOperatorName());

    }
    /**
     * Created in getRequestDate and refilled in setUI from the response.
     */
    private List<ShowContractFeedbackInfoModel.ChangeListBean> mChangeListBeans;
    private List<ShowContractFeedbackInfoModel.SettlementListBean> mSettlementListBeans;
    /**
     * Loads dictionary entries of the given type and opens them as a dropdown. "contract_modify"
     * anchors the dropdown to the change field and writes mChangeID; any other code, here
     * "contract_settlement", anchors it to the settlement field and writes mSettlementDictID.
     */
    public void getDataContractContent(final String code){
        // mPlanUnitList is shared with the status dropdown, and the item listeners read it at
        // click time, so positions always index whichever list was built last.
        mPlanUnitList = new ArrayList<>();
        PostRequest<CommonResponse<ArrayList<ContractContent>>> postRequest = OkGo.<CommonResponse<ArrayList<ContractContent>>>post(Urls.GET_DICT_INFO)
                .tag(this)
                .params("dictType", code)
                .params("operatorId", Preferences.getUserID());
        postRequest.execute(new JsonDialogCallBack<CommonResponse<ArrayList<ContractContent>>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<ContractContent>>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreatePerformActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data!=null) {
                            // Each entry's label becomes the display name and its id is kept, so a
                            // pick writes the id that submit sends.
                            mPlanUnitList.clear();
                            Common commonName;
                            for (int i = 0; i < response.body().data.size(); i++) {
                                commonName = new Common();
                                commonName.setName(response.body().data.get(i).getLabel());
                                commonName.setId(response.body().data.get(i).getId());
                                mPlanUnitList.add(commonName);
                            }
                            if (code.equals("contract_modify")) {
                                // A new adapter and popup are built on every open, so no earlier
                                // selection state carries over.
                                mSpinnerAdapter = new SpinnerAdapter<Common>(CreatePerformActivity.this);
                                mDistrictSpinner = new SpinnerPopWindow(CreatePerformActivity.this);
                                mDistrictSpinner.setAdapter(mSpinnerAdapter);
                                mSpinnerAdapter.refreshData(mPlanUnitList, 0);
                                mDistrictSpinner.setAnimationStyle(R.style.AnimDown);
                                mDistrictSpinner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                                    @Override
                                    public void onItemClick(int pos) {
                                        if (mPlanUnitList != null) {
                                            mPerformChangeTv.setText(mPlanUnitList.get(pos).getName());
                                            mChangeID=mPlanUnitList.get(pos).getId();
                                        }
                                    }
                                });
                                // The popup takes the width of its anchor field and opens just
                                // below it, offset by (0, 2).
                                mDistrictSpinner.setWidth(mPerformChangeTv.getWidth());
                                mDistrictSpinner.showAsDropDown(mPerformChangeTv, 0, 2);
                            }else {
                                mSpinnerAdapter = new SpinnerAdapter<Common>(CreatePerformActivity.this);
                                mDistrictSpinner = new SpinnerPopWindow(CreatePerformActivity.this);
                                mDistrictSpinner.setAdapter(mSpinnerAdapter);
                                mSpinnerAdapter.refreshData(mPlanUnitList, 0);
                                mDistrictSpinner.setAnimationStyle(R.style.AnimDown);
                                mDistrictSpinner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                                    @Override
                                    public void onItemClick(int pos) {
                                        if (mPlanUnitList != null) {
                                            mFormSettlementTv.setText(mPlanUnitList.get(pos).getName());
                                            mSettlementDictID=mPlanUnitList.get(pos).getId();
                                        }
                                    }
                                });
                                mDistrictSpinner.setWidth(mFormSettlementTv.getWidth());
                                mDistrictSpinner.showAsDropDown(mFormSettlementTv, 0, 2);
                            }
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }
    private SpinnerPopWindow mDistrictSpinner;
    private SpinnerAdapter mSpinnerAdapter;
    private List<Common> mPlanUnitList;
    private TextView mTitleTv;
    private ImageView mGoBackIv;
    private String mType;
    private String mProjectId;
    private MapRoles mMapRoles;
    /**
     * Rebuilt by initTimePicker on every click of the date field.
     */
    private TimePickerView mTimePickerView;


    public void showPop(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back_iv:
                finish();
                break;
            case R.id.choose_term:
                Intent intent = new Intent(CreatePerformActivity.this, DocumentActivity.class);
                // contentType "2" and the project id go to DocumentActivity; the result is handled
                // under BUSINESS_TERMS in onActivityResult.
                intent.putExtra("contentType", "2");
                intent.putExtra(PROJECT_ID, mProjectId);
                startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
                break;
            case R.id.perform_change_tv:
               getDataContractContent("contract_modify");
                break;
            case R.id.perform_change_time_tv:
                // The picker is preset to the field's current date when it is valid yyyy-MM-dd;
                // for example, an empty field or a parse failure presets today.
                initTimePicker();
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String time = mPerformChangeTimeTv.getText().toString();
                Calendar calendar = Calendar.getInstance();
                if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
                    try {
                        calendar.setTime(dateFormat.parse(time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        calendar = Calendar.getInstance();
                    }
                }
                mTimePickerView.setDate(calendar);
                // Showing with the date view passes that view to onTimeSelect, which writes the
                // formatted date back into it.
                mTimePickerView.show(mPerformChangeTimeTv);
                break;
            case R.id.btn_cwcg:
                finish();
                break;
            case R.id.form_settlement_tv:
               getDataContractContent("contract_settlement");
                break;
            case R.id.perform_state_tv:
                // A fixed list of six status flags, with unsigned "7" at index 0; a pick writes
                // both the label and mResultID.
                mPlanUnitList = new ArrayList<>();
                mPlanUnitList.add(0, new Common("7", "未签订"));
                mPlanUnitList.add(1, new Common("2", "已签订"));
                mPlanUnitList.add(2, new Common("3", "执行中"));
                mPlanUnitList.add(3, new Common("4", "已完未结"));
                mPlanUnitList.add(4, new Common("5", "已结未讫"));
                mPlanUnitList.add(5, new Common("6", "已结收讫"));
                int len = mPlanUnitList.size();

                mSpinnerAdapter = new SpinnerAdapter<Common>(this);
                mDistrictSpinner = new SpinnerPopWindow(this);
                mDistrictSpinner.setAdapter(mSpinnerAdapter);
                mSpinnerAdapter.refreshData(mPlanUnitList, 0);
                mDistrictSpinner.setAnimationStyle(R.style.AnimDown);
                mDistrictSpinner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(int pos) {
                        if (mPlanUnitList != null) {
                            mPerformStateTv.setText(mPlanUnitList.get(pos).getName());
                            mResultID=mPlanUnitList.get(pos).getId();
                        }
                    }
                });
                mDistrictSpinner.setWidth(mPerformStateTv.getWidth());
                mDistrictSpinner.showAsDropDown(mPerformStateTv, 0, 2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("CreateRecordActivity", "纪实requestCode:" + requestCode);
        // 拍照控件回调，请保证加上CaptureCenter
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Watermarks the camera photo through MakeBitmap with the project name, address and
        // coordinates, which default to 0.0 when missing. A non-empty output path opens the
        // drawing editor with paint size 6 instead of adding the file directly.
        if (requestCode == RequestCode.FROM_CAMERA) {
            // 跳转水印后回调
            String addressInfo = data.getStringExtra("addressInfo");
            String filePath = data.getStringExtra("file_path");
            double latitude = data.getDoubleExtra("latitude", 0.0);
            double longitude = data.getDoubleExtra("longitude", 0.0);
            String output = MakeBitmap.bitmapPath(this, mProjectName, filePath, addressInfo, latitude, longitude);
            if (!TextUtils.isEmpty(output)) {
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(output);
                attachmentBean.setDisplayName(ImageUtils.getFileName(output));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setCustomFileType(1);
                //智能跳转画笔
                GraffitiParams params = new GraffitiParams();
                params.mPaintSize = 6;
                TestGraffitiActivity.startActivityForResult(this, params, attachmentBean, 0);
            }
        } else if (requestCode == RequestCode.IMAGE_EDIT) {
            // 拍照完成后回调
            if (data == null) {
                return;
            }
            String imgPath = data.getStringExtra(TestGraffitiActivity.KEY_IMAGE_PATH);
            if (TextUtils.isEmpty(imgPath)) {
                return;
            }
            String displayName = data.getStringExtra(TestGraffitiActivity.KEY_DISPLAY_NAME);
            AttachmentBean attachmentBean = new AttachmentBean();
            attachmentBean.setLocalPath(imgPath);
            attachmentBean.setDisplayName(displayName);
            attachmentBean.setUserId(Preferences.getUserID());
            attachmentBean.setCustomFileType(1);
            addAttachmentBean(attachmentBean);
            setPhotoNum();
        } else if (requestCode == RequestCode.PICTURE_PREVIEW && resultCode == RESULT_OK) {
            //图片查看回调,返回更新最新数据
            if (data != null && data.getSerializableExtra("attachmentBeen") != null) {
                // Copies fields by index into the existing objects instead of replacing them; the
                // returned list must be index-aligned with attachmentBeen and no longer than it.
                ArrayList<AttachmentBean> resultBeans = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                if (!resultBeans.isEmpty()) {
                    for (int i = 0; i < resultBeans.size(); i++) {
                        attachmentBeen.get(i).setFilePath(resultBeans.get(i).getFilePath());
                        attachmentBeen.get(i).setLocalPath(resultBeans.get(i).getLocalPath());
                        attachmentBeen.get(i).setDisplayName(resultBeans.get(i).getDisplayName());
                        attachmentBeen.get(i).setFileSize(resultBeans.get(i).getFileSize());
                        attachmentBeen.get(i).setCustomFileType(resultBeans.get(i).getCustomFileType());
                    }
                    mFileTypeGv.setNewData(attachmentBeen);
                    setPhotoNum();
                }
            }
        } else if (requestCode == FROM_PHOTO && resultCode == RESULT_OK) {
            // 本地文件回调
            if (data != null) {
                onPickedLocal(data);
            }
        } else if (requestCode == RequestCode.ATTACHMENT_DOCUMENT && resultCode == RESULT_OK) {
            // 公司文件回调
            if (data != null) {
                ArrayList<AttachmentBean> checkedList = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                List<AttachmentBean> attachmentBeans = new ArrayList<>();
                // Each company file is typed by filePath, or by localPath when filePath is empty.
                // Its id is copied into attachmentId, so with no local path submit sends it in
                // remoteIds.
                for (AttachmentBean bean : checkedList) {
                    bean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(bean.getFilePath()) ? bean.getFilePath() : bean.getLocalPath()) ? 1 : 0);
                    bean.setAttachmentId(bean.getId());
                    attachmentBeans.add(bean);
                }
                addAttachmentBeanList(attachmentBeans);
                setPhotoNum();
            }
        } else if (requestCode == RequestCode.BUSINESS_TERMS && resultCode == RESULT_OK) {
            // 业务条款
            if (data != null) {
                // The cursor is moved to the end so typing continues after the inserted terms.
                insertText(mPaymentAddContentEt, data.getStringExtra("businessTerms"));
                mPaymentAddContentEt.setSelection(mPaymentAddContentEt.getText().length());
            }
        } else if (requestCode == RequestCode.REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {

            // Each chosen file gets the same path as its upload, local and file path, so submit
            // puts it in the local lists; a failed size lookup leaves its size unset.
            ArrayList<EssFile> mFiles = data.getParcelableArrayListExtra("extra_result_selection");
            List<AttachmentBean> attachmentBeans = new ArrayList<>();
            for (EssFile essFile : mFiles) {
                String path = essFile.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setUploadFilePath(path);
                attachmentBean.setLocalPath(path);
                attachmentBean.setFilePath(path);
                attachmentBean.setCustomFileType(ImageUtils.isImage(path) ? 1 : 0);
                try {
                    attachmentBean.setFileSize(""+ FileUtils.getFileSizeFromPath(path));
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

    //文件上传的数量
    private void setPhotoNum() {
        // Shows count over grid capacity; for example, 3 attachments in a grid whose maximum is 9
        // show "(3/9)".
        mFilePhotoNumTv.setText("(" + attachmentBeen.size() + "/" + mFileTypeGv.getMaxItemCount() + ")");
    }

    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView ninePhotoLayout, View view, int position, List<AttachmentBean> models, String sortIndex) {
        List<String> list = new ArrayList<>();
        list.add("相册");
        list.add("拍摄");
        list.add("工程图纸");
        // mViewType takes priority; only a null value consults ManageCompanyUtils.
        String manageFlag = mViewType;
        if (manageFlag == null) {
            manageFlag = ManageCompanyUtils.getSingleton().getManageFlag();
        }
        if ("1".equals(manageFlag)) {
            list.add(getResources().getString(R.string.project_document1));
        }else {
            list.add("全公司");
        }
        list.add(getResources().getString(R.string.company_document));
        list.add(getResources().getString(R.string.exclusive_document));
        list.add("本地文件");
        BottomDialogFragment dialogFragment = BottomDialogFragment.newInstance();
        dialogFragment.setTitle(list);
        dialogFragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent,
                R.drawable.ic_camera_transparent,
                R.drawable.ic_drawing_transparent,
                R.drawable.ic_project_transparent,
                R.drawable.ic_company_file_transparent,
                R.drawable.ic_exclusive_transparent,
                R.drawable.ic_upload_file
        });
        dialogFragment.show(getSupportFragmentManager(), "dialog");
        dialogFragment.setListener(this);
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView ninePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String sortIndex) {
        // Only attachments that have a server id are recorded for deletion; new local files are
        // simply dropped from the grid.
        if (!TextUtils.isEmpty(attachmentBeen.get(position).getId())) {
            mDelImgIds = mDelImgIds + attachmentBeen.get(position).getId() + ",";
        }
        mFileTypeGv.removeItem(position);
        setPhotoNum();
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView ninePhotoLayout, View view, final int position, AttachmentBean model, List<AttachmentBean> models, String sortIndex) {
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        // The full attachment list reaches the viewer as a sticky EventBus event, not as an intent
        // extra. Changes come back under RequestCode.PICTURE_PREVIEW.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        if ("1".equals(mType)) {
            intent.putExtra("edit", false);
            intent.putExtra("isSelect", false);
        } else {
            intent.putExtra("edit", true);
        }
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }

    /**
     * 本地相册图片回调 及保存方法
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> selected = PickerContract.getPhotos(data);
            List<AttachmentBean> attachmentBeans = new ArrayList<>();
            for (PhotoInfo info : selected) {
                String path = info.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(path);
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize(""+info.getSize());
                attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBeans.add(attachmentBean);
            }
            addAttachmentBeanList(attachmentBeans);
            setPhotoNum();
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Appends and passes the whole list to the grid; callers refresh the counter themselves.
     */
    public void addAttachmentBean(AttachmentBean attachmentBean) {
        attachmentBeen.add(attachmentBean);
        mFileTypeGv.setNewData(attachmentBeen);
    }

    public void addAttachmentBeanList(List<AttachmentBean> attachmentBean) {
        attachmentBeen.addAll(attachmentBean);
        mFileTypeGv.setNewData(attachmentBeen);
    }

    @Override
    public void onBottomDialogItemsClick(int position) {
        switch (position) {
            case 0:
                // Remaining room is ATTACHMENT_LIMIT minus the attachments already held. For
                // example, 12 attachments leave 38, and an empty list allows the full
                // ATTACHMENT_LIMIT.
                PickerAlbumActivity.start(this, true, false, attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - attachmentBeen.size(), FROM_PHOTO, true);
                break;
            case 1:
                // 拍照
               CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, (isSuccess, imagePath) -> {
                    if (!isSuccess) {
                        return;
                    }
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(imagePath);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(imagePath));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    addAttachmentBean(attachmentBean);
                    setPhotoNum();
                });
                break;
            case 2:
                int count3 = attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - attachmentBeen.size();
                // Drawings need a role map holding either "dygctz" or "scgctz". A null mMapRoles
                // is refused below, but a non-null mMapRoles with a null map passes both checks.
                if (mMapRoles != null && mMapRoles.getMap()!=null) {
                    if (!mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) {
                        Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (mMapRoles == null) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                DocumentActivity.start(this, "", mProjectId, false, count3);
                break;
            case 3:
                int count4 = attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - attachmentBeen.size();
                DocumentActivity.start(this, "11", mProjectId, false, count4);
                break;
            case 4:
                int count5 = attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - attachmentBeen.size();
                DocumentActivity.start(this, "1", mProjectId, false, count5);
                break;
            case 5:
                int count = attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - attachmentBeen.size();
                DocumentActivity.start(this, "22", mProjectId, false, count);
                break;
            case 6:
                FilePickerUtil.startFilePicker(this);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化 时间选择器
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                ((TextView) v).setText(getTime(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(21)
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, null)
                .setDecorView(null)
                .build();
    }
    /**
     * Uses the same yyyy-MM-dd pattern that onClick parses, so a picked date can be parsed back
     * the next time the picker opens.
     */
    private String getTime(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * The dialog shown during the upload in setData; onProgress replaces it with the base progress
     * dialog.
     */
    private ProgressDialog mOssProgressDialog;

    /**
     * Builds a temporary .jpg path named with a 32-character UUID, under the temp storage type.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.payment_add_content_et && canVerticalScroll(mPaymentAddContentEt)) {
            //解决scrollview中存在edittext时，触摸滚动与输入的冲突
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }
    /**
     * Request code for the album picker, passed in onBottomDialogItemsClick and matched in
     * onActivityResult.
     */
    private static final int FROM_PHOTO=1;
    /**
     * Used for the remaining-slot counts in onBottomDialogItemsClick.
     */
    private static final int ATTACHMENT_LIMIT=50;//文件数量
}
