package com.telverex.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.Urls;
import com.telverex.model.MapRoles;

import org.json.JSONObject;

/**
 * 项目流程图网页。页面点中节点时经 "android" 接口给出节点 JSON（含 keyId，草稿节点带 type=draft），
 * 由 FlowChartActivity 打开；节点改动后 NEED_REFRESH 置位，回到本页时重新加载。
 */
public class FlowChartWebViewActivity extends BaseActivity {

    /** 节点页改动了节点，返回时重载流程图 */
    public static boolean NEED_REFRESH = false;

    private String mProjectId;
    private String mProjectName;
    private String mViewType;
    private MapRoles mMapRoles;
    private WebView mWebView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void start(Context context, String projectId, String projectName, MapRoles map, String viewType) {
        Intent intent = new Intent(context, FlowChartWebViewActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("map", map);
        intent.putExtra("viewType", viewType);
        context.startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_chart_web_view);
        mProjectId = getIntent().getStringExtra("projectId");
        mProjectName = getIntent().getStringExtra("projectName");
        mViewType = getIntent().getStringExtra("viewType");
        mMapRoles = (MapRoles) getIntent().getSerializableExtra("map");
        findViewById(R.id.flow_chart_web_back_iv).setOnClickListener(v -> finish());
        mWebView = findViewById(R.id.flow_chart_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new AndroidInterface(), "android");
        NEED_REFRESH = false;
        mWebView.loadUrl(getChartUrl());
    }

    /** 流程图地址：项目与当前用户 */
    String getChartUrl() {
        return Urls.FLOW_CHART_WEB_VIEW + "?projectId=" + mProjectId + "&operatorId=" + Preferences.getUserID();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NEED_REFRESH) {
            NEED_REFRESH = false;
            mWebView.reload();
        }
    }

    /** 打开点中的节点 */
    void openNode(String data) {
        String type = "";
        try {
            type = new JSONObject(data).optString("type", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        FlowChartActivity.start(this, data, mProjectId, mProjectName, mMapRoles, mViewType, type);
    }

    public class AndroidInterface {

        @JavascriptInterface
        public void showNodeInfo(final String data) {
            mHandler.post(() -> openNode(data));
        }
    }
}
