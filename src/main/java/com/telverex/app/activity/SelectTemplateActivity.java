/*
 * Shows a three-tab template picker whose heading and tab contents depend on the content type
 * passed in by start. onCreate reads the launch extras, sets the heading, and wires a RadioGroup
 * and a ViewPager so that each follows the other. MyAdapter builds one MessageCommonFolderFragment
 * per tab, giving each a tag derived from the content type and the tab index. When a result for
 * RequestCode.APPROVAL_TEMPLATE comes back with RESULT_OK, onActivityResult copies its extras into
 * this screen's own result and finishes, so the template choice reaches the caller of start.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.MapRoles;
import com.telverex.rebuild.ui.fragment.MessageCommonFolderFragment;

/**
 * Template picker with three tabs (own company, partner or whole company, project-enterprise
 * collaboration). The heading comes from the content type, and a result that comes back under
 * RequestCode.APPROVAL_TEMPLATE is passed on to whoever opened this screen.
 */
public class SelectTemplateActivity extends BaseActivity {

    /**
     * Intent extra keys; start writes them and onCreate reads them back, so a key changed here
     * changes both sides at once.
     */
    private static final String FROM_MODE = "fromMode";
    private static final String PROJECT_NAME = "projectName";
    private static final String MAP_ROLES = "mapRoles";

    private static final String CONTENT_TYPE = "contentType";
    private static final String PROJECT_ID = "projectId";
    private static final String IS_SINGLE = "isSingle";
    private static final String IS_SELECT_PROJECT = "isSelectProject";
    private static final String MAX_SELECT_SIZE = "maxSelectSize";
    private static final String APPROVAL_TEMPLATE = "approvalTemplate";
    private static final String VIEW_TYPE = "viewType";

    private RadioButton mCompanyBtn;
    private RadioButton mPartnerCompanyBtn;
    private RadioButton mTeamWorkBtn;
    private ViewPager mViewPager;

    /**
     * Launch values copied from the intent in onCreate; they stay null, or false for the flags,
     * when onCreate finds no intent.
     */
    private MapRoles mMapRoles;
    private String mProjectName;
    private String mViewType;
    private String mContentType;
    private String mProjectId;
    private String mFromMode;

    private boolean isSingle;
    private boolean isSelectProject;

    /**
     * Passed to every tab fragment in getItem, so each tab starts from the same previously chosen
     * template.
     */
    private ApprovalTemplateList mApprovalTemplate;

