package com.telverex.app.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.model.MessageCenterList;

import java.util.List;

/**
 * Binds one MessageCenterList entry to item_plan_message_center; the content line depends on the
 * status code.
 */
public class PlanMessageCenterAdapter extends BaseQuickAdapter<MessageCenterList,BaseViewHolder> {
    public PlanMessageCenterAdapter( List<MessageCenterList> data) {
        super(R.layout.item_plan_message_center, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageCenterList item) {
        String string = "";
        // The status must not be null, since a switch on a null String throws
        // NullPointerException. A status not listed leaves the content empty. Codes 47, 48, 5, 6,
        // 61 and 62 append the merged user names.
        switch (item.getStatus()) {
            case "1":
                string = "" + "创建计划";

                break;
            case "11":
                string = "" + "创建计划分类";

                break;
            case "2":
                string = "" + "反馈计划";
                break;
            case "3":
                string = "" + "上报计划进度";
                break;
            case "4":
                string = "" + "完成计划";
                break;
            case "41":
                string = "" + "发布合同";
                break;
            case "42":
                string = "" + "上报合同履行情况";
                break;
            case "43":
                string = "" + "发布合同收款计划";
                break;
            case "44":
                string = "" + "修改合同收款计划";
                break;
            case "45":
                string = "" + "发布合同付款计划";
                break;
            case "46":
                string = "" + "修改合同付款计划";
                break;
            case "47":
                string = "指定合同反馈人员" + item.getMergeUserNames();
                break;
            case "48":
                string = "取消合同反馈人员" + item.getMergeUserNames();
                break;
            case "5":
                string = "邀请" + item.getMergeUserNames();
                break;
            case "6":
                string = "取消" + item.getMergeUserNames();
                break;
            case "61":
                string = "邀请" + item.getMergeUserNames();
                break;
            case "62":
                string = "取消" + item.getMergeUserNames();
                break;
        }

        helper.setText(R.id.message_content_tv, string);

        // Only type "0" shows the mold name with ic_tt. Every other type, null included, shows the
        // title with ic_t.
        if ("0".equals(item.getType())) {
            helper.setImageResource(R.id.plan_name_iv, R.drawable.ic_tt);
            helper.setText(R.id.plan_name_tv, item.getMoldName());
        } else {
            helper.setImageResource(R.id.plan_name_iv, R.drawable.ic_t);
            helper.setText(R.id.plan_name_tv, item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getUnreadCounts()) && !"0".equals(item.getUnreadCounts())) {
            // In this adapter setGone(id, true) makes the view visible and false hides it. The
            // badge shows only for a count that is non-empty and not "0".
            helper.setGone(R.id.message_unread_number, true);
            helper.setText(R.id.message_unread_number, item.getUnreadCounts());
        } else {
            helper.setGone(R.id.message_unread_number, false);
        }
        helper.setText(R.id.user_name_tv, item.getOperatorName());
        helper.setText(R.id.create_date_tv, DateTimeUtil.getStringDate(item.getCreateDate(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));

        // The "more" icon is only shown when several messages are merged into this item
        if (item.getPlanMessageVoList() != null && item.getPlanMessageVoList().size() > 1) {
            // For type "2" the icon appears only when the unread count is exactly "0"; a null,
            // empty or non-zero count hides it. Every other type shows it whenever more than one
            // message is merged.
            if ("2".equals(item.getType())) {
                if ("0".equals(item.getUnreadCounts())) {
                    helper.setGone(R.id.more_iv, true);

                } else {
                    helper.setGone(R.id.more_iv, false);
                }
            } else {
                helper.setGone(R.id.more_iv, true);
            }
        }else {
            helper.setGone(R.id.more_iv, false);
        }


    }


}
