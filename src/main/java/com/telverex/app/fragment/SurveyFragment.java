/*
 * Hosts a tabbed pager for one project: a SurveyContractFragment for the project id from the
 * arguments, then a SurveyListFragment. The tab layout takes its titles from the pager adapter. An
 * image button steps a mode through 0, 1 and 2 and passes each new mode to the list page, which
 * the adapter keeps in mSurveyListFragment. The button does nothing while the first page is shown.
 * setIndicator can reshape the tab strip through reflection.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telverex.R;
import com.telverex.app.base.BaseFragment;

import java.lang.reflect.Field;

public class SurveyFragment extends BaseFragment {
    Context mContext;

    private String mProjectId;
    private TabLayout mTabLayout;
    private MyPagerAdapter adapter;
    private ViewPager mViewPager;
    private ImageButton mShowHideProjectIv;
    /**
     * Mode codes passed to SurveyListFragment.switchFragment: 0 loads the show fragment, 1 the
     * hide fragment, 2 the fetched project list.
     */
    private int SHOW_SHOW = 0;
    private int SHOW_HIDE = 1;
    private int SHOW_ALL = 2;
    /**
     * Current mode. It is reset to 0 in onViewCreated, the same mode SurveyListFragment enters
     * when its own view is created.
     */
    private int showOrHide ;
    private SurveyListFragment mSurveyListFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same key that newInstance writes; a fragment made without arguments throws
        // here.
        mProjectId= (String) getArguments().get("projectId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.survey_fragment,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showOrHide = 0;
        initView(view);
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public static SurveyFragment newInstance(String projectId){
        Bundle args = new Bundle();
        args.putString("projectId", projectId);
        SurveyFragment fragment = new SurveyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View view) {
        mTabLayout = (TabLayout)view.findViewById(R.id.tab_layout);
        mShowHideProjectIv = view.findViewById(R.id.show_hide_project_iv);
        mShowHideProjectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode applies only to the list page, so taps while page 0 is shown are
                // ignored.
                if (mViewPager.getCurrentItem() == 0) {
                    return;
                }
                // Each tap moves one step round 0 → 1 → 2 → 0. From 0, the first tap shows
                // ic_hide_show_all as selected, the second ic_hide_not unselected, and the third
                // ic_hide. The last step leaves the selected state false, as the step before set
                // it.
                if (showOrHide == SHOW_SHOW) {
                    showOrHide = SHOW_HIDE;
                    mSurveyListFragment.switchFragment(SHOW_HIDE);
                    mShowHideProjectIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_hide_show_all));
                    mShowHideProjectIv.setSelected(true);
                } else if (showOrHide == SHOW_HIDE) {
                    showOrHide = SHOW_ALL;
                    mSurveyListFragment.switchFragment(SHOW_ALL);
                    mShowHideProjectIv.setSelected(false);
                    mShowHideProjectIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_hide_not));
                } else if (showOrHide == SHOW_ALL) {
                    showOrHide = SHOW_SHOW;
                    mSurveyListFragment.switchFragment(SHOW_SHOW);
                    mShowHideProjectIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_hide));
                }
            }
            });
        mViewPager = (ViewPager)view.findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // 4 dp converted to pixels; on a screen with density 2.0 this gives 8.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);

        // Tab titles come from the adapter's getPageTitle, so the tabs show its TITLES entries in
        // order.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
         * 反射修改TabLayout下面指示器长度
         *
         */
        public void setIndicator (TabLayout tabs, int leftDip, int rightDip){
            // getDeclaredField looks only in the exact runtime class of tabs. If that class has no
            // field named mTabStrip, a NoSuchFieldException is caught below and the tabs stay
            // unchanged.
            Class<?> tabLayout = tabs.getClass();
            Field tabStrip = null;
            try {
                tabStrip = tabLayout.getDeclaredField("mTabStrip");
                tabStrip.setAccessible(true);

                LinearLayout llTab = (LinearLayout) tabStrip.get(tabs);
                // COMPLEX_UNIT_PX returns the value unchanged, so leftDip and rightDip are applied
                // as pixels: 10 stays 10.
                int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, leftDip, Resources.getSystem().getDisplayMetrics());
                int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, rightDip, Resources.getSystem().getDisplayMetrics());

                for (int i = 0; i < llTab.getChildCount(); i++) {
                    View child = llTab.getChildAt(i);
                    child.setPadding(0, 0, 0, 0);
                    // Each tab gets zero width with weight 1, so all tabs share the strip equally.
                    // They also get the given side margins and no padding.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = left;
                    params.rightMargin = right;
                    child.setLayoutParams(params);
                    child.invalidate();
                }

            } catch (Exception e) {
                // Any failure is only printed, and whatever the loop already changed stays in
                // place.
                e.printStackTrace();
            }
        }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Two titles, so getCount is 2 and the page positions are 0 and 1.
         */
        private final String[] TITLES = {"合同概况", "项目一览"};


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
            if (position == 0) {
                // A new contract page is built with this fragment's project id; it then reads that
                // id back from its own arguments.
                return SurveyContractFragment.newInstance(mProjectId);
            } else {
                // The page is kept in this field so the show/hide button can reach it. The field
                // is also set in instantiateItem, which covers pages restored by the pager.
                mSurveyListFragment = new SurveyListFragment();
                return mSurveyListFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the FragmentManager already holds a fragment for this position, super returns
            // it without calling getItem.
            Object item = super.instantiateItem(container, position);
            if (item instanceof SurveyListFragment) {
                mSurveyListFragment = (SurveyListFragment) item;
            }
            return item;
        }
    }

    private void initData() {
    }
}
