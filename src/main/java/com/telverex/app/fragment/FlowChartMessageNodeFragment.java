/*
 * Shows the records of one flow chart node in an expandable list. Arguments carry a JSON message
 * and a view type, and onCreate reads them. After the activity is created, getData posts the
 * node's "keyId" and the current user id to the record-list endpoint. On success it flattens the
 * nested cc, charge and execution status lists into single lists on the bean, then hands the bean
 * to a new FlowNodeRecordAdapter. Requests are tagged with the fragment so onDestroy can cancel
 * them, and update() repeats the same request.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.FlowNodeRecordAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.FlowRecordListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流程节点详情
 */
public class FlowChartMessageNodeFragment extends BaseFragment {
    /**
     * Bundle key for the JSON text whose "keyId" field becomes the flowChartNodeId parameter in
     * getData.
     */
    public static final String WEB_MSG = "webMsg";
    public static final String MOLD_ID = "moldId";
    private ExpandableListView mListView;
    private FlowRecordListBean mAppRecordChangeList;
    private FlowNodeRecordAdapter mAdapter;
    private String mWebMsg;
    private String mViewType;
    private boolean showDialog = true;
    private Context mContext;

    public FlowChartMessageNodeFragment() {
        // Required empty public constructor
    }

    /**
     * Stores param1 under WEB_MSG and param2 under the literal "viewType"; onCreate must read them
     * back with the same keys.
     */
    public static FlowChartMessageNodeFragment start(String param1, String param2) {
        FlowChartMessageNodeFragment fragment = new FlowChartMessageNodeFragment();
        Bundle args = new Bundle();
        args.putString(WEB_MSG, param1);
        args.putString("viewType", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        this.showDialog = isVisible;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the adapter inside the network callback, which runs after attach.
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mWebMsg and mViewType stay null.
        if (getArguments() != null) {
            mWebMsg = getArguments().getString(WEB_MSG);
            mViewType = getArguments().getString("viewType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_message_node, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.list_view);
        // Removes the default group arrow and the dividers, leaving all row styling to the adapter
        // layouts.
        mListView.setGroupIndicator(null);

        mListView.setDivider(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so mListView is already found when the response sets the
        // adapter.
        getData();
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {

            }

        });
    }

    private void getData() {
        // The id stays an empty string if mWebMsg cannot be parsed or has no "keyId"; the request
        // is still sent.
        String id = "";
        try {
            // String.valueOf turns a numeric keyId such as 42 into "42".
            id = String.valueOf(new JSONObject(mWebMsg).get("keyId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tagged with this fragment so cancelTag in onDestroy drops the call; the operator is the
        // logged-in user id from Preferences.
        OkGo.<CommonResponse<FlowRecordListBean>>post(Urls.FLOW_CHART_RECORD_LIST)
                .tag(this)
                .params("flowChartNodeId", id)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<FlowRecordListBean>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<FlowRecordListBean>> response) {
                        if (response != null) {
                            // Status "INVALID" opens the InvalidUtil dialog, "SUCCESS" binds the
                            // data, and any other status shows the server message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                mAppRecordChangeList = response.body().data;
                                if (mAppRecordChangeList != null) {
                                    // Each status field arrives as a list of lists and is
                                    // flattened in order, e.g. [[a,b],[c]] becomes [a,b,c], and
                                    // stored back with its setter before the bean reaches the
                                    // adapter.
                                    List<List<FlowRecordListBean.CcStatusListBean>> ccStatusList = mAppRecordChangeList.getCcStatusList();
                                    List<FlowRecordListBean.CcStatusListBean> flCc = new ArrayList<>();
                                    for (List<FlowRecordListBean.CcStatusListBean> cc : ccStatusList) {
                                        flCc.addAll(cc);
                                    }
                                    mAppRecordChangeList.setCcStatus(flCc);

                                    List<List<FlowRecordListBean.ChargeStatusListBean>> chargeStatusList = mAppRecordChangeList.getChargeStatusList();
                                    List<FlowRecordListBean.ChargeStatusListBean> flCharge = new ArrayList<>();
                                    for (List<FlowRecordListBean.ChargeStatusListBean> charge : chargeStatusList) {
                                        flCharge.addAll(charge);
                                    }
                                    mAppRecordChangeList.setChargeStatus(flCharge);

                                    List<List<FlowRecordListBean.ExeStatusListBean>> exeStatusList = mAppRecordChangeList.getExeStatusList();
                                    List<FlowRecordListBean.ExeStatusListBean> flExe = new ArrayList<>();
                                    for (List<FlowRecordListBean.ExeStatusListBean> exe : exeStatusList) {
                                        flExe.addAll(exe);
                                    }
                                    mAppRecordChangeList.setExeStatus(flExe);
                                    // A fresh adapter is built on each successful response, so a
                                    // call to update() replaces the list contents rather than
                                    // appending to them.
                                    mAdapter = new FlowNodeRecordAdapter(mContext,
                                            mAppRecordChangeList, mViewType);
                                    mListView.setAdapter(mAdapter);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Re-runs the same request using the arguments read in onCreate.
     */
    public void update() {
        getData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this fragment so their callbacks do not touch the
        // destroyed view.
        OkGo.getInstance().cancelTag(this);
    }
}
