/*
 * Lets the user pick approvers from a list of candidates and returns the chosen set to the caller
 * that started it for a result. The caller passes the current approvers and the CC list in the
 * intent, and may also pass a full candidate list. In draft mode, or when no candidate list
 * arrives, the candidates are fetched by POST. The rows shown come from mApprovalList.
 * mApprovalSourceList is the result list, which addStaffs and delStaffs edit as rows or the
 * select-all box are toggled. mSelectNum and mSelectStatus track how many rows are selected and
 * the state of the three-state select-all box.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalTemplatePersonAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RetrialRelatedInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 添加审批人
 */
public class SelectApprovalPersonActivity extends TitleBaseFragmentActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Intent extra keys. Each value is the literal string written by the start methods and by the
     * confirm result and read back in onCreate, so the two sides must keep using the same
     * constant.
     */
    private static final String APPROVAL_LIST = "List";
    private static final String APPROVAL_LIST_ALL = "ListAll";
    private static final String IS_SELECT = "isSelect";
    private static final String IS_DRAFT = "isDraft";
    private static final String CC_LIST = "ccList";
    private static final String DIC_IC = "dicId";
    private static final String DISPLAY_NAME = "displayName";
    private static final String CC_IDS = "ccIds";
    private static final String WORK_TEMPLATE_ID = "workTemplateId";
    private static final String PROJECT_ID = "projectId";
    private static final String TASK_ID = "TaskId";
    /**
     * Candidates shown in the list. refreshList hands this same object to the adapter, so row
     * positions in onItemChildClick index straight into it.
     */
    private List<RelatedInfo> mApprovalList;
    /**
     * Approvers returned on confirm. An entry with delFlag "0" is active. A database entry that
     * was unchecked stays here with delFlag "1". addStaffs swaps in a new list on each call.
     */
    private List<RelatedInfo> mApprovalSourceList;
    /**
     * CC people. Those with delFlag "0" are kept out of the candidates and sent as ccIds in draft
     * requests.
     */
    private List<RelatedInfo> mCcDataSourceList;
    private boolean mIsDraft;
    private RecyclerView mRecyclerView;
    private ApprovalTemplatePersonAdapter mAdapter;
    /**
     * Count of checked rows. It is compared with mApprovalList's size to derive mSelectStatus, and
     * confirm refuses to return while it is zero.
     */
    private int mSelectNum = 0;
    private int mSelectStatus = StatusCheckBox.SELECT_NORMAL;
    private String mTaskId = "";
    private String mWorkTemplateId;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    private StatusCheckBox mSelectAllCb;
    private String mCcIds;
    private String mProjectId;

    /**
     * Opens the picker from a fragment, keyed by task id. Because no full list or draft flag is
     * sent, intiData finds mApprovalList null and fetches candidates by infoId.
     */
    public static void startActivity(Fragment fragment, String taskId, List<RelatedInfo> approvalList, List<RelatedInfo> ccList) {
        Intent intent = new Intent();
        intent.putExtra(TASK_ID, taskId);
        // onCreate casts these extras back to ArrayList, so callers must pass ArrayList instances.
        intent.putExtra(APPROVAL_LIST, (Serializable) approvalList);
        intent.putExtra(CC_LIST, (Serializable) ccList);
        intent.setClass(fragment.getContext(), SelectApprovalPersonActivity.class);
        // RequestCode.SELECT_PARTAKER is shared with the activity entry point. This entry point
        // sends no template, project or full candidate list.
        fragment.startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
    }

    /**
     * Opens the picker from an activity. When isDraft is true, the candidates are refetched from
     * the draft URL and approvalListAll is replaced by the server's list whenever it returns data.
     */
    public static void startActivity(Activity activity, List<RelatedInfo> approvalListAll, List<RelatedInfo> approvalList, List<RelatedInfo> ccList, boolean isDraft, String templateId, String projectId) {
        Intent intent = new Intent();
        intent.putExtra(WORK_TEMPLATE_ID, templateId);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(IS_DRAFT, isDraft);
        intent.putExtra(APPROVAL_LIST_ALL, (Serializable) approvalListAll);
        intent.putExtra(APPROVAL_LIST, (Serializable) approvalList);
        intent.putExtra(CC_LIST, (Serializable) ccList);
        intent.setClass(activity, SelectApprovalPersonActivity.class);
        activity.startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_approval_person);

        initActionBar(getWindow().getDecorView(), "添加审批人", R.drawable.ic_go_back, -1,
                -1);

        mApprovalList = new ArrayList<>();
        // This is null when the fragment entry point was used, which is what makes intiData fetch
        // from the server.
        mApprovalList = (ArrayList<RelatedInfo>) getIntent().getSerializableExtra(APPROVAL_LIST_ALL);
        mApprovalSourceList = (ArrayList<RelatedInfo>) getIntent().getSerializableExtra(APPROVAL_LIST);
        mCcDataSourceList = (ArrayList<RelatedInfo>) getIntent().getSerializableExtra(CC_LIST);
        mIsDraft = getIntent().getBooleanExtra(IS_DRAFT, false);
        mTaskId = getIntent().getStringExtra(TASK_ID);
        mWorkTemplateId = getIntent().getStringExtra(WORK_TEMPLATE_ID);
        mCcIds = getIntent().getStringExtra(CC_IDS);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        // The views must be found before intiData attaches the adapter and the select-all listener
        // to them.
        initView();
        intiData();
    }


    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mSelectAllCb = (StatusCheckBox) findViewById(R.id.select_approval_cb);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }


    private void intiData() {
        // The adapter starts with no rows. refreshList supplies them later through setNewData.
        mAdapter = new ApprovalTemplatePersonAdapter(null);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);

        // From SELECT_ALL a click clears every row. From SELECT_NORMAL or SELECT_PART it checks
        // every row. For example, 5 candidates with 3 checked become 5 checked and mSelectNum
        // becomes 5.
        mSelectAllCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectStatus == StatusCheckBox.SELECT_ALL) {
                    // delStaffs drops unsaved entries and only flags database entries with delFlag
                    // "1".
                    for (RelatedInfo relatedInfo : mApprovalList) {
                        relatedInfo.setSelect(false);
                        delStaffs(relatedInfo.getUserId());
                    }
                    mSelectStatus = StatusCheckBox.SELECT_NORMAL;
                    mSelectAllCb.setSelectStatus(mSelectStatus);
                    mSelectNum = 0;
                } else {
                    for (RelatedInfo relatedInfo : mApprovalList != null ? mApprovalList : new ArrayList<RelatedInfo>()) {
                        relatedInfo.setSelect(true);
                        // Each addStaffs call also rebuilds mApprovalSourceList in candidate
                        // order.
                        addStaffs(relatedInfo.getUserId(), relatedInfo.getUserName(), relatedInfo.getCompanyName(), relatedInfo.getWorkTemplateNodeId(), relatedInfo);
                    }
                    // Selecting all of an empty list leaves the state at SELECT_NORMAL.
                    if (mApprovalList != null && !mApprovalList.isEmpty()) {
                        mSelectStatus = StatusCheckBox.SELECT_ALL;
                        mSelectNum = mApprovalList.size();
                    } else {
                        mSelectStatus = StatusCheckBox.SELECT_NORMAL;
                        mSelectNum = 0;
                    }
                    mSelectAllCb.setSelectStatus(mSelectStatus);
                }
                // The select flags were changed directly on the items, so every row is redrawn.
                mAdapter.notifyDataSetChanged();

            }
        });

        // Draft mode always fetches from the draft URL. Otherwise the passed candidate list is
        // used, or the candidates are fetched by task id when none was passed.
        if (mIsDraft) {
            getRetrialRelatedInfoList(Urls.GET_RETRIAL_RELATED_INFO_LIST_DRAFT);
        } else {
            if (mApprovalList == null) {
                getRetrialRelatedInfoList(Urls.GET_RETRIAL_RELATED_INFO_LIST);
            } else {
                refreshList(mApprovalList);
            }
        }
    }

    /**
     * Joins the parIds of CC entries whose delFlag is "0" with commas. For example, A(0), B(1),
     * C(0) builds "A,C," and returns "A,C". No active entries give an empty string.
     * mCcDataSourceList and each entry's delFlag must be non-null.
     */
    private String formatCcIds() {
        String ids = "";
        if (mCcDataSourceList.size() > 0) {
            for (RelatedInfo relatedInfo : mCcDataSourceList) {
                if (relatedInfo.getDelFlag().equals("0")) {
                    ids = ids + relatedInfo.getParId() + ",";
                }
            }
        }
        //去除最后一个逗号
        if (!ids.equals("")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Every request sends operatorId. Draft requests add the template, the CC ids and the project,
     * and other requests add infoId set to the task id. tag(this) lets onDestroy cancel the call.
     */
    private void getRetrialRelatedInfoList(String url) {
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        if (mIsDraft) {
            params.put("workTemplateId", mWorkTemplateId);
            params.put("ccIds", formatCcIds());
            params.put("projectId", mProjectId);
        } else {
            params.put("infoId", mTaskId);
        }
        PostRequest<CommonResponse<RetrialRelatedInfo>> postRequest = OkGo.<CommonResponse<RetrialRelatedInfo>>post(url)
                .tag(this);
        postRequest.params(params);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<RetrialRelatedInfo>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<RetrialRelatedInfo>> response) {
                if (response != null) {
                    // INVALID shows the InvalidUtil dialog, SUCCESS loads the candidates, and any
                    // other status toasts the server message.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(SelectApprovalPersonActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            // When data is null, mApprovalList keeps its earlier value. In draft
                            // mode that is the list passed by the caller.
                            mApprovalList = response.body().data.getRelatedWorkTemplateUserList();
                        }
                        for (RelatedInfo relatedInfo : mApprovalList != null ? mApprovalList : new ArrayList<RelatedInfo>()) {
                            // Candidates get parId equal to userId, because the CC filter, the
                            // selection check and addStaffs all match entries on parId.
                            relatedInfo.setParId(relatedInfo.getUserId());
                        }

                        refreshList(mApprovalList);
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }


    /**
     * Removes the passed list's active CC people in place. It then checks each remaining candidate
     * that has an active entry in mApprovalSourceList and adds those to mSelectNum, sets the
     * select-all state, and gives the same list to the adapter.
     */
    private void refreshList(List<RelatedInfo> relatedInfoList) {
        if (relatedInfoList != null) {
            Iterator<RelatedInfo> i = relatedInfoList.iterator();
            while (i.hasNext()) {
                RelatedInfo info = i.next();
                for (RelatedInfo relatedInfo : mCcDataSourceList) {
                    if (relatedInfo.getParId().equals(info.getUserId()) && "0".equals(relatedInfo.getDelFlag())) {
                        // Removing through the iterator keeps the outer loop valid, and the break
                        // stops the scan of the CC list at the first match.
                        i.remove();
                        break;
                    }
                }
                //判断列表是否有选中的
                for (RelatedInfo relatedInfo : mApprovalSourceList) {
                    // Reset before the match test so an earlier flag is cleared. When
                    // mApprovalSourceList is empty the body never runs and the flag stays as it
                    // came.
                    info.setSelect(false);
                    if (relatedInfo.getParId().equals(info.getUserId()) && "0".equals(relatedInfo.getDelFlag())) {
                        info.setSelect(true);
                        // mSelectNum is added to here, never reset, so it relies on starting at
                        // zero before this pass.
                        mSelectNum++;
                        break;
                    }
                }
            }
        }


        // Select-all state: SELECT_NORMAL for none, SELECT_PART for some, SELECT_ALL for all. For
        // example, 5 candidates with 3 selected gives SELECT_PART.
        if (relatedInfoList != null && !relatedInfoList.isEmpty() && mSelectNum != 0) {
            if (relatedInfoList.size() == mSelectNum) {
                mSelectStatus = StatusCheckBox.SELECT_ALL;
            } else {
                mSelectStatus = StatusCheckBox.SELECT_PART;
            }
        } else {
            mSelectStatus = StatusCheckBox.SELECT_NORMAL;
        }

        mSelectAllCb.setSelectStatus(mSelectStatus);

        // The adapter now holds this exact list object, so later flag changes on its items show on
        // the next redraw.
        mAdapter.setNewData(relatedInfoList);
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.retrial_person_select_cb:
                // Position maps straight to mApprovalList, because it is the adapter's own list.
                RelatedInfo info = mApprovalList.get(position);
                if (info.isSelect()) {
                    // Clamped so the count never drops below zero.
                    mSelectNum = mSelectNum > 0 ? mSelectNum - 1 : 0;
                    delStaffs(info.getUserId());
                } else {
                    mSelectNum++;
                    addStaffs(info.getUserId(), info.getUserName(), info.getCompanyName(), info.getWorkTemplateNodeId(), info);
                }
                // The flag is flipped only after the branch above has read the old state. For
                // example, with 4 candidates all checked, unchecking one leaves mSelectNum at 3
                // and the state becomes SELECT_PART.
                info.setSelect(!info.isSelect());
                if (mApprovalList != null && !mApprovalList.isEmpty() && mSelectNum != 0) {
                    if (mApprovalList.size() == mSelectNum) {
                        mSelectStatus = StatusCheckBox.SELECT_ALL;
                    } else {
                        mSelectStatus = StatusCheckBox.SELECT_PART;
                    }
                } else {
                    mSelectStatus = StatusCheckBox.SELECT_NORMAL;
                }

                mSelectAllCb.setSelectStatus(mSelectStatus);
                break;
            default:
        }

    }


    /**
     * 新增审批人
     *
     * @param userId
     * @param userName
     * @param companyName
     */
    private void addStaffs(String userId, String userName, String companyName, String workTemplateNodeId, RelatedInfo relatedInfo) {
        boolean flag = false;
        for (RelatedInfo resultInfo : mApprovalSourceList) {
            if (resultInfo.getParId().equals(userId)) {
                flag = true;
                resultInfo.setDelFlag("0");
                resultInfo.setSelect(true);
                break;
            }
        }
        if (!flag) {
            RelatedInfo info = new RelatedInfo();
            info.setUserName(userName);
            info.setParId(userId);
            info.setUserId(userId);
            info.setParName(companyName);
            info.setCompanyName(companyName);
            info.setId(userId);
            info.setDelFlag("0");
            info.setReadFlag("1");
            info.setTaskEnd("");
            info.setWorkTemplateNodeId(workTemplateNodeId);
            info.setSelect(true);
            info.setApprovalNodeNumber(relatedInfo.getApprovalNodeNumber());
            mApprovalSourceList.add(info);
        }

        List<RelatedInfo> current = new ArrayList<>();
        for (RelatedInfo sourceInfo : mApprovalList) {
            for (RelatedInfo resultInfo : mApprovalSourceList) {
                if (sourceInfo.getParId().equals(resultInfo.getParId())) {
                    if (current.contains(sourceInfo)) {
                        continue;
                    }
                    current.add(resultInfo);
                }
            }
        }
        // The field now points at the rebuilt list, which later calls and confirm use.
        mApprovalSourceList = current;
    }

    /**
     * 删除审批人
     *
     * @param userId
     */
    private void delStaffs(String userId) {
        for (RelatedInfo resultInfo : mApprovalSourceList) {
            if (resultInfo.getParId().equals(userId) && resultInfo.getIsDB() == false) {
                mApprovalSourceList.remove(resultInfo);
                break;
            } else if (resultInfo.getParId().equals(userId) && resultInfo.getIsDB() == true) {
                resultInfo.setDelFlag("1");
                resultInfo.setSelect(false);
                break;
            }
        }
    }


    @Override
    public void onLeftButtonClick() {
        // Finishing without setResult returns RESULT_CANCELED to the caller.
        finish();
    }

    @Override
    public void onRight1TextClick() {
    }


    @Override
    public void onRight2ButtonClick() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                finish();
                break;

            case R.id.confirm_btn:
                // Confirm needs at least one checked row, as counted by mSelectNum.
                if (mSelectNum == 0) {
                    setToastText("请选择审批人！");
                    return;
                }
                Intent intent = new Intent();
                // The result goes back under APPROVAL_LIST to the caller that used
                // RequestCode.SELECT_PARTAKER.
                intent.putExtra(APPROVAL_LIST, (Serializable) mApprovalSourceList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity, so their callbacks do not run after
        // it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Orders entries by comparing their id strings, which sorts alphabetically, so "10" comes
     * before "9". An entry with a null id makes compare throw.
     */
    public class OrderSortUtil implements Comparator<RelatedInfo> {
        @Override
        public int compare(RelatedInfo relatedInfo, RelatedInfo t1) {

            return relatedInfo.getId().compareTo(t1.getId());
        }
    }
}
