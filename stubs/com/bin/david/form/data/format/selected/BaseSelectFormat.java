// Stand-in for SmartTable's BaseSelectFormat: outlines the tapped cell.
package com.bin.david.form.data.format.selected;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BaseSelectFormat {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseSelectFormat() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(0xFF0062FF);
    }

    public void draw(Canvas canvas, Rect selected) {
        canvas.drawRect(selected, mPaint);
    }
}
