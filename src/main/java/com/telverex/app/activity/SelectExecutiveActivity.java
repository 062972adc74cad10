/*
 * Lets a user pick people for a project on two swipeable pages and returns a list to the caller.
 * The launchers pack a project id, a name and two RelatedInfo lists into an intent. onCreate
 * unpacks them, and setViews builds a pager whose two fragments receive those values. A radio
 * group and the pager keep each other in step. Back and cancel finish without a result.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.OtherCompanyExecutiveFragment;
import com.telverex.app.fragment.OwnCompanyExecutiveFragment;
import com.telverex.app.utils.RequestCode;
import com.telverex.model.RelatedInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Same two-page picker as the CC screen, but it uses RequestCode.SELECT_EXECUTIVE. Confirm returns
 * dataSourceList under "List" rather than the CC list.
 */
public class SelectExecutiveActivity extends BaseActivity implements View.OnClickListener {
    private ImageView btn_actionbar_l;
    private Button btn_cancle;
    private Button btn_sure;

    private MyPagerAdapter adapter;
    private ViewPager pager;

    private RadioButton mOtherCompanyBtn;
    private RadioButton mCompanyStaffBtn;
    private RadioGroup mRadioGroup;

    /**
     * A missing "List" or "ccList" extra makes these fields null, replacing the empty lists given
     * at declaration.
     */
    private ArrayList<RelatedInfo> dataSourceList = new ArrayList<>();
    private ArrayList<RelatedInfo> ccDataSourceList=new ArrayList<>();
    private String mProjectName;
    /**
     * Kept on the instance and passed to both pages through newInstance.
     */
    private String mProjectId;

    /**
     * Both launchers use RequestCode.SELECT_EXECUTIVE, which callers must match in onActivityResult.
     */
    public static void startActivity(Activity activity, String projectId, String projectName, List<RelatedInfo> dataSourceList, List<RelatedInfo> ccDataSourceList) {
        // Both lists travel as Serializable extras. A List implementation that is not Serializable
        // throws ClassCastException at the cast.
        Intent intent = new Intent(activity, SelectExecutiveActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("List", (Serializable) dataSourceList);
        intent.putExtra("ccList", (Serializable) ccDataSourceList);
        activity.startActivityForResult(intent, RequestCode.SELECT_EXECUTIVE);
    }

    /**
     * The result goes to this fragment's onActivityResult. The fragment must be attached so that
     * getContext gives a context for the intent.
     */
    public static void startActivity(Fragment fragment, String projectId, String projectName, List<RelatedInfo> dataSourceList, List<RelatedInfo> ccDataSourceList) {
        Intent intent = new Intent(fragment.getContext(), SelectExecutiveActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("List", (Serializable) dataSourceList);
        intent.putExtra("ccList", (Serializable) ccDataSourceList);
        fragment.startActivityForResult(intent, RequestCode.SELECT_EXECUTIVE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_executive);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mProjectId = getIntent().getStringExtra("projectId");
        mProjectName = getIntent().getStringExtra("projectName");
        // Fields are filled here before setViews, because the adapter reads them when it builds
        // its pages.
        dataSourceList = (ArrayList<RelatedInfo>) getIntent().getSerializableExtra("List");
        ccDataSourceList = (ArrayList<RelatedInfo>) getIntent().getSerializableExtra("ccList");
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

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        // 4 dp in whole pixels between pages; at density 3.0 this is 12 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mOtherCompanyBtn = (RadioButton) findViewById(R.id.other_company_btn);
        mCompanyStaffBtn = (RadioButton) findViewById(R.id.company_staff_btn);

        // Checking the staff button shows page 0, and checking the other-company button shows page
        // 1.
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

            // Swiping checks the matching button. A button that is already checked, or a page that
            // is already current, fires nothing more, so the two listeners do not loop.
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
        // Back and cancel call finish without setResult, so the caller sees RESULT_CANCELED with
        // no intent data.
        switch (v.getId()) {
            case R.id.btn_actionbar_l:
                finish();
                break;
            case R.id.cancle_btn:
                finish();
                break;
            // Sends back the dataSourceList field as it stands at this moment. This class assigns
            // it only in onCreate and hands it to both pages.
            case R.id.confirm_btn:
                Intent intent =new Intent();
                intent.putExtra("List",dataSourceList);
                setResult(RESULT_OK,intent);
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
         * getCount comes from the length of this array, so the pager holds exactly two pages.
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

            // Both pages receive the same four values. The last branch only repeats page 0 and is
            // never reached while getCount is 2.
            if(position==0){
                return OwnCompanyExecutiveFragment.newInstance(dataSourceList,ccDataSourceList,mProjectName,mProjectId);
            }else if(position==1){
                return OtherCompanyExecutiveFragment.newInstance(dataSourceList,ccDataSourceList,mProjectName,mProjectId);
            }else{
                return OwnCompanyExecutiveFragment.newInstance(dataSourceList,ccDataSourceList,mProjectName,mProjectId);
            }

        }
    }

}
