/*
 * Binds each plan subsection to an editable row with a title from mTitle by position, start and
 * end dates, and a day count. Each row also has an editable quantity and a total price computed
 * from quantity and unitPrice. The setters configure every row at once and take effect on the next
 * bind. isProjectPlan hides the quantity and total price parts, mUnit and mUnitStr control unit
 * text and percent handling, and enabled locks the quantity field. Each bind attaches a fresh
 * TextSwitcher watcher that writes typed quantities back into the subsection and recomputes the
 * total while the user types. Clicks on the date areas reach the host through child-click
 * listeners.
 */
package com.telverex.app.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.model.PlanSubsection;

import java.util.List;

public class CostPlanSubsectionAdapter extends BaseQuickAdapter<PlanSubsection, BaseViewHolder> {
    /**
     * Defaults to project plan mode, which hides quantity and price.
     */
    private boolean isProjectPlan = true;

    private boolean enabled = true;
    private String mUnit = "";
    private String mUnitStr;

    private double unitPrice = 0;
    private String mFromWhere = "";

    public void setProjectPlan(boolean projectPlan) {
        isProjectPlan = projectPlan;
    }

    public void setFromWhere(String fromWhere) {
        mFromWhere = fromWhere;
    }


    public CostPlanSubsectionAdapter(List<PlanSubsection> data) {
        super(R.layout.item_cost_plan_subsection, data);
    }

    /**
     * One title per row, indexed by adapter position. It must be set before binding and hold at
     * least as many entries as there are rows.
     */
    private String mTitle[];

