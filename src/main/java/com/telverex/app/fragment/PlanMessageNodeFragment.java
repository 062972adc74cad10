/*
 * Shows a mold's record-change data as an expandable list. getData posts the mold and operator
 * ids. On success, it flattens the model's nested cc and related status lists into flat lists
 * stored back on the same object, then builds a new PlanMessageNodeAdapter from that object and
 * attaches it. The first load runs from onActivityCreated, and later loads come only through
 * update. Visibility hints only decide whether the next request shows a loading dialog.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.PlanMessageNodeAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AppRecordChangeList;
import com.telverex.model.CommonResponse;
import com.telverex.model.InfoStatusList;

import java.util.ArrayList;
import java.util.List;

public class PlanMessageNodeFragment extends BaseFragment {

    public static final String MOLD_ID = "moldId";
    private Context mContext;
    private String mMoldId;
    private ExpandableListView mListView;
    private PlanMessageNodeAdapter mAdapter;
    private AppRecordChangeList mAppRecordChangeList;
    /**
     * Updated by setUserVisibleHint and read when each request is built; it never starts a load
     * itself.
     */
    private boolean showDialog = true;

    public static PlanMessageNodeFragment newInstance(String moldId) {
        Bundle args = new Bundle();
        args.putString(MOLD_ID, moldId);
        PlanMessageNodeFragment fragment = new PlanMessageNodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showDialog = isVisibleToUser;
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
            mMoldId = getArguments().getString(MOLD_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_message_node, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.list_view);
        // Removes the default group arrow and the dividers between rows.
        mListView.setGroupIndicator(null);
        mListView.setDivider(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The expand listener is set after the request starts; the adapter arrives later, in the
        // callback.
        getData();
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //展开list默认显示到顶
                if (groupPosition != 0) {
                    // Group 0 already sits at the top, so only later groups are scrolled up when
                    // expanded.
                    mListView.setSelectedGroup(groupPosition);
                }
            }
        });
    }

    /**
     * Each successful call replaces the adapter, so the list shows the newest model. A non-success
     * response keeps the old adapter.
     */
    private void getData() {
        OkGo.<CommonResponse<AppRecordChangeList>>post(Urls.GET_APP_RECORD_CHANGE_LIST)
                .tag(this)
                .params("moldId", mMoldId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<AppRecordChangeList>>(getActivity(), showDialog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<AppRecordChangeList>> response) {
                        if(response !=null){
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                mAppRecordChangeList = response.body().data;
                                if (mAppRecordChangeList != null) {
                                    // Concatenates the inner lists in order, so [[a, b], [c]]
                                    // becomes [a, b, c], and stores the result with setCcStatus.
                                    List<List<InfoStatusList>> ccStatusList = mAppRecordChangeList.getCcStatusList();
                                    List<InfoStatusList> ccStatus = new ArrayList<>();
                                    for (List<InfoStatusList> ccStatusList1 : ccStatusList) {
                                        ccStatus.addAll(ccStatusList1);
                                    }
                                    mAppRecordChangeList.setCcStatus(ccStatus);

                                    // Related statuses are flattened the same way and stored with
                                    // setRelatedStatus before the adapter is built from the model.
                                    List<List<InfoStatusList>> relatedStatusList = mAppRecordChangeList.getRelatedStatusList();
                                    List<InfoStatusList> relatedStatus = new ArrayList<>();
                                    for (List<InfoStatusList> relatedStatusList1 : relatedStatusList) {
                                        relatedStatus.addAll(relatedStatusList1);
                                    }
                                    mAppRecordChangeList.setRelatedStatus(relatedStatus);
                                    mAdapter = new PlanMessageNodeAdapter(mContext, mAppRecordChangeList);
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
     * Public reload hook; it reruns getData with the same mold id.
     */
    public void update() {
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request tagged with this fragment.
        OkGo.getInstance().cancelTag(this);
    }
}
