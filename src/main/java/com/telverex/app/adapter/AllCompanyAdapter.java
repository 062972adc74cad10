/*
 * Fills one row per invited company with its name, order number, contract content, contact and
 * manager phones, staff count, invite date and inviter. The name is registered for clicks and
 * drawn in theme blue only when the company's office-project flag is "1"; other rows get the
 * default dark color.
 */
package com.telverex.app.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.model.InviteCompanyModel;

import java.util.List;

public class AllCompanyAdapter extends BaseQuickAdapter<InviteCompanyModel.InviteCompanyList, BaseViewHolder> {

    public AllCompanyAdapter(List<InviteCompanyModel.InviteCompanyList> data) {
        super(R.layout.listview_item_invite_company, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteCompanyModel.InviteCompanyList item) {
        // The edit control is hidden on every row.
        helper.setGone(R.id.edit, false);
        helper.setText(R.id.itemName, item.getCompanyName());
        // The sort number is wrapped as 第N号, so a sort number of 5 shows as 第5号.
        helper.setText(R.id.itemNum, ("第" + item.getSortNum()) + "号");
        helper.setText(R.id.itemNeirong, item.getContractContent());
        helper.setText(R.id.itemproFuzerenname, item.getChargeName());
        helper.setText(R.id.itemproFuzerenTel, item.getChargeMobile());
        helper.setText(R.id.itemproManagerName, item.getManagerName());
        helper.setText(R.id.itemproManagerTel, item.getManagerMobile());
        helper.setText(R.id.itemproStaffNum, item.getpNum());
        helper.setText(R.id.itemproInviteTime, item.getCreateDate());
        helper.setText(R.id.invite_name, item.getInviterName());

        // Rows are recycled, so the name color is set in both branches. A reused row therefore
        // never keeps the blue of an earlier item.
        if ("1".equals(item.getIsOfficeProjectCompany())) {
            helper.addOnClickListener(R.id.itemName);
            helper.setTextColor(R.id.itemName, ContextCompat.getColor(mContext, R.color.theme_blue));
        } else {
            helper.setTextColor(R.id.itemName, ContextCompat.getColor(mContext, R.color.default_blak_color));
        }
    }
}
