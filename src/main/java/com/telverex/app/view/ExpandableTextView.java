package com.telverex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开/收起的长文字：超过 MAX_COLLAPSED_LINES 行时收起，并显示"展开"/"收起"
 * 在列表中可传入 SparseBooleanArray 记住每一行的收起状态
 */
public class ExpandableTextView extends LinearLayout {
    private static final int MAX_COLLAPSED_LINES = 3;

    private final TextView mContentTv;
    private final TextView mToggleTv;
    private boolean mCollapsed = true;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContentTv = new TextView(context);
        addView(mContentTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggleTv = new TextView(context);
        mToggleTv.setTextColor(0xFF2E7DF6);
        mToggleTv.setGravity(Gravity.END);
        mToggleTv.setVisibility(GONE);
        mToggleTv.setOnClickListener(v -> {
            mCollapsed = !mCollapsed;
            if (mCollapsedStatus != null) {
                mCollapsedStatus.put(mPosition, mCollapsed);
            }
            apply();
        });
        addView(mToggleTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mCollapsedStatus = null;
        mCollapsed = true;
        mContentTv.setText(text);
        post(this::apply);
        apply();
    }

    /**
     * 列表中使用：收起状态按 position 存在 collapsedStatus 里
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        mCollapsed = collapsedStatus.get(position, true);
        mContentTv.setText(text);
        post(this::apply);
        apply();
    }

    public CharSequence getText() {
        return mContentTv.getText();
    }

    private void apply() {
        mContentTv.setMaxLines(Integer.MAX_VALUE);
        int lines = mContentTv.getLineCount();
        boolean tooLong = lines > MAX_COLLAPSED_LINES;
        mToggleTv.setVisibility(tooLong ? VISIBLE : GONE);
        if (tooLong) {
            mContentTv.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
            mToggleTv.setText(mCollapsed ? "展开" : "收起");
        }
    }
}
