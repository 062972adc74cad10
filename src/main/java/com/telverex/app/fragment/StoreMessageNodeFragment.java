/*
 * For one mold id, fetches a record change list (request type "4") and shows it in an
 * ExpandableListView with three named groups. The response holds the cc and related status entries
 * as lists of lists. getData flattens each into a single list before building a new adapter. The
 * first load runs in onActivityCreated, and update lets other code repeat the same request. The
 * visibility hint only controls whether the loading dialog appears.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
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

/**
 * 仓库页面-节点
 */
public class StoreMessageNodeFragment extends BaseFragment {

    public static final String MOLD_ID = "moldId";
    private Context mContext;
    private String mMoldId;

    private ExpandableListView mListView;
    private PlanMessageNodeAdapter mAdapter;
    /**
     * Last visibility hint, defaulting to true. It only decides whether getData shows a loading
     * dialog and never triggers a load itself.
     */
    private boolean showDialog = true;
    private AppRecordChangeList mAppRecordChangeList;


    public static StoreMessageNodeFragment newInstance(String moldId) {
        Bundle args = new Bundle();
        args.putString(MOLD_ID, moldId);
        StoreMessageNodeFragment fragment = new StoreMessageNodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.showDialog = isVisibleToUser;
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan_message_node, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.list_view);
        // Removes the list's default group arrow and separator lines.
        mListView.setGroupIndicator(null);
        mListView.setDivider(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getData();

        // Expanding any group after the first scrolls it to the top; expanding group 0 leaves the
        // scroll position unchanged.
        mListView.setOnGroupExpandListener(groupPosition -> {
            if (groupPosition != 0) {
                mListView.setSelectedGroup(groupPosition);
            }
        });

    }

    /**
     * Posts moldId, operatorId and type "4". A response with status INVALID shows the InvalidUtil
     * dialog, and any status other than INVALID or SUCCESS is toasted. SUCCESS with non-null data
     * builds a new adapter each time, replacing the previous one.
     */
    private void getData() {
        OkGo.<CommonResponse<AppRecordChangeList>>post(Urls.GET_APP_RECORD_CHANGE_LIST)
                .tag(this)
                .params("moldId", mMoldId)
                .params("operatorId", Preferences.getUserID())
                .params("type", "4")
                .execute(new JsonDialogCallBack<CommonResponse<AppRecordChangeList>>(getActivity(), showDialog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<AppRecordChangeList>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                mAppRecordChangeList = response.body().data;
                                if (mAppRecordChangeList != null) {
                                    List<List<InfoStatusList>> ccStatusList = mAppRecordChangeList.getCcStatusList();
                                    List<InfoStatusList> ccList = new ArrayList<>();
                                    // Concatenates the inner lists in order; for example, [[a, b],
                                    // [c]] becomes [a, b, c]. The loop walks the outer list
                                    // directly, so that list must be non-null.
                                    for (List<InfoStatusList> statusList : ccStatusList) {
                                        ccList.addAll(statusList);
                                    }
                                    mAppRecordChangeList.setCcStatus(ccList);
                                    // The related-people lists are flattened the same way as the
                                    // cc lists.
                                    List<List<InfoStatusList>> relatedStatusList = mAppRecordChangeList.getRelatedStatusList();
                                    List<InfoStatusList> relatedStatus = new ArrayList<>();
                                    for (List<InfoStatusList> statusList : relatedStatusList) {
                                        relatedStatus.addAll(statusList);
                                    }
                                    mAppRecordChangeList.setRelatedStatus(relatedStatus);
                                    mAdapter = new PlanMessageNodeAdapter(mContext, mAppRecordChangeList);
                                    // Group labels, in order: warehouse status, related people,
                                    // and cc.
                                    String[] groupNames = {"仓库状态", "相关人员", "抄        送"};
                                    mAdapter.setGroupName(groupNames);
                                    // Three status codes that the adapter receives alongside the
                                    // group names.
                                    mAdapter.setStatus("63", "65", "67");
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
     * Public reload that repeats the initial request and rebuilds the adapter.
     */
    public void update() {
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any getData request still pending for this fragment.
        OkGo.getInstance().cancelTag(this);
    }
}
