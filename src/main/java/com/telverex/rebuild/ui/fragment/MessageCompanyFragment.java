/*
 * Hosts the company's common resources in the message center, in one of two modes chosen from its
 * arguments. If a related-id string or an attachment list was passed, it puts a single
 * MessageCommonFolderFragment into datum_fl and hides the tabs. Otherwise it builds a six-page
 * ViewPager, with five folder pages and one MessageCommonTagFragment, and links it to
 * SlidingTabLayout. Every child gets the attachment list, related ids, action type, project id and
 * source dir id that newInstance stored. Page changes update the tab layout's create-folder button
 * flags, and its search callback starts SearchFolderActivity.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.base.BaseFragment;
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
 * 消息中心 -- 公司里面的常用
 */
public class MessageCompanyFragment extends BaseFragment implements SlidingTabLayout.OnSearchFolderClickListener {
    private static final String CONTENT_TYPE = "CONTENT_TYPE";
    /**
     * One title per page, in the same order as the fragment list built in onActivityCreated;
     * setTabSelect treats indexes 0 and 1 specially.
     */
    private final String[] TITLES = {"文件", "常用语", "一类标签", "纪实模板", "任务模板", "审批模板"};
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private String mSourceDirId;
    private ArrayList<AttachmentBean> mAttachmentBeans;// 传送过来选中的文件列表
    private String mRelatedIdArr;
    private String mActionType;
    private String mCurrentProjectId;
    /**
     * Read in onCreate; onSearchFolderClickListener uses its projectId when no current project id
     * was passed.
     */
    private ProjectBaseInfo projectInfo;
    private FrameLayout mDatumFl;
    private View mDownLine;

    public static MessageCompanyFragment newInstance(ArrayList<AttachmentBean> attachmentBeans, String relatedIdArr,
                                                     String actionType, String currentProjectId, String sourceDirId) {
        MessageCompanyFragment fragment = new MessageCompanyFragment();
        Bundle args = new Bundle();
        args.putString("sourceDirId", sourceDirId);
        args.putString("relatedIdArr", relatedIdArr);
        args.putString("actionType", actionType);
        args.putString("currentProjectId", currentProjectId);
        // Stored as Serializable so the list can travel in the bundle; onCreate casts it back to
        // ArrayList<AttachmentBean>.
        args.putSerializable("attachmentBeans", attachmentBeans);//文件路径数据
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectInfo = UserData.getProjectInfo();
        if (getArguments() != null) {
            mSourceDirId = getArguments().getString("sourceDirId");
            mAttachmentBeans = (ArrayList<AttachmentBean>) getArguments().getSerializable("attachmentBeans");//文件路径数据
            mRelatedIdArr = getArguments().getString("relatedIdArr");
            mActionType = getArguments().getString("actionType");
            mCurrentProjectId = getArguments().getString("currentProjectId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_datum, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSlidingTabLayout = view.findViewById(R.id.sliding_tab_layout);
        mSlidingTabLayout.setIndicatorHeight(3);
        mSlidingTabLayout.setIndicatorWidth(55);
        mSlidingTabLayout.setOnSearchFolderClickListener(this);
        mViewPager = view.findViewById(R.id.view_pager);
        mDatumFl = view.findViewById(R.id.datum_fl);
        mDownLine = view.findViewById(R.id.down_line);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Checks the raw argument rather than mAttachmentBeans, and relies on getArguments being
        // non-null, which newInstance ensures.
        if (!TextUtils.isEmpty(mRelatedIdArr) || getArguments().get("attachmentBeans") != null) {
            // Single folder view instead of the tabbed pager
            mDatumFl.setVisibility(View.VISIBLE);
            mDownLine.setVisibility(View.GONE);
            MessageCommonFolderFragment fileDocumentFragment = new MessageCommonFolderFragment();
            Bundle bundle = new Bundle();
            bundle.putString("sourceDirId", mSourceDirId);
            // Content type "1" is passed as a string, the same type value the first tab page gets.
            bundle.putString(CONTENT_TYPE, 1 + "");
            bundle.putSerializable("attachmentBeans", mAttachmentBeans);//文件路径数据
            bundle.putString("relatedIdArr", mRelatedIdArr);
            bundle.putString("actionType", mActionType);
            bundle.putString("currentProjectId", mCurrentProjectId);//项目id
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.datum_fl, fileDocumentFragment);
            transaction.commitAllowingStateLoss();
            fileDocumentFragment.setArguments(bundle);
            mSlidingTabLayout.setVisibility(View.GONE);
        } else {
            mDatumFl.setVisibility(View.GONE);
            mDownLine.setVisibility(View.VISIBLE);
            // OnPageSelectedListener wraps a position lambda, so each page selection runs
            // setTabSelect again.
            mViewPager.addOnPageChangeListener(new OnPageSelectedListener((position) -> {
                setTabSelect(position);
            }));
            List<Fragment> fragmentList = new ArrayList<>();
            // Entries line up with TITLES by index: folder pages get the type strings "1", "2",
            // "34", "35" and "33", and index 2 is the tag list.
            fragmentList.add(getFileDocumentFragment("1"));
            fragmentList.add(getFileDocumentFragment("2"));
            fragmentList.add(MessageCommonTagFragment.newInstance());
            fragmentList.add(getFileDocumentFragment("34"));
            fragmentList.add(getFileDocumentFragment("35"));
            fragmentList.add(getFileDocumentFragment("33"));
            //适配器
            CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(getChildFragmentManager(), TITLES, fragmentList);
            //给ViewPager设置适配器
            mViewPager.setAdapter(adapter);
            // Keeps up to three pages on each side of the current one alive, so with six pages
            // nearby switches do not rebuild those fragments.
            mViewPager.setOffscreenPageLimit(3);
            //将tabLayout与viewpager连起来
            mSlidingTabLayout.setViewPager(mViewPager);
            mSlidingTabLayout.setVisibility(View.VISIBLE);
            // Gives the same flags that setTabSelect computes for page 0, because this branch is
            // reached only when mRelatedIdArr is empty.
            mSlidingTabLayout.setCreateFolderBtnVis(true, true);
        }
    }

    private Fragment getFileDocumentFragment(String type) {
        // Only the type changes between tab pages; the trailing "2" is the same for each of them.
        return MessageCommonFolderFragment.newInstance(type, mAttachmentBeans, mRelatedIdArr, mActionType, mCurrentProjectId,
                mSourceDirId, "2");
    }

    @Override
    public void onSearchFolderClickListener(int index) {
        // A null or empty current project id falls back to the project read from UserData in
        // onCreate.
        String projectId = TextUtils.isEmpty(mCurrentProjectId) ? projectInfo.projectId : mCurrentProjectId;
        // Index 1 maps to commonFile "2"; any other index, such as 0 or 3, maps to "1".
        String commonFile = index == 1 ? "2" : "1";
        SearchFolderActivity.start(this, mAttachmentBeans, mRelatedIdArr, mActionType, projectId, mSourceDirId, "1", commonFile);
    }

    private void setTabSelect(int position) {
        // Example: page 0 or 1 with an empty mRelatedIdArr gives (true, true), and with related
        // ids gives (true, false); page 2 or later always gives (true, false).
        if (position == 0 || position == 1) {
            mSlidingTabLayout.setCreateFolderBtnVis(true, TextUtils.isEmpty(mRelatedIdArr) ? true : false);
        } else {
            mSlidingTabLayout.setCreateFolderBtnVis(true, false);
        }
    }
}
