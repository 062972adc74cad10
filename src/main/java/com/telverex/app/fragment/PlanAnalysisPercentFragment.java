/*
 * Shows a plan's completion feedback: a date header, a percentage total and a list of feedback
 * records loaded from the server, with controls to add feedback, open a record and submit the
 * plan's feedback status. setData posts the plan id and hands the result to setUI, which also
 * stores whether the user is related to the plan and the summed quantity. Those two values then
 * gate the add button, item clicks and the status button. Adding or opening a record goes through
 * checkWorkPlan before AddFeedbackActivity starts, and status submission is a chain of a check
 * request, a confirm dialog and an update request.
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
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.AddFeedbackActivity;
import com.telverex.app.adapter.PlanAnalysisPercentAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.CustomDialog;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.PlanBean;
import com.telverex.model.PlanFeedback;
import com.telverex.model.PlanFeedbackList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlanAnalysisPercentFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Argument keys shared by newInstance and onCreate; the roles key is private while the other
     * three are public.
     */
    public static final String PLAN_ID = "planId";
    public static final String PROJECT_ID = "projectId";
    private static final String ROLES = "mapRoles";
    public static final String VIEW_TYPE = "viewType";

    private Context mContext;
    private String mPlanId;
    private String mProjectId;
    private String mYunxinId;
    private TextView mUpdateStatusTv;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private TextView mDateTv;
    private TextView mCreateFeedBackTv;
    private TextView mQuanityTv;
    private RecyclerView mRecyclerView;
    private List<PlanFeedbackList> mFeedbackList;
    private MapRoles mMapRoles;

    private PlanAnalysisPercentAdapter mAdapter;
    private String mViewType;
    private CustomDialog mDelDialog;
    private CustomDialog mDialog;

    /**
     * Starts true, so the status button and item clicks behave as for a related user until setUI
     * replaces the flag with the server's value.
     */
    private boolean isRelatedUser=true;
    /**
     * Summed quantity from the last load; it decides whether adding is allowed, with adding
     * disabled at 100 or above, and it is passed on to AddFeedbackActivity.
     */
    private double mSumFeedbackQuantity;
    private String mFeedbackId;

    /**
     * Packs the ids, the view type and the serializable roles into the argument bundle, so they
     * survive fragment recreation and are read back in onCreate.
     */
    public static PlanAnalysisPercentFragment newInstance(String planId, String projectId, MapRoles mapRoles, String viewType) {

        Bundle bundle = new Bundle();
        bundle.putString(PLAN_ID, planId);
        bundle.putString(PROJECT_ID, projectId);
        bundle.putString(VIEW_TYPE, viewType);
        bundle.putSerializable(ROLES, mapRoles);
        PlanAnalysisPercentFragment fragment = new PlanAnalysisPercentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all four fields stay null.
        if (getArguments() != null) {
            mPlanId = getArguments().getString(PLAN_ID);
            mProjectId = getArguments().getString(PROJECT_ID);
            mViewType = getArguments().getString(VIEW_TYPE);
            mMapRoles = (MapRoles) getArguments().getSerializable(ROLES);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_analysis_percent, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mUpdateStatusTv = view.findViewById(R.id.update_feedback_status_tv);
        mStartTimeTv = view.findViewById(R.id.start_time_tv);
        mEndTimeTv = view.findViewById(R.id.end_time_tv);
        mDateTv = view.findViewById(R.id.date_tv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list starts empty and the adapter starts with no data; both are replaced when
        // setData's response reaches setUI.
        mFeedbackList = new ArrayList<>();
        mAdapter = new PlanAnalysisPercentAdapter(null);
        mAdapter.setOnItemChildClickListener(this);
        mUpdateStatusTv.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        // The parent is used only to resolve layout params; the header is not attached here but
        // handed to the adapter as its header row.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.item_plan_analysis_percent_header, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.addHeaderView(headerView);
        // The count label and the add button live inside the header, so they can only be looked up
        // after it is inflated; setUI writes to both.
        mCreateFeedBackTv = headerView.findViewById(R.id.create_feedback_tv);
        mQuanityTv = headerView.findViewById(R.id.quantity_tv);
        mCreateFeedBackTv.setOnClickListener(this);

        // Runs last because setUI touches the header views found just above.
        setData();
    }

    private void setData() {

        // Sends the current user id and the plan id; the tag lets onDestroy cancel this call.
        PostRequest<CommonResponse<PlanFeedback>> request = OkGo.<CommonResponse<PlanFeedback>>post(Urls.GET_FEEDBACK_RECORD_WORK)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("planId", mPlanId);

        request.execute(new JsonDialogCallBack<CommonResponse<PlanFeedback>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<PlanFeedback>> response) {
                if (response != null) {
                    // Status INVALID shows InvalidUtil's dialog, and SUCCESS with data fills the
                    // screen. SUCCESS with null data changes nothing, and any other status shows
                    // the server message.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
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

    private void setUI(PlanFeedback feedback) {
        // The related-user flag hides the status button for users outside the plan and, below,
        // disables adding.
        isRelatedUser = feedback.isRelatedUser();
        mUpdateStatusTv.setVisibility(isRelatedUser ? View.VISIBLE : View.GONE);
        PlanBean planBean = feedback.getPlanStaticsInfo();
        mYunxinId = planBean.getYunxinId();
        feedback.getPlanStaticsInfo().getStageList();
      String duration =  feedback.getPlanStaticsInfo().getDuration();
        setTitle(planBean.getMinStartTime(),planBean.getMaxEndTime(),duration);
        // The field is replaced rather than refilled, so item clicks read the same list the
        // adapter is given below.
        mFeedbackList = feedback.getFeedbackList();
        mSumFeedbackQuantity  = feedback.getSumFeedbackQuantity();
        // The sum is formatted by ComputeUtil.roundString with 2 as the second argument and
        // wrapped in a percentage label.
        mQuanityTv.setText("完成情况(" + ComputeUtil.roundString(mSumFeedbackQuantity, 2) + "%)");
        // Example: a related user at 99.5 keeps the button enabled in theme blue. A sum of 100, or
        // any user who is not related, gets the dark colour and a disabled button.
        if (mSumFeedbackQuantity >= 100 || !isRelatedUser) {
            mCreateFeedBackTv.setTextColor(getResources().getColor(R.color.default_blak_color));
            mCreateFeedBackTv.setEnabled(false);
        } else {
            mCreateFeedBackTv.setTextColor(getResources().getColor(R.color.theme_blue));
            mCreateFeedBackTv.setEnabled(true);
        }
        mAdapter.setNewData(mFeedbackList);

    }


    /**
     * An empty or null start or end time shows "--"; the day count is inserted as given.
     */
    public void setTitle(String startTime,String endTime,String days) {
        mStartTimeTv.setText(String.format("起始：%s", TextUtils.isEmpty(startTime) ? "--" : startTime));
        mEndTimeTv.setText(String.format("截止：%s", TextUtils.isEmpty(endTime)? "--" : endTime));
        mDateTv.setText("(" + days + "天)");

     }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes mFeedbackList, the same list last given to the adapter in setUI.
        String feedbackId = mFeedbackList.get(position).getId();
        String planDate = mFeedbackList.get(position).getUpdateDate();
        String status = mFeedbackList.get(position).getStatus();

        switch (view.getId()) {
            case R.id.info_iv:
               if ("1".equals(status)){
                   AddFeedbackActivity.startActivity(this,mPlanId,mProjectId,feedbackId,mYunxinId,mMapRoles,planDate,status,"2",mSumFeedbackQuantity,mViewType);
               }else {
                   if (isRelatedUser){
                       checkWorkPlan(feedbackId, planDate, status);
                   }


               }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so no reload happens.
        if(resultCode!=Activity.RESULT_OK)return;
        // On ADD_FEEDBACK the feedback list is reloaded and the string event is posted so other
        // EventBus subscribers refresh as well.
        if (requestCode == RequestCode.ADD_FEEDBACK) {
            setData();
            EventBus.getDefault().post("UPDATE_PLAN_BASE_INFO");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_feedback_tv:
                //新增反馈
               checkWorkPlan("", DateTimeUtil.getNowDatetime(), "2");


                break;
            case R.id.update_feedback_status_tv:
                // Only related users can start the status chain of check request, confirm dialog
                // and update request.
                if (isRelatedUser){
                    checkHasUnReportedRecord();
                }

                break;
        }
    }


    /**
     * First step of the status chain: the server is asked about the plan, and only a SUCCESS
     * answer leads on to the confirm dialog. Other statuses end the chain with InvalidUtil's
     * dialog or the server message.
     */
    private void checkHasUnReportedRecord() {
        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post(Urls.CHECK_HAS_UN_REPORTED_RECORD)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("planId", mPlanId);

        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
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
     * Builds the confirm dialog from a layout whose remark text is hidden. Cancel only dismisses;
     * confirm dismisses and then sends the update.
     */
    private void hintUpDateFeedbackStatus() {
        View clearView = LayoutInflater.from(mContext).inflate(R.layout.layout_update_feedback_status, null);
        TextView mRemarkTv = clearView.findViewById(R.id.remark_tv);
        mRemarkTv.setVisibility(View.GONE);
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(mContext);
        customBuilder
                .setTitle("提  示")
                .addView(clearView)
                .setNegativeButton("取        消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listeners read mDialog when clicked, which is after the
                                // assignment below, so the field is already set.
                                mDialog.dismiss();
                            }
                        }).setPositiveButton("确认提交",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        upDateFeedbackStatus();
                    }
                });
        // Each call builds a new dialog and overwrites mDialog.
        mDialog = customBuilder.create();
        mDialog.show();
    }


    /**
     * Final step of the chain: on SUCCESS it shows the server message, reloads the list and posts
     * a sticky string event, so EventBus subscribers that register later still receive it. Other
     * statuses only report.
     */
    private void upDateFeedbackStatus() {

        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post(Urls.UPDATE_FEEDBACK_STATUS)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("planId", mPlanId);

        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        setToastText(response.body().message);
                        setData();
                        EventBus.getDefault().postSticky("UPDATE_FEEDBACK_STATUS");
                    } else {
                        setToastText(response.body().message);
                    }

                }
            }

        });
    }


    /**
     * Gate before AddFeedbackActivity: only the user and plan ids are sent, and the three
     * arguments are carried unchanged to the activity when the answer is SUCCESS.
     */
    private void checkWorkPlan(String feedbackId, String planDate, String status) {
        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post(Urls.CHECK_WORK_PLAN)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("planId", mPlanId);

        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {

                        // The outer fragment is named explicitly because this inside the callback
                        // refers to the callback object.
                        AddFeedbackActivity.startActivity(PlanAnalysisPercentFragment.this,mPlanId,mProjectId,feedbackId,mYunxinId,mMapRoles,planDate,status,"2",mSumFeedbackQuantity,mViewType);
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
        // Every request in this fragment uses the fragment as its tag, so this cancels any that
        // are still pending when it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
