/*
 * Wraps a title bar's views in chainable setters that each change one view and return this. With
 * an activity alone the bar's children are looked up in the activity, and with a view they are
 * looked up inside its rl_titlebar. Listener setters attach to whichever image or text is visible
 * at call time, so the matching image or text setter must run first. setRightMenuClickListener
 * opens a popup list on click. Choosing an item starts that item's intent with
 * REQUEST_CODE_FROM_MENU, so its result returns to the activity under 6001.
 */
package com.telverex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.adapter.PopmenuAdapter;

import java.util.ArrayList;

/**
 * 使用Builder模式设置Title参数
 */
public class TitleBuilder {
    public static final int REQUEST_CODE_FROM_MENU = 6001; // 从菜单栏跳转到其它页面
    private Activity activity;
    private View viewTitle;
    private TextView tvTitle, tvLeft, tvRight;
    private ImageView ivLeft, ivRight;

    private ListView lvMenu;
    private PopmenuAdapter adapterPopmenu;


    /**
     * viewTitle stays null with this constructor, so build returns null and setTitleBgRes throws
     * NullPointerException.
     */
    public TitleBuilder(Activity activity) {
        this.activity = activity;
        tvTitle = (TextView) this.activity.findViewById(R.id.titlebar_tv);
        ivLeft = (ImageView) this.activity.findViewById(R.id.titlebar_iv_left);
        ivRight = (ImageView) this.activity.findViewById(R.id.titlebar_iv_right);
        tvLeft = (TextView) this.activity.findViewById(R.id.titlebar_tv_left);
        tvRight = (TextView) this.activity.findViewById(R.id.titlebar_tv_right);
    }

    public TitleBuilder(Activity activity, View view) {
        this.activity = activity;
        viewTitle = view.findViewById(R.id.rl_titlebar);
        tvTitle = (TextView) viewTitle.findViewById(R.id.titlebar_tv);
        ivLeft = (ImageView) viewTitle.findViewById(R.id.titlebar_iv_left);
        ivRight = (ImageView) viewTitle.findViewById(R.id.titlebar_iv_right);
        tvLeft = (TextView) viewTitle.findViewById(R.id.titlebar_tv_left);
        tvRight = (TextView) viewTitle.findViewById(R.id.titlebar_tv_right);
    }

    /**
     * adapterPopmenu is created here if the menu has not been shown yet; showPopwindow creates
     * it again on every show.
     */
    public TitleBuilder setMenuItems(ArrayList<MenuItems> items){
        if (adapterPopmenu == null) {
            adapterPopmenu = new PopmenuAdapter(activity);
        }
        adapterPopmenu.setItems(items);
        return this;
    }

    public TitleBuilder setTitleBgRes(int resId) {
        this.viewTitle.setBackgroundResource(resId);
        return this;
    }

    public TitleBuilder setTitleText(String text) {
        // Null or empty text hides the title instead of showing a blank one.
        this.tvTitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        this.tvTitle.setText(text);
        return this;
    }

    /****************************左控件*******************************/
    public TitleBuilder setLeftImage(int resId) {
        // A resId of 0 or less hides the image, so nothing is shown without a resource.
        this.ivLeft.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        this.ivLeft.setImageResource(resId);
        return this;
    }

    public TitleBuilder setLeftText(String text) {
        this.tvLeft.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        this.tvLeft.setText(text);
        return this;
    }

    public TitleBuilder setLeftOnClickListener(View.OnClickListener listener) {
        // The image takes priority when both are visible. If neither is visible, the listener is
        // silently not attached.
        if (ivLeft.getVisibility() == View.VISIBLE) {
            this.ivLeft.setOnClickListener(listener);
        } else if (tvLeft.getVisibility() == View.VISIBLE) {
            this.tvLeft.setOnClickListener(listener);
        }
        return this;
    }

    /***************************右侧控件********************************/
    public TitleBuilder setRightImage(int resId) {
        this.ivRight.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        this.ivRight.setImageResource(resId);
        return this;
    }

    public TitleBuilder setRightText(String text) {
        this.tvRight.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        this.tvRight.setText(text);
        return this;
    }

    public TitleBuilder setRightOnClickListener(View.OnClickListener listener) {
        if (ivRight.getVisibility() == View.VISIBLE) {
            this.ivRight.setOnClickListener(listener);
        } else if (tvRight.getVisibility() == View.VISIBLE) {
            this.tvRight.setOnClickListener(listener);
        }
        return this;
    }

    public TitleBuilder setRightMenuClickListener(final ArrayList<MenuItems> menuItems) {
        // The list is captured now and used on each click, so later changes to it appear in the
        // next popup.
        if (ivRight.getVisibility() == View.VISIBLE) {

            this.ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopwindow(menuItems);
                }
            });
        } else if (tvRight.getVisibility() == View.VISIBLE) {

            this.tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopwindow(menuItems);
                }
            });
        }
        return this;
    }
    //实现弹泡窗口显示
    private void showPopwindow(final ArrayList<MenuItems> menuItems) {
        LayoutInflater inflaterObject = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, and its width comes from the fixed 400-pixel
        // PopupWindow size below, while height wraps the list.
        View vw = inflaterObject.inflate(R.layout.include_popmenu, null);
        lvMenu = (ListView) vw.findViewById(R.id.lv_pop_content1);

        adapterPopmenu = new PopmenuAdapter(activity);
        adapterPopmenu.setItems(menuItems);
        lvMenu.setAdapter(adapterPopmenu);

        final PopupWindow pop = new PopupWindow(vw, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same menuItems list given to the adapter, so the item shown
                // is the intent started.
                activity.startActivityForResult(menuItems.get(position).getIntent(), REQUEST_CODE_FROM_MENU);
                pop.dismiss();
            }
        });
        // Window 必须得有一个背景，点击外面和BackPress才会有效
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0xff2d2d2d));
        // The popup's enter and exit animation comes from the Popwindow_anim_style theme style.
        pop.setAnimationStyle(R.style.Popwindow_anim_style);
        popWindowShow(pop);

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }


    // 这个相当于一个终结方法
    public View build() {
        return viewTitle;
    }

    public void popWindowShow(PopupWindow popWindow) {
        if (Build.VERSION.SDK_INT > 171) {
            // Anchors at the top-right of the activity's rl_titlebar, shifted down by that bar's
            // height so the menu opens just below it. The lookup uses the activity even when the
            // builder was given a view.
            popWindow.showAtLocation((View) activity.findViewById(R.id.rl_titlebar), Gravity.TOP | Gravity.RIGHT, 0, activity.findViewById(R.id.rl_titlebar).getHeight());
        } else {
            popWindow.showAtLocation((View) activity.findViewById(R.id.rl_titlebar), Gravity.TOP | Gravity.RIGHT, 0, activity.findViewById(R.id.rl_titlebar).getHeight());
        }
    }
}
