package com.telverex.app.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.model.PlanFeedbackList;

import java.util.List;

/**
 * Feedback history rows, each showing its creation time and completed percentage.
 */
public class PlanAnalysisPercentAdapter extends BaseQuickAdapter<PlanFeedbackList, BaseViewHolder> {

    public PlanAnalysisPercentAdapter(List<PlanFeedbackList> data) {
        super(R.layout.item_plan_analysis_percent_feedback, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanFeedbackList item) {
        String status = item.getStatus();
        // createDate is formatted with DEFAULT_DATE_PATTERN_HOUR passed as both patterns.
        helper.setText(R.id.time_tv, DateTimeUtil.dateToString(item.getCreateDate(),
                DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
        // Status selects the icon and color: "0" gray, "1" red, "2" black. The quantity is rounded
        // by ComputeUtil to two decimals and then "%" is appended.
        if ("0".equals(status)) {
            helper.setImageResource(R.id.info_iv,R.drawable.ic_plan_feedback_gray);
            helper.setText(R.id.finish_quantity_tv, ComputeUtil.roundString(item.getQuantity(),2) + "%");
            helper.setTextColor(R.id.finish_quantity_tv, ContextCompat.getColor(mContext, R.color.task_default_gray));
        } else if ("1".equals(status)) {
            helper.setImageResource(R.id.info_iv,R.drawable.ic_plan_feedback_red);
            helper.setText(R.id.finish_quantity_tv, ComputeUtil.roundString(item.getQuantity(),2) + "%");
            helper.setTextColor(R.id.finish_quantity_tv, ContextCompat.getColor(mContext, R.color.task_default_red));
        } else if ("2".equals(status)) {
            helper.setImageResource(R.id.info_iv,R.drawable.ic_plan_feedback_black);
            helper.setText(R.id.finish_quantity_tv, ComputeUtil.roundString(item.getQuantity(),2) + "%");
            helper.setTextColor(R.id.finish_quantity_tv, ContextCompat.getColor(mContext, R.color.default_black_color));
        }

        // The info icon is a click target in every status.
        helper.addOnClickListener(R.id.info_iv);
    }
}