    /**
     * Opens the picker with single selection on and project selection off. The caller gets its
     * answer under RequestCode.APPROVAL_TEMPLATE.
     */
    public static void start(Activity activity, String projectId, ApprovalTemplateList approvalTemplate
            , String contentType, String fromMode, String viewType, String projectName, MapRoles mapRoles) {
        Intent intent = new Intent(activity, SelectTemplateActivity.class);
        intent.putExtra(CONTENT_TYPE, contentType);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(IS_SINGLE, true);
        intent.putExtra(IS_SELECT_PROJECT, false);
        intent.putExtra(APPROVAL_TEMPLATE, approvalTemplate);
        intent.putExtra(FROM_MODE, fromMode);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(MAP_ROLES, mapRoles);
        activity.startActivityForResult(intent, RequestCode.APPROVAL_TEMPLATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_template);
        // Without an intent every field keeps its default, so mContentType is null and the heading
        // below stays empty.
        if (getIntent() != null) {
            mMapRoles = (MapRoles) getIntent().getSerializableExtra(MAP_ROLES);
            mProjectName = getIntent().getStringExtra(PROJECT_NAME);
            mViewType = getIntent().getStringExtra(VIEW_TYPE);
            mFromMode = getIntent().getStringExtra(FROM_MODE);

            mContentType = getIntent().getStringExtra(CONTENT_TYPE);
            mProjectId = getIntent().getStringExtra(PROJECT_ID);
            isSingle = getIntent().getBooleanExtra(IS_SINGLE, false);
            isSelectProject = getIntent().getBooleanExtra(IS_SELECT_PROJECT, false);
            mApprovalTemplate = (ApprovalTemplateList) getIntent().getSerializableExtra(APPROVAL_TEMPLATE);
        }

        String topTitle = "";
        // Two content types share each heading. For example, mContentType "36" matches the first
        // test and shows the approval-template heading, while a null or unmatched value leaves
        // topTitle empty.
        if ("33".equals(mContentType) || "36".equals(mContentType)) {
            topTitle = "选择审批模板";
        } else if ("34".equals(mContentType) || "37".equals(mContentType)) {
            topTitle = "选择纪实模板";
        } else if ("35".equals(mContentType) || "38".equals(mContentType)) {
            topTitle = "选择任务模板";
        }
        ((TextView) findViewById(R.id.topTv)).setText(topTitle);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mCompanyBtn = (RadioButton) findViewById(R.id.my_company_btn);
        mPartnerCompanyBtn = (RadioButton) findViewById(R.id.partner_company_btn);
        mTeamWorkBtn = (RadioButton) findViewById(R.id.teamwork_btn);
        // When mViewType is empty the manage flag from ManageCompanyUtils decides instead; the
        // value "2" labels the middle tab as the whole company, and anything else as participating
        // companies. For example, a null mViewType with a manage flag of "2" gives the
        // whole-company text.
        mPartnerCompanyBtn.setText(("2".equals(TextUtils.isEmpty(mViewType) ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType)) ? "全  公  司" : "参与公司");

        RelativeLayout returnLayout = (RelativeLayout) findViewById(R.id.return_layout);
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // MyAdapter is an inner class that reads mContentType, mViewType and mApprovalTemplate,
        // and its TITLES are built when it is constructed, so it must be created after the intent
        // has been read.
        MyAdapter viewPagerAdapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(viewPagerAdapter);
        // With three pages, a limit of 2 keeps every tab's fragment alive while any one of them is
        // shown, so switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        // Buttons and pages stay in step: checking a button moves the pager, and onPageSelected
        // checks the matching button. Moving to the page already shown does not fire
        // onPageSelected again, so the two listeners do not keep calling each other.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {

                    case R.id.my_company_btn:
                        mViewPager.setCurrentItem(0);
                        break;

                    case R.id.partner_company_btn:
                        mViewPager.setCurrentItem(1);
                        break;

                    case R.id.teamwork_btn:
                        mViewPager.setCurrentItem(2);
                        break;

                    default:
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
                // Position order here must match the button order in the checked-change listener
                // and the order of TITLES in MyAdapter.
                switch (position) {
                    case 0:
                        mCompanyBtn.setChecked(true);
                        break;

                    case 1:
                        mPartnerCompanyBtn.setChecked(true);
                        break;

                    case 2:
                        mTeamWorkBtn.setChecked(true);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets FragmentActivity route results that a fragment started back to
        // that fragment.
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with RequestCode.APPROVAL_TEMPLATE is relayed. The three extras
        // are copied unchanged and this screen then closes.
        if (requestCode == RequestCode.APPROVAL_TEMPLATE && resultCode == RESULT_OK) {
            final ApprovalTemplateList approvalTemplate = (ApprovalTemplateList) data.getSerializableExtra("approvalTemplate");
            final String approvalTypeName = data.getStringExtra("approvalTypeName");
            final String needOperater = data.getStringExtra("needOperater");
            // A fresh intent carries only these three extras under the same keys; anything else
            // the reply held is dropped.
            Intent intent = new Intent();
            intent.putExtra("approvalTemplate", approvalTemplate);
            intent.putExtra("approvalTypeName", approvalTypeName);
            intent.putExtra("needOperater", needOperater);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Supplies the three tab fragments and their titles. It is built once in onCreate, so the
     * titles reflect mViewType as it was read then.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        /**
         * The middle title follows the same rule as the partner button text, but without the extra
         * spacing.
         */
        private String[] TITLES = {"本公司", "2".equals(TextUtils.isEmpty(mViewType) ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType) ? "全公司" : "参与公司", "项企协同"};

        private MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Tab 0 passes the content type itself, and tabs 1 and 2 get a companion tag for that
            // type. For example, content type "34" gives tags "34", "37" and "64" for positions 0,
            // 1 and 2. Any other content type, including "36", "37" and "38", leaves tags empty
            // for every tab.
            String tags = "";
            if ("33".equals(mContentType)) {
                if (position == 0) {
                    tags = mContentType;
                } else if (position == 1) {
                    tags = "36";
                } else if (position == 2) {
                    tags = "63";
                }
            } else if ("34".equals(mContentType)) {
                if (position == 0) {
                    tags = mContentType;
                } else if (position == 1) {
                    tags = "37";
                } else if (position == 2) {
                    tags = "64";
                }
            } else if ("35".equals(mContentType)) {
                if (position == 0) {
                    tags = mContentType;
                } else if (position == 1) {
                    tags = "38";
                } else if (position == 2) {
                    tags = "65";
                }
            }

            // The first tab gets show type "2" and both other tabs get "1".
            String currentFolderShowType = position == 0 ? "2" : "1";
            return MessageCommonFolderFragment.newInstance(tags, null, null, null, null, null, currentFolderShowType, true, mApprovalTemplate);
        }

        @Override
        public int getCount() {
            // Fixed at three, matching the three buttons and the offscreen limit set in onCreate.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }

}
