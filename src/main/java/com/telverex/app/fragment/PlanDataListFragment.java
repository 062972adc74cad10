/*
 * Lists a plan's feedback records and lets the user open, add or submit them through OkGo server
 * requests. setData posts the plan, user and time window, and setUI then fills the adapter, shows
 * or hides the status button and, when asked, sets the parent fragment's title. The time window
 * arrives through sticky PlanFeedbackEvent events, and onActivityCreated makes the first load.
 * Opening a record or submitting status each needs a successful server check first. A successful
 * submission reloads the list and posts the sticky "UPDATE_FEEDBACK_STATUS" string that
 * PlanBarChartFragment reloads on.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.activity.AddFeedbackActivity;
import com.telverex.app.adapter.PlanDataListAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.CustomDialog;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.event.PlanFeedbackEvent;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.PlanBean;
import com.telverex.model.PlanFeedback;
import com.telverex.model.PlanFeedbackList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlanDataListFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {
    public static final String PLAN_ID = "planId";
    public static final String PROJECT_ID = "projectId";
    public static final String VIEW_TYPE = "viewType";
    private static final String ROLES = "mapRoles";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";

    private Context mContext;
    private String mPlanId;
    private String mStartTime;
    private String mEndTime;
    private String mProjectId;
    private String mViewType;
    private RecyclerView mRecyclerView;
    private PlanDataListAdapter mAdapter;
    /**
     * This is the same list that setUI hands to the adapter, so an adapter position indexes
     * straight into it in onItemChildClick.
     */
    private List<PlanFeedbackList> mFeedbackList;
    private String mYunxinId;
    private MapRoles mMapRoles;
    private TextView mUpdateStatusTv;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it.
     */
    private CustomDialog mDialog;
    private String mFeedbackId;
    private CustomDialog mDelDialog;
    /**
     * Starts true and is replaced by the server's value on every successful load. It gates the
     * status button and the server check before opening a record whose status is not "1".
     */
    private boolean isRelatedUser = true;

    /**
     * All four values go into the arguments bundle so onCreate can restore them after recreation;
     * MapRoles therefore has to be Serializable.
     */
    public static PlanDataListFragment newInstance(String id, String projectId, MapRoles mapRoles, String viewType) {

        Bundle args = new Bundle();
        args.putString(PLAN_ID, id);
        args.putString(PROJECT_ID, projectId);
        args.putSerializable(ROLES, mapRoles);
        args.putString(VIEW_TYPE, viewType);
        PlanDataListFragment fragment = new PlanDataListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPlanId = getArguments().getString(PLAN_ID);
            mProjectId = getArguments().getString(PROJECT_ID);
            mViewType = getArguments().getString(VIEW_TYPE);
            mMapRoles = (MapRoles) getArguments().getSerializable(ROLES);
        }
        // Registering here at once delivers any PlanFeedbackEvent already posted sticky, so
        // getTime can run before onActivityCreated.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_data_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mUpdateStatusTv = view.findViewById(R.id.update_feedback_status_tv);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFeedbackList = new ArrayList<>();
        // The adapter starts empty; rows appear only after setUI hands it the server list.
        mAdapter = new PlanDataListAdapter(null);
        mAdapter.setOnItemChildClickListener(this);
        mUpdateStatusTv.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The first load always refreshes the parent title. The time fields are still null here
        // unless a sticky event arrived earlier.
        setData(true);

    }

    @Subscribe(sticky = true)
    public void getTime(PlanFeedbackEvent event) {
        mStartTime = event.getStartTime();
        mEndTime = event.getEndTime();
        if (!TextUtils.isEmpty(mStartTime) || !TextUtils.isEmpty(mEndTime)) {
            setData(event.isClear());
        }
    }

    /**
     * The callback reads the status three ways: "INVALID" shows the InvalidUtil dialog, "SUCCESS"
     * with data goes to setUI, and any other status shows the server message as a toast. A SUCCESS
     * with null data changes nothing.
     */
    private void setData(boolean isClear) {
        OkGo.<CommonResponse<PlanFeedback>>post(Urls.GET_ALL_FEEDBACK)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("planId", mPlanId)
                .params("startTime", mStartTime)
                .params("endTime", mEndTime)
                .execute(new JsonDialogCallBack<CommonResponse<PlanFeedback>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<PlanFeedback>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    setUI(response.body().data, isClear);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }


    private void setUI(PlanFeedback data, boolean isClear) {
        // Hiding the button for unrelated users goes together with the isRelatedUser checks in
        // onClick and onItemChildClick.
        isRelatedUser = data.isRelatedUser();
        mUpdateStatusTv.setVisibility(isRelatedUser ? View.VISIBLE : View.GONE);
        PlanBean planStaticsInfo = data.getPlanStaticsInfo();
        mYunxinId = planStaticsInfo.getYunxinId();
        double unitPrice = planStaticsInfo.getUnitPrice();
        double sumQuantity = planStaticsInfo.getSumQuantity();
        String unit = planStaticsInfo.getUnit();
        String minStartTime = planStaticsInfo.getMinStartTime();
        String maxEndTime = planStaticsInfo.getMaxEndTime();
        // Falls back to an empty suffix so a missing unit doesn't print "null" after the quantity
        // in the title.
        String cell = TextUtils.isEmpty(planStaticsInfo.getUnit()) ? "" : planStaticsInfo.getUnit();
        if ("%".equals(unit)) {

        } else {

        }
        // Runs only when isClear is set and the fragment is nested; the parent is cast to
        // PlanAnalysisQuantityFragment. The quantity goes to ComputeUtil.roundString with 4
        // places, the money figure with 2. With unit "%" the money figure is the unit price; with
        // any other unit, for example "m", it is the plan's summed amount.
        if (isClear && getParentFragment() != null) {
            if ("%".equals(unit)) {
                ((PlanAnalysisQuantityFragment) getParentFragment()).setTitle(ComputeUtil.roundString(sumQuantity, 4) + cell, ComputeUtil.roundString(unitPrice, 2) + "元", minStartTime, maxEndTime);
            } else {
                ((PlanAnalysisQuantityFragment) getParentFragment()).setTitle(ComputeUtil.roundString(sumQuantity, 4) + cell, ComputeUtil.roundString(planStaticsInfo.getSumAmount(), 2) + "元", minStartTime, maxEndTime);
            }
        }
        mFeedbackList = data.getFeedbackList();
        // Unit price, total amount and unit are set before the new list, so the rows bound by
        // setNewData see the current values.
        mAdapter.setUnitPrice(unitPrice);
        mAdapter.setSumAmount(data.getPlanStaticsInfo().getSumAmount());
        mAdapter.setUnit(unit);
        mAdapter.setNewData(mFeedbackList);
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Row fields are read before the switch because both paths of the info icon need them;
        // clicks on any other child view are ignored.
        String id = mFeedbackList.get(position).getId();
        String timeCenter = mFeedbackList.get(position).getPlanDate();
        String status = mFeedbackList.get(position).getStatus();
        switch (view.getId()) {
            case R.id.info_iv:
                // Status "1" opens the feedback screen directly. Any other status opens it only
                // for a related user, and only after checkWorkPlan's server check succeeds;
                // unrelated users get no reaction for those rows.
                if ("1".equals(status)) {
                    AddFeedbackActivity.startActivity(this, mPlanId, mProjectId, id, mYunxinId, mMapRoles, timeCenter, status, "1", mViewType);
                } else if (isRelatedUser) {
                    checkWorkPlan(id, timeCenter, status);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // After ADD_FEEDBACK the list and title reload. "UPDATE_PLAN_BASE_INFO" is posted
            // non-sticky, so only subscribers registered at that moment receive it.
            case RequestCode.ADD_FEEDBACK:
                setData(true);
                EventBus.getDefault().post("UPDATE_PLAN_BASE_INFO");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_feedback_status_tv:
                if (isRelatedUser) {
                    // Only related users start the check, and the confirmation dialog appears only
                    // after the server answers SUCCESS.
                    checkHasUnReportedRecord();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 检查是否有未填报的日程
     */
    private void checkHasUnReportedRecord() {
        OkGo.<CommonResponse<Void>>post(Urls.CHECK_HAS_UN_REPORTED_RECORD)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("planId", mPlanId)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                hintUpDateFeedbackStatus();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * The status is submitted only through the positive button, so nothing changes on cancel. This
     * dialog is the second step after the server check in checkHasUnReportedRecord.
     */
    private void hintUpDateFeedbackStatus() {
        View hintView = LayoutInflater.from(mContext).inflate(R.layout.layout_update_feedback_status, null);
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("提  示")
                .addView(hintView)
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        upDateFeedbackStatus();
                    }
                });
        mDialog = builder.create();
        mDialog.show();
    }

    private void upDateFeedbackStatus() {
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_FEEDBACK_STATUS)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("planId", mPlanId)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                setToastText(response.body().message);
                                // Reloading with isClear true also refreshes the parent title. The
                                // status string below is posted sticky, so a PlanBarChartFragment
                                // that registers later still receives it at registration.
                                setData(true);
                                //通知进度图表更新
                                EventBus.getDefault().postSticky("UPDATE_FEEDBACK_STATUS");

                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Only the plan and user are sent. The record id, date and status are captured by the callback
     * and used to open AddFeedbackActivity once the server returns SUCCESS.
     */
    private void checkWorkPlan(String id, String timeCenter, String status) {
        OkGo.<CommonResponse<Void>>post(Urls.CHECK_WORK_PLAN)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("planId", mPlanId)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                AddFeedbackActivity.startActivity(PlanDataListFragment.this, mPlanId, mProjectId, id, mYunxinId, mMapRoles, timeCenter, status, "1", mViewType);
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending OkGo request this fragment tagged: the list load and the check and
        // submit requests.
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
    }
}
