/*
 * Profile screen with three pages in a ViewPager, kept in step with a row of radio buttons: the
 * user's introduction, the company, and either a salary page or a project introduction, depending
 * on the view type argument. onCreate reads the arguments and derives the company-edit permission
 * from the role map. onActivityCreated builds the child fragments and wires the pager and the
 * radio group, and the edit icon opens an editor for the current page. Editors return through
 * onActivityResult, which asks the matching child to reload. A MessageManager callback, registered
 * in onActivityCreated and removed in onDestroy, toggles the salary unread dot.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.activity.EditMyCompanyActivity;
import com.telverex.app.activity.EditMyIntroductionActivity;
import com.telverex.app.activity.ProjectIntroductionActivity;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.MessagePushUtil.MessageManager;
import com.telverex.model.MapRoles;

public class MineFragment extends BaseFragment implements View.OnClickListener, MessageManager.MineUnreadNumChangedCallback {
    /**
     * These are argument keys. newInstance fills only the first two, so roles, view type and the
     * unread flag are read only if the caller adds them to the bundle.
     */
    private static final String PROJECT_ID = "projectId";
    private static final String PROJECT_NAME = "projectName";
    private static final String ROLES = "map";
    private MyIntroductionFragment mIntroductionFragment;
    private MySalaryFragment mMySalaryFragment;
    private MyCompanyFragment mCompanyFragment;
    private ProjectIntroductionFragment mProjectInfoFragment;
    private ImageView mEditIv;
    private RadioGroup mRadioGroup;
    private RadioButton mMyIntroductionBtn;
    private RadioButton mMyCompanyBtn;
    private ViewPager mViewPager;
    private RadioButton mySalaryBtn;
    private View mySalaryLine;
    private String mProjectId;
    private String mProjectName;
    private MapRoles mRoles;//权限
    private boolean isHavePermissions;//是否有相应权限，有相应权限的用户在“公司信息”可编辑
    private Context mContext;
    private String mViewType;
    private View mySalaryUnreadIv;

    public static MineFragment newInstance(String projectId, String projectName) {
        Bundle args = new Bundle();
        args.putString(PROJECT_ID, projectId);
        args.putString(PROJECT_NAME, projectName);
        MineFragment mineFragment = new MineFragment();
        mineFragment.setArguments(args);
        return mineFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mProjectId = getArguments().getString(PROJECT_ID);
            mProjectName = getArguments().getString(PROJECT_NAME);
            mRoles = (MapRoles) getArguments().getSerializable(ROLES);
            // This is the starting state of the unread dot; later changes arrive through
            // onMineUnreadNumChanged.
            mSalaryUnreadRedVis = getArguments().getBoolean("salaryUnreadRedVis");

            // View type "2" makes the salary page the third tab. Any other value, including the
            // default "1", makes the project introduction the third tab.
            mViewType = getArguments().getString("viewType", "1");
        }

        // Company editing needs a non-empty role map holding either of the two role keys.
        // setMyCompanyEditBtn repeats the same test.
        if (mRoles != null && mRoles.getMap() != null && !mRoles.getMap().isEmpty() && (mRoles.getMap().containsKey("yqgsgly") || mRoles.getMap().containsKey("yqgsfzr"))) {
            isHavePermissions = true;
        } else {
            isHavePermissions = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView returnIv = (ImageView) view.findViewById(R.id.return_iv);
        returnIv.setImageResource(R.drawable.ic_back_to_menu);
        mMyIntroductionBtn = (RadioButton) view.findViewById(R.id.my_introduction_btn);
        mMyCompanyBtn = (RadioButton) view.findViewById(R.id.my_company_btn);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        returnIv = (ImageView) view.findViewById(R.id.return_iv);
        mEditIv = (ImageView) view.findViewById(R.id.edit_iv);
        mySalaryLine = view.findViewById(R.id.my_salary_line);
        mySalaryBtn = view.findViewById(R.id.my_salary_btn);

        mySalaryUnreadIv = view.findViewById(R.id.my_salary_unread);
        returnIv.setOnClickListener(this);
        mEditIv.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The children use the values read in onCreate. Only one of mMySalaryFragment and
        // mProjectInfoFragment is created, and it matches the third tab that MyAdapter returns.
        mIntroductionFragment = MyIntroductionFragment.newInstance(mProjectId);
        mCompanyFragment = MyCompanyFragment.newInstance(mProjectId, mProjectName, isHavePermissions, mViewType);

        if ("2".equals(mViewType)) {
            mMySalaryFragment = MySalaryFragment.newInstance(mProjectId, mViewType, mSalaryUnreadRedVis);
            mySalaryBtn.setText("我的工资");
        } else {
            mProjectInfoFragment = ProjectIntroductionFragment.newInstance(mProjectId);
            mySalaryBtn.setText("项目介绍");
        }
        if (mSalaryUnreadRedVis) {
            mySalaryUnreadIv.setVisibility(View.VISIBLE);
        } else {
            mySalaryUnreadIv.setVisibility(View.GONE);
        }

        MyAdapter myAdapter = new MyAdapter(getChildFragmentManager());
        mViewPager.setAdapter(myAdapter);
        mViewPager.setCurrentItem(0);
        // Checking a radio button moves the pager, and onPageSelected below checks the button for
        // the new page, so the two stay in step in both directions. The edit icon is shown on the
        // introduction page, follows the role test on the company page, and keeps its last state
        // on the third page.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.my_introduction_btn:
                        mEditIv.setVisibility(View.VISIBLE);
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.my_company_btn:
                        setMyCompanyEditBtn();
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.my_salary_btn:
                        mViewPager.setCurrentItem(2);
                        break;
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //0:我的简介，1：公司，2：我的工资或项目介绍
                mOldPagerPosition = mNewPagerPosition;
                // The previous page is saved before the new one is recorded, so scrollToOlderPage
                // can return to it.
                mNewPagerPosition = position;
                switch (position) {
                    case 0:
                        mMyIntroductionBtn.setChecked(true);
                        break;
                    case 1:
                        mMyCompanyBtn.setChecked(true);
                        break;
                    case 2:
                        mySalaryBtn.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //通过fragment注册监听
        registerMineMsgUnreadInfoObserver(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the callback registered in onActivityCreated so that MessageManager no longer
        // calls this fragment after it is destroyed.
        registerMineMsgUnreadInfoObserver(false);
    }

    private void setMyCompanyEditBtn() {
        if (mRoles != null && mRoles.getMap() != null && !mRoles.getMap().isEmpty() && (mRoles.getMap().containsKey("yqgsgly") || mRoles.getMap().containsKey("yqgsfzr"))) {
            mEditIv.setVisibility(View.VISIBLE);
        } else {
            mEditIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_iv:
                getActivity().finish();
                break;
            case R.id.edit_iv:
                // The action depends on the current page. Page 0 opens the introduction editor,
                // and page 1 opens the company editor with the company fragment's second-user
                // value. Page 2 opens the project screen only when the view type is "1".
                if (mViewPager.getCurrentItem() == 0) {
                    EditMyIntroductionActivity.startActivity(MineFragment.this, mProjectId);
                } else if (mViewPager.getCurrentItem() == 1) {
                    String isSecondUser = mCompanyFragment.getIsSecondUser();
                    EditMyCompanyActivity.startActivity(MineFragment.this, mProjectId, isSecondUser);
                } else if (mViewPager.getCurrentItem() == 2) {
                    if ("1".equals(mViewType)) {
                        intentToProject();
                    }
                }
                break;
        }
    }

    private class MyAdapter extends FragmentStatePagerAdapter {
        private MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the children created in onActivityCreated, which exist before the adapter is
            // set there. Position 2 or above gives the salary page for view type "2" and the
            // project introduction otherwise.
            Fragment fragment = null;
            if ("2".equals(mViewType)) {
                if (position == 0) {
                    fragment = mIntroductionFragment;
                } else if (position == 1) {
                    fragment = mCompanyFragment;
                } else {
                    fragment = mMySalaryFragment;
                }
            } else {
                if (position == 0) {
                    fragment = mIntroductionFragment;
                } else if (position == 1) {
                    fragment = mCompanyFragment;
                } else {
                    fragment = mProjectInfoFragment;
                }

            }

            return fragment;
        }

        @Override
        public int getCount() {
            // There are always three pages, one for each radio button.
            return 3;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; only RESULT_OK triggers a reload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // PROJECT_INTRODUCTION is the project screen started in intentToProject. It refreshes
            // the project introduction page.
            case RequestCode.PROJECT_INTRODUCTION:
                mProjectInfoFragment.reFreshData();
                break;
            case RequestCode.EDIT_MY_COMPANY:
                mCompanyFragment.getData();
                break;
            case RequestCode.EDIT_MY_INTRODUCTION:
                mIntroductionFragment.getUserInfo();
                break;
        }
    }

    private void intentToProject() {
        Intent projectIntent = new Intent(mContext, ProjectIntroductionActivity.class);
        Bundle projectBundle = new Bundle();
        projectBundle.putString("projectId", mProjectId);
        // Editing the project needs the "bjxmxx" role key in addition to one of the two company
        // role keys, which is a stricter test than isHavePermissions.
        if (mRoles != null && mRoles.getMap() != null && !mRoles.getMap().isEmpty() && mRoles.getMap().containsKey("bjxmxx") && (mRoles.getMap().containsKey("yqgsgly") || mRoles.getMap().containsKey("yqgsfzr"))) {
            projectBundle.putBoolean("isHavePermissions", true);
        } else {
            projectBundle.putBoolean("isHavePermissions", false);
        }

        projectIntent.putExtras(projectBundle);
        // The result comes back to this fragment under RequestCode.PROJECT_INTRODUCTION.
        startActivityForResult(projectIntent, RequestCode.PROJECT_INTRODUCTION);
    }

    //我的工资未读回调处理
    @Override
    public void onMineUnreadNumChanged(boolean state) {
        // MessageManager calls this while the fragment is registered; true shows the salary unread
        // dot and false hides it.
        if (state) {
            mySalaryUnreadIv.setVisibility(View.VISIBLE);
        } else {
            mySalaryUnreadIv.setVisibility(View.GONE);
        }
    }

    private boolean mSalaryUnreadRedVis = false;
    /**
     * These track the last two selected pages. Both start at 0 because the pager opens on page 0.
     */
    int mOldPagerPosition = 0;
    int mNewPagerPosition = 0;

    private void registerMineMsgUnreadInfoObserver(boolean register) {
        if (register) {
            MessageManager.getInstance().registerMineUnreadNumChangedCallback(this);
        } else {
            MessageManager.getInstance().unregisterMineUnreadNumChangedCallback(this);
        }
    }

    /**
     * ViewPager跳转到其他界面，这里是跳转到工资明细界面
     */
    public void scrollToOtherPage(int position) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * 工资明细界面返回到我的mineFragment
     */
    public void scrollToOlderPage() {
        // Returns to the page selected before the current one. For example, on page 1,
        // scrollToOtherPage(2) makes onPageSelected store old 1 and new 2, so this call goes back
        // to page 1.
        mViewPager.setCurrentItem(mOldPagerPosition);
    }

}
