/*
 * Binds each record to one row of the record-list layout, showing a status label, the operator
 * name and a shortened creation time.
 */
package com.telverex.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.model.contract.RecordListModel;

import java.util.List;

public class BasicInfoNickedAdapter extends BaseQuickAdapter<RecordListModel, BaseViewHolder> {

    public BasicInfoNickedAdapter(List<RecordListModel> data) {
        super(R.layout.item_record_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordListModel item) {
        String itemFlag = "";
        // Status "0", "1" and "3" each get their own label; any other value, including "2", leaves
        // the label empty.
        switch (item.getStatusFlag()) {
            case "0":
                itemFlag = "创建：";
                break;
            case "1":
                itemFlag = "编辑：";
                break;
            case "3":
                itemFlag = "执行：";
                break;
        }
        helper.setText(R.id.item_name, itemFlag);
        helper.setText(R.id.create_name_tv,item.getOperatorName());
        // Drops the last three characters of the creation time, so "10:15:30" shows as "10:15"; a
        // value shorter than three characters makes substring throw.
        helper.setText(R.id.create_time_tv,item.getCreateDate().substring(0,item.getCreateDate().length()-3));
    }

}
