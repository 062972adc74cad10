package com.telverex.app.view.spinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 下拉选择框：在控件下方弹出列表，点中一行后回调并关闭
 */
public class SpinnerPopWindow extends PopupWindow {

    private final ListView mListView;
    private SpinnerAdapter mAdapter;
    private SpinnerAdapter.IOnItemSelectListener mItemSelectListener;
    private SpinnerAdapter.IOnTouchListener mTouchListener;

    public SpinnerPopWindow(Context context) {
        super(context);
        mListView = new ListView(context);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setOnItemClickListener((parent, view, pos, id) -> {
            dismiss();
            if (mItemSelectListener != null) {
                mItemSelectListener.onItemClick(pos);
            }
        });
        mListView.setOnTouchListener((v, event) -> {
            if (mTouchListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                mTouchListener.onTouch(event);
            }
            return false;
        });
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setAdapter(SpinnerAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    public void setItemListener(SpinnerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    public void setOntouchListener(SpinnerAdapter.IOnTouchListener listener) {
        mTouchListener = listener;
    }

    /**
     * 标出当前值所在的行并滚动到它，-1 表示没有
     */
    public void setSelectPosition(int position) {
        if (mAdapter != null) {
            mAdapter.setSelectItem(position);
        }
        if (position >= 0) {
            mListView.setSelection(position);
        }
    }
}
