/*
 * Fixes the helper type of BaseQuickAdapter to BaseAdapterHelper, so a subclass only chooses its
 * item type T.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 简单封装的BaseAdapter
 */
public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {

    public QuickAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        // Passes the stored context, the layout id and the position to BaseAdapterHelper.get,
        // together with convertView and parent.
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
    }
}
