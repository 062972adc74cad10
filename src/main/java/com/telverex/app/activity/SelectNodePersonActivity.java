/*
 * Lets the user pick approvers through a hosted fragment and, in template mode, view every
 * approver of a work template. The startActivity overloads pack the project, template, info and
 * batch values together with the approver and cc lists into the intent. initIntent unpacks them,
 * builds the fragment from them and swaps it into the frame, and initView then wires the action
 * bar and the buttons. Confirm returns the fragment's formatted list. The second right action-bar
 * button fetches all template approvers, flattens batches, nodes and users into one list and shows
 * it in a half-screen dialog.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalAllMsgAdapter;
import com.telverex.app.adapter.SelectApprovalNodePersonAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.fragment.SelectNodePersonFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalAllMsg;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.CommonResponse;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedNodeListBean;
import com.telverex.model.WorkTemplateBatch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts SelectNodePersonFragment for choosing approvers and returns its formatted list under "List"
 * with RequestCode.SELECT_PARTAKER. It can also show every approver of the work template, grouped
 * by batch.
 */
public class SelectNodePersonActivity extends TitleBaseFragmentActivity implements View.OnClickListener {

    private static final String IS_DRAFT = "isDraft";
    private static final String TASK_ID = "TaskId";
    private static final String WORK_TEMPLATE_ID = "workTemplateId";
    private static final String CC_IDS = "ccIds";
    private static final String PROJECT_ID = "projectId";
    private static final String PROJECT_NAME = "projectName";
    private static final String INFO_ID = "infoId";
    private static final String CC_LIST = "ccList";
    private static final String APPROVAL_LIST = "List";
    private static final String APPROVAL_LIST_ALL = "ListAll";
    private static final String APPROVAL_LIST_BEAN = "ListBean";
    private ExpandableListView mListView;
    private SelectApprovalNodePersonAdapter mAdapter;
    private StatusCheckBox mChoseAllCheckBox;
    private ArrayList<RelatedInfo> mApprovalList;
    /**
     * The approver and cc lists received from the caller. They are passed on unchanged to the
     * fragment, which owns the editing.
     */
    private ArrayList<RelatedInfo> mApprovalSourceList, mCcDataSourceList;
    private boolean mIsDraft;
    private String mTaskId, mWorkTemplateId, mCcIds;
    private String mClickGroupNodeId;
    private Button mCancelBtn, mConfirmBtn;
    /**
     * The fragment created in initIntent. The confirm branch reads the result from it, so it must
     * exist before any button is clicked.
     */
    private SelectNodePersonFragment mFragment;
    private String idList;
    private String nodeIdList;
    private List<RelatedNodeListBean> mWorkTemplateNodeList;
    /**
     * The flat rows for the all-approver dialog. It is rebuilt on every open, so repeated clicks
     * don't stack up rows.
     */
    private List<RelatedInfo> mAllApprovalUserList;
    private List<WorkTemplateBatch> mWorkTemplateBatchList;
    private String mProjectName;
    private String mInfoId;
    private String mProjectId;
    private String batchNum;
    private ApprovalTemplateList mApprovalListBean;
    /**
     * Read from the intent. It decides whether the action bar gets the batch icon that opens the
     * all-approver dialog.
     */
    public boolean isApprovalTemplate = false;

    /**
     * This overload puts no batchNum or isApprovalTemplate, so the screen opens in plain mode with
     * batchNum null.
     */
    public static void startActivity(Fragment fragment, List<RelatedInfo> approvalList, List<RelatedInfo> ccList
            , boolean isDraft, String workTemplateId, String mProjectId, String mProjectName, String mInfoId) {
        Intent intent = new Intent();
        intent.putExtra(INFO_ID, mInfoId);
        intent.putExtra(WORK_TEMPLATE_ID, workTemplateId);
        intent.putExtra(PROJECT_ID, mProjectId);
        intent.putExtra(PROJECT_NAME, mProjectName);
        intent.putExtra(IS_DRAFT, isDraft);
        intent.putExtra(APPROVAL_LIST, (Serializable) approvalList);
        intent.putExtra(CC_LIST, (Serializable) ccList);
        intent.setClass(fragment.getContext(), SelectNodePersonActivity.class);
        fragment.startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
    }

    /**
     * Without an infoId or batchNum, mInfoId and batchNum stay null in both the fragment arguments
     * and the all-approver request.
     */
    public static void startActivity(Activity activity, List<RelatedInfo> approvalList, List<RelatedInfo> ccList
            , boolean isDraft, String workTemplateId, String mProjectId, String mProjectName) {
        Intent intent = new Intent();
        intent.putExtra(WORK_TEMPLATE_ID, workTemplateId);
        intent.putExtra(PROJECT_ID, mProjectId);
        intent.putExtra(PROJECT_NAME, mProjectName);
        intent.putExtra(IS_DRAFT, isDraft);
        intent.putExtra(APPROVAL_LIST, (Serializable) approvalList);
        intent.putExtra(CC_LIST, (Serializable) ccList);
        intent.setClass(activity.getBaseContext(), SelectNodePersonActivity.class);
        activity.startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
    }

