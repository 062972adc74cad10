package com.telverex.contact.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 浮动标题Adapter接口
 * @param <T>
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
    /**
     * 获得当前列表子项首字母
     * @param position
     * @return
     */
    long getHeaderId(int position);
    /**
     * 浮动头部view渲染
     * @param holder
     * @return
     */
    T onCreateHeaderViewHolder(ViewGroup holder);
    /***
     * 浮动头部view渲染
     * @param holder
     * @param position
     */
    void onBindHeaderViewHolder(T holder, int position);
}
