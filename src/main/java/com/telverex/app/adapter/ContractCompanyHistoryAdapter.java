/*
 * Binds the history records of a contract company. Each row shows the part of the creation date
 * before the first whitespace and, depending on record type, either free text or a related
 * contract's number and title. Contract entries the user is related to are colored theme blue and
 * made clickable as child clicks. Every row's icon is also registered as a child click.
 */
package com.telverex.app.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.model.contract.ContractCompanyRelatedListModel;

import java.util.List;

public class ContractCompanyHistoryAdapter extends BaseQuickAdapter<ContractCompanyRelatedListModel.ContractCompanyRelatedRecordListBean, BaseViewHolder> {
    private Context mContext;

    public ContractCompanyHistoryAdapter(Context context, List<ContractCompanyRelatedListModel.ContractCompanyRelatedRecordListBean> data) {
        super(R.layout.item_company_history, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContractCompanyRelatedListModel.ContractCompanyRelatedRecordListBean item) {
        // Splitting on runs of whitespace keeps only the leading part; for example, "D T" yields
        // "D". getCreateDate must not be null.
        String time = item.getCreateDate().split("\\s+")[0];
        helper.setText(R.id.item_history_time, time);
        // Type "0" shows the content text, and type "1" shows the contract number and title
        // separated by a space. Other types leave the text unset.
        if ("0".equals(item.getType())) {
            helper.setText(R.id.item_history_content, item.getContent());
        } else if ("1".equals(item.getType())) {//展示关联过的合同
            helper.setText(R.id.item_history_content, item.getNumber() + " " + item.getTitle());
            if ("1".equals(item.getContractRelatedUserFlag())) {//跳转过去
                helper.addOnClickListener(R.id.item_history_content);
                helper.setTextColor(R.id.item_history_content, mContext.getResources().getColor(R.color.theme_blue));
            }
        }
        helper.addOnClickListener(R.id.item_history_iv);
    }
}