    /**
     * This is the full fragment variant; passing isApprovalTemplate true enables the batch icon.
     */
    public static void startActivity(Fragment fragment, List<RelatedInfo> approvalList, List<RelatedInfo> ccList
            , boolean isDraft, String workTemplateId, String mProjectId, String mProjectName, String mInfoId, String batchNum, boolean isApprovalTemplate) {
        Intent intent = new Intent();
        intent.putExtra(INFO_ID, mInfoId);
        intent.putExtra(WORK_TEMPLATE_ID, workTemplateId);
        intent.putExtra(PROJECT_ID, mProjectId);
        intent.putExtra(PROJECT_NAME, mProjectName);
        intent.putExtra(IS_DRAFT, isDraft);
        intent.putExtra(APPROVAL_LIST, (Serializable) approvalList);
        intent.putExtra(CC_LIST, (Serializable) ccList);
        intent.putExtra("batchNum", batchNum);
        intent.putExtra("isApprovalTemplate", isApprovalTemplate);
        intent.setClass(fragment.getContext(), SelectNodePersonActivity.class);
        fragment.startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
    }

    /**
     * The full activity variant, with the same extras as the full fragment overload.
     */
    public static void startActivity(Activity activity, List<RelatedInfo> approvalList, List<RelatedInfo> ccList
            , boolean isDraft, String workTemplateId, String projectId, String projectName, String infoId, String batchNum, boolean isApprovalTemplate) {
        Intent intent = new Intent();
        intent.putExtra(INFO_ID, infoId);
        intent.putExtra(WORK_TEMPLATE_ID, workTemplateId);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(IS_DRAFT, isDraft);
        intent.putExtra(APPROVAL_LIST, (Serializable) approvalList);
        intent.putExtra(CC_LIST, (Serializable) ccList);
        intent.putExtra("batchNum", batchNum);
        intent.putExtra("isApprovalTemplate", isApprovalTemplate);
        intent.setClass(activity.getBaseContext(), SelectNodePersonActivity.class);
        activity.startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
    }

