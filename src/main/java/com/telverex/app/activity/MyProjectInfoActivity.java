package com.telverex.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.base.SlidingFragmentActivity;
import com.telverex.app.fragment.MineFragment;
import com.telverex.app.fragment.ModelLabelListFragment;
import com.telverex.app.fragment.MyWorkFragment;
import com.telverex.app.fragment.ParticipantFragment;
import com.telverex.app.fragment.SurveyFragment;
import com.telverex.model.AttachmentBean;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.LabelUserListBeanX;
import com.telverex.model.MapRoles;
import com.telverex.model.SP;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.dto.ProjectBaseInfo;
import com.telverex.rebuild.ui.fragment.MessageCenterFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 项目工作台：左侧滑菜单为分组标签（ModelLabelListFragment），内容区底部切换 工作 / 资料 / 人员 / 我的 / 总览（总部）。
 * 带 actionType 或附件列表进入时（复制、上传到文件夹），先打开资料页选择目标文件夹。
 */
public class MyProjectInfoActivity extends SlidingFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /** 当前项目的角色表，其他页面读取 */
    public static MapRoles mapRoles;
    /** 总部（公司）id，由公司端进入时带入，无则为空串 */
    public static String mHeadquarters = "";
    /** 当前用户在项目中的公司 id，资料页取得项目信息后写入 */
    public static String companyId = "";
    /** 最近打开的工作台，复制存档成功后关闭它 */
    public static MyProjectInfoActivity instance;

    public static final int PAGE_WORK = 0;
    public static final int PAGE_DOCUMENT = 1;
    public static final int PAGE_PARTICIPANT = 2;
    public static final int PAGE_MINE = 3;
    public static final int PAGE_SURVEY = 4;

    private static final int[] TAB_IDS = {R.id.project_info_work_rb, R.id.project_info_document_rb,
            R.id.project_info_participant_rb, R.id.project_info_mine_rb, R.id.project_info_survey_rb};

    private final Fragment[] mPages = new Fragment[TAB_IDS.length];
    private int mCurrentPage = -1;

    private Bundle mPageArgs;
    private ProjectBaseInfo mProjectInfo;
    private String mHeadquartersId;
    private RadioGroup mTabRg;
    private MyWorkFragment mWorkFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        String projectId = extras.getString("projectId", "");
        String projectName = extras.getString("projectName", "");
        MapRoles roles = (MapRoles) extras.getSerializable("map");
        if (roles == null) {
            roles = new MapRoles();
            roles.setMap(new HashMap<String, String>());
        }
        // viewType 有的页面传字符串，有的传数字（SelectDrawingActivity），统一为字符串，缺省 "1"
        Object viewTypeValue = extras.get("viewType");
        String viewType = viewTypeValue == null || TextUtils.isEmpty(String.valueOf(viewTypeValue)) ? "1" : String.valueOf(viewTypeValue);
        SP sp = (SP) extras.getSerializable("spData");
        String isSecondUser = extras.getString("isSecondUser", sp != null ? sp.getIsSecondUser() : "");
        mHeadquartersId = extras.getString("headquarters", "");
        if (mHeadquartersId == null) {
            mHeadquartersId = "";
        }

        int projectType = "2".equals(viewType) ? 2 : 1;
        mProjectInfo = new ProjectBaseInfo("", projectId, projectName, projectType, roles, extras.getString("type", ""));
        mProjectInfo.secondUser = "1".equals(isSecondUser);
        companyId = "";
        applyProjectStatics();

        // 从拍照页选择项目上传进入时，上传成功后随其他上传页面一起关闭
        if ("1".equals(extras.getString("MainActivity"))) {
            MainActivity.uploadFileActivities.add(this);
        }

        // 各页面共用的参数：进入时的全部参数，viewType 和角色表取整理后的值
        mPageArgs = new Bundle(extras);
        mPageArgs.putString("projectId", projectId);
        mPageArgs.putString("projectName", projectName);
        mPageArgs.putString("viewType", viewType);
        mPageArgs.putSerializable("map", roles);

        setContentView(R.layout.activity_my_project_info);
        initLeftMenu(extras, sp, projectId, projectName);

        mTabRg = findViewById(R.id.project_info_tab_rg);
        findViewById(R.id.project_info_survey_rb).setVisibility(TextUtils.isEmpty(mHeadquartersId) ? View.GONE : View.VISIBLE);
        mTabRg.setOnCheckedChangeListener(this);

        // 重建时取回系统恢复的页面并先全部隐藏，由下方切换显示
        FragmentTransaction restoreTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("page" + i);
            if (restored != null) {
                mPages[i] = restored;
                restoreTransaction.hide(restored);
            }
        }
        restoreTransaction.commitAllowingStateLoss();

        mWorkFragment = mPages[PAGE_WORK] instanceof MyWorkFragment ? (MyWorkFragment) mPages[PAGE_WORK]
                : MyWorkFragment.newInstance(new Bundle(mPageArgs));
        mPages[PAGE_WORK] = mWorkFragment;

        ArrayList<AttachmentBean> attachmentBeans = (ArrayList<AttachmentBean>) extras.getSerializable("attachmentBeans");
        boolean copyToFolder = !TextUtils.isEmpty(extras.getString("actionType"))
                || (attachmentBeans != null && !attachmentBeans.isEmpty());
        mTabRg.check(TAB_IDS[copyToFolder ? PAGE_DOCUMENT : PAGE_WORK]);
    }

    private void initLeftMenu(Bundle extras, SP sp, String projectId, String projectName) {
        setBehindContentView(R.layout.menu_frame_left);
        List<LabelUserListBeanX> labelList = (List<LabelUserListBeanX>) extras.getSerializable("projectLabelUserList");
        if (labelList == null) {
            labelList = new ArrayList<>();
        }
        // 初始选中的标签：子标签优先，其次分组
        String selectLabelId = extras.getString("selectLabelId");
        if (TextUtils.isEmpty(selectLabelId)) {
            LabelUserListBean labelBean = (LabelUserListBean) extras.getSerializable("selectLabelBean");
            LabelUserListBean modelLabelBean = (LabelUserListBean) extras.getSerializable("modelLabelBean");
            selectLabelId = labelBean != null ? labelBean.getLabelId() : modelLabelBean != null ? modelLabelBean.getLabelId() : null;
        }
        ModelLabelListFragment menuFragment = new ModelLabelListFragment().start(labelList, sp, projectId,
                extras.getString("sourceDirId"), extras.getString("currentProjectId"),
                (ArrayList<AttachmentBean>) extras.getSerializable("attachmentBeans"), extras.getString("fragmentID"),
                mHeadquartersId, projectName, selectLabelId);
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();
        getSlidingMenu().setBehindOffsetDp(BaseApplication.screenWidth / 4);
        getSlidingMenu().setAboveClickMode(1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showPage(i);
                return;
            }
        }
    }

    /**
     * 显示第 page 页，第一次显示时创建，其余页面隐藏保留
     */
    private void showPage(int page) {
        if (page == mCurrentPage) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentPage >= 0 && mPages[mCurrentPage] != null) {
            transaction.hide(mPages[mCurrentPage]);
        }
        if (mPages[page] == null) {
            mPages[page] = createPage(page);
        }
        if (mPages[page].isAdded()) {
            transaction.show(mPages[page]);
        } else {
            transaction.add(R.id.project_info_content, mPages[page], "page" + page);
        }
        transaction.commitAllowingStateLoss();
        mCurrentPage = page;
        if (mTabRg.getCheckedRadioButtonId() != TAB_IDS[page]) {
            mTabRg.check(TAB_IDS[page]);
        }
    }

    private Fragment createPage(int page) {
        Fragment fragment;
        switch (page) {
            case PAGE_DOCUMENT:
                fragment = new MessageCenterFragment();
                break;
            case PAGE_PARTICIPANT:
                fragment = new ParticipantFragment();
                break;
            case PAGE_MINE:
                fragment = new MineFragment();
                break;
            case PAGE_SURVEY:
                fragment = new SurveyFragment();
                break;
            default:
                return mWorkFragment;
        }
        fragment.setArguments(new Bundle(mPageArgs));
        return fragment;
    }

    /**
     * 左侧标签被点击：收起侧滑菜单，回到工作页
     */
    public void changeRightLayoutVisible() {
        showContent();
        showPage(PAGE_WORK);
    }

    /**
     * 左侧标签选中状态改变，按选中的标签筛选工作列表
     *
     * @param modelLabelBean     选中的分组（选中子标签时为其所在分组），取消选中时为 null
     * @param labelUserListBean  选中的子标签，未选子标签时为 null
     * @param labelUserListBeans 该分组下的子标签
     */
    public void refreshModelLabel(LabelUserListBean modelLabelBean, LabelUserListBean labelUserListBean,
                                  List<LabelUserListBean> labelUserListBeans) {
        mWorkFragment.refreshModelLabel(modelLabelBean, labelUserListBean, labelUserListBeans);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从其他项目的页面返回时恢复本项目的信息
        applyProjectStatics();
    }

    private void applyProjectStatics() {
        UserData.setProjectInfo(mProjectInfo);
        mapRoles = mProjectInfo.mapRoles;
        mHeadquarters = mHeadquartersId;
        companyId = mProjectInfo.companyId;
    }

    @Override
    protected void onDestroy() {
        MainActivity.uploadFileActivities.remove(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
