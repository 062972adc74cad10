/*
 * Hosts a web page in an AgentWeb view under a title bar with back, search and confirm icons, and
 * returns the selection made in the page to the caller as an activity result. Tapping confirm
 * calls a JavaScript function in the page, which answers through the "android" bridge object. The
 * bridge method hands the JSON string to mHandler, which parses it on the main thread, sets
 * RESULT_OK and finishes. The search icon toggles a right-side drawer that swaps between a search
 * fragment and a calendar fragment. The chosen start and end times are written into the query of
 * mUrls, and the page is reloaded.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.barteksc.pdfviewer.PDFView;
import com.just.agentweb.AgentWeb;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.CalendarFragment;
import com.telverex.app.fragment.LandWebViewSearchDrawerLayoutFragment;
import com.telverex.app.utils.RequestCode;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupCombineSameTermsListWebViewActivity extends BaseActivity implements LandWebViewSearchDrawerLayoutFragment.OnSearchClickListener, LandWebViewSearchDrawerLayoutFragment.OnSelectTimeClickListener, CalendarFragment.OnSelectFinishListener, View.OnClickListener {
    /**
     * Extra keys for the page address and title; the other extras use literal keys that must match
     * between the startActivity overloads and onCreate.
     */
    private static final String URL = "URL";
    private static final String TITLE = "title";

    private PDFView pdfView;
    private String mStatisticsUrl = "";

    private AgentWeb mAgentWeb;

    private LinearLayout mContainer;
    private ImageView backIv, rightIv, right1Iv, finishIv;
    private TextView titileTv;
    /**
     * Page address: starts as the URL extra, is overwritten with each finished page's URL, and is
     * rewritten by formatSearchResultUrl before a search reload.
     */
    private String title, mUrls;

    private LinearLayout mCostMenuLL;
    private DrawerLayout mSearchDl;

    private String mTemId;

    /**
     * When true, the close icon finishes at once, while the back icon first steps back through the
     * web history.
     */
    private boolean mNeedBack;
    private String mFromWhere;
    private String mInfoTitle = "";

    private boolean isMyWork = false;

    /**
     * Current search range, empty until the user picks times; each drawer fragment is seeded with
     * it so it reopens with the last choice.
     */
    private String mSearchStartTime = "";
    private String mSearchEndTime = "";

    /**
     * Both overloads put the same five extras and use the same request code.
     */
    public static void startActivity(Activity activity, String url, String title, String fromWhere, String tempId, boolean needBack) {
        Intent intent = new Intent(activity, GroupCombineSameTermsListWebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("temId", tempId);
        intent.putExtra("needBack", needBack);

        // Callers match RequestCode.AUTO_MATCHING_LABELS in onActivityResult to read
        // autoFillColumns and childWorkTemplateId.
        activity.startActivityForResult(intent, RequestCode.AUTO_MATCHING_LABELS);
    }

    /**
     * Uses the fragment's startActivityForResult, so the result is delivered to that fragment's
     * onActivityResult rather than the host activity's.
     */
    public static void startActivity(Fragment fragment, String url, String title, String fromWhere, String tempId, boolean needBack) {
        Intent intent = new Intent(fragment.getContext(), GroupCombineSameTermsListWebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("temId", tempId);
        intent.putExtra("needBack", needBack);

        fragment.startActivityForResult(intent, RequestCode.AUTO_MATCHING_LABELS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_landscape_webview);
        title = getIntent().getStringExtra(TITLE);
        mUrls = getIntent().getStringExtra(URL);
        // A missing boolean extra reads as false.
        mNeedBack = getIntent().getBooleanExtra("needBack", false);
        mFromWhere = getIntent().getStringExtra("fromWhere");
        mTemId = getIntent().getStringExtra("temId");
        isMyWork = getIntent().getBooleanExtra("isMyWork", false);

        // The close icon is wired only when needBack is set; otherwise finish_iv gets no image or
        // click handler here.
        if (mNeedBack) {
            finishIv = (ImageView) findViewById(R.id.finish_iv);
            finishIv.setImageResource(R.drawable.close_x);
            finishIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // initView must run first, because initData attaches the web view to mContainer, which
        // initView looks up.
        initView();
        initData();
    }

    /**
     * 初始化界面视图
     */
    private void initView() {
        backIv = (ImageView) findViewById(R.id.back_iv);
        rightIv = (ImageView) findViewById(R.id.right_iv);
        right1Iv = (ImageView) findViewById(R.id.right1_iv);
        titileTv = (TextView) findViewById(R.id.titile_tv);
        backIv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        right1Iv.setOnClickListener(this);

        titileTv.setText(title);
        right1Iv.setVisibility(View.VISIBLE);
        rightIv.setVisibility(View.VISIBLE);
        right1Iv.setImageResource(R.drawable.fabu);
        rightIv.setImageResource(R.drawable.ic_search);


        mCostMenuLL = (LinearLayout) findViewById(R.id.cost_menu_ll);
        mSearchDl = (DrawerLayout) findViewById(R.id.webview_search_dl);
        // Locked closed so the user cannot swipe it open; openDrawer still works from code, so
        // openRightLayout is the only way in.
        mSearchDl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mContainer = (LinearLayout) findViewById(R.id.container);

    }


    /**
     * Toggles the search drawer. If it is open, it is closed. Otherwise a fresh search fragment,
     * seeded with the current range, is put into cost_menu_ll and the drawer is opened.
     * OnSearchClick calls this while the drawer is open, so there it closes the drawer.
     */
    public void openRightLayout() {
        if (mSearchDl.isDrawerOpen(mCostMenuLL)) {
            mSearchDl.closeDrawer(mCostMenuLL);
        } else {
            LandWebViewSearchDrawerLayoutFragment searchDrawerLayoutFragment = new LandWebViewSearchDrawerLayoutFragment();
            Bundle bundle = new Bundle();
            bundle.putString("startDate", mSearchStartTime);
            bundle.putString("endDate", mSearchEndTime);
            bundle.putString("searchType", "matchingColumn");
            searchDrawerLayoutFragment.setArguments(bundle);
            searchDrawerLayoutFragment.setListener(this, this);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Not added to the back stack, unlike the swaps in switchFragment, so back navigation
            // from the calendar returns to a search fragment and not to an empty drawer.
            transaction.replace(R.id.cost_menu_ll, searchDrawerLayoutFragment)
                    .commit();
            mSearchDl.openDrawer(mCostMenuLL);
        }


    }

    private void initData() {
        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread. AndroidInterface posts to it from the WebView's JavaScript thread. It is created
        // before the page load below, so it exists before the page can call back.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String msg_s = (String) msg.obj; // 接收msg传递过来的参数
                switch (msg.what) {
                    case 1:
                        // 确认选择，回传结果
                        try {
                            // Needs both keys in the JSON. If parsing fails or either key is
                            // absent, getString throws, the exception is only logged, and the
                            // activity stays open with no result set.
                            JSONObject object = new JSONObject(msg_s);
                            String mAutoColumns = object.getString("autoFillColumns");
                            String childWorkTemplateId = object.getString("childWorkTemplateId");
                            Intent intent = new Intent();
                            intent.putExtra("autoFillColumns", mAutoColumns);
                            intent.putExtra("childWorkTemplateId", childWorkTemplateId);
                            setResult(Activity.RESULT_OK, intent);
                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        };

        // go(mUrls) requests the first load; the settings and bridge below are applied after that
        // request is made.
        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(mContainer, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件。
                .setIndicatorColorWithHeight(ContextCompat.getColor(this, R.color.theme_blue), 2)//设置进度条颜色与高度，高度为2
                .createAgentWeb()//
                .ready()
                .go(mUrls);

        WebSettings webSetting = mAgentWeb.getAgentWebSettings().getWebSettings();

        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);//开启手势放大缩小
        webSetting.setBuiltInZoomControls(true);//开启放大缩小功能

        webSetting.setUseWideViewPort(true);
        webSetting.setDisplayZoomControls(false);//不显示放大缩小按钮
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);

        // Exposes AndroidInterface to page script under the global name "android".
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());

        // Replacing the WebViewClient keeps mUrls equal to the last finished page, so a later
        // search edits the query of the page being viewed, not of the one first passed in.
        mAgentWeb.getWebCreator().getWebView().setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                mUrls = url;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }
        });
    }

    @Override
    protected void onPause() {
        mUrls.endsWith("pdf");
        super.onPause();
    }

    @Override
    protected void onResume() {
        // mUrls must be non-null here, so the URL extra is required; addresses ending in "pdf"
        // skip the web view's resume.
        if (!mUrls.endsWith("pdf")) {
            mAgentWeb.getWebLifeCycle().onResume(); // 恢复WebView
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The same "pdf" check as onResume decides whether AgentWeb tears down its web view.
        if (!mUrls.endsWith("pdf")) {
            mAgentWeb.getWebLifeCycle().onDestroy(); // 销毁WebView
        }
        super.onDestroy();
    }

    private Handler mHandler;


    @Override
    public void onSelectTimeClickListener(String startDate, String endDate, String selectStartTime, String selectEndTime) {
        mSearchStartTime = selectStartTime;
        mSearchEndTime = selectEndTime;
        switchFragment("time", mSearchStartTime, mSearchEndTime);
    }


    @Override
    public void OnSelectTimeFinish(String selectStartTime, String selectEndTime) {
        if (!"goBack".equals(selectStartTime)) {
            mSearchStartTime = selectStartTime;
        }
        if (!"goBack".equals(selectEndTime)) {
            mSearchEndTime = selectEndTime;
        }

        switchFragment("search", mSearchStartTime, mSearchEndTime);

    }

    @Override
    public void OnSearchClick(String searchType, String searchOrderColumn, String selectStartTime, String selectEndTime) {
        mSearchStartTime = selectStartTime;
        mSearchEndTime = selectEndTime;
        formatSearchResultUrl();
        mAgentWeb.getLoader().loadUrl(mUrls);
        openRightLayout();
    }

    /**
     * 侧滑
     *
     * @param type
     * @param startTime
     * @param endTime
     */
    private void switchFragment(String type, String startTime, String endTime) {
        // Both cases push onto the back stack, so the back key returns from the newly shown
        // fragment to the previous one. Any type other than "time" or "search" does nothing.
        switch (type) {
            case "time":
                //获取时间
                CalendarFragment calendarFragment = new CalendarFragment();
                calendarFragment.setSelectListener(this);
                Bundle bundleT = new Bundle();
                bundleT.putString("startDate", startTime);
                bundleT.putString("endDate", endTime);
                calendarFragment.setArguments(bundleT);
                FragmentManager fragmentManagerTime = getSupportFragmentManager();
                FragmentTransaction transactionTime = fragmentManagerTime.beginTransaction();
                transactionTime.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);

                transactionTime.replace(R.id.cost_menu_ll, calendarFragment).addToBackStack(null)
                        .commit();
                break;
            case "search":

                LandWebViewSearchDrawerLayoutFragment searchDrawerLayoutFragment = new LandWebViewSearchDrawerLayoutFragment();
                Bundle bundle = new Bundle();
                bundle.putString("startDate", startTime);
                bundle.putString("endDate", endTime);
                bundle.putString("searchType", "matchingColumn");
                searchDrawerLayoutFragment.setArguments(bundle);
                searchDrawerLayoutFragment.setListener(this, this);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_right_out);

                transaction.replace(R.id.cost_menu_ll, searchDrawerLayoutFragment).addToBackStack(null)
                        .commit();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        // With needBack, back first pops the web history and finishes only when AgentWeb reports
        // no page to return to; without it, back always finishes.
        if (i == R.id.back_iv) {
            //返回
            if (mNeedBack) {
                if (!mAgentWeb.back()) {
                    finish();
                }
            } else {
                finish();
            }

        } else if (i == R.id.right1_iv) {
            // 点击完成
            confirmData();

        } else if (i == R.id.right_iv) {
            // 查找
            openRightLayout();

        }
    }

    /**
     * Starts the confirm round trip; a result comes back only if the page then calls
     * confirmSelectGroupCombineSameTermsList through the bridge.
     */
    public void confirmData() {
        mAgentWeb.getJsAccessEntrace().quickCallJs("groupCombineSameTermsListSubmitCheckbox");
    }

    /**
     * Its methods are called from page script on a WebView background thread, so this one only
     * forwards the raw string to mHandler as message 1, leaving views and finish to the main
     * thread.
     */
    public class AndroidInterface {

        @JavascriptInterface
        public void confirmSelectGroupCombineSameTermsList(String params) {
            // 确认选择
            Log.d("AndroidInterface", "confirmSelectGroupCombineSameTermsList" + params);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = params;
            mHandler.sendMessage(msg);
        }


    }

    private void refreshSearchInfo() {
    }

    /**
     * Sets startTime and endTime in mUrls, replacing an existing value or else appending
     * "&key=value". E.g. "p?id=3" with times S and E becomes "p?id=3&startTime=S&endTime=E"; a
     * later search with T then rewrites it to "p?id=3&startTime=T&endTime=E".
     */
    public void formatSearchResultUrl() {
        if (mUrls.contains("startTime=")) {
            mUrls = replaceValueByKey(mUrls, "startTime", mSearchStartTime);
        } else {
            mUrls += "&startTime=" + mSearchStartTime;
        }

        if (mUrls.contains("endTime=")) {
            mUrls = replaceValueByKey(mUrls, "endTime", mSearchEndTime);
        } else {
            mUrls += "&endTime=" + mSearchEndTime;
        }
    }

    /**
     * Splits the text after the first "?" on "&" and takes the first parameter whose text contains
     * key. It then swaps every occurrence of that parameter in the whole URL for key=value. E.g.
     * "p?startTime=1&endTime=2" with key endTime and value 5 gives "p?startTime=1&endTime=5". With
     * no "?", indexOf gives -1, so the whole URL is scanned; with no match, url is returned
     * unchanged.
     */
    private String replaceValueByKey(String url, String key, String value) {
        String subUrl = url.substring(url.indexOf("?") + 1);
        String[] params = subUrl.split("&");
        for (String param : params) {
            // 找KEY
            if (param.contains(key)) {
                url = url.replace(param, key + "=" + value);
                break;
            }
        }
        return url;
    }


}
