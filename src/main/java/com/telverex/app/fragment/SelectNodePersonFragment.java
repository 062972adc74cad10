/*
 * Shows an approval template's nodes as expandable groups and lets the user tick approvers per
 * node. The fragment arguments carry the current approver and CC lists. initIntent snapshots and
 * strips flagged entries, formatData joins node and user ids, and getData posts them. The reply's
 * node list is then merged with the approvers by refreshList. mApprovalSourceList is the shared
 * selection state, changed by row checkboxes, the select-all box and results from
 * SelectPartakerActivity. Each change goes back through refreshList, which reformats, refills the
 * adapter, updates the select-all box and reports the list height to the listener.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.SelectPartakerActivity;
import com.telverex.app.adapter.SelectApprovalNodePersonAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.CommonResponse;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedNodeListBean;
import com.telverex.model.SelectNodePersonBean;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择审批节点人员
 */
public class SelectNodePersonFragment extends BaseFragment implements View.OnClickListener, SelectApprovalNodePersonAdapter.OnCheckBoxClickListener {
    /**
     * Set only by the Activity-taking factories; being static, it holds whichever activity the
     * most recent such factory call passed, for every instance.
     */
    private static Activity mActivity;
    private static final String APPROVAL_LIST_BEAN = "ListBean";    //审批模板List
    /**
     * Bundle keys shared by the factories and initIntent; APPROVAL_LIST is also the extra read
     * back from the partaker picker's result intent.
     */
    private static final String APPROVAL_LIST = "List";
    private static final String APPROVAL_LIST_ALL = "ListAll";
    private static final String CC_IDS = "ccIds";
    private static final String CC_LIST = "ccList";
    private static final String PROJECT_ID = "projectId";
    private static final String PROJECT_NAME = "projectName";
    private static final String INFO_ID = "infoId";
    private static final String IS_DRAFT = "isDraft";       //此审批是否为草稿
    private static final String TASK_ID = "TaskId";         //审批记录id
    private static final String WORK_TEMPLATE_ID = "workTemplateId";

    private ExpandableListView mListView;
    private SelectApprovalNodePersonAdapter mAdapter;
    private ArrayList<RelatedInfo> mApprovalSourceList;    //审批所有人员数据源
    /**
     * Deep-cloned snapshot taken in initIntent before entries flagged "1" are stripped, so it
     * still holds them.
     */
    private ArrayList<RelatedInfo> mApprovalSourceListSave;
    private ArrayList<RelatedInfo> mCcDataSourceList;       //抄送数据源 传给选人页面使用
    /**
     * Rebuilt on every formatData call; refreshList drops template users whose user id appears
     * here.
     */
    private ArrayList<String> mCcIdList;                    //当前抄送列表id,

    private Button mCancelBtn;
    private Button mConfirmBtn;
    private StatusCheckBox mChoseAllCheckBox;

    /**
     * Comma-joined ids of unflagged approvers with the trailing comma trimmed, for example
     * "n1,n2"; sent as nodeIds, while idList is sent as userIds.
     */
    private String nodeIdList;  //节点列表
    private String idList;      //人员列表
    private OnListLoadedListener mOnListLoadedListener;

    private ApprovalTemplateList mApprovalListBean;
    private ArrayList<RelatedInfo> mApprovalList;
    private boolean mIsDraft;
    private String mTaskId;
    private String mWorkTemplateId;
    private String mCcIds;
    private String mProjectId;
    private String mProjectName;
    private String mInfoId;
    /**
     * Stays "1" unless a non-empty batchNum argument was supplied.
     */
    private String mBatchNum="1";
    /**
     * Null until the first successful getData response; refreshList, formatSelectAllCB and
     * formatApprovalList iterate it.
     */
    private List<RelatedNodeListBean> mWorkTemplateNodeList;
    /**
     * Id of the node group tapped last; onActivityResult stamps it onto the people returned by the
     * picker.
     */
    private String mClickGroupNodeId;
    /**
     * Deep copy of the approvers made on each group tap; onActivityResult reads it, so a picker
     * result is only handled after a group tap has created it.
     */
    private ArrayList<RelatedInfo> mBeforeSelectPartakerListSave;

