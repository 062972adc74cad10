/*
 * Fills BaseQuickAdapter rows with the plan feedback for one task. Each row shows a short plan
 * date, the finished quantity and amount, and their deviations from plan. The unit, unit price and
 * total amount are set on the adapter from outside and read during convert. A feedback's status
 * decides the icon, the color of all four value texts, and whether the deviation texts are
 * visible. Taps on the info icon are passed to the library's child-click listener.
 */
package com.telverex.app.adapter;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.model.PlanFeedbackList;

import java.util.List;

public class PlanDataListAdapter extends BaseQuickAdapter<PlanFeedbackList, BaseViewHolder> {
    private String mUnit;           // 任务的单位
    private double mUnitPrice;      // 任务的单价
    private double mSumAmount;      // 任务的总金额

    public PlanDataListAdapter(List<PlanFeedbackList> data) {
        super(R.layout.item_plan_feedback, data);
    }

    public void setUnitPrice(double unitPrice) {
        mUnitPrice = unitPrice;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    /**
     * A null or empty value is ignored and leaves the earlier total in place, which starts at 0.
     * Otherwise the string is formatted to two decimals and parsed back to a double.
     */
    public void setSumAmount(String sumAmount) {
        if (!TextUtils.isEmpty(sumAmount)) {
            mSumAmount = Double.parseDouble(NumberFormatUtils.numberWithN0(sumAmount, 2));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final PlanFeedbackList feedbackList) {
        String status = feedbackList.getStatus();
        // Drops the first two characters and everything from the first space on, so a value shaped
        // like yyyy-MM-dd HH:mm shows as yy-MM-dd. The plan date must be non-null and contain a
        // space at index 2 or later, or substring throws.
        String planDate = feedbackList.getPlanDate().substring(2, feedbackList.getPlanDate().indexOf(" "));

        // Deviation is actual minus planned quantity. Only positive results get an explicit "+".
        // For example, 8 against a plan of 10 gives -2, whose minus sign comes from the number
        // itself, and zero gets no sign.
        double subQuantity = ComputeUtil.sub(feedbackList.getQuantity(), feedbackList.getPlannedQuantity());
        String subQuantityString;
        if (subQuantity > 0) {
            subQuantityString = "+" + ComputeUtil.roundString(subQuantity, 2);
        } else {
            subQuantityString = ComputeUtil.roundString(subQuantity, 2);
        }
        String planedAmountString = ComputeUtil.roundString(feedbackList.getPlannedAmount(), 2);
        // The planned amount is rounded to two decimals before the subtraction, so the amount
        // deviation is measured against the same figure the row shows as planned.
        double subAmount = Double.parseDouble(ComputeUtil.subString(feedbackList.getAmount(), planedAmountString + "", 2));
        String subAmountString;
        if (subAmount > 0) {
            subAmountString = "+" + ComputeUtil.roundString(subAmount, 2);
        } else {
            subAmountString = ComputeUtil.roundString(subAmount, 2);
        }

        // 任务进展显示不同的公式
        double mulAmount;
        if ("%".equals(mUnit)) {
            mulAmount = ComputeUtil.mul(ComputeUtil.roundDouble(subQuantity, 2) / 100, mUnitPrice);
        } else {
            mulAmount = ComputeUtil.mul(ComputeUtil.roundDouble(subQuantity, 2), mUnitPrice);
        }

        // time_tv is set for every status, before the status branches.
        helper.setText(R.id.time_tv, planDate);

        // Status "0" shows the actual quantity with four decimals and the formatted actual amount
        // in gray.
        if ("0".equals(status)) {
            helper.setImageResource(R.id.info_iv, R.drawable.ic_info_blue);
            helper.setText(R.id.finish_quantity_tv, ComputeUtil.roundString(feedbackList.getQuantity(), 4));
            helper.setText(R.id.deviation_quantity_tv, "(" + subQuantityString + ")");

            String planAmountString = NumberFormatUtils.numberWithN0(feedbackList.getAmount(), 2);
            helper.setText(R.id.finish_invested_amount_tv, planAmountString);
            helper.setText(R.id.deviation_invested_amount_tv, "(" + subAmountString + ")");

            helper.setTextColor(R.id.finish_quantity_tv, ContextCompat.getColor(mContext, R.color.task_default_gray));
            helper.setTextColor(R.id.deviation_quantity_tv, ContextCompat.getColor(mContext, R.color.task_default_gray));
            helper.setTextColor(R.id.finish_invested_amount_tv, ContextCompat.getColor(mContext, R.color.task_default_gray));
            helper.setTextColor(R.id.deviation_invested_amount_tv, ContextCompat.getColor(mContext, R.color.task_default_gray));

            // The deviation texts are filled above and then hidden. Each branch sets visibility
            // explicitly because rows are recycled, and only status "2" shows them.
            helper.setGone(R.id.deviation_quantity_tv, true);
            helper.setGone(R.id.deviation_invested_amount_tv, true);

        } else if ("1".equals(status)) {
            // Status "1" uses the same values as status "0" but with the red icon and the plan
            // finish color.
            helper.setImageResource(R.id.info_iv, R.drawable.ic_plan_feedback_red);
            helper.setText(R.id.finish_quantity_tv, ComputeUtil.roundString(feedbackList.getQuantity(), 4));
            helper.setText(R.id.deviation_quantity_tv, "(" + subQuantityString + ")");

            String planAmountString = NumberFormatUtils.numberWithN0(feedbackList.getAmount(), 2);
            helper.setText(R.id.finish_invested_amount_tv, planAmountString);
            helper.setText(R.id.deviation_invested_amount_tv, "(" + subAmountString + ")");

            helper.setTextColor(R.id.finish_quantity_tv, ContextCompat.getColor(mContext, R.color.plan_finish_text_color));
            helper.setTextColor(R.id.deviation_quantity_tv, ContextCompat.getColor(mContext, R.color.plan_finish_text_color));
            helper.setTextColor(R.id.finish_invested_amount_tv, ContextCompat.getColor(mContext, R.color.plan_finish_text_color));
            helper.setTextColor(R.id.deviation_invested_amount_tv, ContextCompat.getColor(mContext, R.color.plan_finish_text_color));

            helper.setGone(R.id.deviation_quantity_tv, true);
            helper.setGone(R.id.deviation_invested_amount_tv, true);

        } else if ("2".equals(status)) {
            // Status "2" shows planned figures in black instead of actual ones.
            helper.setImageResource(R.id.info_iv, R.drawable.ic_plan_feedback_gray);
            helper.setText(R.id.finish_quantity_tv, ComputeUtil.roundString(feedbackList.getPlannedQuantity(), 4));

            // With the "%" unit, the amount is the task total times the planned percent. For
            // example, a total of 5000 and a planned 20 gives 5000 × 0.2 = 1000.
            if ("%".equals(mUnit)) {
                helper.setText(R.id.finish_invested_amount_tv, String.valueOf(ComputeUtil.mul(mSumAmount, (feedbackList.getPlannedQuantity() / 100.0), 2)));
            } else {
                // For any other unit, the planned amount is shown as already rounded to two
                // decimals above.
                helper.setText(R.id.finish_invested_amount_tv, String.valueOf(planedAmountString));
            }

            helper.setTextColor(R.id.finish_quantity_tv, ContextCompat.getColor(mContext, R.color.default_black_color));
            helper.setTextColor(R.id.deviation_quantity_tv, ContextCompat.getColor(mContext, R.color.default_black_color));
            helper.setTextColor(R.id.finish_invested_amount_tv, ContextCompat.getColor(mContext, R.color.default_black_color));
            helper.setTextColor(R.id.deviation_invested_amount_tv, ContextCompat.getColor(mContext, R.color.default_black_color));

            helper.setGone(R.id.deviation_quantity_tv, false);
            helper.setGone(R.id.deviation_invested_amount_tv, false);

        }

        // 将该控件添加到点击事件中
        helper.addOnClickListener(R.id.info_iv);
    }
}
