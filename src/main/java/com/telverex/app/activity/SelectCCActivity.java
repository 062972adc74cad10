/*
 * Lets a user pick people for a project across two swipeable pages, then hands a list back to the
 * caller. The static launchers pack a project id, a name and two RelatedInfo lists into an intent
 * and start this screen for a result. onCreate unpacks the extras into fields, then setViews
 * builds a pager whose fragments receive those fields. A radio group and the pager keep each other
 * in step. The extras must be read before setViews runs, because the adapter builds its pages from
 * the fields.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.OtherCompanyCcFragment;
import com.telverex.app.fragment.OwnCompanyCcFragment;
import com.telverex.app.utils.RequestCode;
import com.telverex.model.RelatedInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for picking people from two pages, own-company staff and other companies. Confirm returns
 * the CC list with RESULT_OK. Every launcher here uses RequestCode.SELECT_CC, so callers match on
 * it in onActivityResult.
 */
public class SelectCCActivity extends BaseActivity implements View.OnClickListener {
    private ImageView btn_actionbar_l;
    private Button btn_cancle;
    private Button btn_sure;
    private MyPagerAdapter adapter;
    private ViewPager pager;
    /**
     * Static, so the value lives on the class rather than on an instance, and each onCreate
     * overwrites it for every reader.
     */
    public static String projectId;
    private RadioButton mOtherCompanyBtn;
    private RadioButton mCompanyStaffBtn;
    private RadioGroup mRadioGroup;
    public ArrayList<RelatedInfo> dataSourceList = new ArrayList<>();
    public ArrayList<RelatedInfo> ccDataSourceList = new ArrayList<>();
    public ArrayList<RelatedInfo> principalsList = new ArrayList<>();
    private String mProjectName;
    private String mSelectType;
    private static final int PRINCIPALS = 4; // 整改人
    private TextView mTitleTv;
    private String mBaicInfoId;
    private String mWorkTemplateId;

