/*
 * Binds each contract classification row: its name, an archived-or-active icon, an unread badge, a
 * divider that differs for the last row, and a menu icon. The menu icon's visibility depends on
 * ownership and two settings. Clicks and long clicks on the row, and clicks on the icon and the
 * menu, are registered as child clicks for the adapter's listeners. setViewType and
 * setShowThreePoint change those settings without refreshing, so they only affect rows bound
 * afterwards.
 */
package com.telverex.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.model.PlanMoldBean;

import java.util.ArrayList;
import java.util.List;

public class ContractClassificationAdapter extends BaseQuickAdapter<PlanMoldBean, BaseViewHolder> {
    List<PlanMoldBean> data = new ArrayList<>();
    String mViewType = "";

    public ContractClassificationAdapter(List<PlanMoldBean> data) {
        super(R.layout.item_contact_type, data);
        this.data = data;
    }

    public void setViewType(String viewType){
        mViewType = viewType;
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanMoldBean item) {

        helper.setText(R.id.name_et, item.getName());

        helper.addOnLongClickListener(R.id.child_layout);
        helper.addOnClickListener(R.id.child_layout);
        helper.addOnClickListener(R.id.child_message_center_iv);

        // Status "2" gets the gray icon. Every other status, including null, gets the normal one.
        if ("2".equals(item.getStatusFlag())) {
            //已归档
            helper.setImageResource(R.id.child_message_center_iv, R.drawable.ic_contract_gray);
        } else {
            helper.setImageResource(R.id.child_message_center_iv, R.drawable.ic_contract);
        }

        // The badge is shown only when the unread count is non-zero; otherwise it is removed from
        // the layout.
        if (item.getAppUnreadCounts() != 0) {
            helper.setGone(R.id.application_status_tv, true);
        } else {
            helper.setGone(R.id.application_status_tv, false);
        }
        // The last row shows view8 instead of view7. Both branches set both views because row
        // views are recycled and may carry the other state.
        if (helper.getAdapterPosition() == getItemCount()-1){//控制最后一个item
            helper.setVisible(R.id.view7,false);
            helper.setVisible(R.id.view8,true);
        }else {
            helper.setVisible(R.id.view7,true);
            helper.setVisible(R.id.view8,false);
        }

        helper.addOnClickListener(R.id.child_menu_iv);
        // getUserID must not return null here, since equals is called on it. When the menu stays
        // hidden, showThreePoint true keeps its space (invisible), while false removes it from the
        // layout (gone).
        if (Preferences.getUserID().equals(item.getOperatorId()) && "2".equals(mViewType)){
            helper.setVisible(R.id.child_menu_iv,true);//如果是自己的分类添加是否可以编辑枚举类,否则不可以编辑枚举类
        }else {
            if (showThreePoint){
                helper.setVisible(R.id.child_menu_iv,false);
            }else {
                helper.setGone(R.id.child_menu_iv,false);
            }
        }



    }

    private boolean showThreePoint = false;

    public void setShowThreePoint(boolean showThreePoint){
        this.showThreePoint = showThreePoint;
    }

}
