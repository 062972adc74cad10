/*
 * Loads a plan statistics chart page into an AgentWeb view and lets the user switch it between aim
 * levels 1 and 2. onCreate reads the params, level and title extras, then initData picks the first
 * aimLevel. getUrl builds the base URL, creates the AgentWeb in mContainer and installs a
 * WebViewClient. After a page loads without error, the client runs the page's getOverLimit()
 * script and may hide or show the level selector based on its answer. onResume and onDestroy pass
 * through to AgentWeb's lifecycle, so they rely on getUrl having run in onCreate.
 */
package com.telverex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.just.agentweb.AgentWeb;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.StatusCheckBox;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlanGanttChartActivity extends BaseActivity implements View.OnClickListener {
    private static final String PARAMS = "params";
    public static final String LEVEL = "level";
    public static final String TITLE = "title";

    private AgentWeb mAgentWeb;
    private LinearLayout mContainer;
    private LinearLayout mIncludeTitleRg;
    private LinearLayout mLevelOneRb;
    private LinearLayout mLevelTwoRb;
    private StatusCheckBox mCheckBoxOne;
    private StatusCheckBox mCheckBoxTwo;
    private ImageView mBaseBackIv;
    private TextView mBaseTitleTv;

    private String mLevel = "";
    private String mOperatorId;
    private String mParams;
    private String mTitle = "";
    private WebView mWebView;
    private boolean isSuccess = false;
    /**
     * Set by onReceivedError during a load and cleared at the end of onPageFinished, so an error
     * affects only the page it happened on.
     */
    private boolean isError = false;
    /**
     * Base URL without aimLevel, built once in getUrl. The level buttons append "&aimLevel=1" or
     * "&aimLevel=2" to it.
     */
    private String URL;

    public static void startActivity(Context context, String params, String level, String title) {
        Intent intent = new Intent(context, PlanGanttChartActivity.class);
        intent.putExtra(PARAMS, params);
        intent.putExtra(LEVEL, level);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_gant_chart);
        mParams = getIntent().getStringExtra(PARAMS);
        mLevel = getIntent().getStringExtra(LEVEL);
        mTitle = getIntent().getStringExtra(TITLE);
        initView();
        initData();
    }

    private void initView() {
        mContainer = (LinearLayout) findViewById(R.id.container);

        mBaseBackIv = (ImageView) findViewById(R.id.base_back_iv);
        mBaseTitleTv =(TextView)  findViewById(R.id.base_title_tv);
        // WRAP_CONTENT sizes the title to its text, and setMaxWidth caps it at 700 pixels.
        ViewGroup.LayoutParams layoutParams = mBaseTitleTv.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mBaseTitleTv.setLayoutParams(layoutParams);
        mBaseTitleTv.setMaxWidth(700);

        mIncludeTitleRg = (LinearLayout) findViewById(R.id.include_title_ly);
        mLevelOneRb = (LinearLayout) findViewById(R.id.level_one_ly);
        mLevelTwoRb = (LinearLayout) findViewById(R.id.level_two_ly);
        mCheckBoxOne = (StatusCheckBox) findViewById(R.id.check_box_one);
        mCheckBoxTwo = (StatusCheckBox) findViewById(R.id.check_box_two);
        mBaseBackIv.setVisibility(View.VISIBLE);
        mBaseBackIv.setOnClickListener(this);
        mLevelOneRb.setOnClickListener(this);
        mLevelTwoRb.setOnClickListener(this);

        mBaseTitleTv.setText(mTitle);

    }

    private void initData() {
        // Only the exact string "1" picks level one. A null from a missing extra, or any other
        // value, loads with an empty aimLevel and no checkbox selected.
        if ("1".equals(mLevel)) {
            mCheckBoxOne.setSelectStatus(StatusCheckBox.SELECT_ALL);
            getUrl("&aimLevel=1");
        } else {
            getUrl("&aimLevel=");
        }


    }

    private void getUrl(String aimLevel) {
        mOperatorId = Preferences.getUserID();
        // mParams is inserted as raw query text. With operator "42" and params "planId=7", URL is
        // the chart address plus "?operatorId=42&planId=7&fromFlag=2", and level one then loads it
        // with "&aimLevel=1" appended.
        URL = String.format("%s?operatorId=%s&%s&fromFlag=2",
                Urls.SHOW_PLAN_STATISTICS_CHART, mOperatorId, mParams);
        // -1 for width and height is MATCH_PARENT, so the web view fills mContainer under a
        // theme-blue progress indicator of height 2.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mContainer, new LinearLayout.LayoutParams(-1, -1))
                .setIndicatorColorWithHeight(ContextCompat.getColor(this, R.color.theme_blue), 2)
                .createAgentWeb()
                .ready()
                .go(URL + aimLevel)
                .clearWebCache();
        mWebView = mAgentWeb.getWebCreator().getWebView();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // When onReceivedError fired during this load, the script is not run and the
                // selector keeps its state.
                if (!isError) {
                    isSuccess = true;
                    webView.evaluateJavascript("javascript:getOverLimit()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String limit) {
                            if (!isError) {
                                isSuccess = true;
                            }
                            isError = false;
                            // evaluateJavascript delivers the result as JSON text, such as "1" in
                            // quotes or null, so \d+ takes the first run of digits. "\"1\"" yields
                            // "1", while "12" matches neither branch and leaves the selector as it
                            // is.
                            Pattern pattern = Pattern.compile("\\d+");
                            Matcher m = pattern.matcher(limit);
                            // The page reports 1 to hide and 0 to show the level selector
                            if (m.find() && "1".equals(mLevel) && mCheckBoxOne.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                                if ("1".equals(m.group())) {
                                    mIncludeTitleRg.setVisibility(View.GONE);
                                } else if ("0".equals(m.group())) {
                                    mIncludeTitleRg.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
                isError = false;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);

                // Any failing request for this page, including a subresource on newer Android
                // versions, marks the whole load as failed.
                isError = true;
                isSuccess = false;
            }
        });
        WebSettings webSetting  = mAgentWeb.getAgentWebSettings().getWebSettings();
        // JavaScript must be enabled for evaluateJavascript to run getOverLimit.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(false);

        webSetting.setSupportZoom(true); //支持缩放
        webSetting.setBuiltInZoomControls(true); //设置内置的缩放控件。
        webSetting.setUseWideViewPort(true);

        webSetting.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        webSetting.setLoadWithOverviewMode(true);
        // Uses cached responses when present, even if stale, and goes to the network only
        // otherwise.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back_iv:
                finish();
                break;
            case R.id.level_one_ly:
                mCheckBoxOne.setSelectStatus(StatusCheckBox.SELECT_ALL);
                mCheckBoxTwo.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                // Reloads through the existing AgentWeb, so the WebViewClient above also checks
                // the new page.
                mAgentWeb.getLoader().loadUrl(URL + "&aimLevel=1");
                break;
            case R.id.level_two_ly:
                mCheckBoxOne.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                mCheckBoxTwo.setSelectStatus(StatusCheckBox.SELECT_ALL);
                mAgentWeb.getLoader().loadUrl(URL + "&aimLevel=2");
                break;
        }
    }

    public void showPop(View view) {
    }


    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();//恢复
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
