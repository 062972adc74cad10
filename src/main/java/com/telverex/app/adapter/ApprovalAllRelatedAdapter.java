/*
 * Binds a compact approval row that shows only the approver's name, company and state, with the
 * same delFlag greying and state mapping as the full message list but without batch headings or
 * node numbering.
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
import com.telverex.model.RelatedInfo;

import java.util.List;

/**
 * Each row uses the single item_approval_all_related layout, and every bind overwrites all three
 * text views.
 */
public class ApprovalAllRelatedAdapter extends BaseQuickAdapter<RelatedInfo, BaseViewHolder> {

    public ApprovalAllRelatedAdapter(List<RelatedInfo> data) {
        super(R.layout.item_approval_all_related, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedInfo item) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
        if (item.getApprovalNodeNumber() > 0) {
            item.getApprovalNodeNumber();
        }
        // When delFlag is "1", both names are drawn in the default grey through one shared span
        // instance and the company text gets a trailing space. Any other value shows plain text in
        // the layout's own colors.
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
        // The builders are applied whether or not spans were added, so a recycled row never keeps
        // an earlier item's name or company.
        helper.setText(R.id.user_name_tv, spannableStringBuilder);
        helper.setText(R.id.company_name_tv, spannableStringBuilder2);
        // Same mapping as the full message list: "4" is agree in green, "5" is disagree in red and
        // "6" is an initiated request in green. Any other value clears the state view.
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
