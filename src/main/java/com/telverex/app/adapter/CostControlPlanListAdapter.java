/*
 * Binds each cost control plan to a fixed list card showing its 1-based row number, title and
 * number. The card also shows the project name given to the constructor, the time span, the
 * controller and executor names, a status label and an unread badge. The same project name appears
 * on every row. Taps on the card layout are reported through the adapter's child-click listener,
 * so the host decides what opening a plan does.
 */
package com.telverex.app.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.model.CostPlansListBean;

import java.util.List;

public class CostControlPlanListAdapter extends BaseQuickAdapter<CostPlansListBean.PageBean.ListBean, BaseViewHolder> {


    /**
     * One project name for the whole list, set once in the constructor.
     */
    private String mProjectName = "";

    public CostControlPlanListAdapter(List<CostPlansListBean.PageBean.ListBean> data, String mProjectName) {

        super(R.layout.item_cost_plan_list, data);
        this.mProjectName = mProjectName;
    }

    /**
     * Shared by all rows and kept between convert calls, not reset per row.
     */
    String statusName = "";

    @Override
    protected void convert(BaseViewHolder helper, CostPlansListBean.PageBean.ListBean item) {

        // 设置数字
        helper.setText(R.id.number_tv, (helper.getPosition() + 1) + "");
        // 设置标题
        helper.setText(R.id.name_et, item.getTitle());

        // Fixed labels are set on every bind, so recycled rows always carry them.
        helper.setText(R.id.work_amount_title_tv, "编号:");
        // 设置编号
        helper.setText(R.id.work_amount_tv, item.getNumber());
        // 设置项目名称标题
        helper.setText(R.id.invested_amount_tv_title, "项目名称:");
//        设置项目名称
        helper.setText(R.id.invested_amount_tv, mProjectName);


        // 时间title
        helper.setText(R.id.time_tv, "时间:");
        // 从项目开始时间
        helper.setText(R.id.star_time_tv, item.getStartTime() + "~");
        // 至项目结束时间
        helper.setText(R.id.end_time_tv, item.getEndTime());
        // 设置文本
        helper.setText(R.id.principal_tv_title, "计划控制人员:");
        // 负责人
        helper.setText(R.id.principal_tv, item.getControlUserName());

        helper.setText(R.id.create_tv_title, "计划执行人员:");
        //设置创建者
        helper.setText(R.id.create_tv, item.getApplyUserName());

        //        0：草稿，1：审批中，2：已审批或确认发布
        String status = item.getStatus();
        // Example: status "2" with an empty infoId shows 确认发布, and with any infoId it shows 已审批.
        // Any other status leaves statusName as the previously bound row set it, starting from
        // empty.
        switch (status) {
            case "0":
                statusName = "草稿";
                break;
            case "1":
                statusName = "审批中";
                break;
            case "2":
                if(TextUtils.isEmpty(item.getInfoId())){
                    statusName = "确认发布";
                }else {
                    statusName = "已审批";
                }
                break;
        }
        //        设置状态
        helper.setText(R.id.plan_status_tv, statusName);

        //        设置标签

        if (item.getUnreadFlag() != null) {
            // The badge shows only when the flag is exactly "1". Any other value, like a null
            // flag, hides it so a recycled row drops an earlier badge.
            helper.setVisible(R.id.my_item_status_iv, "1".equals(item.getUnreadFlag()));
        } else {
            helper.setVisible(R.id.my_item_status_iv, false);
        }

        //        增加每项点击事件

        helper.addOnClickListener(R.id.item_cost_layout_rl);
    }

}
