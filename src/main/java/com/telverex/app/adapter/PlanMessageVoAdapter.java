/*
 * Binds each plan message record to one list row. The record's status code picks a fixed action
 * label, and some codes append the merged user names. The operator name and the formatted creation
 * time fill the other two text views. The adapter keeps no state beyond the data list it hands to
 * the base class.
 */
package com.telverex.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.model.PlanMessageVoList;

import java.util.List;

public class PlanMessageVoAdapter extends BaseQuickAdapter<PlanMessageVoList, BaseViewHolder> {

    public PlanMessageVoAdapter(List<PlanMessageVoList> datas){
        super(R.layout.item_plan_message_vo, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanMessageVoList item) {
        // Starts empty, so a status code not listed below leaves the content view blank rather
        // than failing. Most cases append to this empty string, which equals plain assignment.
        String messageContent="";
        String statue = item.getStatus();
        // A Java switch on a String throws NullPointerException when getStatus() returns null, so
        // every record reaching this adapter needs a status. Matching is exact, so "01" does not
        // match "1".
        switch (statue) {
            case "1":
                messageContent = messageContent+"创建计划";
                break;
            case "2":
                messageContent = messageContent+"反馈计划";
                break;
            case "3":
                messageContent = messageContent+"上报计划进度";
                break;
            case "4":
                messageContent = messageContent+"完成计划";
                break;
            case "5":
                // Codes 5 and 61 build the same text, as do 6 and 62. The user names are
                // concatenated as returned, so a null gives the literal text "null".
                messageContent = "邀请" + item.getMergeUserNames();
                break;
            case "6":
                messageContent = "取消" + item.getMergeUserNames();
                break;
            case "11":
                messageContent = messageContent+"创建计划分类";
                break;
            case "41":
                messageContent = messageContent+"发布合同";
                break;
            case "42":
                messageContent = messageContent+"上报合同履行情况";
                break;
            case "43":
                messageContent = messageContent+"发布合同收款计划";
                break;
            case "44":
                messageContent = messageContent+"修改合同收款计划";
                break;
            case "45":
                messageContent = messageContent+"发布合同付款计划";
                break;
            case "46":
                messageContent = messageContent+"修改合同付款计划";
                break;
            case "47":
                messageContent = "指定合同反馈人员"+item.getMergeUserNames();
                break;
            case "48":
                messageContent = "取消合同反馈人员"+item.getMergeUserNames();
                break;
            case "61":
                messageContent = "邀请" + item.getMergeUserNames();
                break;
            case "62":
                messageContent = "取消" + item.getMergeUserNames();
                break;
            case "63":
                messageContent = messageContent+"仓库创建";
                break;
            case "68":
                messageContent = messageContent+"入库创建";
                break;

            case "73":
                messageContent = messageContent+"入库结束";
                break;

        }
        helper.setText(R.id.message_content_tv,messageContent);

        helper.setText(R.id.user_name_tv,item.getOperatorName());
        // The creation date is formatted with the hour pattern that PlanSubsectionAdapter also
        // uses to parse its start and end times.
        helper.setText(R.id.create_date_tv, DateTimeUtil.getStringDate(item.getCreateDate(),DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
    }
}
