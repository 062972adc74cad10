/*
 * Static helpers that change a RectF or Rect in place: growing it about its center, moving it so
 * its center follows a rotation about a pivot, and stacking a second rectangle below it.
 */
package com.telverex.imageedit;

import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtil {
    public static void scaleRect(RectF rect, float scale) {
        // Each side moves by half the size change, so the center stays fixed; width 100 at scale
        // 1.5 gives offX 25 and a width of 150.
        float offY = (rect.height() * scale - rect.height()) / 2;
        float offX = (rect.width() * scale - rect.width()) / 2;

        rect.left = rect.left - offX;
        rect.top = rect.top - offY;
        rect.right = rect.right + offX;
        rect.bottom = rect.bottom + offY;
    }

    public static void rotateRect(RectF rect, float pivotX, float pivotY, float rotateDegrees) {

        float rectCenterX = rect.centerX();
        float rectCenterY = rect.centerY();

        float sin = (float) Math.sin(Math.toRadians(rotateDegrees));
        float cos = (float) Math.cos(Math.toRadians(rotateDegrees));

        // Only translates: the center is rotated about the pivot and the rect is offset by that
        // change, so its size is kept. Center (10,0) about (0,0) by 90 degrees moves to about
        // (0,10).
        float rectRotateCenterX = pivotX + (rectCenterX - pivotX) * cos - (rectCenterY - pivotY)
                * sin;
        float rectRotateCenterY = pivotY + (rectCenterX - pivotX) * sin + (rectCenterY - pivotY)
                * cos;

        rect.offset(rectRotateCenterX - rectCenterX, rectRotateCenterY - rectCenterY);
    }

    /**
     * 垂直叠加rect
     *
     * @param rect    将rect2作为子项叠入rect1
     * @param rect2
     * @param spacing 叠入项与父项的间距
     */
    public static void rectAddV(RectF rect, RectF rect2, int spacing) {
        if (rect == null || rect2 == null) {
            return;
        }

        float l = rect.left;
        float t = rect.top;
        float r = rect.right;
        float b = rect.bottom;

        // Widens only rightward from the fixed left edge, and rect2's position is ignored.
        // (0,0,50,20) with an 80x30 rect2 and spacing 10 becomes (0,0,80,60).
        if (rect.width() <= rect2.width()) {   //扩大leftright
            r = l + rect2.width();
        }

        b = b + spacing + rect2.height();

        rect.set(l, t, r, b);
    }

    /**
     * 垂直叠加rect
     *
     * @param rect
     * @param rect2
     * @param spacing
     */
    public static void rectAddV(Rect rect, Rect rect2, int spacing) {
        if (rect == null || rect2 == null) {
            return;
        }

        int l = rect.left;
        int t = rect.top;
        int r = rect.right;
        int b = rect.bottom;

        if (rect.width() <= rect2.width()) {   //扩大leftright
            r = l + rect2.width();
        }

        // A negative rect2 height is clamped to 0, so it adds only the spacing.
        b = b + spacing + Math.max(rect2.height(), 0);

        rect.set(l, t, r, b);
    }

    /**
     * 垂直叠加rect
     *
     * @param rect
     * @param rect2
     * @param spacing
     */
    public static void rectAddV(RectF rect, Rect rect2, int spacing) {
        if (rect == null || rect2 == null) {
            return;
        }

        float l = rect.left;
        float t = rect.top;
        float r = rect.right;
        float b = rect.bottom;

        if (rect.width() <= rect2.width()) {   //扩大leftright
            r = l + rect2.width();
        }

        b = b + spacing + Math.max(rect2.height(), 0);

        rect.set(l, t, r, b);
    }
}
