package com.telverex.app.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.activity.CreateApprovalActivity;
import com.telverex.app.activity.CreateDeficiencyActivity;
import com.telverex.app.activity.CreatePlanTypeActivity;
import com.telverex.app.activity.CreateRecordActivity;
import com.telverex.app.activity.CreateTaskActivity;
import com.telverex.app.activity.FlowChartWebViewActivity;
import com.telverex.app.activity.PlanTypeListActivity;
import com.telverex.app.activity.RecentWorkListActivity;
import com.telverex.app.activity.SearchActivity;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.base.SlidingFragmentActivity;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.MapRoles;

import java.util.List;

/**
 * 项目工作页：全部 / 记录 / 任务 / 审批 / 问题（TaskFragment）和 成本（CostFragment），
 * 按左侧选中的标签筛选；顶部可打开标签菜单、搜索、新建、查看待审批
 */
public class MyWorkFragment extends BaseFragment implements View.OnClickListener {

    private static final int REQUEST_SEARCH = 56;
    private static final int PAGE_COST = 5;
    private static final int[] TAB_IDS = {R.id.my_work_all_rb, R.id.my_work_record_rb, R.id.my_work_task_rb,
            R.id.my_work_approval_rb, R.id.my_work_deficiency_rb, R.id.my_work_cost_rb};

    /** 搜索页返回的筛选条件，TaskFragment 刷新时读取 */
    public Bundle searchKeyBundle;

    private String mProjectId;
    private String mProjectName;
    private String mViewType;
    private MapRoles mMapRoles;
    /** 选中的分组（选中子标签时为其所在分组） */
    private LabelUserListBean mModelLabelBean;
    /** 选中的子标签 */
    private LabelUserListBean mLabelBean;

    private ViewPager mViewPager;
    private RadioGroup mTabRg;
    private TextView mTitleTv;
    private TextView mLeaveTv;
    private View mCostUnreadView;
    private boolean mLeaveOnly = false;
    private final SparseArray<Fragment> mPages = new SparseArray<>();

