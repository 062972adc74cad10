/*
 * Hosts a survey web page inside the layout's container using AgentWeb, loading the URL passed to
 * start(). The URL travels through the fragment arguments: start() stores it, and onViewCreated
 * reads it before initView finds the container and initData builds the AgentWeb instance into it.
 * The Context saved in onAttach is needed by initData to resolve the indicator colour. The pause,
 * resume and destroy callbacks forward to AgentWeb's web life cycle so the page follows the
 * fragment's state.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.just.agentweb.AgentWeb;
import com.telverex.R;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.utils.Urls;

public class SurveyWebViewFragment extends BaseFragment {

    /**
     * Argument key shared by start() and onViewCreated for the page URL.
     */
    private static final String URL = "url";
    private String mUrls;
    private LinearLayout mContainer;
    private AgentWeb mAgentWeb;
    private Context mContext;

    /**
     * Factory that stores the URL in the arguments so onViewCreated can read it back; creating the
     * fragment any other way leaves no URL to load.
     */
    public static SurveyWebViewFragment start(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        SurveyWebViewFragment fragment = new SurveyWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for initData, which needs a Context to resolve the indicator colour.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.survey_webview_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Reads the URL written by start(); initView must run before initData because the AgentWeb
        // parent is mContainer.
        mUrls = (String) bundle.get(URL);
        initView(view);
        initData();
    }

    private void initView(View view) {
        mContainer = (LinearLayout) view.findViewById(R.id.container);
    }

    private void initData() {

        // Builds the WebView into mContainer at full width and height (-1 is MATCH_PARENT), with a
        // transparent 2 dp progress indicator, and begins loading mUrls through go().
        mAgentWeb = AgentWeb.with(this)//传入Activity或Fragment
                .setAgentWebParent(mContainer, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件
                .setIndicatorColorWithHeight(ContextCompat.getColor(mContext, R.color.transparent), 2)//设置进度条颜色与高度，-1为默认值，高度为2，单位为dp
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .createAgentWeb()
                .ready()
                .go(mUrls);
        // These settings are applied to the AgentWeb's WebView after go() has been called.
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        webSettings.setJavaScriptEnabled(true);//是否可以执行js，默认为false。true is ok
        webSettings.setSupportZoom(true);//是否可以缩放，默认true
        webSettings.setBuiltInZoomControls(true);//是否显示缩放按钮，默认false
        webSettings.setUseWideViewPort(false);
        webSettings.setDisplayZoomControls(false);//隐藏webview缩放按钮
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 适应内容大小
        webSettings.setLoadWithOverviewMode(true);
    }


    @Override
    public void onPause() {
        // The null check covers a pause that comes before initData has created the instance.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume is forwarded to the web view before the fragment's own resume.
        if (mAgentWeb != null && mAgentWeb.getWebLifeCycle() != null) {
            mAgentWeb.getWebLifeCycle().onResume(); //恢复
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the web view's life cycle before the fragment is destroyed.
        if (mAgentWeb != null && mAgentWeb.getWebLifeCycle() != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // A URL containing Urls.SURVEY_CHART gets the default interception with the
                    // real view and URL.
                    if (url.contains(Urls.SURVEY_CHART)) {
                        return super.shouldInterceptRequest(view, url);

                    }
                    return super.shouldInterceptRequest(null, "");
                }

    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

    };
}