    /**
     * Template mode can be enabled here, but infoId and batchNum are not put, so those values
     * arrive as null.
     */
    public static void startActivity(Activity activity, List<RelatedInfo> approvalList, List<RelatedInfo> ccList
            , boolean isDraft, String workTemplateId, String mProjectId, String mProjectName, boolean isApprovalTemplate) {
        Intent intent = new Intent();
        intent.putExtra(WORK_TEMPLATE_ID, workTemplateId);
        intent.putExtra(PROJECT_ID, mProjectId);
        intent.putExtra(PROJECT_NAME, mProjectName);
        intent.putExtra(IS_DRAFT, isDraft);
        intent.putExtra(APPROVAL_LIST, (Serializable) approvalList);
        intent.putExtra(CC_LIST, (Serializable) ccList);
        intent.putExtra("isApprovalTemplate", isApprovalTemplate);
        intent.setClass(activity.getBaseContext(), SelectNodePersonActivity.class);
        activity.startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_approval_node_person);
        // initIntent must run before initView, since initView relies on isApprovalTemplate, which
        // is read there.
        initIntent();
        initView();
    }

    private void initIntent() {
        mApprovalListBean = (ApprovalTemplateList) getIntent().getSerializableExtra(APPROVAL_LIST_BEAN);
        mApprovalSourceList = (ArrayList<RelatedInfo>) getIntent().getSerializableExtra(APPROVAL_LIST);
        mCcDataSourceList = (ArrayList<RelatedInfo>) getIntent().getSerializableExtra(CC_LIST);
        mIsDraft = getIntent().getBooleanExtra(IS_DRAFT, false);
        mTaskId = getIntent().getStringExtra(TASK_ID);
        mWorkTemplateId = getIntent().getStringExtra(WORK_TEMPLATE_ID);
        mCcIds = getIntent().getStringExtra(CC_IDS);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mProjectName = getIntent().getStringExtra(PROJECT_NAME);
        mInfoId = getIntent().getStringExtra(INFO_ID);
        batchNum = getIntent().getStringExtra("batchNum");
        isApprovalTemplate = getIntent().getBooleanExtra("isApprovalTemplate", false);
        // The fragment is built from the extras read above, and the draft flag is passed as false
        // whatever mIsDraft holds.
        mFragment = SelectNodePersonFragment.startActivity(this, mApprovalSourceList, mCcDataSourceList
                , false, mWorkTemplateId, mProjectId, mProjectName, mInfoId, batchNum);

        // commitAllowingStateLoss allows the swap even after the state has been saved, at the cost
        // that the transaction may not survive a restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, mFragment).commitAllowingStateLoss();
    }

    private void initView() {
        // Only template mode passes an icon for the second right button; onRight2ButtonClick
        // answers that button.
        if (isApprovalTemplate) {
            initActionBar(getWindow().getDecorView(), "请选择审批人", R.drawable.ic_go_back, -1, R.drawable.approval_person_batch);
        } else {
            initActionBar(getWindow().getDecorView(), "请选择审批人", R.drawable.ic_go_back, -1, -1);
        }
        mCancelBtn = findViewById(R.id.cancel_btn);
        mConfirmBtn = findViewById(R.id.confirm_btn);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onLeftButtonClick() {
        // Finishes without setting a result, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    public void onRight2ButtonClick() {
        allApprovalPerson();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                // Cancelling also returns RESULT_CANCELED, with no data.
                finish();
                break;
            case R.id.confirm_btn:
                Intent intent = new Intent();
                // The fragment's formatted list is returned under "List", the same key under which
                // the approvers came in.
                intent.putExtra(APPROVAL_LIST, mFragment.formatApprovalList());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void allApprovalPerson() {
        // Both lists are reset before each load, so a second open starts from empty rows.
        mAllApprovalUserList = new ArrayList<>();
        mWorkTemplateBatchList = new ArrayList<>();
        View view1 = View.inflate(this, R.layout.dialog_approval_person_info, null);
        RecyclerView recyclerView = view1.findViewById(R.id.recycler_view);
        TextView titleText = view1.findViewById(R.id.textView3);
        titleText.setText("审批人");
        // The dialog is shown at once, and the rows fill in when the request below succeeds.
        Dialog dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view1);
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width takes the full screen width; the side padding set above keeps the content off
            // the edges.
            lp.width = ImageUtils.getScreenWidthPixels(this);
            // Height is half the display, e.g. 960 px on a 1920 px tall screen.
            lp.height = getResources().getDisplayMetrics().heightPixels / 2;
            window.setAttributes(lp);
        }
        // Fetches every approver of the work template for this info and project as the logged-in
        // user. The request is tagged with this activity, like the fragment's loading.
        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.GET_ALL_TEMPLATE_USER)
                .tag(this)
                .params("infoId", mInfoId)
                .params("workTemplateId", mWorkTemplateId)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response != null) {
                            // An INVALID status shows the InvalidUtil dialog instead of filling
                            // the list.
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(SelectNodePersonActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mWorkTemplateBatchList = response.body().data.getWorkTemplateBatchList();
                                    // A null or empty batch list leaves the rows empty, yet the
                                    // adapter is still set, so the dialog shows no rows.
                                    if (mWorkTemplateBatchList != null && mWorkTemplateBatchList.size() > 0) {
                                        for (WorkTemplateBatch batch : mWorkTemplateBatchList) {
                                            List<RelatedNodeListBean> nodeListBeans = batch.getRelatedNodeList();
                                            // isBatch records whether this batch contributed at
                                            // least one user row.
                                            boolean isBatch = false;
                                            if (nodeListBeans != null && nodeListBeans.size() > 0) {
                                                for (RelatedNodeListBean bean : nodeListBeans) {
                                                    List<RelatedInfo> relatedInfoList = bean.getRelatedInfoVoList();
                                                    if (relatedInfoList != null && relatedInfoList.size() > 0) {
                                                        for (RelatedInfo info : relatedInfoList) {
                                                            // Each user is stamped with its node id, batch id
                                                            // and batch number, so the adapter can group the
                                                            // flat rows by batch.
                                                            info.setWorkTemplateNodeId(bean.getId());
                                                            info.setBatchId(batch.getId());
                                                            info.setBatchNum(batch.getWorkTemplateBatchNumber());
                                                            // The batch number is stored through both setters,
                                                            // under both field names the model offers.
                                                            info.setBatchNumber(batch.getWorkTemplateBatchNumber());
                                                            mAllApprovalUserList.add(info);
                                                            isBatch = true;
                                                        }
                                                    }
                                                }
                                            }
                                            // a batch without any approver still gets a title row
                                            if (!isBatch) {
                                                RelatedInfo info = new RelatedInfo();
                                                info.setIsJustBatchTitle(true);
                                                info.setBatchNumber(batch.getWorkTemplateBatchNumber());
                                                mAllApprovalUserList.add(info);
                                            }
                                        }
                                    }
                                    // The rows keep the server's order: batch by batch, and node
                                    // by node within each batch.
                                    ApprovalAllMsgAdapter adapter = new ApprovalAllMsgAdapter(mAllApprovalUserList, true);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(SelectNodePersonActivity.this));
                                    recyclerView.setAdapter(adapter);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

}
