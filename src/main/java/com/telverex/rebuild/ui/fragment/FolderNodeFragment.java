/*
 * Shows the status records linked to one folder in an ExpandableListView. The folder id and model
 * type travel in the fragment arguments, and onCreate reads them back. onActivityCreated builds
 * the adapter around an empty bean and starts the async fetch. onSuccess merges the reply's
 * per-group lists into one flat list on the bean and passes that bean to the adapter.
 * onViewCreated has to find the list view before onActivityCreated uses it.
 */
package com.telverex.rebuild.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telverex.R;
import com.telverex.app.adapter.FolderNodeAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.model.FolderNodeRecordBean;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderNodeFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate, so both sides must use the
     * same constants.
     */
    private static final String ID = "dirId";
    private static final String MODEL_TYPE = "modelType";

    private FolderNodeRecordBean mFolderNode;
    private ExpandableListView mExpandableListView;
    private FolderNodeAdapter mAdapter;

    private String mModelType;
    private String mDirId;

    public static FolderNodeFragment newInstance(String dirId, String modelType) {
        FolderNodeFragment fragment = new FolderNodeFragment();
        Bundle args = new Bundle();
        args.putString(ID, dirId);
        args.putString(MODEL_TYPE, modelType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mDirId and mModelType stay null and go to the request unchanged.
        if (getArguments() != null) {
            mModelType = getArguments().getString(MODEL_TYPE);
            mDirId = getArguments().getString(ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_node_record, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mExpandableListView = view.findViewById(R.id.expandableListView1);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty bean lets the adapter draw an empty list until the reply arrives.
        mFolderNode = new FolderNodeRecordBean();
        mAdapter = new FolderNodeAdapter(getActivity(), mFolderNode);
        mExpandableListView.setGroupIndicator(null); //去掉默认带的箭头
        mExpandableListView.setAdapter(mAdapter);

        // Groups other than the first are scrolled to the top when expanded; group 0 is skipped.
        mExpandableListView.setOnGroupExpandListener(groupPosition -> {
            if (groupPosition != 0) {
                mExpandableListView.setSelectedGroup(groupPosition);//平滑剧中
            }
        });

        // The reply comes back through onSuccess, with this fragment as the callback.
        new InformationCenterBo(this).getFolderRecordAsync(mDirId, mModelType);
    }

    @Override
    public void onSuccess(IRequest request, IResponse<?> responseObj) {
        // When noticeAboutRequest returns false the reply is dropped, and the list keeps what it
        // showed before.
        if (!UiUtils.noticeAboutRequest(getActivity(), responseObj)) return;

        mFolderNode = (FolderNodeRecordBean) responseObj.data;

        List<List<FolderNodeRecordBean.RelatedStatusListBean>> list = mFolderNode.getRelatedStatusList();
        List<FolderNodeRecordBean.RelatedStatusListBean> tmpList = new ArrayList<>();
        // Concatenates the groups in order, e.g. [[a, b], [c]] becomes [a, b, c].
        for (List<FolderNodeRecordBean.RelatedStatusListBean> l : list) {
            tmpList.addAll(l);
        }
        mFolderNode.setAllRelatedStatusList(tmpList);

        // The adapter gets the reply's bean, which replaces the empty one built in
        // onActivityCreated.
        mAdapter.UpDate(mFolderNode);
    }
}
