package com.telverex.app.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 放在 ScrollView 里的列表用：不自己滚动，按全部条目的高度撑开，由外层滚动
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
