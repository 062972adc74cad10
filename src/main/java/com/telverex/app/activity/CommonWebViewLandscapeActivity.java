/*
 * Shows a web page or a PDF in a landscape screen and lets the page and a right-hand search drawer
 * control what is displayed. Web pages load through AgentWeb, and the page calls back through a
 * JavaScript bridge named "android", whose calls are passed to a main-thread Handler or start
 * network requests and other screens. Search state (status flag and label, start and end time,
 * deficiency status) lives in fields shared by the drawer fragments, the URL helpers and the click
 * handlers. formatSearchResultUrl writes that state into mUrls as query parameters and the page is
 * reloaded. After each page finishes, mUrls becomes the loaded URL and the toolbar icons and
 * search state are read back from it.
 */
package com.telverex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.just.agentweb.AgentWeb;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.CalendarFragment;
import com.telverex.app.fragment.LandWebViewSearchDrawerLayoutFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AllResourcesData;
import com.telverex.model.CommonResponse;
import com.telverex.model.GetAttachmentBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebViewLandscapeActivity extends BaseActivity implements LandWebViewSearchDrawerLayoutFragment.OnSearchClickListener,
        LandWebViewSearchDrawerLayoutFragment.OnSelectTimeClickListener, CalendarFragment.OnSelectFinishListener, View.OnClickListener {

    /**
     * Intent extra keys for the page URL and the toolbar title; the other extras use inline string
     * keys.
     */
    private static final String URL = "URL";
    private static final String TITLE = "title";
    private AgentWeb mAgentWeb;
    private LinearLayout mContainer;
    private ImageView backIv;
    private ImageView rightIv;
    private ImageView right1Iv;
    private ImageView finishIv;
    private TextView titileTv;
    private DrawerLayout mSearchDl;
    private LinearLayout mCostMenuLL;
    private String title;
    private String mUrls;
    /**
     * Statistics page URL supplied by the web page through setWorkStatisticsVisAndUrl; when
     * non-empty the chart icon opens it instead of building a work-template statistics URL.
     */
    private String mStatisticsUrl = "";
    private Handler mHandler;
    private PDFView pdfView;
    private String mInfoTitle = "";
    /**
     * When true, the Handler leaves the toolbar title as passed in the intent instead of replacing
     * it after bridge messages.
     */
    private boolean isMyWork = false;

    /**
     * When true, the back icon first walks back through web history, and a separate close icon
     * finishes the screen at once.
     */
    private boolean mNeedBack;
    private String mFromWhere;
    private String mTemId;

    //搜索条件
    private String mSearchStatusName = "未结束工作";
    /**
     * Status flag written as selectFlag; "3", "2" and "1" map to the three labels set in
     * refreshRightImageVis. It is a String so it can be compared and appended to URLs directly.
     */
    private String mSearchStatusFlag = "3";
    private String mSearchStartTime = "";
    private String mSearchEndTime = "";

    /**
     * 缺陷单列表搜索条件
     */
    private boolean isDeficiency = false;  // true:需要显示缺陷单
    /**
     * Sent to the server as the questionType query parameter by formatSearchResultUrl; only the
     * deficiency search listener in openRightLayout changes it.
     */
    private String deficiencyStatus = "";

    /**
     * Each overload adds more extras to the previous one; extras left out are read in onCreate as
     * null or false. The url must not be null, because initView calls endsWith on it.
     */
    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewLandscapeActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String url, String title, String fromWhere, String temId) {
        Intent intent = new Intent(context, CommonWebViewLandscapeActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("temId", temId);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String url, String title, String fromWhere, String temId, boolean needBack) {
        Intent intent = new Intent(context, CommonWebViewLandscapeActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("temId", temId);
        intent.putExtra("needBack", needBack);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String url, String title, String fromWhere, String temId, boolean needBack, boolean isMyWork) {
        Intent intent = new Intent(context, CommonWebViewLandscapeActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("temId", temId);
        intent.putExtra("needBack", needBack);
        intent.putExtra("isMyWork", isMyWork);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String url, String title, String fromWhere, String temId, boolean needBack, boolean isMyWork, boolean isDeficiency) {
        Intent intent = new Intent(context, CommonWebViewLandscapeActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("temId", temId);
        intent.putExtra("needBack", needBack);
        intent.putExtra("isMyWork", isMyWork);
        intent.putExtra("isDeficiency", isDeficiency);
        context.startActivity(intent);
    }

    /**
     * Order matters here: extras are read first because initView and refreshRightImageVis depend
     * on mFromWhere and mUrls, and formatSearchResultUrl must run before initData because initData
     * loads whatever mUrls holds at that point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_landscape_webview);

        title = getIntent().getStringExtra(TITLE);
        mUrls = getIntent().getStringExtra(URL);
        mNeedBack = getIntent().getBooleanExtra("needBack", false);
        mFromWhere = getIntent().getStringExtra("fromWhere");
        mTemId = getIntent().getStringExtra("temId");
        isMyWork = getIntent().getBooleanExtra("isMyWork", false);
        isDeficiency = getIntent().getBooleanExtra("isDeficiency", false);
        if (mNeedBack) {
            // The close icon is only looked up and wired when needBack is set, so finishIv stays
            // null otherwise.
            finishIv = findViewById(R.id.finish_iv);
            finishIv.setImageResource(R.drawable.close_x);
            finishIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // "finish_work" is changed to "work" before initView, so the work-statistics icon rules
        // apply, with the status preset to flag "2". If the URL itself carries a selectFlag value
        // and the search icon becomes visible, refreshRightImageVis replaces this preset with the
        // URL's value.
        if ("finish_work".equals(mFromWhere)) {
            mFromWhere = "work";
            mSearchStatusFlag = "2";
            mSearchStatusName = "已结束工作";
        }

        initView();

        // Only statistics-type URLs get the search parameters added; other pages load unchanged.
        if(needRefreshSearchIv(mUrls)){
            formatSearchResultUrl();
        }

        initData();
    }

    private void initView() {
        backIv = findViewById(R.id.back_iv);
        rightIv = findViewById(R.id.right_iv);
        right1Iv = findViewById(R.id.right1_iv);
        titileTv = findViewById(R.id.titile_tv);

        backIv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        right1Iv.setOnClickListener(this);

        titileTv.setText(title);

        mCostMenuLL = findViewById(R.id.cost_menu_ll);
        mSearchDl = findViewById(R.id.webview_search_dl);
        // The drawer is locked closed, so it opens only through openRightLayout from the search
        // icon, never by swiping.
        mSearchDl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//禁止手动滑动右侧侧滑栏
        mContainer = findViewById(R.id.container);
        // A URL ending in "pdf" is fetched on a background thread with the Apache HTTP client, and
        // the response stream is handed to the UI thread for PDFView. The AgentWeb view is still
        // created in initData for the same URL.
        if (mUrls.endsWith("pdf")) {
            pdfView = findViewById(R.id.pdfView);
            pdfView.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(mUrls);
                    HttpResponse response = null;
                    try {
                        response = client.execute(get);
                        HttpEntity entity = response.getEntity();
                        long length = entity.getContentLength();
                        InputStream is = entity.getContent();
                        if (is != null) {
                            // The stream is passed on only when the entity returned one; on an
                            // IOException nothing is shown and the exception is only printed.
                            runOnUiThread(() -> loadPdf(is));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        // The icon state is computed once here and then again after every page load in
        // onPageFinished.
        refreshRightImageVis();
    }


    /**
     * 刷新右上角image的是否显示
     */
    private void refreshRightImageVis() {
        // The toolbar icons are changed only when fromWhere was supplied. Otherwise they keep
        // their layout state, but the search fields are still read from the URL if the search icon
        // is visible.
        if (!TextUtils.isEmpty(mFromWhere)) {
            if ("work".equals(mFromWhere)
                    && !TextUtils.isEmpty(mUrls)
                    && mUrls.contains("basicInfo/showWorkTemplateStatistics?")) {
                right1Iv.setVisibility(View.VISIBLE);
                rightIv.setVisibility(View.VISIBLE);
                right1Iv.setImageResource(R.drawable.ic_chart);
                rightIv.setImageResource(R.drawable.ic_search);
            } else if (needRefreshSearchIv(mUrls)) {
                // A statistics URL that already carries a non-empty infoId hides the search icon;
                // one without it shows the icon.
                if(hasKeyAndValue(mUrls,"infoId")){
                    rightIv.setVisibility(View.GONE);
                }else{
                    rightIv.setVisibility(View.VISIBLE);
                }
                rightIv.setImageResource(R.drawable.ic_search);
                right1Iv.setVisibility(View.GONE);
            } else {
                right1Iv.setVisibility(View.GONE);
                rightIv.setVisibility(View.GONE);
            }
        }

        // With the search icon shown, the status, start and end time are taken from the current
        // URL, so the drawer opens with what the page actually shows. Keys missing or empty in the
        // URL keep their current field values, and an unknown selectFlag value changes the flag
        // but not the label.
        if(rightIv.getVisibility() == View.VISIBLE) {
            if (hasKeyAndValue(mUrls, "selectFlag")) {
                mSearchStatusFlag = getValueByKey(mUrls, "selectFlag");
                if ("3".equals(mSearchStatusFlag)) {
                    mSearchStatusName = "未结束工作";
                } else if ("2".equals(mSearchStatusFlag)) {
                    mSearchStatusName = "已结束工作";
                } else if ("1".equals(mSearchStatusFlag)) {
                    mSearchStatusName = "所有工作";
                }
            }

            if (hasKeyAndValue(mUrls, "startTime")) {
                mSearchStartTime = getValueByKey(mUrls, "startTime");
            }

            if (hasKeyAndValue(mUrls, "endTime")) {
                mSearchEndTime = getValueByKey(mUrls, "endTime");
            }
        }
    }

    /**
     * The "work" case tests the mUrls field and the other cases test the url argument; every shown
     * call passes mUrls, so both refer to the same string. Matching uses plain substring tests on
     * endpoint paths.
     */
    private boolean needRefreshSearchIv(String url) {
        if ("work".equals(mFromWhere)
                && !TextUtils.isEmpty(mUrls)
                && mUrls.contains("basicInfo/showWorkTemplateStatistics?")) {
            return true;
        }
        if (url.contains("worktemplatestatisticsrelatedtemplate/showGroupCombineStatisticsList?")) {
            return true;
        }
        if (url.contains("worktemplatestatisticsrelatedtemplate/showWorkTemplateGroupStatistics?")) {
            return true;
        }
        if (url.contains("relatedtemplatestatistics/showRelatedTemplateStatistics?")) {
            return true;
        }
        if (url.contains("relatedtemplatestatistics/showBasicAndChildTemplateStatistics?")) {
            return true;
        }
        if (url.contains("relatedinformation/showChildWorkTemplateColumnList?")) {
            return true;
        }

        if (url.contains(Urls.DEFICIENCY_LIST_BUTTON_STATISTICS)) {
            return true;
        }
        return false;
    }

    /**
     * 加载Pdf到PdfView中.
     */
    private void loadPdf(InputStream is) {
        // Opens at the first page with vertical scrolling, swiping on, annotation rendering off,
        // no password and no scroll handle.
        pdfView.fromStream(is)
                .defaultPage(0)
                .swipeHorizontal(false)
                .enableSwipe(true)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .load();
    }

    /**
     * 打开右边的侧滑菜单
     */
    public void openRightLayout() {
        // Toggle: an open drawer is closed, otherwise a fresh search fragment is built from the
        // current search fields and placed into the drawer before it opens.
        if (mSearchDl.isDrawerOpen(mCostMenuLL)) {
            mSearchDl.closeDrawer(mCostMenuLL);
        } else {
            LandWebViewSearchDrawerLayoutFragment fragment = new LandWebViewSearchDrawerLayoutFragment();
            Bundle bundle = new Bundle();
            bundle.putString("searchStatusName", mSearchStatusName);
            bundle.putString("searchStatusFlag", mSearchStatusFlag);
            bundle.putString("startDate", mSearchStartTime);
            bundle.putString("endDate", mSearchEndTime);
            bundle.putBoolean("intent_key_deficiency_status_switcher", isDeficiency);
            bundle.putString("intent_key_deficiency_status", deficiencyStatus);
            // After a search from this fragment, all five search fields are stored, the URL is
            // rebuilt and reloaded, and the recursive call closes the drawer, which is open at
            // that point.
            fragment.setSearchDeficiencyListener((mSearchStatusName, mSearchStatusFlag, mSearchStartTime, mSearchEndTime, deficiencyStatus) -> {
                CommonWebViewLandscapeActivity.this.mSearchStatusName = mSearchStatusName;
                CommonWebViewLandscapeActivity.this.mSearchStatusFlag = mSearchStatusFlag;
                CommonWebViewLandscapeActivity.this.mSearchStartTime = mSearchStartTime;
                CommonWebViewLandscapeActivity.this.mSearchEndTime = mSearchEndTime;
                CommonWebViewLandscapeActivity.this.deficiencyStatus = deficiencyStatus;
                formatSearchResultUrl();
                mAgentWeb.getLoader().loadUrl(mUrls);
                openRightLayout();
            });
            fragment.setArguments(bundle);
            // The activity receives both the search and the time-select callbacks, which leads to
            // OnSearchClick or switchFragment.
            fragment.setListener(this, this);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.cost_menu_ll, fragment)
                    .commit();

            mSearchDl.openDrawer(mCostMenuLL);
        }
    }

    private void initData() {
        // The Handler is created on the main thread in onCreate, so messages from the bridge,
        // which WebView calls on a background thread, are handled on the UI thread. It is assigned
        // before the page loads, so bridge calls never find it null.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The same obj serves as a visibility flag ("0" or "1") for messages with what 0,
                // and as a JSON string for what 1 and 2.
                String flag = (String) msg.obj;
                if (msg.what == 1) {
                    String groupId = "";
                    String typeFlag = "";
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        // groupId is expected as a JSON number and typeFlag as a string; on a
                        // JSONException both stay empty and the request is still sent.
                        groupId = "" + (Integer) jsonObject.get("groupId");
                        typeFlag = (String) jsonObject.get("typeFlag");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    findRelatedAttachmentByGroupId(groupId, typeFlag);
                } else if (msg.what == 2) {
                    String id = "";
                    String ids = "";
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        id = (String) jsonObject.get("id");
                        ids = (String) jsonObject.get("ids");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showGroupAttList(id, ids);
                }
                // A flag of "0" also clears the page-supplied statistics URL, so the chart icon
                // falls back to the work-template URL if it is shown again.
                if ("0".equals(flag)) {
                    mStatisticsUrl = "";
                    right1Iv.setVisibility(View.GONE);
                }
                if ("1".equals(flag)) {
                    right1Iv.setVisibility(View.VISIBLE);
                }

                // This runs for every message, so any bridge call that goes through the Handler
                // resets the title unless isMyWork is set.
                if (!isMyWork) {
                    if (TextUtils.isEmpty(mInfoTitle)) {
                        titileTv.setText("工作统计");
                    } else {
                        titileTv.setText(mInfoTitle);
                    }
                }
            }
        };

        // go(mUrls) starts loading immediately, so mUrls must already carry the search parameters
        // added in onCreate.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .setIndicatorColorWithHeight(ContextCompat.getColor(this, R.color.theme_blue), 2)
                .createAgentWeb()
                .ready()
                .go(mUrls);

        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);//设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);//设置出现缩放工具、
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件

        // Single-column layout with overview mode fits wide pages to the screen width, while pinch
        // zoom stays available without the on-screen buttons.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // Exposes AndroidInterface to page scripts under the name "android".
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());
        // Setting this client replaces any WebViewClient already on the WebView.
        mAgentWeb.getWebCreator().getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // mUrls follows the page actually loaded, including in-page navigation, so later
                // URL edits and icon decisions use the current page.
                mUrls = url;
                refreshRightImageVis();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    private void refreshSearchInfo() {
    }

    //js通信接口
    public class AndroidInterface {
        @JavascriptInterface
        public void showRelatedAttachment(String arg) {
            Message message = new Message();
            // what 1 selects the attachments-by-group path in the Handler.
            message.what = 1;
            message.obj = arg;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void setWorkStatisticsVisAndUrl(String isVisiable, String url, String infoTitle) {
            // The fields are written before the message is sent, so the Handler sees the new title
            // when it runs. The message keeps what 0, so only the visibility flag branch applies.
            mStatisticsUrl = url;
            mInfoTitle = infoTitle;
            Message message = new Message();
            message.obj = isVisiable;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void intentToTaskBaseInfo(String taskId, String infoType, String doFlag) {
            String manageId = ManageCompanyUtils.getSingleton().getManageFlag();
            MapRoles mapRoles = new MapRoles();
            // Copies the role map held statically by MyProjectInfoActivity when one exists;
            // otherwise an empty MapRoles is passed on.
            if (MyProjectInfoActivity.mapRoles != null && MyProjectInfoActivity.mapRoles.getMap() != null) {
                mapRoles.setMap(MyProjectInfoActivity.mapRoles.getMap());
            }
            WorkListConnectWorkActivity.start(CommonWebViewLandscapeActivity.this, doFlag, manageId, taskId, infoType, mapRoles);
        }

        @JavascriptInterface
        public void showGroupAttList(String arg) {
            Message message = new Message();
            // what 2 selects the grouped attachment preview path; arg must be JSON with string
            // fields "id" and "ids".
            message.what = 2;
            message.obj = arg;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void showBasicInfoQuestion(String param) {
            // An empty param is ignored; otherwise the "infoId" field is read with fastjson and
            // used to fetch the task before opening deficiency details.
            if (TextUtils.isEmpty(param)) {
                return;
            }
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(param);
            String id = jsonObject.getString("infoId");
            getTaskInfo(id);
        }

        @JavascriptInterface
        public String getNodeBasicInfo(String param) {
            // Returns the argument unchanged to the calling script.
            return param;
        }
    }

    @Override
    protected void onPause() {
        mUrls.endsWith("pdf");
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The web lifecycle calls are skipped for PDF URLs.
        if (!mUrls.endsWith("pdf")) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (!mUrls.endsWith("pdf")) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSelectTimeClickListener(String mSearchStatusName, String mSearchStatusFlag, String mSearchStartTime, String mSearchEndTime) {
        this.mSearchStatusName = mSearchStatusName;
        this.mSearchStatusFlag = mSearchStatusFlag;
        this.mSearchStartTime = mSearchStartTime;
        this.mSearchEndTime = mSearchEndTime;
        switchFragment("time", mSearchStartTime, mSearchEndTime);
    }

    @Override
    public void OnSelectTimeFinish(String startDate, String endDate) {
        // "goBack" marks a date the calendar did not set, and the earlier value is kept. Either
        // way the drawer returns to the search fragment with the resulting dates.
        if (!"goBack".equals(startDate)) {
            this.mSearchStartTime = startDate;
        }
        if (!"goBack".equals(endDate)) {
            this.mSearchEndTime = endDate;
        }
        switchFragment("search", mSearchStartTime, mSearchEndTime);
    }

    @Override
    public void OnSearchClick(String mSearchStatusName, String mSearchStatusFlag, String mSearchStartTime, String mSearchEndTime) {
        this.mSearchStatusName = mSearchStatusName;
        this.mSearchStatusFlag = mSearchStatusFlag;
        this.mSearchStartTime = mSearchStartTime;
        this.mSearchEndTime = mSearchEndTime;

        formatSearchResultUrl();
        mAgentWeb.getLoader().loadUrl(mUrls);
        openRightLayout();
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(String type, String startDate, String endDate) {
        // Both cases replace the drawer content and add to the back stack, so the system back key
        // returns to the previous drawer page. The "search" case passes only status and date
        // arguments, and an unknown type does nothing.
        switch (type) {
            case "time":
                CalendarFragment calendarFragment = new CalendarFragment();
                calendarFragment.setSelectListener(this);
                Bundle bundle = new Bundle();
                bundle.putString("startDate", startDate);
                bundle.putString("endDate", endDate);
                calendarFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                        .replace(R.id.cost_menu_ll, calendarFragment)
                        .addToBackStack(null)
                        .commit();
                break;
            case "search":
                LandWebViewSearchDrawerLayoutFragment fragment = new LandWebViewSearchDrawerLayoutFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("searchStatusName", mSearchStatusName);
                bundle1.putString("searchStatusFlag", mSearchStatusFlag);
                bundle1.putString("startDate", startDate);
                bundle1.putString("endDate", endDate);
                fragment.setArguments(bundle1);
                fragment.setListener(this, this);
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_right_out)
                        .replace(R.id.cost_menu_ll, fragment)
                        .addToBackStack(null)
                        .commit();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                if (mNeedBack) {
                    // When back() returns false the activity finishes, so the screen only closes
                    // after web history is used up.
                    if (!mAgentWeb.back()) {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.right_iv:
                openRightLayout();
                break;
            case R.id.right1_iv:
                // Opens another instance of this screen with fromWhere "work2". The page-supplied
                // statistics URL takes priority, and both variants carry the current status and
                // dates. For example, flag "3" with empty dates adds
                // "&selectFlag=3&startTime=&endTime=".
                if (!TextUtils.isEmpty(mStatisticsUrl)) {
                    startActivity(this, mStatisticsUrl + "&selectFlag=" + mSearchStatusFlag + "&startTime=" + mSearchStartTime + "&endTime=" + mSearchEndTime, "工作统计", "work2", "");
                } else if ("work".equals(mFromWhere)) {
                    startActivity(this, Urls.GET_WORK_TEM_STATISTICE_WEB + "?workTemplateId=" + mTemId + "&operatorId=" + Preferences.getUserID() + "&selectFlag=" + mSearchStatusFlag + "&startTime=" + mSearchStartTime + "&endTime=" + mSearchEndTime, "工作统计", "work2", mTemId);
                }
                break;
        }
    }

    /**
     * 根据key值替换对应的value为指定的url
     */
    private String replaceValueByKey(String url, String key, String value) {
        // Without a "?" indexOf gives -1 and the whole URL is split. The first parameter whose
        // text contains the key is replaced everywhere it appears in the URL. Example:
        // "p?selectFlag=3&startTime=" with key "selectFlag" and value "2" gives
        // "p?selectFlag=2&startTime=".
        String paramters = url.substring(url.indexOf("?") + 1);
        String[] paramtersArray = paramters.split("&");
        for (String param : paramtersArray) {
            if (param.contains(key)) {
                url = url.replace(param, key + "=" + value);
                break;
            }
        }
        return url;
    }

    /**
     * 根据key值获取对应的value
     */
    private String getValueByKey(String url, String key) {
        String value = "";
        String paramters = url.substring(url.indexOf("?") + 1);
        String[] paramtersArray = paramters.split("&");
        for (String param : paramtersArray) {
            // The key is matched as a substring, and its value is what remains after removing
            // "key=". An empty string is returned if no parameter matches.
            if (param.contains(key)) {
                value = param.replace(key + "=", "");
                break;
            }
        }
        return value;
    }

    /**
     * 指定key值是否有value值
     */
    private boolean hasKeyAndValue(String url, String key) {
        boolean result = false;
        String paramters = url.substring(url.indexOf("?") + 1);
        String[] paramtersArray = paramters.split("&");
        for (String param : paramtersArray) {
            // Only the first parameter containing the key is checked. For example, "startTime="
            // splits into a single part because String.split drops trailing empty strings, so the
            // method returns false, while "startTime=5" returns true.
            if (param.contains(key)) {
                String[] p = param.split("=");
                if (p.length > 1) {
                    result = true;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Each of the four parameters is replaced when present and appended with "&" when missing.
     * Example: "p?workTemplateId=5" with flag "3" and all other values empty becomes
     * "p?workTemplateId=5&selectFlag=3&startTime=&endTime=&questionType=". A second run then
     * replaces these parameters in place instead of appending them again.
     */
    public void formatSearchResultUrl() {
        if (mUrls.contains("selectFlag=")) {
            mUrls = replaceValueByKey(mUrls, "selectFlag", mSearchStatusFlag);
        } else {
            mUrls = mUrls + "&selectFlag=" + mSearchStatusFlag;
        }

        if (mUrls.contains("startTime=")) {
            mUrls = replaceValueByKey(mUrls, "startTime", mSearchStartTime);
        } else {
            mUrls = mUrls + "&startTime=" + mSearchStartTime;
        }

        if (mUrls.contains("endTime=")) {
            mUrls = replaceValueByKey(mUrls, "endTime", mSearchEndTime);
        } else {
            mUrls = mUrls + "&endTime=" + mSearchEndTime;
        }

        if (mUrls.contains("questionType=")) {
            mUrls = replaceValueByKey(mUrls, "questionType", deficiencyStatus);
        } else {
            mUrls = mUrls + "&questionType=" + deficiencyStatus;
        }
    }

    /**
     * 根据组id查询对应的附件列表信息
     */
    private void findRelatedAttachmentByGroupId(String groupId, String typeFlag) {
        HttpParams params = new HttpParams();
        // The request is tagged with this activity. An "INVALID" status shows InvalidUtil's
        // dialog, "SUCCESS" opens the attachments, and any other status shows the server message
        // as a toast.
        params.put("operatorId", Preferences.getUserID());
        params.put("groupId", groupId);
        params.put("typeFlag", typeFlag);
        OkGo.<CommonResponse<GetAttachmentBean>>post(Urls.GET_ATTACHMENT_BY_GROUP_ID)
                .tag(CommonWebViewLandscapeActivity.this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<GetAttachmentBean>>(CommonWebViewLandscapeActivity.this, true) {

                    @Override
                    public void onSuccess(Response<CommonResponse<GetAttachmentBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CommonWebViewLandscapeActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    if (response.body().data.getAttachmentList() != null) {
                                        // A sticky post keeps the attachment list in EventBus, so
                                        // AttachmentGridShowActivity can receive it after it
                                        // starts and subscribes. The grid opens even when the list
                                        // is null, as long as data is present.
                                        EventBus.getDefault().postSticky(new EventAttachmentListBean(response.body().data.getAttachmentList()));
                                    }
                                    Intent intent = new Intent(CommonWebViewLandscapeActivity.this, AttachmentGridShowActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * 展示分组的附件信息
     */
    private void showGroupAttList(String id, String ids) {
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        // Only the comma-separated ids go to the server; id is used locally to choose the starting
        // position in the preview.
        params.put("ids", ids);
        OkGo.<CommonResponse<GetAttachmentBean>>post(Urls.GET_ATTACHMENT_GROUP_LIST)
                .tag(CommonWebViewLandscapeActivity.this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<GetAttachmentBean>>(CommonWebViewLandscapeActivity.this, true) {

                    @Override
                    public void onSuccess(Response<CommonResponse<GetAttachmentBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CommonWebViewLandscapeActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    if (response.body().data.getAttachmentList() != null) {
                                        EventBus.getDefault().postSticky(new EventAttachmentListBean(response.body().data.getAttachmentList()));
                                    }

                                    // position is the index of the last entry equal to id, or 0 if
                                    // none matches. For example, ids "7,9,12" with id "9" gives 1.
                                    String[] split = ids.split(",");
                                    int position = 0;
                                    for (int i = 0; i < split.length; i++) {
                                        if (id.equals(split[i])) {
                                            position = i;
                                        }
                                    }

                                    // The preview gets the position and fixed flags for read-only
                                    // multi-image viewing; the images themselves arrive through
                                    // the sticky EventBus post above.
                                    Intent intent = new Intent();
                                    intent.setClass(CommonWebViewLandscapeActivity.this, ImageViewGlideActivity.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("edit", false);
                                    intent.putExtra("isSelect", false);
                                    intent.putExtra("isSingle", false);
                                    intent.putExtra("previewTag", 1);
                                    intent.putExtra("isReceipt", false);
                                    startActivity(intent);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * 获取任务的基础信息
     */
    public void getTaskInfo(String infoId) {
        // A successful response with data goes to jumpToDeficiencyDetails together with the
        // requested id, not an id taken from the response.
        OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID)
                .tag(this)
                .params("id", infoId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(CommonWebViewLandscapeActivity.this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CommonWebViewLandscapeActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                AllResourcesData model = response.body().data;
                                if (model != null) {
                                    jumpToDeficiencyDetails(model,infoId);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }


    private void jumpToDeficiencyDetails(AllResourcesData model,String id) {
        // Nothing happens when HAVE_NET is false.
        if (HAVE_NET) {
            Intent intent = new Intent(this, DeficiencyDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            bundle.putString("viewType", "1");
            bundle.putString("tid", model.getYunxinId());
            bundle.putString("infoType", model.getInfoType());
            bundle.putString("projectId", model.getProjectId());
            bundle.putString("projectName", model.getProjectName());
            bundle.putString("id", id);
            bundle.putString("title", model.getTitle());
            bundle.putString("flag", model.getStatusFlag());
            bundle.putString("currType", model.getCurrType());

            int isCancel0 = 0;
            int isCancel1 = 0;
            int isCancel2 = 0;
            String cancelTime = "";

            boolean isPerson1 = false;
            boolean isPerson2 = false;
            boolean isPerson3 = false;

            boolean isDelete1 = false;
            boolean isDelete2 = false;
            boolean isDelete3 = false;

            // Only entries for the current user count. parType "2" adds one to all three counters
            // and leaves cancelTime alone. Types "0", "1" and "3" count only when delFlag is "0",
            // and each sets its person flag and delete flag, so a later entry overwrites an
            // earlier one. Example: entries ("0", delFlag "0") and ("3", delFlag "1") give
            // isCancel0 1, isCancel2 0, isPerson1 and isPerson3 true, and isDelete3 true.
            for (RelatedInfo relatedInfo : model.getRelatedInfo()) {
                if (Preferences.getUserID().equals(relatedInfo.getParId())) {
                    if ("2".equals(relatedInfo.getParType())) {
                        isCancel0++;
                        isCancel1++;
                        isCancel2++;
                    } else {
                        if ("0".equals(relatedInfo.getParType())) {
                            if (relatedInfo.getDelFlag().equals("0")) {
                                isCancel0++;
                                isPerson1 = true;
                                isDelete1 = false;
                            } else {
                                isPerson1 = true;
                                isDelete1 = true;
                            }
                        }
                        if ("1".equals(relatedInfo.getParType())) {
                            if (relatedInfo.getDelFlag().equals("0")) {
                                isCancel1++;
                                isPerson2 = true;
                                isDelete2 = false;
                            } else {
                                isPerson2 = true;
                                isDelete2 = true;
                            }
                        }
                        if ("3".equals(relatedInfo.getParType())) {
                            if (relatedInfo.getDelFlag().equals("0")) {
                                isCancel2++;
                                isDelete3 = false;
                            } else {
                                isDelete3 = true;
                            }
                            isPerson3 = true;
                        }
                        // cancelTime comes from the last matching entry whose parType is not "2".
                        cancelTime = relatedInfo.getCancelTime();
                    }
                }
            }

            bundle.putInt("isCancel0", isCancel0);
            bundle.putInt("isCancel1", isCancel1);
            bundle.putInt("isCancel2", isCancel2);
            bundle.putString("cancelTime", cancelTime);

            bundle.putBoolean("isPerson1", isPerson1);
            bundle.putBoolean("isPerson2", isPerson2);
            bundle.putBoolean("isPerson3", isPerson3);

            bundle.putBoolean("isDelete1", isDelete1);
            bundle.putBoolean("isDelete2", isDelete2);
            bundle.putBoolean("isDelete3", isDelete3);
            bundle.putInt("jumpType", 1);
            MapRoles mapRoles = new MapRoles();
            // Same role map copy as in intentToTaskBaseInfo; the details screen opens with request
            // code 3.
            if (MyProjectInfoActivity.mapRoles != null && MyProjectInfoActivity.mapRoles.getMap() != null) {
                mapRoles.setMap(MyProjectInfoActivity.mapRoles.getMap());
            }

            bundle.putSerializable("map", mapRoles);
            intent.putExtras(bundle);
            startActivityForResult(intent, 3);
        }
    }
}
