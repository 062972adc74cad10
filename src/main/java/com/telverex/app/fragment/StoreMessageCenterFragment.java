/*
 * Loads the message list for one warehouse (sent as mMoldId) from the server and shows it in a
 * pull-to-refresh RecyclerView. Tapping a row opens a detail screen chosen from the row's type,
 * status, attribute and child list. mMessageCenterList is shared by the adapter and the click
 * handler, so row positions map directly to list indexes. showDialog tracks the latest visibility
 * hint: it decides whether a loading dialog appears and whether the read flag is sent after a
 * load. The host activity is cast to StoreInStoreDetailActivity. Every request is tagged with this
 * fragment and cancelled in onDestroy.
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
import com.telverex.app.activity.StoreInRecordDetailActivity;
import com.telverex.app.activity.StoreInStoreDetailActivity;
import com.telverex.app.activity.contract.ContractBasicInfoActivity;
import com.telverex.app.adapter.StoreMessageCenterAdapter;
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
import com.telverex.model.intentModel.IntentStoreInModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 仓库页面-消息中心
 */
public class StoreMessageCenterFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Bundle keys written by the newInstance factories and read back in onCreate.
     */
    public static final String MOLD_ID = "moldId";
    public static final String PROJECT_ID = "projectId";
    public static final String MAP_ROLES = "map";
    public static final String STATUS_FLAG = "statusFlag";
    public static final String MSG_TYPE = "msgType ";
    public static final String VIEW_TYPE = "viewType";
    public static final String PROJECT_NAME = "projectName";
    public static final String CONTRACT_VIEW_TYPE = "contractViewType";


    /**
     * Set in onCreate so that setUserVisibleHint does not start a load before the arguments have
     * been read.
     */
    protected boolean isCreated = false;
    private Context mContext;
    private String mMoldId;
    private String mProjectId;
    private MapRoles mMapRoles;
    private String mStatusFlag;
    /**
     * Starts as an empty string, but onCreate replaces it with the argument value, which is null
     * when the factory did not put it.
     */
    private String mViewType = "";
    private String mProjectName;
    private String mContractViewType;


    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * The same list instance is handed to the adapter, and onItemClick indexes it. setData clears
     * and refills it rather than replacing it.
     */
    private List<PlanMessageVoList> mMessageCenterList;
    private StoreMessageCenterAdapter mAdapter;

    /**
     * Mirrors the last visibility hint and defaults to true. It is passed to the load callback to
     * show or hide the loading dialog, and it gates updateMoldReadFlag.
     */
    private boolean showDialog = true;


    /**
     * Factory carrying roles and a contract view type. It does not put STATUS_FLAG, so mStatusFlag
     * stays null in fragments built here.
     */
    public static StoreMessageCenterFragment newInstance(String moldId, String projectId, MapRoles mapRoles, String viewType, String projectName, String contractViewType) {
        Bundle args = new Bundle();
        args.putString(MOLD_ID, moldId);
        args.putString(PROJECT_ID, projectId);
        args.putSerializable(MAP_ROLES, mapRoles);
        args.putString(VIEW_TYPE, viewType);
        args.putString(PROJECT_NAME, projectName);
        args.putString(CONTRACT_VIEW_TYPE, contractViewType);
        StoreMessageCenterFragment fragment = new StoreMessageCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory carrying a status flag instead. MAP_ROLES and CONTRACT_VIEW_TYPE are absent, so
     * mMapRoles and mContractViewType stay null.
     */
    public static StoreMessageCenterFragment newInstance(String moldId, String projectId, String statusFlag, String viewType, String projectName) {
        Bundle args = new Bundle();
        args.putString(MOLD_ID, moldId);
        args.putString(PROJECT_ID, projectId);
        args.putString(STATUS_FLAG, statusFlag);
        args.putString(VIEW_TYPE, viewType);
        args.putString(PROJECT_NAME, projectName);
        StoreMessageCenterFragment fragment = new StoreMessageCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The hint can arrive before onCreate. In that case only showDialog is updated, and the first
     * load happens in onActivityCreated. After creation, becoming visible triggers a reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.showDialog = isVisibleToUser;
        if (!isCreated)
            return;
        if (isVisibleToUser) {
            setData();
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
        isCreated = true;
        if (getArguments() != null) {
            mMoldId = getArguments().getString(MOLD_ID);
            mProjectId = getArguments().getString(PROJECT_ID);
            mMapRoles = (MapRoles) getArguments().getSerializable(MAP_ROLES);
            mStatusFlag = getArguments().getString(STATUS_FLAG);
            mViewType = getArguments().getString(VIEW_TYPE);
            mProjectName = getArguments().getString(PROJECT_NAME);
            mContractViewType = getArguments().getString(CONTRACT_VIEW_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan_message_center, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMessageCenterList = new ArrayList<>();
        // The adapter starts with no data; setData supplies mMessageCenterList through setNewData.
        mAdapter = new StoreMessageCenterAdapter(null);
        mAdapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnablePureScrollMode(false);//设置是否开启纯滚动
        // The first load uses whatever showDialog holds at this point: true unless a hidden hint
        // has already arrived.
        setData();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                setData();
            }
        });
    }


    /**
     * Only RESULT_OK results with the PLAN_MESSAGE_VO request code are handled. They ask the host
     * activity to refresh its basic info.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == RequestCode.PLAN_MESSAGE_VO) {
            ((StoreInStoreDetailActivity) getActivity()).setCurrentBasicInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Posts operatorId and warehouseId. A response with status INVALID shows the InvalidUtil
     * dialog. SUCCESS replaces the list contents, and any other status toasts the server message.
     */
    public void setData() {
        OkGo.<CommonResponse<MessageCenterList>>post(Urls.GET_STORE_IN_STORE_MESSAGE_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("warehouseId", mMoldId)
                .execute(new JsonDialogCallBack<CommonResponse<MessageCenterList>>(mContext, showDialog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<MessageCenterList>> response) {
                        // Called before any status check, so the refresh spinner stops on every
                        // successful response, including INVALID and error statuses.
                        mRefreshLayout.finishRefresh();
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mMessageCenterList.clear();
                                    // A null list from the server is swapped for an empty one. The
                                    // screen is then cleared instead of addAll receiving null.
                                    if (response.body().data.getPlanMessageVoList() == null) {
                                        response.body().data.setPlanMessageVoList(new ArrayList<>());
                                    }
                                    mMessageCenterList.addAll(response.body().data.getPlanMessageVoList());

                                    mAdapter.setNewData(mMessageCenterList);
                                }
                                // The read flag is sent only while showDialog is true, meaning the
                                // fragment was last reported visible or has had no hint yet.
                                if (showDialog) {
                                    updateMoldReadFlag();
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    //标记消息已读
    private void updateMoldReadFlag() {
        // Posts operatorId and moldId without a loading dialog. The host's unread badge is reset
        // to 0 on any non-null response, including FAIL after its toast.
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_MOLD_READ_FLAG)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("moldId", mMoldId)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        mRefreshLayout.finishRefresh();
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("FAIL".equals(response.body().status)) {
                                setToastText(response.body().message);
                            }
                            ((StoreInStoreDetailActivity) getActivity()).setNotificationUnread(0);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions match list indexes because the adapter was given this same list instance.
        PlanMessageVoList planMessageVoList = this.mMessageCenterList.get(position);
        String recordId = planMessageVoList.getInstoreId();
        String attribute = planMessageVoList.getAttribute();
        String status = planMessageVoList.getStatus();
        String businessId = planMessageVoList.getType();
        String planId = planMessageVoList.getPlanId();
        String contractId = planMessageVoList.getContractId();
        String title;
        // Type "0" rows use the mold name as the title passed on; every other type uses the row
        // title.
        if ("0".equals(businessId)) {
            title = planMessageVoList.getMoldName();

        } else {
            title = planMessageVoList.getTitle();
        }
        String childCounts = planMessageVoList.getChildCounts();
        // True only when childCounts is non-empty and not "0". For example, "3" gives true, while
        // null, "" or "0" give false.
        boolean hasChildren = false;
        if (!TextUtils.isEmpty(childCounts)) {
            if (!"0".equals(childCounts)) {
                hasChildren = true;
            }
        }
        List<PlanMessageVoList> planMessageVoListChildren = planMessageVoList.getPlanMessageVoList();

        // Rows with more than one child are treated as groups. A type "2" row whose unread count
        // is not "0" opens contract info in mode "2"; otherwise the children open in
        // PlanMessageVoActivity. Rows with zero or one child fall through to single-item routing.
        if (planMessageVoListChildren != null && planMessageVoListChildren.size() > 1) {
            if ("2".equals(businessId) && !"0".equals(planMessageVoList.getUnreadCounts())) {//合同节点
                ContractBasicInfoActivity.startActivity(activity, contractId, mProjectId, title, mStatusFlag, "2", mMapRoles, mViewType, mViewType, mProjectName, "");
            } else {
                PlanMessageVoActivity.startActivity(this, mMoldId, mProjectId, title, mMapRoles, planMessageVoListChildren,
                        mStatusFlag, mViewType, mProjectName, "");
            }
        } else {
            // Type "0" opens no new screen; the host activity switches to its basic info view.
            if ("0".equals(businessId)) {//仓库
                ((StoreInStoreDetailActivity) getActivity()).setCurrentBasicInfo();
            } else if ("2".equals(businessId)) {//合同节点
                // Statuses 41, 47 and 48 open contract info in mode "1". Statuses 42 through 46
                // open it in mode "2". Any other status opens nothing.
                switch (status) {
                    case "41":
                    case "47":
                    case "48":
                        ContractBasicInfoActivity.startActivity(activity, contractId, mProjectId, title, mStatusFlag, "1", mMapRoles, mViewType, mViewType, mProjectName, "");
                        break;
                    case "42":
                    case "46":
                    case "44":
                    case "45":
                    case "43":
                        ContractBasicInfoActivity.startActivity(activity, contractId, mProjectId, title, mStatusFlag, "2", mMapRoles, mViewType, mViewType, mProjectName, "");
                        break;
                    default:
                        break;
                }

            } else if ("4".equals(businessId)) {//入库记录
                // Type "4" passes the record id (from getInstoreId), title, roles, view type and
                // project data to the detail screen inside an IntentStoreInModel extra named
                // "model".
                Intent intent = new Intent(getActivity(), StoreInRecordDetailActivity.class);
                IntentStoreInModel model = new IntentStoreInModel();
                model.setStoreInRecordId(recordId);
                model.setStoreInRecordName(title);
                model.setMapRoles(mMapRoles);
                model.setViewType(mViewType);
                model.setProjectId(mProjectId);
                model.setProjectName(mProjectName);
                intent.putExtra("model", model);
                startActivity(intent);
            } else {//施工计划也在里面
                // Attribute "1" opens the quantity screen with a fixed view type "1". Attribute
                // "2" opens the percent screen with mViewType. Anything else opens the generic
                // plan screen with childCounts and the raw attribute.
                if ("1".equals(attribute)) {//数量型
                    PlanInfoByQuantityActivity.startActivity(getActivity(), planId, mMoldId, mProjectId, status, mMapRoles, "1", hasChildren);
                } else if ("2".equals(attribute)) {
                    PlanInfoByPercentActivity.startActivity(getActivity(), planId, mMoldId, mProjectId, status, mMapRoles, mViewType, hasChildren);
                } else {
                    PlanInfoActivity.startActivity(getActivity(), planId, mMoldId, mProjectId, childCounts, attribute, mMapRoles);
                }
            }
        }

        // Runs after every branch, even ones that open nothing. The unread count is cleared only
        // locally, and only this row is redrawn.
        planMessageVoList.setUnreadCounts("0");
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending list and read-flag requests tagged with this fragment, so their
        // callbacks do not run against a destroyed fragment.
        OkGo.getInstance().cancelTag(this);
    }


}
