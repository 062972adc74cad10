/*
 * Renders a flat approval list that mixes batch-title rows with approver rows; rows of one batch
 * and one template node are expected to sit next to each other. Title rows blank every detail view
 * and show only the batch heading and, in edit mode, the add-person icon. An approver row shows
 * the batch heading only when its batch number differs from the row above. It numbers itself
 * within its node from the number stored on the previous row, so that row must have been bound
 * first. The constructor flags choose between batch-numbered and plain titles and turn on editing.
 */
package com.telverex.app.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.model.RelatedInfo;

import java.util.List;

public class ApprovalAllMsgAdapter extends BaseQuickAdapter<RelatedInfo, BaseViewHolder> {

    /**
     * When true, titles read 审批批次：N and approver rows also show a batch.node number.
     */
    private boolean isShowNumber = false;

    /**
     * When true, batch-title rows show the add-person icon.
     */
    private boolean isEdit = false;

    public ApprovalAllMsgAdapter(List<RelatedInfo> data) {
        super(R.layout.item_approval_all_msg, data);
    }

    public ApprovalAllMsgAdapter(List<RelatedInfo> data, boolean isShowNumber) {
        super(R.layout.item_approval_all_msg, data);
        this.isShowNumber = isShowNumber;
    }

    public ApprovalAllMsgAdapter(List<RelatedInfo> data, boolean isShowNumber, boolean isEdit) {
        super(R.layout.item_approval_all_msg, data);
        this.isShowNumber = isShowNumber;
        this.isEdit = isEdit;
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedInfo item) {
        List<RelatedInfo> data = getData();
        // The layout position is also used as the index into getData() for reading the previous
        // row.
        int position = helper.getLayoutPosition();
        // The icon is registered on every row, but only title rows in edit mode make it visible;
        // its clicks reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.add_person_iv);
        if (item.getIsJustBatchTitle()) {
            helper.setGone(R.id.number_tv, false);
            helper.setGone(R.id.user_name_tv, false);
            helper.setGone(R.id.approval_state_tv, false);
            helper.setGone(R.id.company_name_tv, false);
            helper.setGone(R.id.time_tv, false);
            // The texts are blanked as well as hidden, so a recycled approver row leaves no old
            // values behind.
            helper.setText(R.id.number_tv, "");
            helper.setText(R.id.user_name_tv, "");
            helper.setText(R.id.approval_state_tv, "");
            helper.setText(R.id.company_name_tv, "");
            helper.setText(R.id.time_tv, "");
            if (isEdit) {
                helper.setGone(R.id.add_person_iv, true);
            } else {
                helper.setGone(R.id.add_person_iv, false);
            }
            if (isShowNumber) {
                helper.setGone(R.id.approval_title, true);
                helper.setText(R.id.approval_title, "审批批次：" + item.getBatchNumber());
            } else {
                helper.setGone(R.id.approval_title, false);
            }
        } else {
            helper.setGone(R.id.number_tv, true);
            helper.setGone(R.id.user_name_tv, true);
            helper.setGone(R.id.approval_state_tv, true);
            helper.setGone(R.id.company_name_tv, true);
            helper.setGone(R.id.time_tv, true);
            helper.setGone(R.id.add_person_iv, false);
            // The first row shows both the heading and view9. A row whose batch differs from the
            // row above shows the heading only. Any other row hides both. The comparison needs
            // both batch numbers to be non-null.
            if (!StringUtil.isEmpty(item.getBatchNumber())) {
                if (position == 0) {
                    helper.setGone(R.id.view9, true);
                    helper.setGone(R.id.approval_title, true);
                } else if (item.getBatchNumber() != null && data.get(position - 1).getBatchNumber() != null
                        && !item.getBatchNumber().equals(data.get(position - 1).getBatchNumber())) {
                    helper.setGone(R.id.approval_title, true);
                    helper.setGone(R.id.view9, false);
                } else {
                    helper.setGone(R.id.approval_title, false);
                    helper.setGone(R.id.view9, false);
                }
            }
            //同一节点内的审批人依次编号
            if (!StringUtil.isEmpty(item.getWorkTemplateNodeId())) {
                // Node ids A, A, B on rows 0 to 2 give numbers 1, 2, 1. A previous row with a null
                // node id falls to the else branch and continues the count.
                if (position == 0) {
                    item.setApprovalNodeNumber(1);
                } else if (item.getWorkTemplateNodeId() != null && data.get(position - 1).getWorkTemplateNodeId() != null
                        && !item.getWorkTemplateNodeId().equals(data.get(position - 1).getWorkTemplateNodeId())) {
                    item.setApprovalNodeNumber(1);
                } else {
                    // This reads the number stored on the previous row during its own bind, so it
                    // is one more than that row's value.
                    item.setApprovalNodeNumber(data.get(position - 1).getApprovalNodeNumber() + 1);
                }
            }

            if (isShowNumber) {
                helper.setText(R.id.approval_title, "审批批次：" + item.getBatchNumber());
            } else {
                // Without batch numbers shown, batch "1" is titled 审批 and any other batch N is
                // titled N审, so batch 2 gives 2审.
                if ("1".equals(item.getBatchNumber())) {
                    helper.setText(R.id.approval_title, "审批");
                } else {
                    helper.setText(R.id.approval_title, item.getBatchNumber() + "审");
                }
            }


            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
            if (item.getApprovalNodeNumber() > 0) {
                item.getApprovalNodeNumber();
            }
            // A delFlag of "1" greys both the user name and the company name with one shared span
            // and appends a space after the company. Any other value shows plain text.
            if ("1".equals(item.getDelFlag())) {
                SpannableString person = new SpannableString(item.getUserName());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.default_grey_color));
                person.setSpan(colorSpan, 0, item.getUserName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(person);
                SpannableString company = new SpannableString(item.getCompanyName());
                company.setSpan(colorSpan, 0, item.getCompanyName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder2.append(company).append(" ");
            } else {
                spannableStringBuilder.append(item.getUserName());
                spannableStringBuilder2.append(item.getCompanyName());
            }

            if (isShowNumber) {
                // With numbering on, batch 2 and node number 3 display as 2.3.
                helper.setText(R.id.number_tv, item.getBatchNumber() + "." + item.getApprovalNodeNumber());
                helper.setText(R.id.user_name_tv, spannableStringBuilder);
            } else {
                helper.setText(R.id.user_name_tv, spannableStringBuilder);
            }
            helper.setText(R.id.company_name_tv, spannableStringBuilder2);
            helper.setText(R.id.time_tv, item.getApprovalDate());

            // "4" is agree in green, "5" is disagree in red and "6" is an initiated request in
            // green. Any other value clears the state view.
            if ("4".equals(item.getParStatus())) {
                helper.setText(R.id.approval_state_tv, R.string.approval_agree);
                helper.setTextColor(R.id.approval_state_tv, ContextCompat.getColor(mContext, R.color.theme_green));
            } else if ("5".equals(item.getParStatus())) {
                helper.setText(R.id.approval_state_tv, R.string.approval_disagree);
                helper.setTextColor(R.id.approval_state_tv, ContextCompat.getColor(mContext, R.color.red));
            } else if ("6".equals(item.getParStatus())) {
                helper.setText(R.id.approval_state_tv, "发起申请");
                helper.setTextColor(R.id.approval_state_tv, ContextCompat.getColor(mContext, R.color.theme_green));
            } else {
                helper.setText(R.id.approval_state_tv, "");
            }

        }
    }
}
