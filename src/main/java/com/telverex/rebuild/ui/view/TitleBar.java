package com.telverex.rebuild.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telverex.R;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TitleBar extends LinearLayout{
    private ImageView btnBack;
    private CheckBox cbSelect;
    private ImageView ivMark;
    private TextView tvTitle;
    private LinearLayout llRight;
    private LinearLayout llLeft;
    /**
     * Computed before init() runs, since field initializers run right after the super constructor.
     * The bar's layout params and every right button width derive from it.
     */
    private int height = dp2px(50);

    private final List<LinearLayout> rightGroup = new ArrayList<>();


    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        setLayoutParams(params);

        // Inflating with this as root attaches the layout's children directly, so the returned
        // view is this bar.
        View view = View.inflate(getContext(),R.layout.view_title_bar,this);

        btnBack = view.findViewById(R.id.btnBack);
        ivMark = view.findViewById(R.id.ivMark);
        tvTitle = view.findViewById(R.id.tvTitle);
        llRight = view.findViewById(R.id.llRight);
        llLeft = view.findViewById(R.id.llLeft);
        cbSelect = view.findViewById(R.id.cbSelect);
    }

    public View addLeftBack() {
        btnBack.setVisibility(VISIBLE);
        return llLeft;
    }
    public View addLeftButton(int iconId) {
        btnBack.setVisibility(VISIBLE);
        btnBack.setImageResource(iconId);
        return llLeft;
    }
    public CheckBox addLeftCheckBox(){
        cbSelect.setVisibility(VISIBLE);
        return cbSelect;
    }
    public void setCheckBoxChecked(boolean isChecked) {
        cbSelect.setChecked(isChecked);
    }
    public void addLeftMark(int iconId) {
        ivMark.setVisibility(VISIBLE);
        ivMark.setImageResource(iconId);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        refreshTitleWidth();
    }

    public View addRightButton(int iconId) {
        // At most three right buttons are kept. Further calls get a detached ImageView that
        // callers can still use, but it is never shown, stored or found by getRightView.
        if (rightGroup.size() == 3) {
            return new ImageView(getContext());
        }
        LinearLayout button = new LinearLayout(getContext());
        // Each button is three quarters of the bar height, rounded down step by step. For example,
        // height 150 gives 150 / 4 = 37, times 3 = 111 px.
        LayoutParams buttonParams = new LayoutParams(height / 4 * 3, ViewGroup.LayoutParams.MATCH_PARENT);
        llRight.addView(button, buttonParams);

        ImageView ivIcon = new ImageView(getContext());
        LayoutParams iconParams = new LayoutParams(dp2px(20), dp2px(20));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        ivIcon.setImageResource(iconId);
        button.addView(ivIcon, iconParams);

        rightGroup.add(button);
        // Only visible buttons are counted, so hiding a button later needs another call here.
        refreshTitleWidth();
        return button;
    }

    public View addRightButton(int iconId, String tag) {
        View view = addRightButton(iconId);
        view.setTag(tag);
        return view;
    }

    public View getRightView(String tag) {
        for (LinearLayout layout : rightGroup) {
            Object viewTag = layout.getTag();
            // Matches on the tag's string form. A null tag argument never matches, so null is
            // returned.
            if (viewTag != null && viewTag.toString().equals(tag)) {
                return layout;
            }
        }
        return null;
    }

    /**
     * 添加右侧按钮后刷新标题大小
     */
    public void refreshTitleWidth() {
        List<LinearLayout> visibilityGroup = Observable.fromIterable(rightGroup)
                .filter(r -> r.getVisibility() == VISIBLE).toList().blockingGet();
        int visibilityCount = visibilityGroup.size();

        int realRightWidth = 0;
        // Zero or one visible button still reserves two slots. This keeps the title width steady
        // when a single button is shown or hidden.
        if (visibilityCount < 2) {
            realRightWidth = height / 4 * 3 * 2;
        } else {
            realRightWidth = visibilityCount * (height / 4 * 3);
        }

        // 屏幕宽减去右侧两个位置的宽和边距
        int maxWidth = getContext().getResources().getDisplayMetrics().widthPixels
                - (realRightWidth * 2)
                - dp2px(20);

        TextPaint paint = tvTitle.getPaint();
        // Sync the paint size with the view's current text size so the measurement matches what is
        // drawn.
        paint.setTextSize(tvTitle.getTextSize());
        float textWidth = paint.measureText(tvTitle.getText().toString());

        // The reserve is taken from both sides. For example, a 1080 px screen with a 111 px slot
        // reserves 222, and density 3 adds 60, so 1080 - 444 - 60 = 576. Longer titles are clipped
        // to that width and get an arrow that opens the full text.
        if (textWidth > maxWidth) {
            tvTitle.setWidth(maxWidth);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down);
            // Throws if the drawable resolves to null. Bounds must be set because
            // setCompoundDrawables draws at the drawable's own bounds.
            Objects.requireNonNull(drawable).setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvTitle.setCompoundDrawables(null, null, drawable, null);
            tvTitle.setOnClickListener(title -> clickTitle());
        } else {
            // Drops the arrow and click handler left by an earlier, longer title.
            tvTitle.setWidth((int) textWidth);
            tvTitle.setCompoundDrawables(null, null, null, null);
            tvTitle.setOnClickListener(null);
        }
    }

    private void clickTitle() {
        new TitleDropPopup(getContext())
                .title(tvTitle.getText().toString())
                .show(tvTitle);
    }


    /**
     * Buttons already added keep widths from the old height.
     */
    public void setHeight(int height) {
        this.height = height;
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        setLayoutParams(params);
    }


    /**
     * Adding 0.5 before the cast rounds to nearest: 50 dp at density 2.75 is 137.5 + 0.5, cast to
     * 138 px.
     */
    private int dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


}