    /**
     * Both lists travel as Serializable extras. A List implementation that is not Serializable
     * throws ClassCastException at the cast, before anything starts. This overload leaves out
     * mBaicInfoId and mWorkTemplateId, so onCreate reads them as null.
     */
    public static void startActivity(Activity activity, String projectId, String projectName, List<RelatedInfo> dataSourceList, List<RelatedInfo> ccDataSourceList) {
        Intent intent = new Intent(activity, SelectCCActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("List", (Serializable) dataSourceList);
        intent.putExtra("ccList", (Serializable) ccDataSourceList);
        activity.startActivityForResult(intent, RequestCode.SELECT_CC);
    }

    /**
     * The result goes to this fragment's onActivityResult rather than its activity's. The fragment
     * must be attached so that getContext gives a context for the intent.
     */
    public static void startActivity(Fragment fragment, String projectId, String projectName, List<RelatedInfo> dataSourceList, List<RelatedInfo> ccDataSourceList) {
        Intent intent = new Intent(fragment.getContext(), SelectCCActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("List", (Serializable) dataSourceList);
        intent.putExtra("ccList", (Serializable) ccDataSourceList);
        fragment.startActivityForResult(intent, RequestCode.SELECT_CC);
    }

    /**
     * Adds the two ids that onCreate reads and that both pages receive through newInstance.
     */
    public static void startActivity(Fragment fragment, String projectId, String projectName,
                                     List<RelatedInfo> dataSourceList,
                                     List<RelatedInfo> ccDataSourceList,String mBaicInfoId,
                                     String mWorkTemplateId) {
        Intent intent = new Intent(fragment.getContext(), SelectCCActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("List", (Serializable) dataSourceList);
        intent.putExtra("ccList", (Serializable) ccDataSourceList);
        intent.putExtra("mBaicInfoId", mBaicInfoId);
        intent.putExtra("mWorkTemplateId", mWorkTemplateId);
        fragment.startActivityForResult(intent, RequestCode.SELECT_CC);
    }
    public static void startActivity(Activity activity, String projectId, String projectName, List<RelatedInfo> dataSourceList, List<RelatedInfo> ccDataSourceList,String mBaicInfoId,String mWorkTemplateId) {
        Intent intent = new Intent(activity, SelectCCActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("List", (Serializable) dataSourceList);
        intent.putExtra("ccList", (Serializable) ccDataSourceList);
        intent.putExtra("mBaicInfoId", mBaicInfoId);
        intent.putExtra("mWorkTemplateId", mWorkTemplateId);
        activity.startActivityForResult(intent, RequestCode.SELECT_CC);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_cc);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        projectId = getIntent().getStringExtra("projectId");
        mProjectName = getIntent().getStringExtra("projectName");
        // None of the launchers here put selectType, so a screen started through them gets null.
        mSelectType = getIntent().getStringExtra("selectType");// 人员类型
        // A missing extra makes these fields null, replacing the empty lists they were given at
        // declaration.
        dataSourceList = (ArrayList<RelatedInfo>) getIntent().getSerializableExtra("List");
        ccDataSourceList = (ArrayList<RelatedInfo>) getIntent().getSerializableExtra("ccList");
        // No launcher here puts principalsList, so through them this field is null.
        principalsList = (ArrayList<RelatedInfo>) getIntent().getSerializableExtra("principalsList");
        mBaicInfoId = getIntent().getStringExtra("mBaicInfoId");
        mWorkTemplateId =  getIntent().getStringExtra("mWorkTemplateId");
        setViews();
    }

    private void setViews() {
        btn_actionbar_l = (ImageView) findViewById(R.id.btn_actionbar_l);
        btn_actionbar_l.setOnClickListener(this);

        btn_cancle = (Button) findViewById(R.id.cancle_btn);
        btn_cancle.setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.confirm_btn);
        btn_sure.setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.pager);

        mTitleTv = (TextView) findViewById(R.id.tv_actionbar_title);
        // Only "principals" or "manager" change the title. Any other value, null included, keeps
        // the text the layout gives.
        if ("principals".equals(mSelectType)) {
            mTitleTv.setText("请选择整改人");
        }
        if ("manager".equals(mSelectType)) {
            mTitleTv.setText("请选择负责人");
        }

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        // Converts 4 dp to whole pixels for the gap between pages. For example, at density 2.75
        // this is 11.0, which gives 11 px; at density 1.5 it is 6 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mOtherCompanyBtn = (RadioButton) findViewById(R.id.other_company_btn);
        mCompanyStaffBtn = (RadioButton) findViewById(R.id.company_staff_btn);

        // Radio group to pager: the staff button shows page 0 and the other-company button shows
        // page 1.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == mCompanyStaffBtn.getId()) {
                    pager.setCurrentItem(0);
                } else if (checkedId == mOtherCompanyBtn.getId()) {
                    pager.setCurrentItem(1);
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Pager to radio group, so swiping also moves the checked button. Checking a button
            // that is already checked, or moving to the current page, fires no further callback,
            // so the two listeners settle after one round.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mCompanyStaffBtn.setChecked(true);
                        break;
                    case 1:
                        mOtherCompanyBtn.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back and cancel finish without setResult, so the caller receives RESULT_CANCELED and no
        // data.
        switch (v.getId()) {
            case R.id.btn_actionbar_l:
                finish();
                break;
            case R.id.cancle_btn:
                finish();
                break;
            // Returns the ccDataSourceList field as it stands now. This class assigns it only in
            // onCreate and hands it to both pages.
            case R.id.confirm_btn:
                Intent intent = new Intent();
                intent.putExtra("ccList", ccDataSourceList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Page order must match the radio listeners: index 0 is own-company staff and index 1 is other
     * companies.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The length of this array sets getCount to 2, so the pager only asks for positions 0 and
         * 1.
         */
        private final String[] TITLES = {"本公司员工", "其他公司"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {

            // Both pages get the same six values. The final branch repeats page 0, and with a
            // count of 2 the pager never reaches it.
            if (position == 0) {
                return OwnCompanyCcFragment.newInstance(dataSourceList, ccDataSourceList, mProjectName, mSelectType, mBaicInfoId,mWorkTemplateId);
            } else if (position == 1) {
                return OtherCompanyCcFragment.newInstance(dataSourceList, ccDataSourceList, mProjectName, mSelectType, mBaicInfoId,mWorkTemplateId);
            } else {
                return OwnCompanyCcFragment.newInstance(dataSourceList, ccDataSourceList, mProjectName, mSelectType,mBaicInfoId,mWorkTemplateId);
            }
        }
    }

}
