/*
 * Base for screens that show a web page with a header and a left sliding menu. onCreate binds the
 * header and calls the subclass's parseIntent. It then reads the "url" extra into mUrl, builds the
 * sliding menu from fragmentSetting, and creates an AgentWeb inside frame_layout that starts
 * loading mUrl. The web settings are applied after the load starts: JavaScript and zoom on, zoom
 * buttons hidden, and a single-column layout in overview mode. loadUrl reuses the same AgentWeb
 * for later pages, and leftSlidingViewCreated forwards to afterInitView.
 */
package com.telverex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.utils.DensityUtils;
import com.just.agentweb.AgentWeb;
import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.base.SlidingFragmentActivity;
import com.telverex.app.fragment.BaseSlidingWebViewLeftMenuFragment;
import com.telverex.app.utils.slidingMenu.SlidingMenu;

public abstract class BaseSlidingWebViewActivity extends SlidingFragmentActivity implements View.OnClickListener {

    /**
     * Read in initIntent, which runs after parseIntent, so it is still null while parseIntent
     * runs.
     */
    public String mUrl;

    public BaseSlidingWebViewLeftMenuFragment slidingFragment;

    private SlidingMenu mSm;
    public TextView title;
    private ImageView backIv;
    private ImageView showMenu;
    /**
     * Created in initView. loadUrl depends on it, so it cannot be called before onCreate has
     * reached initView.
     */
    public AgentWeb mAgentWeb;
    private FrameLayout frameLayout;
    /**
     * Puts no "url" extra, so mUrl stays null unless the Intent carries one some other way.
     */
    public static void start(Context context, Class<? extends BaseSlidingWebViewActivity> activityClass, String id,String tableViewType,String viewType,String parentId) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("id",id);
        intent.putExtra("tableViewType",tableViewType);
        intent.putExtra("viewType",viewType);
        intent.putExtra("parentId",parentId);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_sliding_webview_layout);
        FontStyle.setDefaultTextSize(DensityUtils.sp2px(this,15));
        showMenu = findViewById(R.id.base_show_menu);
        backIv = findViewById(R.id.base_back_iv);
        title =  findViewById(R.id.cost_table_title);
        frameLayout = findViewById(R.id.frame_layout);
        showMenu.setOnClickListener(this);
        backIv.setOnClickListener(this);
        parseIntent();
        initIntent();
        initView();
        initData();
    }

    private void initIntent(){
        mUrl = getIntent().getStringExtra("url");

    }
    public void loadUrl(String url){
        mAgentWeb.getLoader().loadUrl(url);
    }
    private void initView() {
        initSlidingMenu();
        // The parent layout is MATCH_PARENT on both sides, and the progress indicator is 2 high in
        // the theme blue.
        mAgentWeb  = AgentWeb.with(this)
                .setAgentWebParent(frameLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .setIndicatorColorWithHeight(ContextCompat.getColor(this, R.color.theme_blue),2)
                .createAgentWeb()
                .ready()
                .go(mUrl);
        // These settings are applied after go(mUrl) has already started the first load.
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // With the wide viewport off and a single-column layout, pages are laid out to the screen
        // width rather than to a desktop-width viewport.
        webSettings.setUseWideViewPort(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
    }

    public  void initData(){
        DensityUtils.dp2px(this,15);

    }

    private void initSlidingMenu() {
        // 先显示主内容
        getSlidingMenu().showContent();
        // 然后定义menu
        setBehindContentView(R.layout.menu_frame_left);// menu布局文件
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame,fragmentSetting()).commit();// 用menu fragment替代侧边栏显示内容
        // 配置slidingmenu菜单格式等等
        mSm = getSlidingMenu();
        mSm.setMode(0);
        //设置左右子菜单阴影宽度
        mSm.setShadowWidthRes(R.dimen.dp_15);
        //设置左右子菜单阴影的图片
        mSm.setShadowDrawable(null);
        //设置打开左右子菜单后，主界面剩余宽度
        mSm.setBehindOffsetDp(BaseApplication.screenWidth * 1 / 3);
        // 渐变度
        mSm.setFadeDegree(0.35f);
        // 设置触摸的模式
        mSm.setTouchModeAbove(0);
        // 设置子菜单滑动时的画面效果
        mSm.setBehindScrollScale(0.0f);
        // 设置菜单打开后主页面的点击模式
        mSm.setAboveClickMode(1);
        // Sets the arrow to match the position-0 state before the first scroll callback arrives.
        showMenu.setRotation(180);
        mSm.setOnScrollDistanceListener(new SlidingMenu.OnScrollDistanceListener() {
            @Override
            public void onPageScrolled(float rate, int position) {
                if (position == 0){
                    showMenu.setRotation(180);
                    backIv.setVisibility(View.VISIBLE);
                }else {
                    showMenu.setRotation(0);
                    backIv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back_iv:
                finish();
                break;
            case R.id.base_show_menu:
                toggle();
                break;
        }
    }

    @Override
    public void leftSlidingViewCreated() {
        // Same hook as BaseSlidingActivity, but subclasses implement it as afterInitView.
        // fragmentSetting here may return any BaseFragment.
        afterInitView();
    }

    protected abstract void parseIntent();
    public abstract BaseFragment fragmentSetting();
    public abstract void afterInitView();

}
