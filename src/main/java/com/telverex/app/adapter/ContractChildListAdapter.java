/*
 * Binds each row of a contract list. It maps the status code to a label, picks payment or
 * collection wording from the contract type, formats the contract's total and amount, and decides
 * which action icons the row shows. viewType is fixed at construction, and mContractViewType is
 * set later through setContractViewType; together they steer the icon rules and the counterparty
 * label. Amounts pass through formatNumber and then NumberFormatUtils.addComma.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.activity.CommonWebViewLandscapeActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.Urls;
import com.telverex.model.ContractChildListModel;

import java.text.DecimalFormat;
import java.util.List;

public class ContractChildListAdapter extends BaseQuickAdapter<ContractChildListModel.ContractPageBean.ListBean, BaseViewHolder> {

    private Context mContext;
    /**
     * A value of "1" hides the management icon on every row. Any other value lets the item's
     * related flag and status decide.
     */
    private String viewType;

    public ContractChildListAdapter(List<ContractChildListModel.ContractPageBean.ListBean> data, Context context, String viewType) {
        super(R.layout.item_contract_child_list, data);
        this.mContext = context;
        this.viewType = viewType;
    }

    /**
     * Only "2" switches the counterparty label to the supplier wording. The default empty string
     * keeps the partner wording.
     */
    private String mContractViewType = "";

    @Override
    protected void convert(BaseViewHolder helper, final ContractChildListModel.ContractPageBean.ListBean item) {
        String statusFlagStr = "";
        // Status codes 0 and 1 share one label. A code outside 0–7 leaves the label empty, and a
        // null code throws NullPointerException, as switching on a null String does.
        switch (item.getStatusFlag()) {
            case "0":
            case "1":
                statusFlagStr = "待定";
                break;
            case "2":
                statusFlagStr = "已签订";
                break;
            case "3":
                statusFlagStr = "执行中";
                break;
            case "4":
                statusFlagStr = "已完未结";
                break;
            case "5":
                statusFlagStr = "已结未讫";
                break;
            case "6":
                statusFlagStr = "已结收讫";
                break;
            case "7":
                statusFlagStr = "未签订";
                break;
        }
        final String typeContract;
        String starTime;
        if ("1".equals(item.getType())) {
            typeContract = mContext.getString(R.string.contract_payment);
            //合同类型为1时是付款合同,否则是收款合同
            starTime = "付款 - ";
        } else {
            typeContract = mContext.getString(R.string.contract_collection);
            starTime = "收款 - ";
        }
        String sumMoney;
        // Price type "1" shows the sum and the contract amount as "sum/amount(元)"; for example,
        // "1500" and "3000" become "1500.00" and "3000.00" before comma grouping. Other price
        // types show only the formatted sum.
        if ("1".equals(item.getPriceType())) {
            //总价//结算金额
            sumMoney = formatNumberAddComma(item.getContractStatisticsVo().getSumMoney()) + "/" + formatNumberAddComma(item.getAmount()) + "(元)";
        } else {
            sumMoney = formatNumberAddComma(item.getContractStatisticsVo().getSumMoney());
        }

        final View contractFeedbackInfoTv = helper.getView(R.id.show_contract_feedback_info);
        // Opens the contract detail page in the landscape web view. The contract id and the
        // current user id are passed as query parameters, and the contract title as the page
        // title.
        contractFeedbackInfoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示合同详情
                CommonWebViewLandscapeActivity.startActivity(mContext, Urls.SHOW_WORK_TEMPLATE_BASIC_INFO +
                        "contractId=" + item.getId() +
                        "&operatorId=" + Preferences.getUserID(), item.getTitle());
            }
        });
        BaseViewHolder baseViewHolder = helper.setText(R.id.number_tv, item.getSortNum());
        // getCreateDate must have at least 10 characters because only its first 10 are kept. A
        // shorter value throws StringIndexOutOfBoundsException.
        baseViewHolder.setText(R.id.name_et, item.getTitle())
                .setText(R.id.work_contract_tv, item.getProjectName())
                .setText(R.id.invested_contract_tv, item.getContractCompanyName())
                .setText(R.id.plan_status_tv, statusFlagStr)
                .setText(R.id.create_tv, item.getOperatorName() + " " + item.getCreateDate().substring(0, 10))
                .setText(R.id.star_time_tv, sumMoney).setText(R.id.principal_tv, item.getChargeName())
                .setText(R.id.number_contract_tv, item.getNumber())
                .setText(R.id.contract_class_tv, starTime + item.getTypeDictName())
                .setText(R.id.time_tv, typeContract);
        // mContractViewType is read at bind time, so a later setContractViewType call only affects
        // rows bound after it.
        if ("2".equals(mContractViewType)) {
            helper.setText(R.id.unit_of, "供  应  商：");
        } else {
            helper.setText(R.id.unit_of, "合作单位：");

        }
        // The management icon becomes visible and clickable only when viewType is not "1", the
        // item's related flag is "1" and its status is not "0". Its clicks go to the adapter's
        // child-click listener.
        if ("1".equals(viewType)) {//非我相关的页面
            helper.setVisible(R.id.contract_info_blue_iv, false);
        } else {//是否是我相关的单位,如果是就显示合同列表和管理按钮
            if ("1".equals(item.getContractCompanyRelatedUserFlag())) {
                if ("0".equals(item.getStatusFlag())) {//状态为0时不展示管理入口
                    helper.setVisible(R.id.contract_info_blue_iv, false);
                } else {
                    helper.setVisible(R.id.contract_info_blue_iv, true);
                    helper.addOnClickListener(R.id.contract_info_blue_iv);
                }
            } else {
                helper.setVisible(R.id.contract_info_blue_iv, false);
            }
        }

        if ("0".equals(item.getStatusFlag())) {//状态为0时不展示详情图标
            contractFeedbackInfoTv.setVisibility(View.GONE);
        } else {
            contractFeedbackInfoTv.setVisibility(View.VISIBLE);
        }

    }

    private String formatNumberAddComma(String value) {
        //保留两位小数.00
        String formatNumber = formatNumber(value);
        return NumberFormatUtils.addComma(formatNumber, 2);
    }


    /**
     * Returns "" for null or empty input; a non-numeric string throws NumberFormatException.
     * Otherwise the result of NumberFormatUtils.keepDecimal(money, 2) is formatted with "###.00",
     * so 1234.5 gives "1234.50". Zero returns "0.00" explicitly because that pattern has no
     * required integer digit and would render it as ".00".
     */
    private String formatNumber(String value) {
        if (value != null && !TextUtils.isEmpty(value)) {
            double money = Double.parseDouble(value);
            money = NumberFormatUtils.keepDecimal(money, 2);
            if (money == 0) {
                return "0.00";
            }
            DecimalFormat decimalFormat = new DecimalFormat("###.00");
            return "" + decimalFormat.format(money);
        } else {
            return "";
        }


    }


    /**
     * Does not refresh the list, so call it before the rows are bound or refresh the adapter
     * afterwards.
     */
    public void setContractViewType(String contractViewType) {
        mContractViewType = contractViewType;
    }
}
