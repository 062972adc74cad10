/*
 * Base for screens with a header bar and a left sliding menu. onCreate binds the header, sets a
 * global default font size for the table library, and calls the subclass's parseIntent. It then
 * builds the sliding menu, asking the subclass for the menu fragment through fragmentSetting. The
 * header's menu button toggles the menu and the back button finishes. A scroll listener rotates
 * the menu icon and shows the back button depending on the reported position.
 * leftSlidingViewCreated forwards to afterLeftSlidingViewCreated so subclasses can act once the
 * menu view exists.
 */
package com.telverex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.utils.DensityUtils;
import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.base.SlidingFragmentActivity;
import com.telverex.app.fragment.BaseSlidingWebViewLeftMenuFragment;
import com.telverex.app.utils.slidingMenu.SlidingMenu;

public abstract class BaseSlidingActivity extends SlidingFragmentActivity implements View.OnClickListener {
    public BaseSlidingWebViewLeftMenuFragment slidingFragment;

    private SlidingMenu mSm;
    private TextView title;
    private ImageView backIv;
    private ImageView showMenu;
    private FrameLayout frameLayout;
    /**
     * Callers pass the concrete subclass to start, and the four values arrive as string extras for
     * its parseIntent to read.
     */
    public static void start(Context context, Class<? extends BaseSlidingActivity> activityClass, String id,String tableViewType,String viewType,String parentId) {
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
        // FontStyle's default size is set statically, so every table created after this uses 15sp
        // converted to pixels.
        FontStyle.setDefaultTextSize(DensityUtils.sp2px(this,15));
        showMenu = findViewById(R.id.base_show_menu);
        backIv = findViewById(R.id.base_back_iv);
        title =  findViewById(R.id.cost_table_title);
        frameLayout = findViewById(R.id.frame_layout);
        showMenu.setOnClickListener(this);
        backIv.setOnClickListener(this);
        // Runs before initView, so any fields the subclass needs in fragmentSetting are already
        // set.
        parseIntent();
        initIntent();
        initView();
        initData();
    }

    private void initIntent(){

    }
    private void initView() {
        initSlidingMenu();
    }

    public  void initData(){
        DensityUtils.dp2px(this,15);

    }

    private void initSlidingMenu() {
        // 先显示主内容
        getSlidingMenu().showContent();
        // 然后定义menu
        setBehindContentView(R.layout.menu_frame_left);// menu布局文件
        // fragmentSetting is called once per creation, and its fragment replaces whatever is in
        // menu_frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame,fragmentSetting()).commit();// 用menu fragment替代侧边栏显示内容
        // 配置slidingmenu菜单格式等等
        mSm = getSlidingMenu();
        mSm.setMode(0);
        //设置左右子菜单阴影宽度
        mSm.setShadowWidthRes(R.dimen.dp_15);
        //设置左右子菜单阴影的图片
        mSm.setShadowDrawable(null);
        //设置打开左右子菜单后，主界面剩余宽度
        mSm.setBehindOffsetDp(BaseApplication.screenWidth * 2 / 3);
        // 渐变度
        mSm.setFadeDegree(0.35f);
        // 设置触摸的模式
        mSm.setTouchModeAbove(0);
        // 设置子菜单滑动时的画面效果
        mSm.setBehindScrollScale(0.0f);
        // 设置菜单打开后主页面的点击模式
        mSm.setAboveClickMode(1);
        mSm.setOnScrollDistanceListener(new SlidingMenu.OnScrollDistanceListener() {
            @Override
            public void onPageScrolled(float rate, int position) {
                // At position 0 the arrow is turned 180 degrees and back is shown. Any other
                // position turns the arrow back to 0 and hides back.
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
        // Only the back and menu buttons register this activity as their listener.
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
        afterLeftSlidingViewCreated();
    }

    protected abstract void parseIntent();
    public abstract BaseSlidingWebViewLeftMenuFragment fragmentSetting();
    public abstract void afterLeftSlidingViewCreated();

}
