/*
 * Hosts a tabbed pager for choosing where attachments or related items should go, or for plain
 * browsing when neither is given. newInstance packs five values into a Bundle, and onCreate reads
 * them back into fields. onViewCreated wires the tab strip and the pager, then onActivityCreated
 * builds six child pages and picks the title set. The same five values go on to every folder page
 * and to the search screen, so the fields must be filled in onCreate before onActivityCreated
 * runs.
 */
package com.telverex.rebuild.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.uikit.common.util.sys.ScreenUtil;
import com.telverex.app.view.tablayout.SlidingTabLayout;
import com.telverex.model.AttachmentBean;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.dto.ProjectBaseInfo;
import com.telverex.rebuild.ui.activity.SearchFolderActivity;
import com.telverex.rebuild.ui.adapter.CommonViewPagerAdapter;
import com.telverex.rebuild.ui.utils.OnPageSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab strip's search action calls back into this fragment, which is registered as its listener
 * in onViewCreated and receives the tab position.
 */
public class MessageJoinFragment extends BaseFragment implements SlidingTabLayout.OnSearchFolderClickListener {

    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ArrayList<AttachmentBean> mAttachmentBeans;
    /**
     * All four stay null when no arguments were set. Whether relatedIdArr is empty decides the
     * title set and the second create-folder flag.
     */
    private String mRelatedIdArr, mActionType, mSourceDirId, mCurrentProjectId;
    /**
     * Six titles that match, by index, the six pages built in onActivityCreated.
     */
    private final String[] TITLES = {"文件", "工程图纸", "二类标签", "纪实模板", "任务模板", "审批模板"};
    /**
     * Used when relatedIdArr is non-empty or an attachment list was supplied. It names only the
     * first two pages.
     */
    private final String[] TITLES_MOVE = {"文件", "工程图纸"};

    /**
     * Read once in onCreate. The search action falls back to its projectId when no current project
     * id was passed.
     */
    private ProjectBaseInfo projectInfo;

    public MessageJoinFragment() {

    }

    /**
     * Every key is written even when its value is null. A null attachment list therefore reads
     * back as null, which is what the mode check in onActivityCreated tests.
     */
    public static MessageJoinFragment newInstance(ArrayList<AttachmentBean> attachmentBeans, String relatedIdArr, String actionType, String currentProjectId, String sourceDirId) {

        MessageJoinFragment messenger = new MessageJoinFragment();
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
        projectInfo = UserData.getProjectInfo();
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
        return inflater.inflate(R.layout.fragment_project_datum, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tab_layout);
        mSlidingTabLayout.setIndicatorHeight(3);
        mSlidingTabLayout.setIndicatorWidth(55);
        mSlidingTabLayout.setOnSearchFolderClickListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page index goes to setTabSelect, so the create-folder button state follows each page
        // change.
        mViewPager.addOnPageChangeListener(new OnPageSelectedListener((i) -> setTabSelect(i)));
        //放目录界面
        List<Fragment> fragments = new ArrayList<>();
        // Pages 0 and 1 use the same file fragment type and differ only by the leading index. Both
        // receive all five argument values.
        fragments.add(MessageJoinFileFragment.newInstance(0, mAttachmentBeans, mRelatedIdArr, mActionType, mCurrentProjectId, mSourceDirId));
        fragments.add(MessageJoinFileFragment.newInstance(1, mAttachmentBeans, mRelatedIdArr, mActionType, mCurrentProjectId, mSourceDirId));
        fragments.add(MessageJoinTagFragment.newInstance());
        // Pages 3 to 5 share one folder fragment type and are told apart by the leading string
        // code. All three take the trailing "1".
        fragments.add(MessageCommonFolderFragment.newInstance("37", mAttachmentBeans, mRelatedIdArr, mActionType, mCurrentProjectId, mSourceDirId, "1"));
        fragments.add(MessageCommonFolderFragment.newInstance("38", mAttachmentBeans, mRelatedIdArr, mActionType, mCurrentProjectId, mSourceDirId, "1"));
        fragments.add(MessageCommonFolderFragment.newInstance("36", mAttachmentBeans, mRelatedIdArr, mActionType, mCurrentProjectId, mSourceDirId, "1"));
        CommonViewPagerAdapter commonViewPagerAdapter;

        // Browse mode applies only when relatedIdArr is null or empty and no attachment list was
        // supplied. In the other mode the two-entry title array is used, while the same six
        // fragments are still handed to the adapter.
        if (TextUtils.isEmpty(mRelatedIdArr) && getArguments().get("attachmentBeans") == null) {
            commonViewPagerAdapter = new CommonViewPagerAdapter(getChildFragmentManager(), TITLES, fragments);
        } else {
            commonViewPagerAdapter = new CommonViewPagerAdapter(getChildFragmentManager(), TITLES_MOVE, fragments);
            // With two tabs, each tab is set to half the screen width in pixels.
            mSlidingTabLayout.setTabWidthPx(ScreenUtil.screenWidth / 2f);
        }
        mViewPager.setAdapter(commonViewPagerAdapter);
        // Keeps up to two pages on either side of the current one alive. With six pages, pages
        // further away can be torn down and rebuilt.
        mViewPager.setOffscreenPageLimit(2);
        mSlidingTabLayout.setViewPager(mViewPager);
        // Both flags start true. setTabSelect recomputes them when a page is selected.
        mSlidingTabLayout.setCreateFolderBtnVis(true, true);
    }

    @Override
    public void onSearchFolderClickListener(int position) {
        // Prefers the project id that was passed in. It falls back to the one captured in onCreate
        // when that id is null or empty.
        String projectId = TextUtils.isEmpty(mCurrentProjectId) ? projectInfo.projectId : mCurrentProjectId;
        // Only the first tab gets folder type "1"; for example, position 1 gives an empty string.
        String folderType = position == 0 ? "1" : "";
        // Here folderType goes in the second-to-last slot and the last slot is empty, which is the
        // reverse of the teamwork fragment's call.
        SearchFolderActivity.start(this, mAttachmentBeans, mRelatedIdArr, mActionType, projectId, mSourceDirId, folderType, "");
    }


    /**
     * The first flag is always true. On pages 0 and 1 the second flag is true only when
     * relatedIdArr is empty, and on pages 2 to 5 it is false. For example, with relatedIdArr
     * "a,b", selecting page 1 gives (true, false).
     */
    private void setTabSelect(int position) {
        if (position == 0 || position == 1) {
            mSlidingTabLayout.setCreateFolderBtnVis(true, TextUtils.isEmpty(mRelatedIdArr));
        } else {
            mSlidingTabLayout.setCreateFolderBtnVis(true, false);
        }
    }
}
