package com.telverex.app.view.spinner;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.model.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉框的列表适配器：每行一个文字，选中行用主题蓝显示
 */
public class SpinnerAdapter<T> extends BaseAdapter {

    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    public interface IOnTouchListener {
        void onTouch(MotionEvent event);
    }

    protected Context mContext;
    protected List<T> mObjects = new ArrayList<>();
    protected LayoutInflater mInflater;
    protected int mSelectItem = -1;

    public SpinnerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void refreshData(List<T> objects, int selIndex) {
        mObjects = objects == null ? new ArrayList<T>() : objects;
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    /**
     * 标出当前选中的行，-1 表示没有
     */
    public void setSelectItem(int selectItem) {
        mSelectItem = selectItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int pos) {
        return mObjects.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spinner_item_layout, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = getItem(position);
        holder.mTextView.setText(item instanceof Common ? ((Common) item).getName() : String.valueOf(item));
        holder.mTextView.setTextColor(position == mSelectItem ? Color.parseColor("#0062ff") : Color.parseColor("#333333"));
        return convertView;
    }

    public static class ViewHolder {
        public TextView mTextView;
    }
}
