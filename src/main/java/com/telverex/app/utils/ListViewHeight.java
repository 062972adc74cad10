/*
 * Sets a ListView's height to fit some of its rows. Each method builds rows from the adapter,
 * measures and adds their heights plus one divider between each pair, and writes the total into
 * the layout params. They differ only in how many rows count: all rows, at most nine unless
 * isShowAll is set, or a given number.
 */
package com.telverex.app.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Description: 设置listView全部数据
 *
 */
public class ListViewHeight {


    public static void setBasedOnChildren(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height; for
            // example, three rows of 100 px with 2 px dividers give 300 + 2 * 2 = 304.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public static void setBasedOnThreeChildren(ListView listView,boolean isShowAll) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int count;
        if(isShowAll){
            count=listAdapter.getCount();
        }else {
            // Caps the count at nine rows when not showing all of them.
            count= listAdapter.getCount()>9?9:listAdapter.getCount();
        }

        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }


        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (count - 1));
        listView.setLayoutParams(params);
    }

    public static void setItemSum(ListView listView,int i) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // i is used as given, so it must not exceed the adapter's count, since getView is called
        // for every index below it.
        for (int j = 0; j < i; j++) {
            View listItem = listAdapter.getView(j, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }


        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (i - 1));
        listView.setLayoutParams(params);
    }

}
