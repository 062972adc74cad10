/*
 * Shows a plan chart page in an embedded AgentWeb web view inside the layout's container, and
 * reloads it when the reporting time range changes. The chart URL is always built the same way,
 * from the plan id taken from the arguments, the operator id read from Preferences, and the start
 * and end times kept in fields. EventBus delivers sticky PlanFeedbackEvent and String events.
 * Until the web view exists, those events only update the fields, and onActivityCreated then uses
 * them to build the first URL. The web view's lifecycle is forwarded from onResume and the destroy
 * callbacks.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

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

public class PlanLineChartFragment extends BaseFragment {

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    public static final String PLAN_ID = "planId";
    private String mPlanId;
    private String mOperatorId;
    /**
     * Times start empty, so the first URL carries empty startTime and endTime values until a
     * PlanFeedbackEvent supplies a range.
     */
    private String mStartTime = "";
    private String mEndTime = "";
    /**
     * Holds the last built chart URL; it is rewritten by each event handler and by
     * onActivityCreated.
     */
    private String URL;
    private Context mContext;
    private AgentWeb mAgentWeb;
    private LinearLayout mContainer;

    public static PlanLineChartFragment newInstance(String planId) {
        Bundle args = new Bundle();
        args.putString(PLAN_ID, planId);
        PlanLineChartFragment fragment = new PlanLineChartFragment();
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
        // Registering here means a sticky event posted earlier is delivered at once, before the
        // view and web view exist; the fragment unregisters in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_line_chart, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer = view.findViewById(R.id.container);
    }


    /**
     * Because the subscription is sticky, the latest time range is replayed on registration. The
     * handler stores the range and rebuilds the URL, but reloads the page only once mAgentWeb
     * exists. For example, plan 7, operator u1 and times a and b give the query
     * ?planId=7&operatorId=u1&startTime=a&endTime=b&typeFlag=2.
     */
    @Subscribe(sticky = true)
    public void getTime(PlanFeedbackEvent planFeedbackEvent){
        mStartTime = planFeedbackEvent.getStartTime();
        mEndTime = planFeedbackEvent.getEndTime();
        URL=Urls.SHOW_PLAN_CARTOGRAM + String.format("?planId=%s&operatorId=%s&startTime=%s&endTime=%s&typeFlag=2",
                mPlanId, mOperatorId,mStartTime,mEndTime);
        if(mAgentWeb != null) {
            mAgentWeb.getLoader().loadUrl(URL);
        }
    }

    /**
     * Receives any posted String, but only the UPDATE_FEEDBACK_STATUS value rebuilds the URL from
     * the current fields and reloads the chart.
     */
    @Subscribe(sticky = true)
    public void upDataFeedbackStatus(String flag){
        if("UPDATE_FEEDBACK_STATUS".equals(flag)){
            URL=Urls.SHOW_PLAN_CARTOGRAM + String.format("?planId=%s&operatorId=%s&startTime=%s&endTime=%s&typeFlag=2",
                    mPlanId, mOperatorId,mStartTime,mEndTime);
            if(mAgentWeb != null) {
                mAgentWeb.getLoader().loadUrl(URL);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The operator id is read only here; the URLs built later in the event handlers reuse this
        // value.
        mOperatorId = Preferences.getUserID();
        URL = Urls.SHOW_PLAN_CARTOGRAM + String.format("?planId=%s&operatorId=%s&startTime=%s&endTime=%s&typeFlag=2",
                mPlanId, mOperatorId,mStartTime,mEndTime);

        // The web view is attached to mContainer, so onViewCreated must have found it first. The
        // -1 values are MATCH_PARENT for both sizes, and the progress indicator is drawn 2 high in
        // the theme blue.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(mContainer, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件
                .setIndicatorColorWithHeight(ContextCompat.getColor(mContext, R.color.theme_blue), 2)//设置进度条颜色与高度
                .createAgentWeb()
                .ready()
                .go(URL);

        // These settings are applied after go has already started the first load, and the loadUrl
        // call below loads the same URL again with them in place.
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//设置显示缩放按钮支持缩放
        webSettings.setUseWideViewPort(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);//使用插件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);//内容缩放至屏幕大小
        webSettings.setDisplayZoomControls(false);// 隐藏webview缩放按钮

        if(mAgentWeb != null) {
            mAgentWeb.getLoader().loadUrl(URL);
        }
    }

    @Override
    public void onResume() {
        // Relies on onActivityCreated having created mAgentWeb, which the fragment lifecycle
        // always runs before onResume.
        mAgentWeb.getWebLifeCycle().onResume();//恢复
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
        // Unregisters after super.onDestroy, so no further sticky or String events reach this
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
