/*
 * Binds rows of a contract performance table with plan, actual feedback, settlement, application
 * or store-in, this-time, change and status columns. setWidths supplies the column widths and the
 * contract view type. setMoneyType chooses amount mode, which formats the row's own values, or
 * quantity mode, which shows totals from getContractFeedbackStatisticsVo gated by the row's
 * values. Both setters rebind every row. Row type "1" shows the plan cell, other types the
 * feedback cell, and contract view type "1" shows the application column instead of store-in.
 */
package com.telverex.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.model.contract.ContractPerformModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ContractPerformAdapter extends BaseQuickAdapter<ContractPerformModel.ConFeedbackListBean, BaseViewHolder> {

    //子列对应的数据宽度
    ArrayList<Integer> mWidthList = new ArrayList<>();

    //计划展示金额还是数量,"1"展示金额,否则展示数量
    private String mMoneyType = "1";

    //合同是收款还是付款
    private String mContractViewType = "1";

    public ContractPerformAdapter(List<ContractPerformModel.ConFeedbackListBean> data) {
        super(R.layout.item_contract_perform, data);
    }

    /**
     * A non-empty list needs at least seven widths, indexed 0 to 6 by column. An empty or null
     * list leaves the widths from the layout untouched.
     */
    public void setWidths(ArrayList<Integer> list, String contractViewType) {
        this.mWidthList = list;
        mContractViewType = contractViewType;
        notifyDataSetChanged();
    }

    private int shoukuanjihua = 0;
    private int jiesuan = 0;
    private int shenqing = 0;
    private int shoukuan = 0;
    private int biangeng = 0;

    @Override
    protected void convert(BaseViewHolder helper, ContractPerformModel.ConFeedbackListBean item) {
        //type 1：计划，2：合同实际付款记录，3：合同变更记录
        helper.addOnClickListener(R.id.perform_feedback_ll);
        helper.addOnClickListener(R.id.plan_click_iv);
        // Plan rows hide the feedback icon and text and set a null click listener on the feedback
        // cell. This must come after the child-click registration above so plan rows end with no
        // handler on that cell. Other rows get a red icon for status "1" and a gray one for any
        // other status.
        if ("1".equals(item.getType())){
            helper.setVisible(R.id.perform_feedback_Iv,false);
            helper.setVisible(R.id.item_perform_tv,false);
            helper.setVisible(R.id.plan_click_iv,true);
            helper.setVisible(R.id.item_plan_tv,true);
            helper.setOnClickListener(R.id.perform_feedback_ll,null);
        }else {
            helper.setVisible(R.id.perform_feedback_Iv,true);
            helper.setVisible(R.id.item_perform_tv,true);
            helper.setVisible(R.id.plan_click_iv,false);
            helper.setVisible(R.id.item_plan_tv,false);
            if ("1".equals(item.getStatus())){//状态（0：取消，1：生效）
                helper.setImageResource(R.id.perform_feedback_Iv,R.drawable.ic_plan_feedback_red);
            }else {
                helper.setImageResource(R.id.perform_feedback_Iv,R.drawable.ic_plan_feedback_gray);
            }
        }
        if (mWidthList != null && mWidthList.size() > 0) {
            //计划
            setLayoutParams(helper.getView(R.id.item_plan_ll), mWidthList.get(0));
            //实际付款
            setLayoutParams(helper.getView(R.id.perform_feedback_ll), mWidthList.get(1));
            // Columns 2 and 3 swap with the view type. For "1", settlement takes index 2 and
            // application index 3; otherwise store-in takes index 2 and settlement index 3.
            if ("1".equals(mContractViewType)) {
                //申请
                helper.setGone(R.id.item_sumApplyAmount_tv, true);
                helper.setGone(R.id.item_store_in_ll, false);

                setLayoutParams(helper.getView(R.id.item_settlementAmount_tv), mWidthList.get(2));
                setLayoutParams(helper.getView(R.id.item_sumApplyAmount_tv), mWidthList.get(3));
            } else {
                //付款
                helper.setGone(R.id.item_sumApplyAmount_tv, false);
                helper.setGone(R.id.item_store_in_ll, true);

                setLayoutParams(helper.getView(R.id.item_store_in_ll), mWidthList.get(2));
                setLayoutParams(helper.getView(R.id.item_settlementAmount_tv), mWidthList.get(3));
                helper.addOnClickListener(R.id.store_in_click_iv);
                // A row with a related store-in id shows the store-in text, hides the feedback
                // icon and clears the feedback cell's listener. Without one, both the store-in
                // text and its click icon are hidden.
                if (!TextUtils.isEmpty(item.getInstoreMaterialRelatedId())) {
                    helper.setVisible(R.id.item_store_in_tv, true);
                    helper.setVisible(R.id.perform_feedback_Iv, false);
                    helper.setOnClickListener(R.id.perform_feedback_ll,null);
                } else {
                    helper.setVisible(R.id.item_store_in_tv, false);
                    helper.setVisible(R.id.store_in_click_iv, false);
                }


                // This overrides the visibility just set: the store-in click icon stays only for
                // status "1" with a non-empty related id and mark "1". The store-in binding
                // further down sets it again, and that later call decides.
                if ("1".equals(item.getStatus()) && !TextUtils.isEmpty(item.getInstoreMaterialRelatedId())
                        && !TextUtils.isEmpty(item.getInstoreMaterialRelatedMark()) && "1".equals(item.getInstoreMaterialRelatedMark())) {
                    helper.setGone(R.id.store_in_click_iv, true);
                } else {
                    helper.setGone(R.id.store_in_click_iv, false);
                }
            }
            //本次
            setLayoutParams(helper.getView(R.id.item_perform_tv), mWidthList.get(4));
            //变更
            setLayoutParams(helper.getView(R.id.item_changeAmount_tv), mWidthList.get(5));
            //状态
            setLayoutParams(helper.getView(R.id.item_contractStatusFlagStr_tv), mWidthList.get(6));

            // The divider spans the sum of all widths; for example, seven columns of 100 give 700.
            int width = 0;
            for (int i : mWidthList) {
                width += i;
            }
            setLayoutParams(helper.getView(R.id.line_view), width);

        }
        //moneyType 1:计划展示金额,否则展示数量

        if ("1".equals(mMoneyType)) {//如果展示金额
            //计划展示金额
            helper.setText(R.id.item_plan_tv, formatNumber(item.getMoney()));
            //结算
            helper.setText(R.id.item_settlementAmount_tv, item.getSettlementAmount() != null && !TextUtils.isEmpty(item.getSettlementAmount()) ? formatNumber(item.getSettlementAmount()) : "");
            // The settlement cell is hidden when empty or exactly "0". A value like "0.00" still
            // shows, since the check is on the raw text.
            helper.setVisible(R.id.item_settlementAmount_tv,    !TextUtils.isEmpty(item.getSettlementAmount()) && !"0".equals(item.getSettlementAmount()));
            //申请
            if ("1".equals(mContractViewType)) {
                helper.setText(R.id.item_sumApplyAmount_tv, item.getApplyAmount() != null && !TextUtils.isEmpty(item.getApplyAmount()) ? formatNumber(item.getApplyAmount()) : "");
            } else {
                //本次入库
                String itemInstoreNum = item.getInstoreAmount() != null && !TextUtils.isEmpty(item.getInstoreAmount()) ? formatNumber(item.getInstoreAmount()) : "";

                helper.setText(R.id.item_store_in_tv, itemInstoreNum);

                // In amount mode this decides the store-in click icon: it is visible when the mark
                // is "1" and the formatted amount is non-empty, whatever the row's status.
                if ("1".equals(item.getInstoreMaterialRelatedMark()) && !TextUtils.isEmpty(itemInstoreNum)) {
                    helper.setVisible(R.id.store_in_click_iv, true);
                } else {
                    helper.setVisible(R.id.store_in_click_iv, false);
                }
            }
            //本次金额
            helper.setText(R.id.item_perform_tv, formatNumber(item.getMoney()));
            //变更
            helper.setText(R.id.item_changeAmount_tv, item.getChangeAmount() != null && !TextUtils.isEmpty(item.getChangeAmount()) ? formatNumber(item.getChangeAmount()) : "");
            // Unlike settlement, a change amount of "0" still shows; only an empty value hides the
            // cell.
            helper.setVisible(R.id.item_changeAmount_tv,!TextUtils.isEmpty(item.getChangeAmount()));
            helper.setText(R.id.item_contractStatusFlagStr_tv, item.getContractStatusFlagStr() != null && !TextUtils.isEmpty(item.getContractStatusFlagStr()) ? item.getContractStatusFlagStr() : "");
        } else {
            helper.setText(R.id.item_contractStatusFlagStr_tv, item.getContractStatusFlagStr() != null && !TextUtils.isEmpty(item.getContractStatusFlagStr()) ? item.getContractStatusFlagStr() : "");

            // In quantity mode the row's own money only gates the cells. A value that parses to
            // non-zero shows the statistics sumMoney in both the plan and this-time cells, while
            // "0" or empty blanks both. A non-numeric value throws NumberFormatException, and
            // getContractFeedbackStatisticsVo must be non-null once the gate passes.
            if (item.getMoney() != null && !TextUtils.isEmpty(item.getMoney())){
                if (Double.parseDouble(item.getMoney())!= 0){
                    helper.setText(R.id.item_perform_tv,formatNumber(item.getContractFeedbackStatisticsVo().getSumMoney()));
                    helper.setText(R.id.item_plan_tv,formatNumber(item.getContractFeedbackStatisticsVo().getSumMoney()));
                }else {
                    helper.setText(R.id.item_perform_tv,"");
                    helper.setText(R.id.item_plan_tv,"");
                }
            }else {
                helper.setText(R.id.item_perform_tv,"");
                helper.setText(R.id.item_plan_tv,"");
            }
            // Uses the same gate for settlement: a non-zero row value shows the statistics
            // settlement total. That total is hidden when empty or exactly "0".
            if (item.getSettlementAmount() != null && !TextUtils.isEmpty(item.getSettlementAmount())){//结算
                if (Double.parseDouble(item.getSettlementAmount())!= 0){
                    helper.setText(R.id.item_settlementAmount_tv,item.getContractFeedbackStatisticsVo().getSumSettlementAmount() != null && !TextUtils.isEmpty(item.getContractFeedbackStatisticsVo().getSumSettlementAmount()) ? formatNumber(item.getContractFeedbackStatisticsVo().getSumSettlementAmount()) : "");
                    helper.setVisible(R.id.item_settlementAmount_tv,!TextUtils.isEmpty(item.getContractFeedbackStatisticsVo().getSumSettlementAmount()) && !"0".equals(item.getContractFeedbackStatisticsVo().getSumSettlementAmount()));
                }else {
                    helper.setText(R.id.item_settlementAmount_tv,"");
                }

            }else {
                helper.setText(R.id.item_settlementAmount_tv,"");
            }
            // The application total shows only when the row's apply amount parses to non-zero and
            // the statistics total is non-empty and not "0".
            if ("1".equals(mContractViewType)){//申请
                if (item.getApplyAmount() != null && !TextUtils.isEmpty(item.getApplyAmount())){
                    if (Double.parseDouble(item.getApplyAmount())!= 0){
                        helper.setText(R.id.item_sumApplyAmount_tv,item.getContractFeedbackStatisticsVo().getSumApplyAmount() != null && !TextUtils.isEmpty(item.getContractFeedbackStatisticsVo().getSumApplyAmount()) && !"0".equals(item.getContractFeedbackStatisticsVo().getSumApplyAmount()) ? formatNumber(item.getContractFeedbackStatisticsVo().getSumApplyAmount()) : "" );
                    }else {
                        helper.setText(R.id.item_sumApplyAmount_tv,"");
                    }
                }else {
                    helper.setText(R.id.item_sumApplyAmount_tv,"");
                }

            }else {
                //本次入库
                String itemInstoreNum = item.getContractFeedbackStatisticsVo().getSumInstoreAmount()!=null && !TextUtils.isEmpty(item.getContractFeedbackStatisticsVo().getSumInstoreAmount()) ? formatNumber(item.getContractFeedbackStatisticsVo().getSumInstoreAmount()) : "";

                // Store-in always reads the statistics total here, with no gate on the row's own
                // store-in amount. The click icon needs mark "1" and a non-empty formatted total.
                if ("1".equals(item.getInstoreMaterialRelatedMark())) {
                    if (TextUtils.isEmpty(itemInstoreNum)){
                        helper.setVisible(R.id.store_in_click_iv,false);
                    }else {
                        helper.setVisible(R.id.store_in_click_iv, true);
                    }
                } else {
                    helper.setVisible(R.id.store_in_click_iv, false);
                }
                helper.setText(R.id.item_store_in_tv,itemInstoreNum);
            }

            // Once the row has a change amount, the cell shows the statistics change total and is
            // hidden only when that total is empty.
            if (item.getChangeAmount() != null && !TextUtils.isEmpty(item.getChangeAmount())){//变更
                //变更金额需能解析为数字
                Double.parseDouble(item.getChangeAmount());
                helper.setText(R.id.item_changeAmount_tv, item.getContractFeedbackStatisticsVo().getSumChangeAmount() != null && !TextUtils.isEmpty(item.getContractFeedbackStatisticsVo().getSumChangeAmount()) ? formatNumber(item.getContractFeedbackStatisticsVo().getSumChangeAmount()) : "");
                helper.setVisible(R.id.item_changeAmount_tv,!TextUtils.isEmpty(item.getContractFeedbackStatisticsVo().getSumChangeAmount()));

            }else {
                helper.setText(R.id.item_changeAmount_tv,"");
            }

        }


    }

    /**
     * 设置单元格控件的长度
     *
     * @param v     单元格控件
     * @param width 单元格控件的宽
     */
    private void setLayoutParams(View v, int width) {
        // Relies on the view already having layout params from the inflated row. requestLayout
        // applies the new width on the next layout pass.
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = width;
        v.setLayoutParams(layoutParams);
        v.requestLayout();
    }



    /**
     * Every cell's text depends on this mode, so all rows are rebound.
     */
    public void setMoneyType(String moneyType) {
        mMoneyType = moneyType;
        notifyDataSetChanged();
    }

    /**
     * Returns "" for null or empty input. Otherwise the double from
     * NumberFormatUtils.keepDecimal(value, 2) is formatted with "#,##0.00", so 1234567.5 gives
     * "1,234,567.50" and 0 gives "0.00".
     */
    private String formatNumber(String value) {
        if (value != null && !TextUtils.isEmpty(value)) {
            double money = NumberFormatUtils.keepDecimal(value, 2);
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
            return ""+decimalFormat.format(money);
        } else {
            return "";
        }

    }

    public int getWide() {
        return 1;
    }
}