    /**
     * Only builds the fragment and its argument bundle; nothing is launched, and the static
     * activity field is left untouched.
     */
    public static SelectNodePersonFragment startActivity(Fragment mFragment, List<RelatedInfo> list, List<RelatedInfo> ccList,
                                                         boolean mIsDraft, String mWorkTemplateId, String mProjectId, String mProjectName,String mInfoId) {
        Bundle bundle = new Bundle();
        bundle.putString(INFO_ID, mInfoId);
        bundle.putString(WORK_TEMPLATE_ID, mWorkTemplateId);
        bundle.putString(PROJECT_ID, mProjectId);
        bundle.putString(PROJECT_NAME, mProjectName);
        bundle.putBoolean(IS_DRAFT, mIsDraft);
        // The cast throws ClassCastException unless the list implements Serializable, and
        // initIntent later casts the value to ArrayList.
        bundle.putSerializable(APPROVAL_LIST, (Serializable) list);//审批
        bundle.putSerializable(CC_LIST, (Serializable) ccList);      //抄送
        SelectNodePersonFragment fragment = new SelectNodePersonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same bundle as the Fragment overload, but also stores the activity in the static field.
     */
    public static SelectNodePersonFragment startActivity(Activity mActivity, List<RelatedInfo> list, List<RelatedInfo> ccList,
                                                         boolean mIsDraft, String mWorkTemplateId, String mProjectId,
                                                         String mProjectName, String mInfoId) {
        Bundle bundle = new Bundle();
        bundle.putString(INFO_ID, mInfoId);
        bundle.putString(WORK_TEMPLATE_ID, mWorkTemplateId);
        bundle.putString(PROJECT_ID, mProjectId);
        bundle.putString(PROJECT_NAME, mProjectName);
        bundle.putBoolean(IS_DRAFT, mIsDraft);
        bundle.putSerializable(APPROVAL_LIST, (Serializable) list);
        bundle.putSerializable(CC_LIST, (Serializable) ccList);
        SelectNodePersonFragment mFragment = new SelectNodePersonFragment();
        mFragment.setArguments(bundle);
        SelectNodePersonFragment.mActivity = mActivity;
        return mFragment;
    }

    /**
     * Adds batchNum, which initIntent prefers over the default "1" when it is non-empty.
     */
    public static SelectNodePersonFragment startActivity(Activity mActivity, List<RelatedInfo> list, List<RelatedInfo> ccList,
                                                         boolean mIsDraft, String mWorkTemplateId, String mProjectId,
                                                         String mProjectName, String mInfoId, String batchNum) {
        Bundle bundle = new Bundle();
        bundle.putString(INFO_ID, mInfoId);
        bundle.putString(WORK_TEMPLATE_ID, mWorkTemplateId);
        bundle.putString(PROJECT_ID, mProjectId);
        bundle.putString(PROJECT_NAME, mProjectName);
        bundle.putBoolean(IS_DRAFT, mIsDraft);
        bundle.putSerializable(APPROVAL_LIST, (Serializable) list);
        bundle.putSerializable(CC_LIST, (Serializable) ccList);
        bundle.putString("batchNum",batchNum);
        SelectNodePersonFragment mFragment = new SelectNodePersonFragment();
        mFragment.setArguments(bundle);
        SelectNodePersonFragment.mActivity = mActivity;
        return mFragment;
    }

    /**
     * Builds the same bundle as the batchNum overload.
     */
    public static SelectNodePersonFragment startActivity(Activity mActivity, List<RelatedInfo> list, List<RelatedInfo> ccList,
                                                         boolean mIsDraft, String mWorkTemplateId, String mProjectId,
                                                         String mProjectName, String mInfoId, String batchNum,String selectPerson) {
        Bundle bundle = new Bundle();
        bundle.putString(INFO_ID, mInfoId);
        bundle.putString(WORK_TEMPLATE_ID, mWorkTemplateId);
        bundle.putString(PROJECT_ID, mProjectId);
        bundle.putString(PROJECT_NAME, mProjectName);
        bundle.putBoolean(IS_DRAFT, mIsDraft);
        bundle.putSerializable(APPROVAL_LIST, (Serializable) list);
        bundle.putSerializable(CC_LIST, (Serializable) ccList);
        bundle.putString("batchNum",batchNum);
        SelectNodePersonFragment mFragment = new SelectNodePersonFragment();
        mFragment.setArguments(bundle);
        SelectNodePersonFragment.mActivity = mActivity;
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout_* attributes are not resolved
        // against container.
        return inflater.inflate(R.layout.fragment_select_approval_node_person, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initIntent must fill both lists before initData, because formatData
        // iterates them and getData sends the ids derived from them.
        initIntent();
        initView(view);
        initData();
    }

    private void initIntent() {
        mApprovalListBean = (ApprovalTemplateList) getArguments().getSerializable(APPROVAL_LIST_BEAN);
        mApprovalSourceList = (ArrayList<RelatedInfo>) getArguments().getSerializable(APPROVAL_LIST);
        mCcDataSourceList = (ArrayList<RelatedInfo>) getArguments().getSerializable(CC_LIST);
        mIsDraft = getArguments().getBoolean(IS_DRAFT, false);
        mTaskId = getArguments().getString(TASK_ID);
        mWorkTemplateId = getArguments().getString(WORK_TEMPLATE_ID);
        mCcIds = getArguments().getString(CC_IDS);
        mProjectId = getArguments().getString(PROJECT_ID);
        mProjectName = getArguments().getString(PROJECT_NAME);
        mInfoId = getArguments().getString(INFO_ID);
        // An empty or absent batchNum keeps the default.
        if (!StringUtil.isEmpty(getArguments().getString("batchNum"))){
            mBatchNum=getArguments().getString("batchNum");
        }

        // Cloning happens before the removal loop below, so the snapshot keeps deleted entries. An
        // entry whose deepClone throws is only logged and is missing from the snapshot.
        mApprovalSourceListSave=new ArrayList<>();
        for (RelatedInfo bean : mApprovalSourceList) {
            try {
                RelatedInfo clone = (RelatedInfo) bean.deepClone();
                mApprovalSourceListSave.add(clone);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Iterating backwards keeps unvisited indices valid after remove. For example, with [a,
        // b(flag 1), c], removing index 1 leaves index 0 unaffected.
        for (int i = mApprovalSourceList.size() - 1; i >= 0; i--) {
            if ("1".equals(mApprovalSourceList.get(i).getDelFlag())) {
                mApprovalSourceList.remove(i);
            }
        }
    }

    private void initView(View view) {
        mListView = (ExpandableListView) view.findViewById(R.id.list_view);
        mChoseAllCheckBox = (StatusCheckBox) view.findViewById(R.id.select_approval_cb);
        mChoseAllCheckBox.setOnClickListener(this);
    }

    private void initData() {
        // The adapter must exist before getData, because its callback reaches refreshList, which
        // writes into mAdapter.
        mAdapter = new SelectApprovalNodePersonAdapter(mBaseContext);
        mAdapter.setOnCheckBoxClickListener(this);
        mListView.setAdapter(mAdapter);
        formatData();
        getData();   //获取选择列表中需要的数据
    }

    private void formatData() {
        // Reset on each call, because refreshList calls formatData again after every change.
        nodeIdList = "";
        idList = "";
        for (int i = 0; i < mApprovalSourceList.size(); i++) {
            RelatedInfo bean = mApprovalSourceList.get(i);
            // delFlag "1" marks a removed approver; anything else counts as selected and
            // contributes its ids.
            if (!"1".equals(bean.getDelFlag())) {
                bean.setSelect(true);
                nodeIdList += bean.getId() + ",";
                idList += bean.getUserId() + ",";
            } else {
                bean.setSelect(false);
            }
            // parName is company_user: "CoX_Wang" splits into company "CoX" at index 0 and user
            // "Wang" at index 1.
            if (TextUtils.isEmpty(bean.getUserName()) && bean.getParName().contains("_")) {
                bean.setUserName(bean.getParName().split("_")[1]);
            }
            if (TextUtils.isEmpty(bean.getCompanyName()) && bean.getParName().contains("_")) {
                bean.setCompanyName(bean.getParName().split("_")[0]);
            }
            // A missing userId falls back to parId.
            if (TextUtils.isEmpty(bean.getUserId())) {
                bean.setUserId(bean.getParId());
            }
            // Rebuilds parName as company_user when it is empty or has no underscore, so later
            // splits find both parts. Company "CoX" and user "Wang" give "CoX_Wang".
            if (TextUtils.isEmpty(bean.getParName())) {
                bean.setParName(bean.getCompanyName() + "_" + bean.getUserName());
            } else if (!bean.getParName().contains("_")) {
                bean.setParName(bean.getCompanyName() + "_" + bean.getUserName());
            }
        }

        // CC entries get the same name and id defaults, but parName is rebuilt only when empty,
        // not when it lacks an underscore.
        mCcIdList = new ArrayList<>();
        for (int i = 0; i < mCcDataSourceList.size(); i++) {
            RelatedInfo bean = mCcDataSourceList.get(i);
            if (TextUtils.isEmpty(bean.getUserName()) && bean.getParName().contains("_")) {
                bean.setUserName(bean.getParName().split("_")[1]);
            }
            if (TextUtils.isEmpty(bean.getCompanyName()) && bean.getParName().contains("_")) {
                bean.setCompanyName(bean.getParName().split("_")[0]);
            }
            if (TextUtils.isEmpty(bean.getUserId())) {
                bean.setUserId(bean.getParId());
            }
            if (TextUtils.isEmpty(bean.getParName())) {
                bean.setParName(bean.getCompanyName() + "_" + bean.getUserName());
            }
            // A CC id is collected only when the entry is not flagged "1" and not marked selected.
            if (!"1".equals(bean.getDelFlag())) {
                if (!bean.isSelect()) {
                    mCcIdList.add(bean.getUserId());
                }
            }
        }
        // Both strings grow together in the loop, so they are trimmed together: "n1,n2," becomes
        // "n1,n2".
        if (!TextUtils.isEmpty(nodeIdList) && !TextUtils.isEmpty(idList)) {
            nodeIdList = nodeIdList.substring(0, nodeIdList.length() - 1);
            idList = idList.substring(0, idList.length() - 1);
        }
    }

    private void getData() {
        // tag(this) ties the request to this fragment, so OkGo can cancel it by tag.
        OkGo.<CommonResponse<SelectNodePersonBean>>post(Urls.GET_TEMPLATE_NODE_PERSON_LIST_NEW)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("infoId", mInfoId)
                .params("nodeIds", nodeIdList)
                .params("userIds", idList)
                .params("workTemplateId", mWorkTemplateId)
                .params("batchNum", mBatchNum)
                .execute(new JsonDialogCallBack<CommonResponse<SelectNodePersonBean>>(mBaseContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SelectNodePersonBean>> response) {
                        // On a SUCCESS status the node list is stored and merged through
                        // refreshList("data"). Any other status toasts the server's message and
                        // leaves the list empty.
                        if (null != response) {
                            if ("INVALID".equals(response.body())) {
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else {
                                if ("SUCCESS".equals(response.body().status)) {
                                    mWorkTemplateNodeList = response.body().data.getWorkTemplateNodeList();
                                    refreshList(mWorkTemplateNodeList, "data");
                                } else {
                                    setToastText(response.body().message);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as when the picker is closed without a result, leaves all selection state
        // unchanged.
        if (requestCode == RequestCode.SELECT_PARTAKER) {
            if (data == null) {
                return;
            }
            // The returned list replaces the approvers outright; flagged entries are stripped
            // backwards, as in initIntent.
            mApprovalSourceList = (ArrayList<RelatedInfo>) data.getSerializableExtra(APPROVAL_LIST);
            for (int i = mApprovalSourceList.size() - 1; i >= 0; i--) {
                if ("1".equals(mApprovalSourceList.get(i).getDelFlag())) {
                    mApprovalSourceList.remove(i);
                }
            }
            // With no approvers before the tap, every returned person is placed under the tapped
            // node, selected and given delFlag "0", and the snapshot is filled with them.
            if (mBeforeSelectPartakerListSave.size()==0){
                for (int i = 0; i < mApprovalSourceList.size(); i++) {
                    mApprovalSourceList.get(i).setWorkTemplateNodeId(mClickGroupNodeId);
                    mApprovalSourceList.get(i).setSelect(true);
                    mApprovalSourceList.get(i).setDelFlag("0");
                    if (TextUtils.isEmpty(mApprovalSourceList.get(i).getWorkTemplateNodeId())) {
                        mApprovalSourceList.get(i).setWorkTemplateNodeId(mClickGroupNodeId);
                    }
                }
                mBeforeSelectPartakerListSave.addAll(mApprovalSourceList);
            } else {
                // Matches each pre-tap copy with a returned entry by userId, and only when the
                // returned entry reports getIsDB.
                for (int i = 0; i < mBeforeSelectPartakerListSave.size(); i++) {
                    RelatedInfo relatedInfoi = mBeforeSelectPartakerListSave.get(i);
                    for (int j = 0; j < mApprovalSourceList.size(); j++) {
                        RelatedInfo relatedInfoj = mApprovalSourceList.get(j);
                        if (relatedInfoi.getUserId().equals(relatedInfoj.getUserId()) && relatedInfoj.getIsDB()){
                            //重新选中
                            if ((!relatedInfoi.isSelect() || "1".equals(relatedInfoj.getDelFlag())) && (relatedInfoj.isSelect() || !"1".equals(relatedInfoj.getDelFlag()))) {
                                relatedInfoj.setWorkTemplateNodeId(mClickGroupNodeId);
                                relatedInfoj.setSelect(true);
                                relatedInfoj.setDelFlag("0");
                            }
                        }
                        // Any returned person still without a node is assigned to the tapped node.
                        if (TextUtils.isEmpty(relatedInfoj.getWorkTemplateNodeId())) {
                            relatedInfoj.setWorkTemplateNodeId(mClickGroupNodeId);
                        }
                    }
                }
            }
            refreshList(mWorkTemplateNodeList, "selectPerson");
        }
    }

    private void refreshList(List<RelatedNodeListBean> workTemplateNodeList, String type) {
        // Both types first normalise the server entries and merge in the approvers. "data" then
        // reorders and recurses as "selectPerson", so the rendering tail runs once per call. Any
        // other type goes straight to rendering.
        if ("selectPerson".equals(type)||"data".equals(type)){
            //格式化
            for (RelatedNodeListBean bean : workTemplateNodeList) {
                List<RelatedInfo> relatedInfoVoList = bean.getRelatedInfoVoList();
                // Walks each node's list backwards so remove(i) is safe. Empty parName and parId
                // get defaults, and an empty node id takes the node's own id.
                for (int i = relatedInfoVoList.size() - 1; i >= 0; i--) {
                    RelatedInfo relatedInfo = relatedInfoVoList.get(i);
                    if (TextUtils.isEmpty(relatedInfo.getParName())) {
                        relatedInfo.setParName(relatedInfo.getCompanyName() + "_" + relatedInfo.getUserName());
                    }
                    if (TextUtils.isEmpty(relatedInfo.getParId())) {
                        relatedInfo.setParId(relatedInfo.getUserId());
                    }
                    if (TextUtils.isEmpty(relatedInfo.getWorkTemplateNodeId())) {
                        relatedInfo.setWorkTemplateNodeId(bean.getId());
                    }
                    // Template users are reset to unselected and then reselected by the merge
                    // below; template users on the CC list are removed.
                    if ("1".equals(relatedInfo.getIsTemplateUser())) {
                        relatedInfo.setSelect(false);
                        if (mCcIdList.contains(relatedInfo.getUserId())) {
                            //把抄送人员移除出列表
                            relatedInfoVoList.remove(i);
                        }
                    }else {
                        // Every non-template entry is dropped. That includes approvers appended by
                        // an earlier merge, which is why repeated refreshes do not duplicate them.
                        relatedInfoVoList.remove(i);
                    }
                }
            }
            // For each approver, every node whose id equals the approver's node id, or every node
            // at all when isNoPerson is true, is checked for a template user with the same userId.
            for (RelatedInfo bean : mApprovalSourceList) {
                for (RelatedNodeListBean node : workTemplateNodeList) {
                    List<RelatedInfo> relatedInfoVoList = node.getRelatedInfoVoList();
                    if (node.getId().equals(bean.getWorkTemplateNodeId()) || bean.isNoPerson()) {
                        boolean hadData = false;
                        for (RelatedInfo info : relatedInfoVoList) {
                            // A matching template user is marked selected when the approver is
                            // unflagged or selected.
                            if (info.getUserId().equals(bean.getUserId()) && (!"1".equals(bean.getDelFlag()) || bean.isSelect())) {
                                info.setSelect(true);
                                if (TextUtils.isEmpty(info.getWorkTemplateNodeId())) {
                                    info.setWorkTemplateNodeId(node.getId());
                                }
                                hadData = true;
                            }
                        }
                        // With no match, the unflagged approver object itself is appended. The
                        // same instance then sits in both lists, so later edits show in both.
                        if (!hadData) {
                            if (!"1".equals(bean.getDelFlag())) {
                                relatedInfoVoList.add(bean);
                            }
                        }
                    }
                }
            }
        }
        // Moves each node's approver entries to the front, in approver order. With list [A,B,C]
        // and approvers [C,A], C is found at index 2, inserted at 0 and the old copy removed,
        // giving [C,A,B]. A is then already at index 1.
        if ("data".equals(type)){
            for (RelatedNodeListBean bean : workTemplateNodeList) {
                List<RelatedInfo> relatedInfoVoList = bean.getRelatedInfoVoList();
                int addPosition=0;
                for (RelatedInfo bean1 : mApprovalSourceList) {
                    for (int i = relatedInfoVoList.size() - 1; i >= 0; i--) {
                        RelatedInfo relatedInfo = relatedInfoVoList.get(i);
                        if (bean1.getWorkTemplateNodeId().equals(relatedInfo.getWorkTemplateNodeId()) && relatedInfo.getUserId().equals(bean1.getUserId())) {
                            // Inserting at addPosition shifts the found entry from i to i+1 when
                            // addPosition is at most i, hence remove(i+1).
                            relatedInfoVoList.add(addPosition,relatedInfo);
                            addPosition++;
                            relatedInfoVoList.remove(i+1);
                            break;
                        }
                    }
                }
            }
            // The recursion reruns the normalise-and-merge pass and then renders; return keeps the
            // render from running twice.
            refreshList(workTemplateNodeList, "selectPerson");
            return;
        }
        // Recomputes ids and mCcIdList from the merged approvers. The CC filter above therefore
        // used the values from the previous formatData call.
        formatData();
        //刷新数据
        for (int i = 0; i < mListView.getCount(); i++) {
            mListView.collapseGroup(i);
        }
        mAdapter.setSelectedPersonList(mApprovalSourceList);
        mAdapter.setData(workTemplateNodeList);
        int count = mListView.getCount();
        for (int i = 0; i < count; i++) {
            mListView.expandGroup(i);
        }
        // The handler returns true, which consumes the tap, so groups do not toggle. Instead the
        // tap opens the partaker picker for that node.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The CC list passed to the picker is the CC people plus every selected approver
                // belonging to another node.
                ArrayList<RelatedInfo> mCcList = new ArrayList();
                mCcList.addAll(mCcDataSourceList);
                mClickGroupNodeId = workTemplateNodeList.get(groupPosition).getId();
                //点击选人时  把不是此节点的审批人添加到抄送中
                for (RelatedInfo approval : mApprovalSourceList) {
                    if (approval.isSelect() && !approval.getWorkTemplateNodeId().equals(mClickGroupNodeId)) {
                        mCcList.add(approval);
                    }
                }
                // Deep copy of the approvers as they stand before the picker opens;
                // onActivityResult compares the returned list against it.
                mBeforeSelectPartakerListSave = new ArrayList<>();
                for (RelatedInfo bean : mApprovalSourceList) {
                    try {
                        RelatedInfo clone = (RelatedInfo) bean.deepClone();
                        mBeforeSelectPartakerListSave.add(clone);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // The picker type depends only on whether a work template id was supplied.
                String approvalType = "";
                if (!TextUtils.isEmpty(mWorkTemplateId)) {
                    approvalType = "approvalNodeTem";
                } else {
                    approvalType = "approvalNode";
                }
                // Launched from this fragment, so the picker's result is handled in
                // onActivityResult under RequestCode.SELECT_PARTAKER.
                SelectPartakerActivity.startActivity(SelectNodePersonFragment.this, mProjectId, mProjectName, approvalType, mApprovalSourceList, mCcList, mInfoId, mWorkTemplateId);
                return true;
            }
        });
        formatSelectAllCB();
        // A 50dp extra is added to the measured list height.
        final int extraHeight = (int) getResources().getDimension(R.dimen.dp_50);
        // The height is reported 300 ms later on a Handler, and only if a listener has been set by
        // then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnListLoadedListener != null) {
                    mOnListLoadedListener.OnListLoadedListener(getTotalHeightOfListView(mListView) + extraHeight);
                }
            }
        }, 300);
    }

    /**
     * ExpandableListView.getAdapter returns the flat list adapter, so rows include groups and
     * expanded children. Each row is measured unconstrained, and the heights plus the dividers
     * between rows become the view's height. For example, 3 rows of 40px with a 2px divider give
     * 120 + 4 = 124, which is set and returned.
     */
    public int getTotalHeightOfListView(ExpandableListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
        return params.height;
    }

    public void selectAllBtnClick() {
        // Nothing is done until the server node list has arrived.
        if (mWorkTemplateNodeList == null) {
            return;
        }
        // Collects template users across all nodes.
        ArrayList<RelatedInfo> templateUsers = new ArrayList<>();
        for (RelatedNodeListBean bean : mWorkTemplateNodeList) {
            List<RelatedInfo> relatedInfoVoList = bean.getRelatedInfoVoList();
            for (int i = relatedInfoVoList.size() - 1; i >= 0; i--) {
                if ("1".equals(relatedInfoVoList.get(i).getIsTemplateUser())) {
                    templateUsers.add(relatedInfoVoList.get(i));
                }
            }
        }
        // User ids of approvers who are also template users under a different node. Select-all
        // leaves those people untouched, so a user approving N1 and listed in N2 is neither added
        // to N2 nor removed.
        ArrayList<String> selectedNameList = new ArrayList<>();
        for (RelatedInfo bean : mApprovalSourceList) {
            for (RelatedInfo bean1 : templateUsers) {
                if (bean.getUserId().equals(bean1.getUserId()) && !bean.getWorkTemplateNodeId().equals(bean1.getWorkTemplateNodeId())) {
                    if (!selectedNameList.contains(bean.getUserId())) {
                        selectedNameList.add(bean.getUserId());
                    }
                }
            }
        }
        // Branches on the box status as read at click time. SELECT_ALL clears: every approver
        // matching a template user is removed unless it is held under another node.
        if (mChoseAllCheckBox.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
            for (RelatedInfo bean : templateUsers) {
                for (int i = mApprovalSourceList.size() - 1; i >= 0; i--) {
                    if (bean.getUserId().equals(mApprovalSourceList.get(i).getUserId())) {
                        if (!selectedNameList.contains(bean.getUserId())) {
                            mApprovalSourceList.remove(i);
                        }
                    }
                }
            }
            //刷新数据
            refreshList(mWorkTemplateNodeList,"selectPerson");
        } else if (mChoseAllCheckBox.getSelectStatus() == StatusCheckBox.SELECT_NORMAL || mChoseAllCheckBox.getSelectStatus() == StatusCheckBox.SELECT_PART) {
            // Unchecked or partial status selects: each unselected template user not held
            // elsewhere is marked selected, gets delFlag "0" and is appended to the approvers.
            for (RelatedNodeListBean bean : mWorkTemplateNodeList) {
                List<RelatedInfo> relatedInfoVoList = bean.getRelatedInfoVoList();
                for (int i = relatedInfoVoList.size() - 1; i >= 0; i--) {
                    if ("1".equals(relatedInfoVoList.get(i).getIsTemplateUser()) && !relatedInfoVoList.get(i).isSelect()) {
                        //判断选中的人中是否包含该人
                        if (!selectedNameList.contains(relatedInfoVoList.get(i).getUserId())) {
                            relatedInfoVoList.get(i).setSelect(true);
                            relatedInfoVoList.get(i).setDelFlag("0");
                            mApprovalSourceList.add(relatedInfoVoList.get(i));
                        }
                    }
                }
            }
            refreshList(mWorkTemplateNodeList,"selectPerson");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_approval_cb://全选
                selectAllBtnClick();
                break;
        }
    }

    /**
     * Counts only template users. With none at all, 0 equals 0, so the box shows SELECT_ALL, all
     * selected.
     */
    public void formatSelectAllCB() {
        // Counts only template users across all nodes.
        int choseNum = 0;       //已选人数
        int allNum = 0;     //总人数
        for (RelatedNodeListBean bean : mWorkTemplateNodeList) {
            List<RelatedInfo> relatedInfoVoList = bean.getRelatedInfoVoList();
            for (int i = relatedInfoVoList.size() - 1; i >= 0; i--) {
                if ("1".equals(relatedInfoVoList.get(i).getIsTemplateUser())) {
                    allNum++;
                    if (relatedInfoVoList.get(i).isSelect()) {
                        choseNum++;
                    }
                }
            }
        }
        if (choseNum == allNum) {
            mChoseAllCheckBox.setSelectStatus(StatusCheckBox.SELECT_ALL);
        } else if (choseNum == 0) {
            mChoseAllCheckBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        } else if (choseNum < allNum) {
            mChoseAllCheckBox.setSelectStatus(StatusCheckBox.SELECT_PART);
        }
    }

    /**
     * Returns the approvers ordered by the server's node order, keeping source order within a
     * node. With nodes [N1,N2] and approvers [a(N2), b(N1)] the result is [b, a]. Approvers whose
     * node id matches no node are left out.
     */
    public ArrayList<RelatedInfo> formatApprovalList() {
        ArrayList<String> nodeIds = new ArrayList<>();
        ArrayList<RelatedInfo> mApprovalList = new ArrayList<>();
        ArrayList<RelatedInfo> list = new ArrayList<>();
        for (RelatedNodeListBean bean : mWorkTemplateNodeList) {
            List<RelatedInfo> relatedInfoVoList = bean.getRelatedInfoVoList();
            for (int i = relatedInfoVoList.size() - 1; i >= 0; i--) {
                if ("1".equals(relatedInfoVoList.get(i).getIsTemplateUser())) {
                    list.add(relatedInfoVoList.get(i));
                }
            }
        }
        for (RelatedNodeListBean bean : mWorkTemplateNodeList) {
            nodeIds.add(bean.getId());
        }
        for (String bean : nodeIds) {
            for (RelatedInfo json1 : mApprovalSourceList) {
                if (bean.equals(json1.getWorkTemplateNodeId())) {
                    mApprovalList.add(json1);
                }
            }
        }
        return mApprovalList;
    }

    public void addDeletedPerson() {
        ArrayList<String> selectedUserIds = new ArrayList<>();
        ArrayList<String> savedUserIds = new ArrayList<>();
        for (RelatedInfo bean1 : mApprovalSourceListSave) {
            savedUserIds.add(bean1.getUserId());
        }
        for (RelatedInfo bean : mApprovalSourceList) {
            selectedUserIds.add(bean.getUserId());
        }
        for (String bean : selectedUserIds) {
            for (String bean1 : savedUserIds) {
            }
        }
    }

    @Override
    public void onCheckBoxClickListener(boolean isSelect, RelatedInfo bean, String workTemplateNodeId) {
        // Selecting marks the row under its node. If the user is already an approver, the existing
        // entries are reselected and keep their own node id; otherwise the row object itself is
        // appended.
        if (isSelect) {
            bean.setDelFlag("0");
            bean.setSelect(true);
            bean.setWorkTemplateNodeId(workTemplateNodeId);
            boolean hadData = false;
            for (RelatedInfo bean1 : mApprovalSourceList) {
                if (bean.getUserId().equals(bean1.getUserId())) {
                    bean1.setDelFlag("0");
                    bean1.setSelect(true);
                    hadData = true;
                }
            }
            if (!hadData) {
                mApprovalSourceList.add(bean);
            }
        } else {
            // Deselecting removes every approver with this userId, across all nodes; the backwards
            // loop keeps indices valid.
            for (int k = mApprovalSourceList.size() - 1; k >= 0; k--) {
                if (mApprovalSourceList.get(k).getUserId().equals(bean.getUserId())) {
                    mApprovalSourceList.remove(k);
                }
            }
        }
        // Assumes the node list has arrived, since refreshList iterates it.
        refreshList(mWorkTemplateNodeList, "selectPerson");
    }

    public interface OnListLoadedListener {
        /**
         * Receives the list height in pixels, including the 50dp extra.
         */
        void OnListLoadedListener(int listViewHeight);
    }



    public void setOnListLoadedListener(OnListLoadedListener mOnListLoadedListener) {
        this.mOnListLoadedListener = mOnListLoadedListener;
    }

    /**
     * Returns the live list rather than a copy, so callers see later selection changes.
     */
    public ArrayList<RelatedInfo> getPersonList() {
        return mApprovalSourceList;
    }

}
