/*
 * Shows a plan's chart as a web page in an AgentWeb view, built from the plan id, the stored user
 * id and a start/end time window passed as URL query parameters. The page first loads in
 * onActivityCreated. After that, each sticky PlanFeedbackEvent or "UPDATE_FEEDBACK_STATUS" string
 * that EventBus delivers rebuilds the URL and reloads it. Registration happens in onCreate, so a
 * sticky event that was already posted arrives before the web view exists; such calls only store
 * the times, and onActivityCreated then uses them in the first URL.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.just.agentweb.AgentWeb;
import com.telverex.R;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.Urls;
import com.telverex.event.PlanFeedbackEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlanBarChartFragment extends BaseFragment {
    public static final String PLAN_ID = "planId";
    private AgentWeb mAgentWeb;

    private LinearLayout mContainer;
    private Context mContext;
    private String mOperatorId;
    private String mPlanId;
    /**
     * Starts empty rather than null, so a URL built before any time event carries empty startTime
     * and endTime values instead of the text "null".
     */
    private String mStartTime = "";
    private String mEndTime = "";
    private String URL;

    /**
     * The plan id travels in the arguments bundle, so onCreate can read it back even when the
     * system recreates the fragment.
     */
    public static PlanBarChartFragment newInstance(String planId) {
        Bundle args = new Bundle();
        args.putString(PLAN_ID, planId);
        PlanBarChartFragment fragment = new PlanBarChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPlanId = getArguments().getString(PLAN_ID);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_bar_chart, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer = view.findViewById(R.id.container);
    }

    @Subscribe(sticky = true)
    public void getTime(PlanFeedbackEvent event) {
        mStartTime = event.getStartTime();
        mEndTime = event.getEndTime();
        URL = String.format("%s?planId=%s&operatorId=%s&startTime=%s&endTime=%s&typeFlag=1", Urls.SHOW_PLAN_CARTOGRAM, mPlanId, mOperatorId, mStartTime, mEndTime);
        if (mAgentWeb != null) {
            mAgentWeb.getLoader().loadUrl(URL);
        }
    }

    @Subscribe(sticky = true)
    public void upDataFeedbackStatus(String updateStatus) {
        if ("UPDATE_FEEDBACK_STATUS".equals(updateStatus)) {
            URL = String.format("%s?planId=%s&operatorId=%s&startTime=%s&endTime=%s&typeFlag=1", Urls.SHOW_PLAN_CARTOGRAM, mPlanId, mOperatorId, mStartTime, mEndTime);
            if (mAgentWeb != null) {
                mAgentWeb.getLoader().loadUrl(URL);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The user id is read only here, so a URL built by an event handler before this point has
        // "null" in its operatorId; the next line rebuilds the URL before the first load.
        mOperatorId = Preferences.getUserID();
        URL = String.format("%s?planId=%s&operatorId=%s&startTime=%s&endTime=%s&typeFlag=1", Urls.SHOW_PLAN_CARTOGRAM, mPlanId, mOperatorId, mStartTime, mEndTime);
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mContainer, new LinearLayout.LayoutParams(-1, -1))
                .setIndicatorColorWithHeight(ContextCompat.getColor(mContext, R.color.theme_blue), 2)
                .createAgentWeb()
                .ready()
                .go(URL);

        // These settings are applied after go() has started the first load. JavaScript is enabled
        // for the chart page, and zooming works by gesture while the on-screen zoom buttons stay
        // hidden.
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);

    }


    @Override
    public void onResume() {
        // Passes the resume to AgentWeb's web lifecycle handler before the fragment's own resume.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
        // Unregistering here stops EventBus from delivering further time or status events to this
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
