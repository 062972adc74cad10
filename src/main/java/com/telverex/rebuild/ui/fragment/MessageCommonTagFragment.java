/*
 * Shows a project's label list as an expandable list, fetched asynchronously through
 * InformationCenterBo and bound in onSuccess. An optional sync flag from the arguments chooses
 * which fetch overload setData calls. The first fetch runs from onActivityCreated.
 * setUserVisibleHint and onResume fetch again only while the list still has no adapter, so a page
 * that already loaded is not requested twice. The group-click rule reads mAllLabels, which
 * onSuccess fills from the same response that builds the adapter.
 */
package com.telverex.rebuild.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.telverex.R;
import com.telverex.app.adapter.TypeTagAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.model.AllLabel;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.utils.UiUtils;

import java.util.List;

public class MessageCommonTagFragment extends BaseFragment {
    private ExpandableListView mListView;
    private Context mContext;
    /**
     * Labels from the last successful response; the group-click listener indexes it by group
     * position, so it has to match the list given to the adapter.
     */
    private List<AllLabel> mAllLabels;
    /**
     * Stays null when no arguments were set; setData treats null and empty alike through
     * TextUtils.isEmpty.
     */
    private String mSyncFlag;

    public static MessageCommonTagFragment newInstance() {
        MessageCommonTagFragment fragment = new MessageCommonTagFragment();
        return fragment;
    }

    /**
     * Stores the flag under "syncFlag", the key that onCreate reads back.
     */
    public static MessageCommonTagFragment newInstance(String syncFlag) {
        MessageCommonTagFragment fragment = new MessageCommonTagFragment();
        Bundle bundle = new Bundle();
        bundle.putString("syncFlag", syncFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so onSuccess can build the adapter with it.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSyncFlag = getArguments().getString("syncFlag","");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_lxbq, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.expandableListView1);
        // Clears the list's default group indicator and divider.
        mListView.setGroupIndicator(null);
        mListView.setDivider(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both calls run here because mListView is only assigned in onViewCreated, which comes
        // before this callback.
        setData();
        elMethod();
    }

    public void elMethod() {
        // Groups without children consume the click so they don't expand
        mListView.setOnGroupClickListener((expandableListView, view, i, l) -> {
            // Example: a label whose cNum is null or "0" returns true, which consumes the click so
            // the group stays closed; a cNum of "3" returns false and the group expands.
            if (mAllLabels.get(i).getcNum() == null || "0".equals(mAllLabels.get(i).getcNum())) {
                return true;
            } else
                return false;
        });
    }

    public void setData() {
        // A null or empty flag uses the project-only overload, otherwise the flag is passed along;
        // the project id is read from UserData at call time.
        if (TextUtils.isEmpty(mSyncFlag))
            new InformationCenterBo(this).getLabelListAsync(UserData.getProjectInfo().projectId);
        else
            new InformationCenterBo(this).getLabelListAsync(UserData.getProjectInfo().projectId, mSyncFlag);
    }

    @Override
    public void onSuccess(IRequest request, IResponse<?> response) {
        // When noticeAboutRequest returns false, the previous labels and adapter are left in
        // place.
        if (!UiUtils.noticeAboutRequest(getActivity(), response)) return;
        mAllLabels = (List<AllLabel>) response.data;
        // Each successful response builds a new adapter that replaces any earlier one.
        TypeTagAdapter adapter = new TypeTagAdapter(mContext, mAllLabels);
        mListView.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The null check covers hint calls made before onViewCreated; a non-null adapter means
            // a load already succeeded, so nothing is fetched.
            if (mListView != null && mListView.getAdapter() == null)
                setData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) { // 相当于Fragment的onResume
            // Same guard as setUserVisibleHint, so resuming a page that already loaded does not
            // fetch again.
            if (mListView != null && mListView.getAdapter() == null)
                setData();
        }
    }
}
