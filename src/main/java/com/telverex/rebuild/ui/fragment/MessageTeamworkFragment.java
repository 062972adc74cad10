/*
 * Shows one of two layouts. When browsing, it hosts a four-tab pager with a tag page and three
 * folder pages. When relatedIdArr is set or an attachment list was supplied, it hides the tabs and
 * puts an empty placeholder in a frame instead. newInstance packs five values that onCreate reads
 * back, onViewCreated binds the tab strip, pager, frame and divider line, and onActivityCreated
 * picks the mode and sets which of these views are visible. The tab strip's search action calls
 * onSearchFolderClickListener, which forwards the stored values to the search screen.
 */
package com.telverex.rebuild.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.view.tablayout.SlidingTabLayout;
import com.telverex.model.AttachmentBean;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.ui.activity.SearchFolderActivity;
import com.telverex.rebuild.ui.adapter.CommonViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageTeamworkFragment extends BaseFragment implements SlidingTabLayout.OnSearchFolderClickListener {

    private static final String CONTENT_TYPE = "CONTENT_TYPE";
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;

    /**
     * Titles that match, by index, the four pages built in browse mode.
     */
    private final String[] TITLES = {"一类标签", "纪实模板", "任务模板", "审批模板"};
    private ArrayList<AttachmentBean> mAttachmentBeans;
    private String mRelatedIdArr, mActionType, mSourceDirId, mCurrentProjectId;
    /**
     * The frame and the line show in opposite modes: the line in browse mode, the frame otherwise.
     */
    private FrameLayout mDatumFl;
    private View mDownLine;

    public MessageTeamworkFragment() {

    }

    /**
     * A null attachment list still leaves its key present with a null value, which
     * onActivityCreated tests to pick the mode.
     */
    public static MessageTeamworkFragment newInstance(ArrayList<AttachmentBean> attachmentBeans, String relatedIdArr, String actionType, String currentProjectId, String sourceDirId) {

        MessageTeamworkFragment messenger = new MessageTeamworkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sourceDirId", sourceDirId);
        bundle.putString("relatedIdArr", relatedIdArr);
        bundle.putString("actionType", actionType);
        bundle.putString("currentProjectId", currentProjectId);
        bundle.putSerializable("attachmentBeans", attachmentBeans);
        messenger.setArguments(bundle);
        return messenger;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSourceDirId = getArguments().getString("sourceDirId");
            // Unchecked cast back to the list type stored by newInstance.
            mAttachmentBeans = (ArrayList<AttachmentBean>) getArguments().getSerializable("attachmentBeans");
            mRelatedIdArr = getArguments().getString("relatedIdArr");
            mActionType = getArguments().getString("actionType");
            mCurrentProjectId = getArguments().getString("currentProjectId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_datum, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tab_layout);
        mSlidingTabLayout.setIndicatorHeight(3);
        mSlidingTabLayout.setIndicatorWidth(55);
        mSlidingTabLayout.setOnSearchFolderClickListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mDatumFl = (FrameLayout) view.findViewById(R.id.datum_fl);
        mDownLine = view.findViewById(R.id.down_line);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Browse mode applies only when relatedIdArr is null or empty and no attachment list was
        // passed. getArguments() is dereferenced directly here, so the arguments must have been
        // set, as newInstance does.
        if (TextUtils.isEmpty(mRelatedIdArr) && getArguments().get("attachmentBeans") == null) {
            mDatumFl.setVisibility(View.GONE);
            mDownLine.setVisibility(View.VISIBLE);
            List<Fragment> fragments = new ArrayList<>();
            // The first page is the tag page, created with type "1".
            fragments.add(MessageCommonTagFragment.newInstance("1"));//一类标签
            // The three folder pages differ only by their leading code. All of them take the
            // trailing "2", where the join fragment passes "1".
            fragments.add(MessageCommonFolderFragment.newInstance("64", mAttachmentBeans, mRelatedIdArr, mActionType, mCurrentProjectId, mSourceDirId, "2"));
            fragments.add(MessageCommonFolderFragment.newInstance("65", mAttachmentBeans, mRelatedIdArr, mActionType, mCurrentProjectId, mSourceDirId, "2"));
            fragments.add(MessageCommonFolderFragment.newInstance("63", mAttachmentBeans, mRelatedIdArr, mActionType, mCurrentProjectId, mSourceDirId, "2"));
            CommonViewPagerAdapter commonViewPagerAdapter = new CommonViewPagerAdapter(getChildFragmentManager(), TITLES, fragments);
            mViewPager.setAdapter(commonViewPagerAdapter);
            // With four pages, a limit of three keeps every page alive whichever one is current,
            // so switching tabs does not recreate them.
            mViewPager.setOffscreenPageLimit(3);
            mSlidingTabLayout.setViewPager(mViewPager);
            mSlidingTabLayout.setVisibility(View.VISIBLE);
        } else {
            mDatumFl.setVisibility(View.VISIBLE);
            mDownLine.setVisibility(View.GONE);
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction ft = childFragmentManager.beginTransaction();
            // Puts a plain empty Fragment into the frame, so nothing else is shown there in this
            // mode.
            ft.replace(R.id.datum_fl, new Fragment());
            // Allowing state loss lets this commit run even after the host has saved its state,
            // but the change can then be lost on restore.
            ft.commitAllowingStateLoss();
            mSlidingTabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchFolderClickListener(int position) {
        // Prefers the project id that was passed in; otherwise it reads the current one from
        // UserData at click time.
        String projectId = TextUtils.isEmpty(mCurrentProjectId) ? UserData.getProjectInfo().projectId : mCurrentProjectId;
        // Position 1 gives "2", and every other position gives "1".
        String folderType = position == 1 ? "2" : "1";
        // Folder type "1" is fixed in the second-to-last slot and the position-based value goes
        // last, the opposite layout to the join fragment's call.
        SearchFolderActivity.start(this, mAttachmentBeans, mRelatedIdArr, mActionType, projectId, mSourceDirId, "1", folderType);
    }
}
