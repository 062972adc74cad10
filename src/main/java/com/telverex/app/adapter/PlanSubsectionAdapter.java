/*
 * Shows one editable row per plan subsection: a title from a parallel array, start and end times,
 * a duration, a quantity field and a sum price field. The owner configures it with setters before
 * binding: title array, mode, unit, unit symbol and unit price. On each bind, convert clears the
 * watchers from the recycled row, fills the fields from the item, then attaches new watchers.
 * Typing a quantity then recomputes the sum price through TextSwitcher and writes both values back
 * into the PlanSubsection. Calling setUnitPrice marks one pass of binds to recompute every sum
 * price, and binding the last row ends that pass.
 */
package com.telverex.app.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.model.PlanSubsection;

import java.util.List;

public class PlanSubsectionAdapter extends BaseQuickAdapter<PlanSubsection, BaseViewHolder> {
    /**
     * Indexed by adapter position in convert, so it must hold at least as many entries as there
     * are items before any row is bound.
     */
    private String[] mTitle;
    /**
     * Toggles which groups of views convert shows. Because setGone's flag means "visible", true
     * shows the quantity and sum price groups.
     */
    private boolean isProjectPlan = true;// 是否是计划
    private boolean enabled = true;//是否可以输入
    private String mUnit = "";//计量单位
    private String mUnitStr;//单位符号
    /**
     * Multiplier used for every sum price calculation. Its string form unitPriceStr only decides
     * whether a non-percent total is computed at all.
     */
    private double unitPrice = 0;
    private String unitPriceStr;
    private String mFromWhere = "";
    /**
     * Set by setUnitPrice and cleared when the last position is bound. While it is true, convert
     * recomputes each sum price instead of showing the stored one.
     */
    private boolean editAmountStr = false;


    public PlanSubsectionAdapter(List<PlanSubsection> data) {
        super(R.layout.item_plan_subsection, data);
    }


    public void setProjectPlan(boolean isProjectPlan) {
        this.isProjectPlan = isProjectPlan;
    }

    public void setFromWhere(String mFromWhere) {
        this.mFromWhere = mFromWhere;
    }

    public void setTitle(String[] title) {
        this.mTitle = title;
    }

    /**
     * 是否可以输入
     **/
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUnit(String unit) {
        this.mUnit = unit;
    }

    public void setUnitStr(String unit) {
        this.mUnitStr = unit;
    }


