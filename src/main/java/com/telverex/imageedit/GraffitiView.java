package com.telverex.imageedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦画板: 图片按比例居中显示, 手绘、直线、矩形、圆、箭头和文字都记在图片坐标上,
 * 保存时画到原图大小的图片上.
 */
public class GraffitiView extends View {

    /**
     * 画笔: 手绘形状、文字、贴图, NULL 时只拖动和缩放
     */
    public enum Pen {
        HAND, TEXT, BITMAP, NULL
    }

    public enum Shape {
        HAND_WRITE, LINE, HOLLOW_RECT, HOLLOW_CIRCLE, ARROW
    }

    /**
     * 涂鸦内容增减时回调
     */
    public interface DrawsContentChange {
        void onDrawsContentChange();
    }

    private Bitmap mBitmap;
    private final TouchGestureDetector mTouchGestureDetector;
    private final GraffitiListener mListener;
    private DrawsContentChange mContentChangeListener;

    private Pen mPen = Pen.HAND;
    private Shape mShape = Shape.HAND_WRITE;
    private float mPaintSize = 6;
    private GraffitiColor mColor = new GraffitiColor(0xFFD32F2F);

    /**
     * 按绘制顺序保存的涂鸦, 撤销时去掉最后一项
     */
    private final List<Undoable> mItems = new ArrayList<>();
    private GraffitiSelectableItem mSelectedItem;
    private GraffitiPath mCurrentPath;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    // 屏幕坐标 = 图片坐标 * mPrivateScale * mScale + (mCentreTranX + mTransX)
    private float mPrivateScale = 1;
    private float mCentreTranX, mCentreTranY;
    private float mScale = 1;
    private float mTransX, mTransY;

    private boolean mReady = false;
    private boolean mModified = false;
    private boolean mIsDrawableOutside = false;
    private boolean mJustDrawOriginal = false;
    private float mAmplifierScale = -1;

    // 触摸状态
    private boolean mInGesture = false;
    private boolean mMovingItem = false;
    private float mDownX, mDownY, mLastX, mLastY;

    /**
     * @param eraserPath              橡皮擦底图, 本画板不提供橡皮擦
     * @param eraserImageIsResizeable 同上
     */
    public GraffitiView(Context context, Bitmap bitmap, String eraserPath, boolean eraserImageIsResizeable,
                        TouchGestureDetector touchGestureDetector, GraffitiListener listener) {
        super(context);
        mBitmap = bitmap;
        mTouchGestureDetector = touchGestureDetector;
        mListener = listener;
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initCanvas();
        if (!mReady && w > 0 && h > 0) {
            mReady = true;
            mListener.onReady();
        }
    }

