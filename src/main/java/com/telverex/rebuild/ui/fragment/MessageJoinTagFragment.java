/*
 * Shows a grouped list of AllPosition items for the current project, fetched only once the page is
 * visible and the list has no adapter yet. Either setUserVisibleHint or onResume can trigger
 * loadData. onSuccess stores the result in mAllPositions and attaches the adapter, and the
 * non-null adapter then blocks further requests. The group click listener reads mAllPositions to
 * decide whether a group may expand.
 */
package com.telverex.rebuild.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.telverex.R;
import com.telverex.app.adapter.LocationTagAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.model.AllPosition;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;

import java.util.List;

/**
 * 项目标签位置列表
 */
public class MessageJoinTagFragment extends BaseFragment {

    private ExpandableListView mListView;
    /**
     * Filled only by onSuccess. The group click listener reads it, and groups appear only after
     * that adapter is set.
     */
    private List<AllPosition> mAllPositions;

    public MessageJoinTagFragment() {

    }

    public static MessageJoinTagFragment newInstance() {

        return new MessageJoinTagFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_location_tag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ExpandableListView) view.findViewById(R.id.expandable_lv);
        mListView.setGroupIndicator(null);
        mListView.setDivider(null);
        // Returning true consumes the click, so a group whose cNum is null or "0" does not expand
        // or collapse. For example, cNum "3" returns false and the list toggles that group as
        // usual.
        mListView.setOnGroupClickListener((parent, view1, groupPosition, id) ->
                (mAllPositions.get(groupPosition).getcNum() == null || "0".equals(mAllPositions.get(groupPosition).getcNum())));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSuccess(IRequest iRequest, IResponse<?> iResponse) {
        // The response data is cast, unchecked, to the position list.
        mAllPositions = (List<AllPosition>) iResponse.data;
        LocationTagAdapter locationTagAdapter = new LocationTagAdapter(getContext(), mAllPositions);
        mListView.setAdapter(locationTagAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can be reported before onViewCreated runs, while mListView is still null.
        // onResume repeats the check for that case.
        if (isVisibleToUser) {
            if (mListView != null && mListView.getAdapter() == null) {
                loadData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the page is reported as visible to the user, and only if no adapter is
        // attached yet.
        if (getUserVisibleHint()) {
            if (mListView != null && mListView.getAdapter() == null) {
                loadData();
            }
        }
    }

    private void loadData() {
        // The project id is read from UserData at request time rather than cached in a field.
        new InformationCenterBo(this).getLabelPositionListAsync(UserData.getProjectInfo().projectId);
    }
}
