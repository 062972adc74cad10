/*
 * Shows the change records of one info item in an expandable list and loads them from the server.
 * newInstance puts the info id and type into the arguments, and onCreate copies them into fields.
 * The list is looked up in onViewCreated, then onActivityCreated attaches an adapter holding an
 * empty model and starts the first request. When the request succeeds, the nested cc and executor
 * status lists are flattened onto the returned model, which then replaces the adapter's data.
 * update() repeats the request, and onDestroy cancels any request still tagged with this fragment.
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
import com.telverex.R;
import com.telverex.app.adapter.TaskNodeRecordAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.InfoStatusList;
import com.telverex.model.TaskNodeRecordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务节点记录的展开ListView de Fragment
 **/

public class TaskNodeRecordFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ID = "infoId";
    private static final String INFO_TYPE = "infoType";
    private ExpandableListView mExpandableListView;
    private TaskNodeRecordAdapter mAdapter;
    private TaskNodeRecordModel mTaskNodeRecordModel;
    private String mId;
    private String mInfoType;
    private Context mContext;

    /**
     * Both values come back in onCreate: the id is sent with the request, and the type is passed
     * only to the adapter.
     */
    public static TaskNodeRecordFragment newInstance(String id, String infoType) {
        TaskNodeRecordFragment fragment = new TaskNodeRecordFragment();
        Bundle args = new Bundle();
        args.putString(ID, id);
        args.putString(INFO_TYPE, infoType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mId and mInfoType stay null and the request is sent with a null
        // infoId.
        if (getArguments() != null) {
            mId = getArguments().getString(ID);
            mInfoType = getArguments().getString(INFO_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_node_record, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts with an empty model so the list can be attached before the server
        // replies.
        mTaskNodeRecordModel = new TaskNodeRecordModel();
        mAdapter = new TaskNodeRecordAdapter(this.getActivity(),mTaskNodeRecordModel, mInfoType);
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setAdapter(mAdapter);

        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // Expanding any group except the first moves that group to the top. For example,
                // expanding group 3 selects it so its header scrolls into view, while expanding
                // group 0 leaves the scroll position as it is.
                if (groupPosition != 0) {

                    mExpandableListView.setSelectedGroup(groupPosition);

                }
            }
        });

        // The first load runs only after the adapter is set, so the success callback can hand data
        // to it.
        getData();

    }

    private void getData() {
        // The request is tagged with this fragment so that onDestroy can cancel it. It sends the
        // info id and the logged-in user's id as operatorId.
        OkGo.<CommonResponse<TaskNodeRecordModel>>post(Urls.SELECT_RECORD_CHANGES)
                .tag(this)
                .params("infoId", mId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<TaskNodeRecordModel>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<TaskNodeRecordModel>> response) {
                        if (response != null) {
                            // An INVALID status shows the dialog from InvalidUtil. SUCCESS updates
                            // the list only when data is non-null. Any other status shows the
                            // server message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if(response.body().data != null) {
                                    {
                                        // The field is replaced by the server's model, so the
                                        // adapter must be handed this new object through UpDate.
                                        mTaskNodeRecordModel = response.body().data;

                                        //抄送状态
                                        List<List<InfoStatusList>> mCcStatusList = mTaskNodeRecordModel.getCcStatusList();
                                        List<InfoStatusList> ccInfoStatusList = new ArrayList<>();
                                        // Joins the nested cc lists in order, so [[a, b], [c]]
                                        // becomes [a, b, c].
                                        for (List<InfoStatusList> list : mCcStatusList) {
                                            ccInfoStatusList.addAll(list);
                                        }
                                        mTaskNodeRecordModel.setCcStatus(ccInfoStatusList);
                                        //执行人状态
                                        List<List<InfoStatusList>> mExeStatusList = mTaskNodeRecordModel.getExeStatusList();
                                        List<InfoStatusList> exeInfoStatusList = new ArrayList<>();
                                        // Flattens the executor status lists the same way as the
                                        // cc lists above.
                                        for (List<InfoStatusList> list : mExeStatusList) {
                                            exeInfoStatusList.addAll(list);
                                        }
                                        mTaskNodeRecordModel.setExeStatus(exeInfoStatusList);

                                        mAdapter.UpDate(mTaskNodeRecordModel);
                                    }
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                });
    }

    /**
     * Reloads the records with the same id and operator and replaces the adapter data when the
     * reply arrives.
     */
    public void update(){
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request tagged with this fragment, so its callback no longer runs
        // against a destroyed fragment.
        OkGo.getInstance().cancelTag(this);
    }
}
