package com.telverex.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 拖动选择条：一条横线上均匀排列若干选项（如"1段"…"4段"），点击或拖动到某项即选中
 */
public class DragChooseView extends View {
    private static final int COLOR_ON = 0xFF2E7DF6;
    private static final int COLOR_OFF = 0xFFCCCCCC;
    private static final int COLOR_TEXT = 0xFF333333;

    public interface OnChooseItemListener {
        void chooseItem(int index, String text);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnChooseItemListener> mListeners = new ArrayList<>();
    private final float mDensity;
    private String[] mTexts = new String[0];
    private int mSelected;

    public DragChooseView(Context context) {
        this(context, null);
    }

    public DragChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(13 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextData(String... texts) {
        mTexts = texts == null ? new String[0] : Arrays.copyOf(texts, texts.length);
        mSelected = Math.min(mSelected, Math.max(0, mTexts.length - 1));
        invalidate();
    }

    public void addOnChooseItemListener(OnChooseItemListener listener) {
        mListeners.add(listener);
    }

    /**
     * 默认选中项，不回调
     */
    public void setDefaultSelectedItem(int index) {
        if (index >= 0 && index < mTexts.length) {
            mSelected = index;
            invalidate();
        }
    }

    /**
     * 选中某项并回调
     */
    public void setSelectedItem(int index) {
        if (index >= 0 && index < mTexts.length) {
            mSelected = index;
            invalidate();
            for (OnChooseItemListener listener : mListeners) {
                listener.chooseItem(index, mTexts[index]);
            }
        }
    }

    public int getSelectedItem() {
        return mSelected;
    }

    private float itemX(int index) {
        float padding = 24 * mDensity;
        if (mTexts.length <= 1) {
            return getWidth() / 2f;
        }
        return padding + (getWidth() - 2 * padding) * index / (mTexts.length - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * mDensity), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mTexts.length == 0) {
            return false;
        }
        int nearest = 0;
        for (int i = 1; i < mTexts.length; i++) {
            if (Math.abs(event.getX() - itemX(i)) < Math.abs(event.getX() - itemX(nearest))) {
                nearest = i;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setSelectedItem(nearest);
        } else if (nearest != mSelected) {
            mSelected = nearest;
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTexts.length == 0) {
            return;
        }
        float lineY = getHeight() * 0.65f;
        mPaint.setStrokeWidth(3 * mDensity);
        mPaint.setColor(COLOR_OFF);
        canvas.drawLine(itemX(0), lineY, itemX(mTexts.length - 1), lineY, mPaint);
        mPaint.setColor(COLOR_ON);
        canvas.drawLine(itemX(0), lineY, itemX(mSelected), lineY, mPaint);
        for (int i = 0; i < mTexts.length; i++) {
            mPaint.setColor(i <= mSelected ? COLOR_ON : COLOR_OFF);
            canvas.drawCircle(itemX(i), lineY, (i == mSelected ? 8 : 5) * mDensity, mPaint);
            mPaint.setColor(i == mSelected ? COLOR_ON : COLOR_TEXT);
            canvas.drawText(mTexts[i], itemX(i), lineY - 14 * mDensity, mPaint);
        }
    }
}
