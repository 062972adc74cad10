/*
 * Hosts three pages for a plan's quantity analysis (a list, a bar chart and a line chart) under a
 * header showing quantity, invested amount and a date range. The range is published as a sticky
 * PlanFeedbackEvent in three cases: empty at setup, the picked range after CalendarActivity
 * returns, and the range last given to setTitle, flagged as a clear, when the clear icon is
 * tapped. setTitle both fills the header and stores the range that clearing goes back to.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telverex.R;
import com.telverex.app.activity.CalendarActivity;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.TabLayoutIndicator;
import com.telverex.event.PlanFeedbackEvent;
import com.telverex.model.MapRoles;

import org.greenrobot.eventbus.EventBus;

public class PlanAnalysisQuantityFragment extends BaseFragment implements View.OnClickListener {
    public static final String PLAN_ID = "planId";
    public static final String PROJECT_ID = "projectId";
    private static final String ROLES = "mapRoles";
    private static final String VIEW_TYPE = "viewType";
    private Context mContext;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    private TextView mQuantityTv;
    private TextView mInvestedAmountTv;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private ImageView mClearTimeIv;
    private String mPlanId;
    private String mProjectId;
    private String mViewType;
    private MapRoles mMapRoles;
    /**
     * Range last passed to setTitle; it stays empty until then, so clearing before any setTitle
     * call posts empty times and shows "--".
     */
    String oldStartTime = "";
    String oldEndTime = "";

    public static PlanAnalysisQuantityFragment newInstance(String planId, String projectId, MapRoles mapRoles, String viewType) {

        Bundle bundle = new Bundle();
        bundle.putString(PLAN_ID, planId);
        bundle.putString(PROJECT_ID, projectId);
        bundle.putSerializable(ROLES, mapRoles);
        bundle.putString(VIEW_TYPE, viewType);
        PlanAnalysisQuantityFragment fragment = new PlanAnalysisQuantityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPlanId = getArguments().getString(PLAN_ID);
            mProjectId = getArguments().getString(PROJECT_ID);
            mViewType = getArguments().getString(VIEW_TYPE);
            mMapRoles = (MapRoles) getArguments().getSerializable(ROLES);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_analysis_quantity, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);
        mQuantityTv = view.findViewById(R.id.quantity_tv);
        mInvestedAmountTv = view.findViewById(R.id.invested_amount_tv);
        mStartTimeTv = view.findViewById(R.id.start_time_tv);
        mEndTimeTv = view.findViewById(R.id.end_time_tv);
        ImageView mSelectTimeIv = view.findViewById(R.id.select_time_iv);
        mClearTimeIv = view.findViewById(R.id.clear_time_iv);
        mSelectTimeIv.setOnClickListener(this);
        mClearTimeIv.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        // A limit of 3 covers every page of the 3-page adapter, so all three child fragments stay
        // alive while switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // The cast relies on the tab strip being the TabLayout's first child and a LinearLayout;
        // dividers are drawn only between tabs, with 5dp padding.
        LinearLayout linearLayout = (LinearLayout) mTabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_tab_divider));
        linearLayout.setDividerPadding(getResources().getDimensionPixelOffset(R.dimen.dp_5));

        // An empty range is posted as a sticky event, so subscribers that register afterwards also
        // start from no range.
        PlanFeedbackEvent feedbackEvent = new PlanFeedbackEvent();
        feedbackEvent.setStartTime("");
        feedbackEvent.setEndTime("");
        EventBus.getDefault().postSticky(feedbackEvent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting to the TabLayout defers the width change until after layout, when the tab views
        // exist; both sizes passed are 20dp.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setWidth(mTabLayout, getResources().getDimensionPixelOffset(R.dimen.dp_20), getResources().getDimensionPixelOffset(R.dimen.dp_20));
            }
        });
    }

    public void setTitle(String quantity, String investedAmmount, String startTime, String endTime) {
        // Stored before display so the clear icon can later restore exactly this range.
        oldStartTime = startTime;
        oldEndTime = endTime;
        mQuantityTv.setText(quantity);
        mInvestedAmountTv.setText(investedAmmount);
        mStartTimeTv.setText(String.format("起：%s", TextUtils.isEmpty(oldStartTime) ? "--" : oldStartTime));
        mEndTimeTv.setText(String.format("止：%s", TextUtils.isEmpty(oldEndTime) ? "--" : oldEndTime));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_time_iv:
                // Both time arguments are 0L; the picked range comes back through
                // onActivityResult.
                CalendarActivity.startActivity(this, 0L, 0L);
                break;
            case R.id.clear_time_iv:
                // Clearing restores the header to the stored range, posts that range with the
                // clear flag set and hides the icon until another range is picked.
                PlanFeedbackEvent feedbackEvent = new PlanFeedbackEvent();
                mStartTimeTv.setText(String.format("起：%s", TextUtils.isEmpty(oldStartTime) ? "--" : oldStartTime));
                mEndTimeTv.setText(String.format("止：%s", TextUtils.isEmpty(oldEndTime) ? "--" : oldEndTime));
                feedbackEvent.setStartTime(oldStartTime);
                feedbackEvent.setEndTime(oldEndTime);
                feedbackEvent.setClear(true);
                EventBus.getDefault().postSticky(feedbackEvent);
                mClearTimeIv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode!=Activity.RESULT_OK)return;
        // Only an OK result with STAR_CALENDAR and non-null data is applied. Other results leave
        // the current range in place.
        if (requestCode == RequestCode.STAR_CALENDAR && data != null) {
            // The extras are shown as returned, without the "--" substitution that setTitle
            // applies, and the clear icon appears so the range can be reverted.
            String startTime = data.getStringExtra("startTime");
            String endTime = data.getStringExtra("endTime");
            mStartTimeTv.setText("起：" + startTime);
            mEndTimeTv.setText("止：" + endTime);
            mClearTimeIv.setVisibility(View.VISIBLE);

            // Posted without the clear flag, and sticky so later subscribers also get the latest
            // range.
            PlanFeedbackEvent feedbackEvent = new PlanFeedbackEvent();
            feedbackEvent.setStartTime(startTime);
            feedbackEvent.setEndTime(endTime);
            EventBus.getDefault().postSticky(feedbackEvent);

        }


    }

    /**
     * Page titles come from TITLES, whose length gives the page count of 3.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] TITLES = {"列表", "柱状图", "折线图"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return PlanDataListFragment.newInstance(mPlanId, mProjectId, mMapRoles,mViewType);
            } else if (position == 1) {
                return PlanBarChartFragment.newInstance(mPlanId);
            } else {
                return PlanLineChartFragment.newInstance(mPlanId);
            }

        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

    }
}