    public void setTitle(String[] title) {
        this.mTitle = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUnit(String unit) {
        this.mUnit = unit;
    }

    public void setUnitStr(String unitStr) {
        this.mUnitStr = unitStr;
    }
    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }
    @Override
    protected void convert(final BaseViewHolder helper, PlanSubsection item) {

        helper.setText(R.id.plan_subsection_name_tv, mTitle[helper.getAdapterPosition()]);
        if (isProjectPlan) { //项目计划
            helper.setGone(R.id.quantities_line, true);
            helper.setGone(R.id.quantities_layout, true);

            helper.setGone(R.id.sum_price_layout, true);
            // In project plan mode only the last row shows the sum price divider; setGone with
            // true shows the view.
            if (helper.getAdapterPosition() != getItemCount() - 1) { //不是最后一条
                helper.setGone(R.id.sum_price_line, false);
            } else {
                helper.setGone(R.id.sum_price_line, true);
            }

        } else {
            helper.setGone(R.id.quantities_line, false);
            helper.setGone(R.id.quantities_layout, false);

            helper.setGone(R.id.sum_price_layout, false);
            helper.setGone(R.id.sum_price_line, false);

            // In the other mode the during line is shown only on the last row, though the date
            // check below sets it again.
            if (helper.getAdapterPosition() != getItemCount() - 1) { // 不是最后一条
                helper.setGone(R.id.during_line, false); //不显示
            } else {
                helper.setGone(R.id.during_line,true); //显示
            }
        }
        //成本控制
        if ("cost".equals(mFromWhere)) {
            helper.setText(R.id.sum_price_title_tv, R.string.contract_money);
        }
        // An empty mUnit hides the unit text, but the format below is still applied to the hidden
        // view.
        if (TextUtils.isEmpty(mUnit)) { //单位空
            helper.setGone(R.id.plan_unit_tv, false);
        } else { //单位不空
            helper.setGone(R.id.plan_unit_tv, true);
        }
        helper.setText(R.id.plan_unit_tv, String.format(mContext.getResources().getString(R.string.plan_unit_format), mUnit));

       //如果是%单位的情况，除以100
        if("%".equals(mUnitStr)){
            // Example: quantity 50 with unit "%" and unitPrice 200 gives 0.5 × 200 = 100, kept to
            // 2 decimal places.
            helper.setText(R.id.sum_price_unit_tv, ComputeUtil.mulString(ComputeUtil.divDouble(item.getQuantity(),"100",10),unitPrice,2));
        }else {
            helper.setText(R.id.sum_price_unit_tv, ComputeUtil.mulString(item.getQuantity(),Double.toString(unitPrice),2));
        }
        final EditText quantitiesTv = helper.getView(R.id.quantities_et);

        quantitiesTv.setEnabled(enabled);

        String startTime = item.getStartTime();
        String endTime = item.getEndTime();

        if (!TextUtils.isEmpty(startTime)) {
            helper.setText(R.id.start_time_tv, startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            helper.setText(R.id.end_time_tv, endTime);
        }
        String duringStr = "";
        if (!TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(startTime)) {
            // The duration comes from the millisecond difference of the two dates and is shown
            // only when both are set.
            String time = DateTimeUtil.getDaysFromLong(DateTimeUtil.getStringToDateLong(endTime) - DateTimeUtil.getStringToDateLong(startTime));
            helper.setGone(R.id.during_et, true);
            // This replaces the last-row choice for during_line made above, so the line's final
            // visibility depends on the dates.
            helper.setGone(R.id.during_line,true);
            helper.setText(R.id.during_et, time);
        } else {
            helper.setGone(R.id.during_et, false);
            helper.setGone(R.id.during_line,false);
            helper.setText(R.id.during_et, "");
        }
        //日期
        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            helper.setText(R.id.date_tv, "");
        } else {
            // Shown when at least one date is set, and sumDay receives both even if one of them is
            // empty.
            helper.setText(R.id.date_tv, "(" + DateTimeUtil.sumDay(startTime, endTime) + "天)");
            duringStr = "起始 " + (TextUtils.isEmpty(startTime) ? "" : startTime) + "\n截止 " + (TextUtils.isEmpty(endTime) ? "" : endTime);
        }
        helper.setText(R.id.from_to_time_tv, duringStr);

        //检查之前是否有设置监听器，有则删除，以免重复
        Object tag = quantitiesTv.getTag();
        // The old watcher still points at the subsection from an earlier bind of this recycled
        // field, and leaving it would write this row's edits into that item.
        if (tag instanceof TextSwitcher) {
            quantitiesTv.removeTextChangedListener((TextWatcher) tag);
        }

        /* 设置数量 */
        quantitiesTv.setText(ComputeUtil.roundString(item.getQuantity(),4));


        //创建内容监听者
        TextSwitcher textSwitcher = new TextSwitcher(item, helper.getView(R.id.sum_price_unit_tv));
        // Added after the stored quantity is set, so filling the field does not fire the watcher
        // and rewrite the subsection.
        quantitiesTv.addTextChangedListener(textSwitcher);
        //保存监听者
        quantitiesTv.setTag(textSwitcher);

        helper.addOnClickListener(R.id.select_time_layout);
        helper.addOnClickListener(R.id.start_time_ll);
        helper.addOnClickListener(R.id.end_time_ll);
    }


    /**
     * Holds the subsection and total price view from the bind that created it, so edits go to that
     * item.
     */
    class TextSwitcher implements TextWatcher {
        private PlanSubsection subsection;
        private TextView sumPrice;

        TextSwitcher(PlanSubsection subsection, TextView sumPrice) {
            this.subsection = subsection;
            this.sumPrice = sumPrice;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // d stays 0 when the text does not parse, as with "." or "-". The total then shows 0
            // times unitPrice while the raw text is still saved as the quantity.
            double d=0d;
            try {
                d = Double.valueOf(s.toString().trim());
            } catch (NumberFormatException ignored) {
            }
            // Empty text clears the quantity to null and shows a total of "0" instead of computing
            // one.
            if (TextUtils.isEmpty(s)) {
                subsection.setQuantity(null);
                sumPrice.setText("0");
            } else {
                subsection.setQuantity(s.toString().trim());
                if("%".equals(mUnitStr)){
                    sumPrice.setText(ComputeUtil.mulString(ComputeUtil.divDouble(d,100.0,10),unitPrice,2));
                }else {
                    sumPrice.setText(ComputeUtil.mulString(d,unitPrice,2));
                }
            }


        }
    }}