    /**
     * 图片按比例缩放到画板内居中
     */
    private void initCanvas() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        mPrivateScale = Math.min(getWidth() / bw, getHeight() / bh);
        mCentreTranX = (getWidth() - bw * mPrivateScale) / 2;
        mCentreTranY = (getHeight() - bh * mPrivateScale) / 2;
        mScale = 1;
        mTransX = 0;
        mTransY = 0;
        DrawUtil.setGraffitiPixelScreenUnit(1 / mPrivateScale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) return;
        canvas.save();
        canvas.translate(mCentreTranX + mTransX, mCentreTranY + mTransY);
        canvas.scale(mPrivateScale * mScale, mPrivateScale * mScale);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        if (!mJustDrawOriginal) {
            if (!mIsDrawableOutside) {
                canvas.clipRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            }
            drawItems(canvas, true);
            if (mCurrentPath != null) mCurrentPath.draw(canvas, mPaint);
        }
        canvas.restore();
    }

    private void drawItems(Canvas canvas, boolean showSelection) {
        for (Undoable item : mItems) {
            if (item instanceof GraffitiPath) {
                ((GraffitiPath) item).draw(canvas, mPaint);
            } else if (item instanceof GraffitiSelectableItem) {
                mPaint.setStyle(Paint.Style.FILL);
                ((GraffitiSelectableItem) item).drawItem(canvas, this, mPaint, DrawUtil.getGraffitiPixelScreenUnit(),
                        showSelection && item == mSelectedItem);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) return false;
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // 第二根手指按下时改为拖动/缩放, 正在画的一笔作废
        if (event.getPointerCount() > 1 || mPen == Pen.NULL) {
            if (!mInGesture && mCurrentPath != null) {
                mCurrentPath = null;
                invalidate();
            }
            mInGesture = true;
            mTouchGestureDetector.onTouchEvent(event);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mInGesture = false;
            return true;
        }
        if (mInGesture) {
            // 手势结束前剩下的单指事件继续交给手势
            mTouchGestureDetector.onTouchEvent(event);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mInGesture = false;
            return true;
        }
        float x = toX(event.getX());
        float y = toY(event.getY());
        if (mPen == Pen.TEXT || mPen == Pen.BITMAP) {
            onTextTouch(action, x, y);
        } else {
            onHandTouch(action, x, y);
        }
        return true;
    }

    private void onHandTouch(int action, float x, float y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                float width = mPaintSize / (mPrivateScale * mScale);
                mCurrentPath = new GraffitiPath(mShape, mColor.copy(), width, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentPath != null) mCurrentPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrentPath != null) {
                    mCurrentPath.moveTo(x, y);
                    mItems.add(mCurrentPath);
                    mCurrentPath = null;
                    onContentChanged();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mCurrentPath = null;
                break;
        }
        invalidate();
    }

    private void onTextTouch(int action, float x, float y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                GraffitiSelectableItem hit = findItem(x, y);
                mMovingItem = hit != null;
                if (hit != null && hit != mSelectedItem) selectItem(hit);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMovingItem && mSelectedItem != null) {
                    mSelectedItem.setXy(mSelectedItem.getX() + x - mLastX, mSelectedItem.getY() + y - mLastY);
                    mModified = true;
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (!mMovingItem) {
                    if (mSelectedItem != null) {
                        // 点空白处取消选中
                        selectItem(null);
                    } else {
                        mListener.onCreateSelectableItem(mPen, mDownX, mDownY);
                    }
                }
                mMovingItem = false;
                break;
        }
        invalidate();
    }

    private GraffitiSelectableItem findItem(float x, float y) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            Undoable item = mItems.get(i);
            if (item instanceof GraffitiSelectableItem && ((GraffitiSelectableItem) item).contains(x, y)) {
                return (GraffitiSelectableItem) item;
            }
        }
        return null;
    }

    private void selectItem(GraffitiSelectableItem item) {
        GraffitiSelectableItem old = mSelectedItem;
        mSelectedItem = item;
        if (old != null) mListener.onSelectedItem(old, false);
        if (item != null) mListener.onSelectedItem(item, true);
        invalidate();
    }

    private void onContentChanged() {
        mModified = true;
        if (mContentChangeListener != null) mContentChangeListener.onDrawsContentChange();
        invalidate();
    }

    /**
     * 把涂鸦画到原图大小的图片上, 结果交给 onSaved
     */
    public void save() {
        try {
            Bitmap result = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            drawItems(canvas, false);
            mListener.onSaved(result);
        } catch (Throwable e) {
            mListener.onError(-1, e.getMessage());
        }
    }

    /**
     * 换一张图片(如旋转后), 画板重新适配
     */
    public void setBitMap(Bitmap bitmap) {
        mBitmap = bitmap;
        mModified = true;
        initCanvas();
        invalidate();
    }

    public void undo() {
        if (mItems.isEmpty()) return;
        Undoable item = mItems.remove(mItems.size() - 1);
        if (item == mSelectedItem) selectItem(null);
        onContentChanged();
    }

    public void clear() {
        mItems.clear();
        if (mSelectedItem != null) selectItem(null);
        onContentChanged();
    }

    public boolean drawsEmpty() {
        return mItems.isEmpty();
    }

    public boolean isModified() {
        return mModified;
    }

    public void addSelectableItem(GraffitiSelectableItem item) {
        mItems.add(item);
        selectItem(item);
        onContentChanged();
    }

    public boolean isSelectedItem() {
        return mSelectedItem != null;
    }

    public GraffitiSelectableItem getSelectedItem() {
        return mSelectedItem;
    }

    public void removeSelectedItem() {
        if (mSelectedItem == null) return;
        mItems.remove(mSelectedItem);
        selectItem(null);
        onContentChanged();
    }

    /**
     * 选中项移到最上层
     */
    public void topSelectedItem() {
        if (mSelectedItem == null) return;
        mItems.remove(mSelectedItem);
        mItems.add(mSelectedItem);
        onContentChanged();
    }

    public void setSelectedItemColor(int color) {
        setSelectedItemColor(new GraffitiColor(color));
    }

    public void setSelectedItemColor(Bitmap bitmap) {
        setSelectedItemColor(new GraffitiColor(bitmap));
    }

    private void setSelectedItemColor(GraffitiColor color) {
        if (mSelectedItem == null) return;
        mSelectedItem.setColor(color);
        mModified = true;
        invalidate();
    }

    public GraffitiColor getSelectedItemColor() {
        return mSelectedItem == null ? null : mSelectedItem.getColor();
    }

    public float getSelectedItemSize() {
        return mSelectedItem == null ? 0 : mSelectedItem.getSize();
    }

    public void setPen(Pen pen) {
        mPen = pen;
        if (pen != Pen.TEXT && mSelectedItem != null) selectItem(null);
    }

    public Pen getPen() {
        return mPen;
    }

    public void setShape(Shape shape) {
        mShape = shape;
    }

    public void setPaintSize(float paintSize) {
        mPaintSize = paintSize;
    }

    public float getPaintSize() {
        return mPaintSize;
    }

    public void setColor(int color) {
        mColor = new GraffitiColor(color);
    }

    public void setColor(Bitmap bitmap) {
        mColor = new GraffitiColor(bitmap);
    }

    public GraffitiColor getColor() {
        return mColor;
    }

    public GraffitiColor getGraffitiColor() {
        return mColor;
    }

    /**
     * 画板本身不旋转, 旋转时换成转过的图片
     */
    public int getGraffitiRotateDegree() {
        return 0;
    }

    public float getOriginalPivotX() {
        return mBitmap.getWidth() / 2f;
    }

    public float getOriginalPivotY() {
        return mBitmap.getHeight() / 2f;
    }

    public void setIsDrawableOutside(boolean isDrawableOutside) {
        mIsDrawableOutside = isDrawableOutside;
    }

    /**
     * 为 true 时只显示原图, 用于对比
     */
    public void setJustDrawOriginal(boolean justDrawOriginal) {
        mJustDrawOriginal = justDrawOriginal;
        invalidate();
    }

    /**
     * 放大镜倍数, 不大于 0 表示关闭; 本画板不显示放大镜
     */
    public float getAmplifierScale() {
        return mAmplifierScale;
    }

    public void setAmplifierScale(float amplifierScale) {
        mAmplifierScale = amplifierScale;
    }

    public void setOnDrawsContentChangeListener(DrawsContentChange listener) {
        mContentChangeListener = listener;
    }

    public float getPrivateScale() {
        return mPrivateScale;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * 以图片上的点 (pivotX, pivotY) 为中心缩放, 该点在屏幕上的位置不变
     */
    public void setScale(float scale, float pivotX, float pivotY) {
        float screenX = toTransX(pivotX);
        float screenY = toTransY(pivotY);
        mScale = scale;
        mTransX = screenX - pivotX * mPrivateScale * mScale - mCentreTranX;
        mTransY = screenY - pivotY * mPrivateScale * mScale - mCentreTranY;
        invalidate();
    }

    public float getTransX() {
        return mTransX;
    }

    public float getTransY() {
        return mTransY;
    }

    public void setTrans(float transX, float transY) {
        mTransX = transX;
        mTransY = transY;
        invalidate();
    }

    /**
     * 屏幕 x 转为图片上的 x
     */
    public float toX(float touchX) {
        return (touchX - mCentreTranX - mTransX) / (mPrivateScale * mScale);
    }

    public float toY(float touchY) {
        return (touchY - mCentreTranY - mTransY) / (mPrivateScale * mScale);
    }

    private float toTransX(float x) {
        return x * mPrivateScale * mScale + mCentreTranX + mTransX;
    }

    private float toTransY(float y) {
        return y * mPrivateScale * mScale + mCentreTranY + mTransY;
    }

    /**
     * 一笔手绘或一个形状
     */
    private static class GraffitiPath implements Undoable {
        private final Shape mShape;
        private final GraffitiColor mColor;
        private final float mWidth;
        private final float mStartX, mStartY;
        private float mEndX, mEndY;
        private final Path mPath = new Path();

        GraffitiPath(Shape shape, GraffitiColor color, float width, float x, float y) {
            mShape = shape;
            mColor = color;
            mWidth = width;
            mStartX = mEndX = x;
            mStartY = mEndY = y;
            mPath.moveTo(x, y);
        }

        void moveTo(float x, float y) {
            if (mShape == Shape.HAND_WRITE) {
                // 用中点做二次曲线, 笔迹更平滑
                mPath.quadTo(mEndX, mEndY, (mEndX + x) / 2, (mEndY + y) / 2);
            }
            mEndX = x;
            mEndY = y;
        }

        void draw(Canvas canvas, Paint paint) {
            mColor.initColor(paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mWidth);
            switch (mShape) {
                case HAND_WRITE:
                    Path path = new Path(mPath);
                    path.lineTo(mEndX, mEndY);
                    canvas.drawPath(path, paint);
                    break;
                case LINE:
                    canvas.drawLine(mStartX, mStartY, mEndX, mEndY, paint);
                    break;
                case HOLLOW_RECT:
                    canvas.drawRect(Math.min(mStartX, mEndX), Math.min(mStartY, mEndY),
                            Math.max(mStartX, mEndX), Math.max(mStartY, mEndY), paint);
                    break;
                case HOLLOW_CIRCLE:
                    float radius = (float) Math.hypot(mEndX - mStartX, mEndY - mStartY);
                    canvas.drawCircle(mStartX, mStartY, radius, paint);
                    break;
                case ARROW:
                    DrawUtil.drawArrow(canvas, mStartX, mStartY, mEndX, mEndY, paint);
                    break;
            }
        }
    }
}
