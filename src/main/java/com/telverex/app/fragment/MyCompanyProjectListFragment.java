/*
 * Hosts a pager of project lists for one headquarters. The first page is
 * MyCompanyProjectShowFragment and any other page is a MyCompanyProjectHideFragment, each built
 * with the headquarters string from this fragment's arguments. The pager starts with one title and
 * the tabs hidden; setShowTabLayout switches to two titles and shows the tabs. Activity results go
 * only to the first page.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.telverex.R;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.view.NoScrollViewPager;

import java.util.ArrayList;

public class MyCompanyProjectListFragment extends BaseFragment {


    private static final String HEADQUARTERS = "headquarters";
    private TabLayout mTabLayout;
    private NoScrollViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;

    /**
     * Set in onAttach and used to load the tab divider drawable.
     */
    private Context mContext;
    private String mHeadquarters;
    /**
     * Assigned when the pager asks for page 0, so it is null until that page has been created.
     */
    private MyCompanyProjectShowFragment myCompanyProjectShowFragment;

    public static MyCompanyProjectListFragment newInstance(String headquarters) {
        MyCompanyProjectListFragment fragment = new MyCompanyProjectListFragment();
        Bundle args = new Bundle();
        args.putString(HEADQUARTERS, headquarters);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mHeadquarters = getArguments().getString(HEADQUARTERS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_project_info_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);
    }

    /**
     * Runs after onViewCreated, so the tab layout and pager fields are already found.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        ArrayList<String> titles = new ArrayList<>();
        titles.add("显示项目");
        mPagerAdapter.setTitles(titles);
        mViewPager.setNoScroll(false);
        // Keeps up to three pages on each side alive, so both pages stay in memory once they are
        // created.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mPagerAdapter);
        // Builds the tabs from the adapter's page titles; the tab row stays hidden until
        // setShowTabLayout runs.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setVisibility(View.GONE);
        // The first child of TabLayout is the row holding the tabs; dividers go between the tabs,
        // with padding from R.dimen.dp_5.
        LinearLayout linearLayout = (LinearLayout) mTabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_tab_divider));
        linearLayout.setDividerPadding(getResources().getDimensionPixelOffset(R.dimen.dp_5));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The page count follows TITLES, so the number of titles decides how many pages exist.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        ArrayList<String> TITLES = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Replaces the title list and notifies the pager, which lets a second title add a second
         * page without rebuilding the adapter.
         */
        public void setTitles(ArrayList<String> titles) {
            TITLES = titles;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is stored for the position, so
            // the field is not set when page 0 is restored from saved state.
            if (position == 0) {
                myCompanyProjectShowFragment = MyCompanyProjectShowFragment.newInstance(mHeadquarters);
                return myCompanyProjectShowFragment;
            } else {
                return MyCompanyProjectHideFragment.newInstance(mHeadquarters);
            }

        }

        @Override
        public int getCount() {
            return TITLES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES.get(position);
        }
    }

    /**
     * Needs onActivityCreated to have run first, since it uses the adapter and tab layout. The
     * second title enables page 1, which is a MyCompanyProjectHideFragment.
     */
    public void setShowTabLayout() {
        mTabLayout.setVisibility(View.VISIBLE);
        ArrayList<String> titles = new ArrayList<>();
        titles.add("显示项目");
        titles.add("隐藏项目");
        mPagerAdapter.setTitles(titles);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results only to the first page. The field is assigned when getItem(0) runs, or
        // looked up among the child fragments when the page was restored.
        if (myCompanyProjectShowFragment == null) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof MyCompanyProjectShowFragment) {
                    myCompanyProjectShowFragment = (MyCompanyProjectShowFragment) child;
                    break;
                }
            }
        }
        if (myCompanyProjectShowFragment != null) {
            myCompanyProjectShowFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
