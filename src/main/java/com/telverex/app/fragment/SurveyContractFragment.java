/*
 * Shows two web pages for one project in a pager, with two text tabs above it that act as a
 * two-way toggle. The project id comes in through the arguments bundle that newInstance writes and
 * onCreate reads. The pager adapter builds each page's address from that id, the logged-in user id
 * and an attribute of 1 or 2. initView gives the tabs their starting look and click handlers.
 * initData then attaches the adapter and a listener that restyles the tabs whenever the page
 * changes.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.Urls;

public class SurveyContractFragment extends BaseFragment {

    private Context mContext;
    /**
     * Read from the arguments in onCreate, then placed into both page addresses by the adapter.
     */
    private String mProjectId;
    private TextView mCommonContractTv;
    private TextView mSalesContractTv;
    private ViewPager mViewPager;

    /**
     * Stores the id under the key "projectId", the same key onCreate reads back.
     */
    public static SurveyContractFragment newInstance(String projectId) {
        Bundle args = new Bundle();
        args.putString("projectId", projectId);
        SurveyContractFragment fragment = new SurveyContractFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to come from newInstance; without arguments getArguments() returns
        // null and this line throws.
        mProjectId= (String) getArguments().get("projectId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.survey_contract_fragment,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first: initData uses mViewPager, and its page listener restyles the
        // text views that initView looks up.
        initView(view);
        initData();
    }

    private void initView(View view) {
        mCommonContractTv = view.findViewById(R.id.common_contract_tv);
        mSalesContractTv = view.findViewById(R.id.sales_contract_tv);
        mViewPager = view.findViewById(R.id.pager);
        // The first tab starts out styled as selected to match page 0. The page listener is added
        // in initData only after setCurrentItem(0), so it never sets this first look.
        mCommonContractTv.setBackground(this.getResources().getDrawable(R.drawable.shape_blue_radio_group_5));
        mCommonContractTv.setTextColor(getResources().getColor(R.color.white));
        mSalesContractTv.setBackgroundColor(getResources().getColor(R.color.white));
        mSalesContractTv.setTextColor(getResources().getColor(R.color.theme_blue));

//        通用合同
        mCommonContractTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the pager; onPageSelected then swaps the tab colours.
                mViewPager.setCurrentItem(0);
            }
        });
//        购销合同
        mSalesContractTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
    }

    private void initData() {
        // The child fragment manager ties the web pages to this fragment rather than to the
        // activity.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // With only two pages, any position other than 0 means the second tab. That tab
                // gets the blue shape and white text, and the other turns white with blue text.
                if (position == 0) {
                    mCommonContractTv.setBackground(getResources().getDrawable(R.drawable.shape_blue_radio_group_5));
                    mCommonContractTv.setTextColor(getResources().getColor(R.color.white));
                    mSalesContractTv.setBackgroundColor(getResources().getColor(R.color.white));
                    mSalesContractTv.setTextColor(getResources().getColor(R.color.theme_blue));
                } else {
                    mCommonContractTv.setBackgroundColor(getResources().getColor(R.color.white));
                    mCommonContractTv.setTextColor(getResources().getColor(R.color.theme_blue));
                    mSalesContractTv.setBackground(getResources().getDrawable(R.drawable.shape_blue_radio_group_5));
                    mSalesContractTv.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"通用合同", "购销合同"};


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 and 1 throw ArrayIndexOutOfBoundsException.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Both pages load SURVEY_CHART with the same query and differ only in attribute. For
            // project id p7 and user id u3, page 0 gets ?projectId=p7&operatorId=u3&attribute=1,
            // and page 1 gets the same with attribute=2. FragmentPagerAdapter calls this only when
            // it holds no fragment for the position yet, so the address is fixed when the page is
            // first made.
            if (position == 0) {
                return SurveyWebViewFragment.start(Urls.SURVEY_CHART
                        +"?projectId="+mProjectId
                        +"&operatorId="+Preferences.getUserID()
                        +"&attribute=1");
            } else {
                return SurveyWebViewFragment.start(Urls.SURVEY_CHART
                        +"?projectId="+mProjectId
                        +"&operatorId="+Preferences.getUserID()
                        +"&attribute=2");
            }
        }
    }
}
