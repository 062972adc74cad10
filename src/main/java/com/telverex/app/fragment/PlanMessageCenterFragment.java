/*
 * Lists the message-center entries for one mold and opens the matching detail screen when an entry
 * is tapped. setData posts the operator and mold ids and refills mMessageCenterList, the same list
 * the adapter shows. When the fragment is visible, setData then marks the mold read through
 * updateMoldReadFlag. Loads start from onActivityCreated, from pull-to-refresh, and from
 * setUserVisibleHint once onCreate has run. onItemClick picks a target from the entry's vo count,
 * type, status and role, passes along the ids taken from the arguments, and clears the entry's
 * unread count. Three paths cast the host to PlanTypeDetailsActivity, so the fragment must live
 * inside that activity.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telverex.R;
import com.telverex.app.activity.PlanInfoActivity;
import com.telverex.app.activity.PlanInfoByPercentActivity;
import com.telverex.app.activity.PlanInfoByQuantityActivity;
import com.telverex.app.activity.PlanMessageVoActivity;
import com.telverex.app.activity.PlanTypeDetailsActivity;
import com.telverex.app.activity.contract.ContractBasicInfoActivity;
import com.telverex.app.adapter.PlanMessageCenterAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.MessageCenterList;
import com.telverex.model.PlanMessageVoList;

import java.util.ArrayList;
import java.util.List;

public class PlanMessageCenterFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Argument keys; each one is written by a newInstance variant and read back in onCreate using
     * the same constant.
     */
    public static final String MOLD_ID = "moldId";
    public static final String PROJECT_ID = "projectId";
    public static final String MAP_ROLES = "map";
    public static final String MSG_TYPE = "msgType ";
    public static final String STATUS_FLAG = "statusFlag";
    public static final String VIEW_TYPE = "viewType";
    public static final String PROJECT_NAME = "projectName";
    public static final String CONTRACT_VIEW_TYPE = "contractViewType";
    /**
     * Set in onCreate. Until then, setUserVisibleHint only records visibility and does not load.
     */
    protected boolean isCreated = false;
    private String mMoldId;
    private String mProjectId;
    private String mStatusFlag;
    private String mViewType = "";
    private String mMsgType;
    private MapRoles mMapRoles;
    private RecyclerView mRecyclerView;
    private PlanMessageCenterAdapter mAdapter;
    /**
     * This is the same list object handed to the adapter by setNewData, so an item position
     * indexes this list directly.
     */
    private List<MessageCenterList> mMessageCenterList;
    private SmartRefreshLayout mRefreshLayout;
    private Context mContext;
    //是否对用户可见，决定是否显示加载框
    private boolean showDialog = true;
    private String mProjectName;
    private String mContractViewType;

    /**
     * Variant that stores a MapRoles and no status flag; mStatusFlag then reads back as null in
     * onCreate.
     */
    public static PlanMessageCenterFragment newInstance(String moldId, String projectId,
                                                        MapRoles  MapRoles, String msgType,
                                                        String viewType,String projectName ,String contractViewType) {
        Bundle args = new Bundle();
        args.putString(MOLD_ID, moldId);
        args.putString(PROJECT_ID, projectId);
        args.putSerializable(MAP_ROLES, MapRoles);
        args.putString(MSG_TYPE, msgType);
        args.putString(VIEW_TYPE,viewType);
        args.putString(PROJECT_NAME,projectName);
        args.putString(CONTRACT_VIEW_TYPE,contractViewType);
        PlanMessageCenterFragment fragment = new PlanMessageCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Variant that stores a status flag and no MapRoles, so mMapRoles reads back as null in
     * onCreate.
     */
    public static PlanMessageCenterFragment newInstance(String moldId, String projectId,
                                                        String statusFlag,String msgType,
                                                        String viewType,String projectName ,String contractViewType) {
        Bundle args = new Bundle();
        args.putString(MOLD_ID, moldId);
        args.putString(PROJECT_ID, projectId);
        args.putString(STATUS_FLAG, statusFlag);
        args.putString(MSG_TYPE, msgType);
        args.putString(VIEW_TYPE,viewType);
        args.putString(PROJECT_NAME,projectName);
        args.putString(CONTRACT_VIEW_TYPE,contractViewType);
        PlanMessageCenterFragment fragment = new PlanMessageCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Records visibility for the next request's dialog. Once onCreate has run, becoming visible
     * reloads the list; becoming hidden never loads.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showDialog = isVisibleToUser;
        if (!isCreated) {
            return;
        } else {
            if (isVisibleToUser) {
                setData();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the arguments are read, so any later visibility hint is allowed to trigger a
        // load.
        isCreated = true;
        if (getArguments() != null) {
            mMoldId = getArguments().getString(MOLD_ID);
            mProjectId = getArguments().getString(PROJECT_ID);
            mMapRoles = (MapRoles) getArguments().getSerializable(MAP_ROLES);
            mMsgType = getArguments().getString(MSG_TYPE);
            mStatusFlag = getArguments().getString(STATUS_FLAG);
            mViewType = getArguments().getString(VIEW_TYPE);
            mProjectName = getArguments().getString(PROJECT_NAME);
            mContractViewType = getArguments().getString(CONTRACT_VIEW_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_message_center, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is created before the first setData call because the success callback clears
        // and refills it.
        mMessageCenterList = new ArrayList<>();
        // The adapter starts with no data; setNewData fills it on the first successful load.
        mAdapter = new PlanMessageCenterAdapter(null);
        mAdapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Only pull-to-refresh is used. It reruns setData, whose callback ends the refresh
        // animation.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnablePureScrollMode(false);
        setData();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                setData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // The cast requires the host to be PlanTypeDetailsActivity. Only an OK result with
            // PLAN_MESSAGE_VO refreshes its basic info.
            case RequestCode.PLAN_MESSAGE_VO:
                ((PlanTypeDetailsActivity) getActivity()).setCurrentBasicInfo();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Public so other code can trigger a reload. tag(this) lets onDestroy cancel the request, and
     * the dialog flag is the visibility at the moment of the call.
     */
    public void setData() {
        OkGo.<CommonResponse<List<MessageCenterList>>>post(Urls.GET_PLAN_MESSAGE_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("moldId", mMoldId)
                .execute(new JsonDialogCallBack<CommonResponse<List<MessageCenterList>>>(mContext,showDialog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<MessageCenterList>>> response) {
                        // Ends any pull-to-refresh animation before the status is checked.
                        mRefreshLayout.finishRefresh();
                        if(response !=null){
                            // INVALID shows InvalidUtil's dialog, SUCCESS updates the list, and
                            // any other status shows the server message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // A null data field keeps the previous entries; a non-null list,
                                // even an empty one, replaces them.
                                if (response.body().data != null) {
                                    mMessageCenterList.clear();
                                    mMessageCenterList.addAll(response.body().data);
                                    mAdapter.setNewData(mMessageCenterList);
                                }

                                // Marking the mold read is skipped while the fragment is hidden,
                                // so a background load leaves it unread.
                                if (showDialog){
                                    updateMoldReadFlag();
                                }

                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * 更新方案已读
     */
    private void updateMoldReadFlag() {
        // Sent without a loading dialog. Any non-null response, including INVALID or FAIL, resets
        // the host activity's unread notification count to 0.
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_MOLD_READ_FLAG)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("moldId", mMoldId)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext,false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        mRefreshLayout.finishRefresh();
                        if(response !=null){
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("FAIL".equals(response.body().status)) {
                                setToastText(response.body().message);
                            }
                            ((PlanTypeDetailsActivity) getActivity()).setNotificationUnread(0);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position maps straight into mMessageCenterList because the adapter shares that list.
        MessageCenterList currentMsg = mMessageCenterList.get(position);
        String currentRole = currentMsg.getAttribute();
        String statusFlag = currentMsg.getStatus();
        String type = currentMsg.getType();
        String planId = currentMsg.getPlanId();
        String contractFlowId = currentMsg.getContractId();
        // Type 0 entries are labelled with the mold name; all other types use their title.
        String moldName = "0".equals(type) ? currentMsg.getMoldName() : currentMsg.getTitle();
        String childCounts = currentMsg.getChildCounts();
        String moldId ;
        String projectId;
        List<PlanMessageVoList> planMessageVoList = currentMsg.getPlanMessageVoList();
        // True only for a non-empty count other than "0". For example, "3" gives true, while null,
        // "" and "0" give false.
        boolean isDirectChildren = !(TextUtils.isEmpty(childCounts) || "0".equals(childCounts));

        // An entry with more than one vo opens the contract details if it is an unread type 2
        // entry, and the vo list otherwise. All other entries are routed by type and then by role.
        if(planMessageVoList != null && planMessageVoList.size() > 1){
            //合同反馈进入合同详情
            if("2".equals(type)&& !"0".equals(currentMsg.getUnreadCounts())){
                // Passed in the same argument order that signing and browseAndAssignment use:
                // mProjectId, then the name, then mStatusFlag, with mode "2".
                moldId = mProjectId;
                projectId = mStatusFlag;
                ContractBasicInfoActivity.startActivity(
                        activity, contractFlowId, moldId,moldName, projectId,
                        "2", mMapRoles, mViewType,mViewType,mProjectName,mContractViewType);
            }else {
                PlanMessageVoActivity.startActivity(
                        this, mMoldId, mProjectId, moldName, mMapRoles,
                        planMessageVoList, mStatusFlag, mViewType,mProjectName,mContractViewType);
            }
        }else{
            if ("0".equals(type)) {
                ((PlanTypeDetailsActivity) getActivity()).setCurrentBasicInfo();
            } else if ("2".equals(type)) {
                //contractFlowId 合同ID
                //进入合同基本信息
                int status_num = -1;
                // Maps contract status codes to stages: 42 to 0, 43 through 46 to 1 through 4, 41
                // to 5, 47 to 6, and 48 to 7. Any other code leaves -1, and no screen opens.
                switch (statusFlag) {
                    case "43":
                        status_num = 1;
                        break;
                    case "44":
                        status_num = 2;
                        break;
                    case "45":
                        status_num = 3;
                        break;
                    case "46":
                        status_num = 4;
                        break;
                    case "41":
                        status_num = 5;
                        break;
                    case "47":
                        status_num = 6;
                        break;
                    case "48":
                        status_num = 7;
                        break;
                    case "42":
                        status_num = 0;
                        break;
                }

                // Stages 0 to 4 open browse and assign with mode "2", and stages 5 to 7 open
                // signing with mode "1". For example, "44" gives stage 2 and browseAndAssignment,
                // while "47" gives stage 6 and signing.
                switch (status_num) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        browseAndAssignment(contractFlowId, moldName);
                        break;
                    case 5:
                    case 6:
                    case 7:
                        signing(contractFlowId, moldName);
                        break;
                }

            } else if ("1".equals(currentRole)) {
                //跳转方案交货项
                PlanInfoByQuantityActivity.startActivity(getActivity(), planId, mMoldId, mProjectId, statusFlag, mMapRoles, "1", isDirectChildren);
            } else if ("2".equals(currentRole)) {
                //跳转方案交货项
                PlanInfoByPercentActivity.startActivity(getActivity(), planId, mMoldId, mProjectId, statusFlag, mMapRoles,mViewType, isDirectChildren);
            } else {
                // Any role other than "1" or "2", including null, opens the general plan info
                // screen with the raw child count and role.
                PlanInfoActivity.startActivity(getActivity(), planId, mMoldId, mProjectId, childCounts, currentRole, mMapRoles);
            }
        }
        //点击后设置已读
        currentMsg.setUnreadCounts("0");
        // The unread count is cleared locally on every tap, even when no screen opened, and only
        // this row is redrawn.
        mAdapter.notifyItemChanged(position);
    }

    /**
     * 签署
     */
    private void signing(String contractFlowId, String moldId) {
        //进入合同基本信息
        ContractBasicInfoActivity.startActivity(activity, contractFlowId, mProjectId, moldId, mStatusFlag, "1", mMapRoles, mViewType,mViewType,mProjectName,mContractViewType);
    }

    /**
     * 浏览分配
     */
    private void browseAndAssignment(String contractFlowId, String moldId) {
        //进入合同基本信息
        ContractBasicInfoActivity.startActivity(activity, contractFlowId, mProjectId, moldId, mStatusFlag, "2", mMapRoles,mViewType,mViewType,mProjectName,mContractViewType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending list or read-flag request tagged with this fragment.
        OkGo.getInstance().cancelTag(this);
    }
}
