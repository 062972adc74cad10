/*
 * Activity base that binds a shared custom title bar from a supplied header view and sets which of
 * its controls appear. Either initActionBar overload looks up the views and then calls init, which
 * shows or hides each control by its id argument, sets the title, and wires the left button, the
 * first right text and the second right button to the abstract click handlers. initActionBar must
 * run before setTitle or setR1TvTitleText, which use the views it looked up.
 */
package com.telverex.app.base;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telverex.R;

/**
 * Subclasses must supply the three abstract click handlers; onRight3ButtonClick has an empty
 * default.
 */
public abstract class TitleBaseFragmentActivity extends BaseActivity {

    /**
     * Unlike the other views it is package-private; init shows it only for a positive r4id.
     */
    ImageButton btn_actionbar_r4 = null;         //第一右边按钮

    public ImageButton btn_actionbar_l = null;        //左边返回键

    public TextView tv_actionbar_title = null,  //中间标题
            tv_actionbar_r1 = null;

    public ImageButton btn_actionbar_r2 = null,    //第二右边按钮
            btn_actionbar_r3 = null;

    public LinearLayout ll_right_area; //右边容器
    public RelativeLayout title_father_rl;

    /**
     * This overload also looks up btn_actionbar_r3 and always hides btn_actionbar_r4 by passing
     * -1.
     */
    public void initActionBar(View headView, String title, int lId, int r1Type, int r2Id) {
        btn_actionbar_l = headView.findViewById(R.id.btn_actionbar_l);
        tv_actionbar_title = headView.findViewById(R.id.tv_actionbar_title);
        tv_actionbar_r1 = headView.findViewById(R.id.tv_actionbar_r1);
        btn_actionbar_r2 = headView.findViewById(R.id.btn_actionbar_r2);
        btn_actionbar_r3 = headView.findViewById(R.id.btn_actionbar_r3);
        ll_right_area = headView.findViewById(R.id.ll_right_area);
        title_father_rl = headView.findViewById(R.id.title_father_rl);
        btn_actionbar_r4 = headView.findViewById(R.id.btn_actionbar_r4);
        init(title, lId, -1, r1Type, r2Id);
    }

    /**
     * Same as the first overload but takes a drawable for btn_actionbar_r4; btn_actionbar_r3 is
     * not looked up here.
     */
    public void initActionBar(View headView, String title, int lId, int r4id, int r1Type, int r2Id) {
        btn_actionbar_l = headView.findViewById(R.id.btn_actionbar_l);
        tv_actionbar_title = headView.findViewById(R.id.tv_actionbar_title);
        tv_actionbar_r1 = headView.findViewById(R.id.tv_actionbar_r1);
        btn_actionbar_r2 = headView.findViewById(R.id.btn_actionbar_r2);
        ll_right_area = headView.findViewById(R.id.ll_right_area);
        title_father_rl = headView.findViewById(R.id.title_father_rl);
        btn_actionbar_r4 = headView.findViewById(R.id.btn_actionbar_r4);
        init(title, lId, r4id, r1Type, r2Id);
    }

    public void init(String title, int lId, int r4id, int r1Type, int r2Id) {

        // A value of zero or below hides the control, and a positive value is used as a drawable
        // resource id; for example, passing 0 for lId removes the back button.
        if (lId > 0) {
            btn_actionbar_l.setVisibility(View.VISIBLE);
            btn_actionbar_l.setImageResource(lId);
        } else {
            btn_actionbar_l.setVisibility(View.GONE);
        }
        // r1Type only toggles visibility; the text comes from setR1TvTitleText.
        if (r1Type > 0) {
            tv_actionbar_r1.setVisibility(View.VISIBLE);
        } else {
            tv_actionbar_r1.setVisibility(View.GONE);
        }

        if (r2Id > 0) {
            btn_actionbar_r2.setVisibility(View.VISIBLE);
            btn_actionbar_r2.setImageResource(r2Id);
        } else {
            btn_actionbar_r2.setVisibility(View.GONE);
        }

        if (r4id > 0) {
            btn_actionbar_r4.setVisibility(View.VISIBLE);
            btn_actionbar_r4.setImageResource(r4id);
        } else {
            btn_actionbar_r4.setVisibility(View.GONE);
        }

        tv_actionbar_title.setText(title);
        // Listeners are attached even to hidden controls; btn_actionbar_r3 and btn_actionbar_r4
        // get none here.
        btn_actionbar_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftButtonClick();
            }
        });

        tv_actionbar_r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRight1TextClick();
            }
        });
        btn_actionbar_r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRight2ButtonClick();
            }
        });
    }

    public void setR1TvTitleText(String title) {
        tv_actionbar_r1.setText(title);
    }

    public abstract void onLeftButtonClick();

    public abstract void onRight1TextClick();

    public abstract void onRight2ButtonClick();

    public void onRight3ButtonClick() {
    }

    /**
     * Overloads Activity.setTitle by taking a String, so calls with a String land here and write
     * to the custom bar.
     */
    public void setTitle(String title) {
        tv_actionbar_title.setText(title);
    }
}
