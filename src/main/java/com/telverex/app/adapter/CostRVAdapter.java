/*
 * Lists PlanMoldBean items with a layout chosen by the caller; convert binds no item data, so each
 * row appears exactly as its layout was inflated.
 */
package com.telverex.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.model.PlanMoldBean;

import java.util.List;

public class CostRVAdapter extends BaseQuickAdapter<PlanMoldBean, BaseViewHolder> {
    public CostRVAdapter(int layoutResId, List<PlanMoldBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanMoldBean item) {

    }
}