    /**
     * Each change of unit price starts a recompute pass. That pass lasts until the last row is
     * bound, so a notify call is needed for the new price to appear.
     */
    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
        this.editAmountStr = true;
    }


    public void setUnitPriceStr(String unitPrice) {
        this.unitPriceStr = unitPrice;
    }


    /**
     * Watches one row's quantity field and keeps the bound item's quantity and sumPrice, and the
     * row's sum price field, in step with what is typed.
     */
    class TextSwitcher implements TextWatcher {
        private PlanSubsection subsection;
        private EditText sumPrice;

        TextSwitcher(PlanSubsection subsection, EditText sumPrice) {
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
            // A value that does not parse, such as "." or "1e", leaves the multiplier at 0 rather
            // than throwing, while the raw text is still stored as the quantity.
            String unitPriceToString=s.toString().trim();
            double unitPriceToDouble=0;

            try {
                unitPriceToDouble= Double.valueOf(s.toString().trim());
            } catch (NumberFormatException e) {
            }


            // Clearing the quantity clears both the stored quantity and the displayed sum. Setting
            // that text also fires the sum price watcher attached in convert.
            if (TextUtils.isEmpty(s)) {
                subsection.setQuantity(null);
                sumPrice.setText("");
            } else {
                String sumPriceStr;

                subsection.setQuantity(s.toString().trim());
                if ("%".equals(mUnitStr)) {
                    // With the percent symbol, the quantity goes through divDouble by 100.0 at
                    // scale 10, then mulString with unitPrice at scale 2. No unitPriceStr check
                    // applies on this path.
                    sumPriceStr = ComputeUtil.mulString(ComputeUtil.divDouble(unitPriceToDouble, 100.0, 10), unitPrice, 2);
                    sumPrice.setText(sumPriceStr);
                    if (TextUtils.isEmpty(sumPriceStr)) {
                        subsection.setSumPrice(null);
                    } else {
                        subsection.setSumPrice(sumPriceStr);
                    }
                } else {
                    // String.valueOf turns a null unitPriceStr into "null", which is not empty, so
                    // only an empty unitPriceStr or blank quantity text blanks the total here.
                    if (TextUtils.isEmpty(String.valueOf(unitPriceToString)) || TextUtils.isEmpty(String.valueOf(unitPriceStr))) {
                        sumPriceStr = "";
                    } else {
                        sumPriceStr = ComputeUtil.mulString(unitPriceToDouble, unitPrice, 2);
                    }
                    sumPrice.setText(sumPriceStr);
                    if (TextUtils.isEmpty(sumPriceStr)) {
                        subsection.setSumPrice(null);
                    } else {
                        subsection.setSumPrice(sumPriceStr);
                    }
                }
            }
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, final PlanSubsection item) {
        // getAdapterPosition is also the title index, so a header in the base adapter would shift
        // every title by one.
        helper.setText(R.id.plan_subsection_name_tv, mTitle[helper.getAdapterPosition()]);

        if (isProjectPlan) {
            helper.setGone(R.id.quantities_line, true);
            helper.setGone(R.id.quantities_layout, true);
            helper.setGone(R.id.sum_price_layout, true);
            // In plan mode the sum price divider is shown only on the last row and hidden on all
            // others.
            if (helper.getAdapterPosition() != getItemCount() - 1) {
                helper.setGone(R.id.sum_price_line, false);
            } else {
                helper.setGone(R.id.sum_price_line, true);
            }
        } else {
            helper.setGone(R.id.quantities_line, false);
            helper.setGone(R.id.quantities_layout, false);
            helper.setGone(R.id.sum_price_layout, false);
            helper.setGone(R.id.sum_price_line, false);

            // During_line is set by position here, but the time check further down always sets it
            // again, so that later check decides its final visibility.
            if (helper.getAdapterPosition() != getItemCount() - 1) {
                helper.setGone(R.id.during_line, false);
            } else {
                helper.setGone(R.id.during_line, true);
            }
        }

        //计量单位
        if (TextUtils.isEmpty(mUnit)) {
            helper.setGone(R.id.plan_unit_tv, false);
        } else {
            helper.setGone(R.id.plan_unit_tv, true);
        }
        // The unit text is always formatted, even when the view was just hidden for an empty unit.
        helper.setText(R.id.plan_unit_tv, String.format(mContext.getResources().getString(R.string.plan_unit_format), mUnit));


        // The previous bind's sum price watcher is removed before the field is refilled, so it
        // does not write into the item this row showed before.
        EditText sumPriceView = helper.getView(R.id.sum_price_et);
        if (sumPriceView.getTag() instanceof TextWatcher) {
            sumPriceView.removeTextChangedListener((TextWatcher) sumPriceView.getTag());
        }
        //金额
        String sumPriceStr = "";
        //金额有值时，拿金额赋值给总价
        if (!TextUtils.isEmpty(item.getAmount())) {
            item.setSumPrice(item.getAmount());
            item.setAmount("");
            helper.setText(R.id.sum_price_et, NumberFormatUtils.numberWithN0(item.getSumPrice(), 2));
        } else {
            //编辑过计划价格
            if (!editAmountStr) {
                helper.setText(R.id.sum_price_et, NumberFormatUtils.numberWithN0(item.getSumPrice(), 2));
            } else {
                // This repeats TextSwitcher's formula from the stored quantity string. Here
                // divDouble receives "100" as a string, and the non-percent branch passes
                // unitPrice as a string as well.
                if ("%".equals(mUnitStr)) {
                    sumPriceStr = ComputeUtil.mulString(ComputeUtil.divDouble(item.getQuantity(), "100", 10), unitPrice, 2);
                    helper.setText(R.id.sum_price_et, sumPriceStr);
                } else {
                    if (TextUtils.isEmpty(item.getQuantity()) || TextUtils.isEmpty(String.valueOf(unitPriceStr))) {
                        sumPriceStr = "";
                    } else {
                        sumPriceStr = ComputeUtil.mulString(item.getQuantity(), Double.toString(unitPrice), 2);
                    }
                    helper.setText(R.id.sum_price_et, sumPriceStr);

                }
                // The recomputed total is written back, so the item matches the field even though
                // no watcher is attached at this point.
                item.setSumPrice(TextUtils.isEmpty(sumPriceStr) ? null : sumPriceStr);
            }
        }


        String startTime = item.getStartTime();
        String endTime = item.getEndTime();
        if (!TextUtils.isEmpty(startTime)) {
            helper.setText(R.id.start_time_tv, startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            helper.setText(R.id.end_time_tv, endTime);
        }


        // The duration comes from parsing both times with the hour pattern and passing their
        // difference in milliseconds to getDaysFromLong. It is shown only when both times are
        // present.
        if (!TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(startTime)) {
            String startTimeDate = startTime;
            String endTimeDate = endTime;
            long a = DateTimeUtil.getStringToDateLong(endTimeDate, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR) - DateTimeUtil.getStringToDateLong(startTimeDate, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
            String time = DateTimeUtil.getDaysFromLong(a);
            helper.setGone(R.id.during_et, true);
            helper.setGone(R.id.during_line, true);
            helper.setText(R.id.during_et, time);
        } else {
            helper.setGone(R.id.during_et, false);
            helper.setGone(R.id.during_line, false);
            helper.setText(R.id.during_et, "");

        }
        EditText quantitiesTv = helper.getView(R.id.quantities_et);

        quantitiesTv.setEnabled(enabled);
        // The old TextSwitcher is removed before setText. Otherwise filling the field would fire
        // it and write this row's quantity into the item the view showed before.
        if (quantitiesTv.getTag() instanceof TextSwitcher) {
            quantitiesTv.removeTextChangedListener((TextWatcher) quantitiesTv.getTag());
        }
        // Percent quantities are shown with 2 decimals and others with 4. The focus listener below
        // rounds any typed value to 2.
        if ("%".equals(mUnitStr)) {
            quantitiesTv.setText(ComputeUtil.roundString(item.getQuantity(), 2));
        } else {
            quantitiesTv.setText(ComputeUtil.roundString(item.getQuantity(), 4));
        }

        // The new watcher is added after the text is set, so binding alone never triggers a
        // recompute. It is kept in the tag so the next bind can remove it.
        TextSwitcher ti = new TextSwitcher(item, helper.getView(R.id.sum_price_et));
        quantitiesTv.addTextChangedListener(ti);
        quantitiesTv.setTag(ti);
        if (enabled) {
            quantitiesTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus rewrites the field with the rounded value, which fires
                    // TextSwitcher and recomputes the sum. For example, "3.456" becomes "3.46" if
                    // roundString rounds half up. Text that does not parse is kept trimmed.
                    if (!hasFocus) {
                        double unitPrice;
                        try {
                            unitPrice = Double.valueOf(quantitiesTv.getText().toString().trim());
                            quantitiesTv.setText(ComputeUtil.roundString(unitPrice, 2));
                            item.setQuantity(ComputeUtil.roundString(unitPrice, 2));

                        } catch (NumberFormatException e) {
                            quantitiesTv.setText(quantitiesTv.getText().toString().trim());
                            item.setQuantity(quantitiesTv.getText().toString().trim());
                        }


                    }
                }
            });

        }

        final EditText sumPriceEt = helper.getView(R.id.sum_price_et);
        sumPriceEt.setEnabled(enabled);
        if (enabled) {
            sumPriceEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        double sumPrice;
                        try {
                            sumPrice = Double.valueOf(sumPriceEt.getText().toString().trim());
                            sumPriceEt.setText(ComputeUtil.roundString(sumPrice, 2));
                            item.setSumPrice(ComputeUtil.roundString(sumPrice, 2));
                        } catch (NumberFormatException e) {
                            sumPriceEt.setText(sumPriceEt.getText().toString().trim());
                            item.setSumPrice(sumPriceEt.getText().toString().trim());
                        }

                    }
                }
            });
        }
        // Added after the sum price text is set, so the bind itself does not store that text. It
        // also fires when TextSwitcher rewrites the sum field, storing the same trimmed value.
        TextWatcher sumPriceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    item.setSumPrice(null);
                } else {
                    item.setSumPrice(s.toString().trim());
                }
            }
        };
        sumPriceEt.addTextChangedListener(sumPriceWatcher);
        sumPriceEt.setTag(sumPriceWatcher);
        // Enabled rows route time clicks to the adapter's child click listener. Disabled rows have
        // those click listeners cleared.
        if (enabled) {
            helper.addOnClickListener(R.id.start_time_ll);
            helper.addOnClickListener(R.id.end_time_ll);
        } else {
            helper.setOnClickListener(R.id.start_time_ll, null);
            helper.setOnClickListener(R.id.end_time_ll, null);
        }

        // The recompute pass ends only when the last position is bound. If that row is never
        // bound, later binds keep recomputing.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            editAmountStr = false;
        }
    }


}
