package com.telverex.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的分隔线: 每个格子右边和下边各一条细线
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mDividerSize;

    public GridDividerItemDecoration(Context context) {
        mDividerSize = Math.max(1, (int) (context.getResources().getDisplayMetrics().density + 0.5f));
        mPaint.setColor(Color.parseColor("#33FFFFFF"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        // 最后一列不留右边线
        int right = (position + 1) % spanCount == 0 ? 0 : mDividerSize;
        outRect.set(0, 0, right, mDividerSize);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // 下边线
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + mDividerSize, child.getBottom() + mDividerSize, mPaint);
            // 右边线
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mDividerSize, child.getBottom(), mPaint);
        }
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        }
        return 1;
    }
}
