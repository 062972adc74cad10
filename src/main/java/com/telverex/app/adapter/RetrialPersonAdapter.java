/*
 * Shows each related person as one row with the user name and company name, using the
 * approval-template person layout.
 */
package com.telverex.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.model.RelatedInfo;

import java.util.List;

public class RetrialPersonAdapter extends BaseQuickAdapter<RelatedInfo, BaseViewHolder> {


    public RetrialPersonAdapter(List<RelatedInfo> data) {
        super(R.layout.item_approval_template_person, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedInfo item) {
        helper.setText(R.id.user_name_tv, item.getUserName());
        helper.setText(R.id.company_name_tv, item.getCompanyName());
    }
}
