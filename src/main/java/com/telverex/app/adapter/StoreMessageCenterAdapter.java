package com.telverex.app.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.model.PlanMessageVoList;

import java.util.List;

/**
 * 仓库消息中心列表：每条消息显示动作、所属仓库或入库记录、操作人和时间，有未读时显示未读数
 */
public class StoreMessageCenterAdapter extends BaseQuickAdapter<PlanMessageVoList, BaseViewHolder> {

    public StoreMessageCenterAdapter(List<PlanMessageVoList> data) {
        super(R.layout.item_plan_message_center, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanMessageVoList item) {
        helper.setText(R.id.message_content_tv, getMessageContent(item));
        // type "0" 为仓库本身，其他为入库记录或计划
        if ("0".equals(item.getType())) {
            helper.setImageResource(R.id.plan_name_iv, R.drawable.ic_tt);
            helper.setText(R.id.plan_name_tv, item.getMoldName());
        } else {
            helper.setImageResource(R.id.plan_name_iv, R.drawable.ic_t);
            helper.setText(R.id.plan_name_tv, item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getUnreadCounts()) && !"0".equals(item.getUnreadCounts())) {
            helper.setGone(R.id.message_unread_number, true);
            helper.setText(R.id.message_unread_number, item.getUnreadCounts());
        } else {
            helper.setGone(R.id.message_unread_number, false);
        }
        helper.setText(R.id.user_name_tv, item.getOperatorName());
        helper.setText(R.id.create_date_tv, DateTimeUtil.getStringDate(item.getCreateDate(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
        helper.setGone(R.id.more_iv, false);
    }

    /**
     * 按消息状态码给出动作文字；未知的状态码为空
     */
    static String getMessageContent(PlanMessageVoList item) {
        String status = item.getStatus() == null ? "" : item.getStatus();
        switch (status) {
            case "1":
                return "创建计划";
            case "2":
                return "反馈计划";
            case "3":
                return "上报计划进度";
            case "4":
                return "完成计划";
            case "11":
                return "创建计划分类";
            case "5":
            case "61":
                return "邀请" + item.getMergeUserNames();
            case "6":
            case "62":
                return "取消" + item.getMergeUserNames();
            case "63":
                return "仓库创建";
            case "68":
                return "入库创建";
            case "73":
                return "入库结束";
            default:
                return "";
        }
    }
}
