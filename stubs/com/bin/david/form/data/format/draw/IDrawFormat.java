// Stand-in for SmartTable's IDrawFormat: draws one cell's content instead of its text.
package com.bin.david.form.data.format.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface IDrawFormat<T> {
    int measureWidth(T value, Paint paint);

    void draw(Canvas canvas, Rect rect, T value, String text, int position, Paint paint);
}
