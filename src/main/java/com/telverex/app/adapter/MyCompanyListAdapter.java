/*
 * Shows a flat list of MyCompanyModel items, binding each one's company name into the name text
 * view of the item_my_company_list row layout.
 */
package com.telverex.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.model.MyCompanyModel;

import java.util.List;

public class MyCompanyListAdapter extends BaseQuickAdapter<MyCompanyModel, BaseViewHolder> {

    public MyCompanyListAdapter(List<MyCompanyModel> data) {
        super(R.layout.item_my_company_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCompanyModel item) {
        helper.setText(R.id.my_company_name_tv, item.getCompanyName());
    }
}
