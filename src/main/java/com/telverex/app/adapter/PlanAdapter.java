package com.telverex.app.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.utils.MessagePushUtil.MessageManager;
import com.telverex.model.PlanMoldBean;

import java.util.List;

/**
 * One row per plan type, with click targets on the row, its menu icon and its message icon.
 */
public class PlanAdapter extends BaseQuickAdapter<PlanMoldBean, BaseViewHolder> {

    List<PlanMoldBean> data;

    public PlanAdapter(List<PlanMoldBean> data) {
        super(R.layout.item_plan_type, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanMoldBean item) {
        helper.setText(R.id.name_et, item.getName());
        helper.addOnLongClickListener(R.id.child_layout);//长按
        helper.addOnClickListener(R.id.child_layout);
        helper.addOnClickListener(R.id.child_menu_iv);
        helper.addOnClickListener(R.id.child_message_center_iv);
        // A statusFlag of "2" shows the gray icon. Any other value, including null, shows blue.
        if ("2".equals(item.getStatusFlag())) {
            helper.setImageResource(R.id.child_message_center_iv,R.drawable.ic_plan_type_gray);
        }else {
            helper.setImageResource(R.id.child_message_center_iv,R.drawable.ic_plan_type_blue);
        }
        int unreadNum;
        // The session unread count is only queried when a Yunxin id is present, and counts as 0
        // otherwise. The badge shows if either this count or the app unread count is nonzero.
        if (!TextUtils.isEmpty(item.getYunxinId()) && item.getYunxinId() != null) {
            unreadNum = MessageManager.getInstance().getSessionUnreadNum(item.getYunxinId());
        } else {
            unreadNum = 0;
        }

        if (unreadNum != 0 || item.getAppUnreadCounts() != 0) {
            helper.setGone(R.id.application_status_tv, true);
        } else {
            helper.setGone(R.id.application_status_tv, false);
        }

        // The last row swaps view7 for view8. This is decided at bind time from the current item
        // count.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.setVisible(R.id.view7, false);
            helper.setVisible(R.id.view8, true);
        } else {
            helper.setVisible(R.id.view7, true);
            helper.setVisible(R.id.view8, false);
        }
    }
}
