// Stand-in for SmartTable: a View that draws a TableData as a grid (title, column letters, header, row numbers, cells), scrolls, and reports tapped cells.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.draw.IDrawFormat;
import com.bin.david.form.data.format.selected.BaseSelectFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;

import java.util.List;

public class SmartTable<T> extends View {
    private final TableConfig mConfig = new TableConfig();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint();
    private final Paint mLinePaint = new Paint();
    private final GestureDetector mGestureDetector;
    private TableData<T> mTableData;
    private BaseSelectFormat mSelectFormat;

    // layout, computed from the data
    private int[] mColumnWidths = new int[0];
    private int mRowHeight;
    private int mSequenceWidth;
    private int mPadding;
    private int mContentWidth;
    private int mContentHeight;

    private int mScrollX;
    private int mScrollY;
    private int mSelectedRow = -1;
    private int mSelectedCol = -1;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPadding = (int) (8 * context.getResources().getDisplayMetrics().density);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(1);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollTable((int) distanceX, (int) distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public TableConfig getConfig() {
        return mConfig;
    }

    public void setTableData(TableData<T> tableData) {
        mTableData = tableData;
        mSelectedRow = -1;
        mSelectedCol = -1;
        measureTable();
        requestLayout();
        invalidate();
    }

    public void setSelectFormat(BaseSelectFormat selectFormat) {
        mSelectFormat = selectFormat;
    }

    /**
     * The table draws at one scale; zoom is not offered.
     */
    public void setZoom(boolean zoom, float maxZoom, float minZoom) {
    }

    // ---- layout ----

    private List<Column> columns() {
        return mTableData == null ? null : mTableData.getColumns();
    }

    private List<T> rows() {
        return mTableData == null || mTableData.getT() == null ? java.util.Collections.<T>emptyList() : mTableData.getT();
    }

    @SuppressWarnings("unchecked")
    private String cellText(Column column, T row) {
        return column.format(column.getData(row));
    }

    @SuppressWarnings("unchecked")
    private void measureTable() {
        mTextPaint.setTextSize(FontStyle.getDefaultTextSize());
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        mRowHeight = (int) (fm.descent - fm.ascent) + 2 * mPadding;
        List<Column> columns = columns();
        int count = columns == null ? 0 : columns.size();
        mColumnWidths = new int[count];
        List<T> rows = rows();
        for (int c = 0; c < count; c++) {
            Column column = columns.get(c);
            float width = mTextPaint.measureText(column.getColumnName() == null ? "" : column.getColumnName());
            IDrawFormat format = column.getDrawFormat();
            for (T row : rows) {
                float w = format != null ? format.measureWidth(column.getData(row), mTextPaint)
                        : mTextPaint.measureText(cellText(column, row));
                width = Math.max(width, w);
            }
            mColumnWidths[c] = (int) width + 2 * mPadding;
        }
        mSequenceWidth = mConfig.showYSequence ? (int) mTextPaint.measureText(String.valueOf(rows.size())) + 2 * mPadding : 0;
        mContentWidth = mSequenceWidth;
        for (int w : mColumnWidths) {
            mContentWidth += w;
        }
        mContentHeight = (titleRows() + headerRows() + rows.size()) * mRowHeight;
    }

    private int titleRows() {
        return mConfig.showTableTitle && mTableData != null && mTableData.getTableName() != null
                && !mTableData.getTableName().isEmpty() ? 1 : 0;
    }

    /**
     * The column letters (if shown) and the column names.
     */
    private int headerRows() {
        return (mConfig.showXSequence ? 1 : 0) + 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureTable();
        setMeasuredDimension(resolveSize(mContentWidth, widthMeasureSpec), resolveSize(mContentHeight, heightMeasureSpec));
    }

    private void scrollTable(int dx, int dy) {
        int maxX = Math.max(0, mContentWidth - getWidth());
        int maxY = Math.max(0, mContentHeight - getHeight());
        mScrollX = Math.max(0, Math.min(maxX, mScrollX + dx));
        mScrollY = Math.max(0, Math.min(maxY, mScrollY + dy));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(mContentWidth > getWidth() || mContentHeight > getHeight());
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private int headerTop() {
        return titleRows() * mRowHeight;
    }

    private int bodyTop() {
        return (titleRows() + headerRows()) * mRowHeight;
    }

    private int columnLeft(int col) {
        int x = mSequenceWidth;
        for (int c = 0; c < col; c++) {
            x += mColumnWidths[c];
        }
        return x;
    }

    /**
     * Finds the tapped cell, outlines it and tells the table's listener.
     */
    @SuppressWarnings("unchecked")
    private void onTap(float x, float y) {
        List<Column> columns = columns();
        if (columns == null) {
            return;
        }
        int headerOffset = mConfig.fixedXSequence ? 0 : mScrollY;
        int row = (int) ((y + mScrollY - bodyTop()) / mRowHeight);
        if (y + headerOffset < bodyTop() || row < 0 || row >= rows().size()) {
            return;
        }
        float contentX = x + mScrollX;
        for (int c = 0; c < columns.size(); c++) {
            int left = columnLeft(c);
            if (contentX >= left && contentX < left + mColumnWidths[c]) {
                mSelectedRow = row;
                mSelectedCol = c;
                invalidate();
                T data = rows().get(row);
                TableData.OnItemClickListener<T> listener = mTableData.getOnItemClickListener();
                if (listener != null) {
                    listener.onClick(columns.get(c), cellText(columns.get(c), data), data, c, row);
                }
                return;
            }
        }
    }

    // ---- drawing ----

    @SuppressWarnings("unchecked")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Column> columns = columns();
        if (columns == null) {
            return;
        }
        List<T> rows = rows();
        Rect rect = new Rect();
        // cells
        for (int r = 0; r < rows.size(); r++) {
            int top = bodyTop() + r * mRowHeight - mScrollY;
            if (top + mRowHeight < bodyTop() || top > getHeight()) {
                continue;
            }
            T data = rows.get(r);
            for (int c = 0; c < columns.size(); c++) {
                Column column = columns.get(c);
                int left = columnLeft(c) - mScrollX;
                rect.set(left, top, left + mColumnWidths[c], top + mRowHeight);
                String text = cellText(column, data);
                CellInfo cellInfo = new CellInfo(data, r, c, column, text);
                int textColor = Color.BLACK;
                if (mConfig.contentCellBackgroundFormat != null) {
                    int bg = mConfig.contentCellBackgroundFormat.getBackGroundColor(cellInfo);
                    if (bg != 0) {
                        mFillPaint.setColor(bg);
                        canvas.drawRect(rect, mFillPaint);
                    }
                    int color = mConfig.contentCellBackgroundFormat.getTextColorMethod(cellInfo);
                    if (color != 0) {
                        textColor = color;
                    }
                }
                IDrawFormat format = column.getDrawFormat();
                if (format != null) {
                    format.draw(canvas, rect, column.getData(data), text, r, mTextPaint);
                } else {
                    drawText(canvas, rect, text, textColor);
                }
                drawGrid(canvas, rect);
                if (mSelectFormat != null && r == mSelectedRow && c == mSelectedCol) {
                    mSelectFormat.draw(canvas, rect);
                }
            }
            if (mConfig.showYSequence) {
                int left = mConfig.fixedYSequence ? 0 : -mScrollX;
                rect.set(left, top, left + mSequenceWidth, top + mRowHeight);
                fill(canvas, rect, 0xFFF2F2F2);
                drawText(canvas, rect, String.valueOf(r + 1), Color.DKGRAY);
                drawGrid(canvas, rect);
            }
        }
        // header rows, over the cells when they stay fixed
        int headerScroll = mConfig.fixedXSequence ? 0 : mScrollY;
        int y = headerTop() - headerScroll;
        for (int c = 0; c < columns.size(); c++) {
            int left = columnLeft(c) - mScrollX;
            int rowTop = y;
            if (mConfig.showXSequence) {
                rect.set(left, rowTop, left + mColumnWidths[c], rowTop + mRowHeight);
                fill(canvas, rect, 0xFFF2F2F2);
                drawText(canvas, rect, sequenceLetters(c), Color.DKGRAY);
                drawGrid(canvas, rect);
                rowTop += mRowHeight;
            }
            rect.set(left, rowTop, left + mColumnWidths[c], rowTop + mRowHeight);
            fill(canvas, rect, 0xFFE8EEF7);
            drawText(canvas, rect, columns.get(c).getColumnName(), Color.BLACK);
            drawGrid(canvas, rect);
        }
        if (mConfig.showYSequence) {
            rect.set(0, y, mSequenceWidth, y + headerRows() * mRowHeight);
            fill(canvas, rect, 0xFFF2F2F2);
            drawGrid(canvas, rect);
        }
        if (titleRows() > 0) {
            rect.set(0, -headerScroll, getWidth(), mRowHeight - headerScroll);
            fill(canvas, rect, Color.WHITE);
            drawText(canvas, rect, mTableData.getTableName(), Color.BLACK);
        }
    }

    /**
     * A, B … Z, AA, AB … for column index c.
     */
    private static String sequenceLetters(int c) {
        StringBuilder sb = new StringBuilder();
        for (int n = c + 1; n > 0; n = (n - 1) / 26) {
            sb.insert(0, (char) ('A' + (n - 1) % 26));
        }
        return sb.toString();
    }

    private void fill(Canvas canvas, Rect rect, int color) {
        mFillPaint.setColor(color);
        canvas.drawRect(rect, mFillPaint);
    }

    private void drawText(Canvas canvas, Rect rect, String text, int color) {
        if (text == null) {
            return;
        }
        mTextPaint.setColor(color);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, rect.centerX(), baseline, mTextPaint);
    }

    private void drawGrid(Canvas canvas, Rect rect) {
        canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, mLinePaint);
        canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, mLinePaint);
    }
}
