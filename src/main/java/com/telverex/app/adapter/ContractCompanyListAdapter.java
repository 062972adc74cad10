/*
 * Binds company rows with name, legal person and person in charge, and numbers the rows in
 * descending order.
 */
package com.telverex.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.model.contract.ContractCompanyListModel;

import java.util.List;

public class ContractCompanyListAdapter extends BaseQuickAdapter<ContractCompanyListModel.ContractCompanyListBean, BaseViewHolder> {

    public ContractCompanyListAdapter(List<ContractCompanyListModel.ContractCompanyListBean> data) {
        super(R.layout.item_comary_contract, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContractCompanyListModel.ContractCompanyListBean item) {
        helper.setText(R.id.item_comary_name_tv, item.getName())
                .setText(R.id.item_comary_behalf_tv, item.getLegalPersonName())
                .setText(R.id.item_cmary_charge_tv, item.getChargeName());

        // Numbers count down from the item count: with 5 items the first row shows "5 " and the
        // last shows "1 ", trailing space included.
        helper.setText(R.id.item_comary_number_tv, getItemCount()-helper.getLayoutPosition()+" ");

    }
}
