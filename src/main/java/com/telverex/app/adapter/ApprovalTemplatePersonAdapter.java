/*
 * Lists approvers from a retrial template, each with a checkbox. Consecutive rows on the same
 * template node share one number, which is shown only on the first row of the node. Each row's
 * number is computed during binding from the number stored on the row before it, so the result
 * depends on earlier rows having been bound first.
 */
package com.telverex.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.model.RelatedInfo;

import java.util.List;

public class ApprovalTemplatePersonAdapter extends BaseQuickAdapter<RelatedInfo, BaseViewHolder> {
    public ApprovalTemplatePersonAdapter(List<RelatedInfo> data) {
        super(R.layout.item_retrial_related_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedInfo item) {
        helper.setChecked(R.id.retrial_person_select_cb, item.isSelect());
        // The first row always starts node 1 and shows "1.".
        if (helper.getAdapterPosition() == 0) {
            helper.setText(R.id.number_tv, "1.");
            helper.setVisible(R.id.number_tv, true);
            item.setApprovalNodeNumber(1);
        } else {
            // A row on the same node id as the row above hides its number and copies that row's
            // number; otherwise it takes that number plus one. For example, node ids A, A, B give
            // 1, 1, 2, shown on rows 0 and 2.
            if (item.getWorkTemplateNodeId().equals(getData().get(helper.getAdapterPosition() - 1).getWorkTemplateNodeId())) {
                helper.setVisible(R.id.number_tv, false);
                item.setApprovalNodeNumber(getData().get(helper.getAdapterPosition() - 1).getApprovalNodeNumber());
            } else {
                helper.setVisible(R.id.number_tv, true);
                item.setApprovalNodeNumber(getData().get(helper.getAdapterPosition() - 1).getApprovalNodeNumber() + 1);
                helper.setText(R.id.number_tv, item.getApprovalNodeNumber() + ".");
            }
        }

        helper.setText(R.id.user_name_tv, item.getUserName());
        helper.setText(R.id.company_name_tv, item.getCompanyName());
        helper.setText(R.id.department_tv, item.getDepartment());
        // Checkbox taps go to the adapter's child-click listener, which handles the selection.
        helper.addOnClickListener(R.id.retrial_person_select_cb);

    }
}