    public static MyWorkFragment newInstance(Bundle args) {
        MyWorkFragment fragment = new MyWorkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mProjectId = args.getString("projectId", "");
        mProjectName = args.getString("projectName", "");
        mViewType = args.getString("viewType", "1");
        mMapRoles = (MapRoles) args.getSerializable("map");
        // 重新进入项目时带入的标签（左侧菜单切换项目时）
        if (mModelLabelBean == null && mLabelBean == null) {
            mModelLabelBean = (LabelUserListBean) args.getSerializable("modelLabelBean");
            mLabelBean = (LabelUserListBean) args.getSerializable("selectLabelBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_work, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleTv = view.findViewById(R.id.my_work_title_tv);
        mLeaveTv = view.findViewById(R.id.my_work_leave_tv);
        mCostUnreadView = view.findViewById(R.id.my_work_cost_unread);
        mTabRg = view.findViewById(R.id.my_work_tab_rg);
        mViewPager = view.findViewById(R.id.my_work_vp);
        view.findViewById(R.id.my_work_back_iv).setOnClickListener(this);
        view.findViewById(R.id.my_work_menu_iv).setOnClickListener(this);
        view.findViewById(R.id.my_work_search_iv).setOnClickListener(this);
        view.findViewById(R.id.my_work_add_iv).setOnClickListener(this);
        view.findViewById(R.id.my_work_pending_tv).setOnClickListener(this);
        view.findViewById(R.id.my_work_flow_chart_tv).setOnClickListener(this);
        view.findViewById(R.id.my_work_plan_tv).setOnClickListener(this);
        mLeaveTv.setOnClickListener(this);
        refreshTitle();

        mViewPager.setAdapter(new WorkPagerAdapter(getChildFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabRg.check(TAB_IDS[position]);
                // 离岗问题筛选只在问题列表显示
                mLeaveTv.setVisibility(position == TaskFragment.WORK_DEFICIENCY ? View.VISIBLE : View.GONE);
            }
        });
        mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId && mViewPager.getCurrentItem() != i) {
                        mViewPager.setCurrentItem(i);
                    }
                }
            }
        });
        mTabRg.check(TAB_IDS[0]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_work_back_iv:
                getActivity().finish();
                break;
            case R.id.my_work_menu_iv:
                // 打开左侧标签菜单
                if (getActivity() instanceof SlidingFragmentActivity) {
                    ((SlidingFragmentActivity) getActivity()).toggle();
                }
                break;
            case R.id.my_work_search_iv:
                SearchActivity.starActivity(this, mProjectName, mProjectId, mMapRoles);
                break;
            case R.id.my_work_add_iv:
                showCreateDialog();
                break;
            case R.id.my_work_pending_tv:
                openPendingApproval();
                break;
            case R.id.my_work_plan_tv:
                PlanTypeListActivity.startActivity(this, mProjectName, mProjectId, mMapRoles, mViewType);
                break;
            case R.id.my_work_flow_chart_tv:
                FlowChartWebViewActivity.start(getActivity(), mProjectId, mProjectName, mMapRoles, mViewType);
                break;
            case R.id.my_work_leave_tv:
                mLeaveOnly = !mLeaveOnly;
                mLeaveTv.setSelected(mLeaveOnly);
                Fragment deficiency = mPages.get(TaskFragment.WORK_DEFICIENCY);
                if (deficiency instanceof TaskFragment) {
                    ((TaskFragment) deficiency).toggleProblemState(mLeaveOnly);
                }
                break;
        }
    }

    /**
     * 新建：记录、任务、审批、计划分类、问题，带上当前选中的标签
     */
    private void showCreateDialog() {
        final String[] items = {"新建记录", "新建任务", "新建审批", "新建计划", "新建问题"};
        new AlertDialog.Builder(getActivity())
                .setItems(items, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            CreateRecordActivity.startActivity(this, mProjectId, mProjectName, mMapRoles, mViewType, mLabelBean, mModelLabelBean);
                            break;
                        case 1:
                            CreateTaskActivity.startActivity(this, mProjectId, mProjectName, mMapRoles, mViewType, mLabelBean, mModelLabelBean);
                            break;
                        case 2:
                            CreateApprovalActivity.startActivity(this, mProjectId, mProjectName, mMapRoles, mViewType, mLabelBean, mModelLabelBean);
                            break;
                        case 4:
                            CreateDeficiencyActivity.startActivity(this, mProjectId, mProjectName, mMapRoles, mViewType);
                            break;
                        default:
                            CreatePlanTypeActivity.startActivity(this, mProjectName, mProjectId, mMapRoles, "1", mViewType);
                            break;
                    }
                })
                .show();
    }

    /**
     * 本项目待审批列表
     */
    private void openPendingApproval() {
        LabelUserListBean labelBean = getAllPageLabelUserListBean();
        Intent intent = new Intent(getActivity(), RecentWorkListActivity.class);
        intent.putExtra(RecentWorkListActivity.LIST_TYPE, "approvalWorkList");
        intent.putExtra(RecentWorkListActivity.PROJECT_ID, mProjectId);
        intent.putExtra(RecentWorkListActivity.PROJECT_NAME, mProjectName);
        intent.putExtra("map", mMapRoles);
        intent.putExtra(RecentWorkListActivity.VIEW_TYPE, mViewType);
        intent.putExtra(RecentWorkListActivity.LABEL_ID, getAllPageLabelId());
        intent.putExtra(RecentWorkListActivity.LABEL_TYPE, labelBean != null ? labelBean.getLabelType() : "");
        intent.putExtra(RecentWorkListActivity.LABEL_BEAN, labelBean);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 搜索页：确定时条件在 bundleData 里，用搜索结果列表（-1）显示；返回键时顶层就是清空后的条件，回到分页列表
        if (requestCode == REQUEST_SEARCH && data != null) {
            Bundle bundle = data.getBundleExtra("bundleData");
            searchKeyBundle = bundle != null ? bundle : data.getExtras();
            mViewPager.setVisibility(bundle != null ? View.GONE : View.VISIBLE);
            getView().findViewById(R.id.my_work_search_fl).setVisibility(bundle != null ? View.VISIBLE : View.GONE);
            if (bundle != null) {
                getChildFragmentManager().beginTransaction().replace(R.id.my_work_search_fl,
                        TaskFragment.newInstance(mProjectName, mProjectId, mMapRoles, mViewType, bundle, -1)).commit();
            }
        }
    }

    /**
     * 左侧标签选中状态改变（分组、子标签，取消选中时为 null；labelUserListBeans 为该分组的子标签，列表筛选不用）
     */
    public void refreshModelLabel(LabelUserListBean modelLabelBean, LabelUserListBean labelUserListBean,
                                  List<LabelUserListBean> labelUserListBeans) {
        mModelLabelBean = modelLabelBean;
        mLabelBean = labelUserListBean;
        if (getView() == null) {
            return;
        }
        refreshTitle();
        // 已创建的列表立即按新标签刷新，之后创建的从 getAllPageLabelId 取得
        for (int i = 0; i < mPages.size(); i++) {
            Fragment page = mPages.valueAt(i);
            if (page instanceof TaskFragment && page.getView() != null) {
                ((TaskFragment) page).setLabelId(getAllPageLabelId(), getAllPageLabelUserListBean(), true);
            }
        }
    }

    private void refreshTitle() {
        LabelUserListBean bean = getAllPageLabelUserListBean();
        mTitleTv.setText(bean != null && !TextUtils.isEmpty(bean.getLabelName())
                ? mProjectName + " - " + bean.getLabelName() : mProjectName);
    }

    /**
     * 当前筛选的标签 id，子标签优先，未选时为空串
     */
    public String getAllPageLabelId() {
        LabelUserListBean bean = getAllPageLabelUserListBean();
        return bean != null && bean.getLabelId() != null ? bean.getLabelId() : "";
    }

    /**
     * 当前筛选的标签，子标签优先，未选时为 null
     */
    public LabelUserListBean getAllPageLabelUserListBean() {
        return mLabelBean != null ? mLabelBean : mModelLabelBean;
    }

    /**
     * 列表加载中时禁止点离岗问题筛选，加载完成后恢复
     */
    public void setTagClickable(boolean clickable) {
        if (mLeaveTv != null) {
            mLeaveTv.setEnabled(clickable);
        }
    }

    /**
     * 问题列表返回的离岗问题数量
     */
    public void refreshLeaveCount(int count) {
        if (mLeaveTv != null) {
            mLeaveTv.setText("离岗问题(" + count + ")");
        }
    }

    /**
     * 成本标签的未读标记与成本页的控制计划、需用计划未读状态一致
     */
    public void setPlanUnreadNum() {
        Fragment cost = mPages.get(PAGE_COST);
        if (mCostUnreadView == null || cost == null || cost.getView() == null) {
            return;
        }
        boolean unread = cost.getView().findViewById(R.id.my_control_status_iv).getVisibility() == View.VISIBLE
                || cost.getView().findViewById(R.id.my_apply_status_iv).getVisibility() == View.VISIBLE;
        mCostUnreadView.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    private class WorkPagerAdapter extends FragmentStatePagerAdapter {

        WorkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == PAGE_COST) {
                return CostFragment.newInstance(mProjectName, mProjectId, mMapRoles, mViewType, 0, 0);
            }
            // 新建的列表带上当前标签
            LabelUserListBean labelBean = getAllPageLabelUserListBean();
            return TaskFragment.newInstance(mProjectName, mProjectId, mMapRoles, position, mViewType,
                    getAllPageLabelId(), labelBean != null ? labelBean.getLabelType() : "", labelBean);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mPages.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mPages.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return TAB_IDS.length;
        }
    }
}
