/*
 * Binds a flat list of RelatedInfo approval records into rows that are either batch title rows or
 * approver rows, choosing by getIsJustBatchTitle. Title rows hide every detail view and show only
 * an optional batch heading and, in edit mode, an add-person icon. Approver rows show a number,
 * name, company, time and state. Each approver row decides whether to show a heading by comparing
 * its template batch number with the row above. It also works out a sequence number within the
 * same template node from the previous item's stored number, and writes that number back into the
 * item. The constructor groups the initial data into two maps keyed by template batch number.
 */
package com.telverex.app.fragment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.model.RelatedInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApprovalBatchMsgListAdapter extends BaseQuickAdapter<RelatedInfo, BaseViewHolder> {


    /**
     * Keeps the first item seen for each workTemplateBatchNumber; later items with the same key
     * are ignored, and a null key is stored like any other.
     */
    private Map<String, RelatedInfo> itemWithMainTitlePool = new HashMap<>();

    /**
     * For each workTemplateBatchNumber, maps every distinct batchNumber to the first item that
     * carries it.
     */
    private Map<String, Map<String,RelatedInfo>> itemWithSubTitlePool = new HashMap<>();


    public ApprovalBatchMsgListAdapter(List<RelatedInfo> data) {
        super(R.layout.item_batch_approval_all_msg, data);

        // The data passed in must be non-null here, because the loops iterate over it directly.
        for(RelatedInfo item : data){
            if(!itemWithMainTitlePool.containsKey(item.getWorkTemplateBatchNumber())){
                itemWithMainTitlePool.put(item.getWorkTemplateBatchNumber(),item);
            }
        }

        for(RelatedInfo item : data){
            // Items without a batch number are left out of the sub-title map only; they still
            // count for the main-title map above.
            if(item.getBatchNumber() == null)
                continue;

            // Creates the inner map on the first sight of a template batch number. For example,
            // items (A,1), (A,1) and (A,2) give {A: {1: first item, 2: third item}}.
            if(!itemWithSubTitlePool.containsKey(item.getWorkTemplateBatchNumber())){
                Map<String,RelatedInfo> relatedInfoMap = new HashMap<>();
                relatedInfoMap.put(item.getBatchNumber(),item);
                itemWithSubTitlePool.put(item.getWorkTemplateBatchNumber(),relatedInfoMap);
            }

            if(!itemWithSubTitlePool.get(item.getWorkTemplateBatchNumber()).containsKey(item.getBatchNumber())){
                itemWithSubTitlePool.get(item.getWorkTemplateBatchNumber()).put(item.getBatchNumber(),item);
            }
        }
    }

    /**
     * Defaults to false. When it is false, title rows hide the add-person icon.
     */
    private boolean isEdit = false;

    /**
     * Defaults to true, which shows "审批批次" headings and "batch.node" number prefixes. When false,
     * headings use the batch number with a 审 suffix.
     */
    private boolean isShowNumber = true;

    @Override
    protected void convert(BaseViewHolder helper, RelatedInfo item) {
        // The full list is needed to compare each row with the one above it.
        List<RelatedInfo> list = getData();
        int position1 = helper.getLayoutPosition();
        // Registered on every row so clicks reach the adapter's item child listener, but the icon
        // is visible only on title rows in edit mode.
        helper.addOnClickListener(R.id.add_person_iv);
        if (item.getIsJustBatchTitle()) {
            helper.setGone(R.id.number_tv, false);
            helper.setGone(R.id.user_name_tv, false);
            helper.setGone(R.id.company_name_tv, false);
            helper.setGone(R.id.approval_state_tv, false);
            // Title rows hide all detail views and show only the heading and the optional icon.
            helper.setGone(R.id.time_tv, false);

            //TODO 删除某些view，记得置空
            helper.setText(R.id.number_tv, "");
            // Holders are recycled between title rows and approver rows, so each detail field is
            // blanked as well as hidden, leaving no text from an earlier binding.
            helper.setText(R.id.user_name_tv, "");
            helper.setText(R.id.company_name_tv, "");
            helper.setText(R.id.approval_state_tv, "");
            helper.setText(R.id.time_tv, "");

            if(isEdit)
                helper.setGone(R.id.add_person_iv, true);
            else
                helper.setGone(R.id.add_person_iv, false);

            if (isShowNumber) {
                helper.setGone(R.id.approval_title, true);
                // Title rows label the heading with batchNumber, while approver rows use
                // workTemplateBatchNumber.
                helper.setText(R.id.approval_title, "审批批次" + item.getBatchNumber());
            } else {
                helper.setGone(R.id.approval_title, false);
            }

        } else {
            helper.setGone(R.id.number_tv, true);
            helper.setGone(R.id.user_name_tv, true);
            helper.setGone(R.id.company_name_tv, true);
            helper.setGone(R.id.approval_state_tv, true);
            helper.setGone(R.id.time_tv, true);
            // The add-person icon appears only on title rows.
            helper.setGone(R.id.add_person_iv, false);

            //设置 抬头
            if (!TextUtils.isEmpty(item.getBatchNumber())) {
                // The first row always shows both the heading and the view9 divider.
                if (position1 == 0) {
                    helper.setGone(R.id.view9, true);
                    helper.setGone(R.id.approval_title, true);
                } else {
                    if (item.getWorkTemplateBatchNumber() != null) {
                        if (list.get(position1 - 1).getWorkTemplateBatchNumber() != null) {
                            // A heading is shown only where the template batch number changes from
                            // the row above. view9 is shown only at position 0. A null value on
                            // either side hides both.
                            if (item.getWorkTemplateBatchNumber().equals(list.get(position1 - 1).getWorkTemplateBatchNumber())) {//同批次
                                helper.setGone(R.id.approval_title, false);
                                helper.setGone(R.id.view9, false);
                            } else {
                                helper.setGone(R.id.approval_title, true);
                                helper.setGone(R.id.view9, false);
                            }
                        } else {
                            helper.setGone(R.id.approval_title, false);
                            helper.setGone(R.id.view9, false);
                        }
                    } else {
                        helper.setGone(R.id.approval_title, false);
                        helper.setGone(R.id.view9, false);
                    }
                }
            }

            //设置nodeNumber，当为同一批次的同一模版节点时自增，否则置为1
            if(!TextUtils.isEmpty(item.getWorkTemplateNodeId())){
                if(position1 == 0){
                    item.setApprovalNodeNumber(1);
                }else{// position1 != 0
                    if(item.getWorkTemplateNodeId() != null){
                        if(list.get(position1 - 1).getWorkTemplateNodeId() != null){
                            if(item.getWorkTemplateNodeId().equals(list.get(position1 - 1).getWorkTemplateNodeId())){//同批次的同一节点模版
                                item.setApprovalNodeNumber(1 + list.get(position1 - 1).getApprovalNodeNumber());
                            }else{
                                item.setApprovalNodeNumber(1);
                            }
                        }else{
                            item.setApprovalNodeNumber(1 + list.get(position1 - 1).getApprovalNodeNumber());
                        }
                    }else{
                        item.setApprovalNodeNumber(1 + list.get(position1 - 1).getApprovalNodeNumber());
                    }
                }
            }

            if (isShowNumber) {
                helper.setText(R.id.approval_title, "审批批次" + item.getWorkTemplateBatchNumber());
            } else {
                // When numbering is off, batch "1" reads "审批" and batch "2" reads "2审".
                if("1".equals(item.getBatchNumber())){
                    helper.setText(R.id.approval_title, "审批");
                }else{
                    helper.setText(R.id.approval_title, item.getBatchNumber() + "审");
                }
            }

            SpannableStringBuilder userName = new SpannableStringBuilder();
            SpannableStringBuilder userCompany = new SpannableStringBuilder();

            final int tempNodeNumber;

            if(item.getApprovalNodeNumber() > 0)
                tempNodeNumber = item.getApprovalNodeNumber();
            else
                tempNodeNumber = item.getApprovalNodeNumber();

            // A delFlag of "1" greys out both name and company and adds a space after the company.
            // Name and company must be non-null on this path, since their lengths are read.
            if ("1".equals(item.getDelFlag())) {
                SpannableString userNameStr = new SpannableString(item.getUserName());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan
                        (mContext.getResources().getColor(R.color.default_grey_color));
                userNameStr.setSpan(foregroundColorSpan, 0, item.getUserName().length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                userName.append(userNameStr);

                SpannableString userCompanyStr = new SpannableString(item.getCompanyName());
                userCompanyStr.setSpan(foregroundColorSpan,0,item.getCompanyName().length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                userCompany.append(userCompanyStr).append(" ");

            } else {
                userName.append(item.getUserName());
                userCompany.append(item.getCompanyName());
            }

            if (isShowNumber) {
                // For example, template batch "3" with node number 2 gives "3.2  "; a stored
                // number of 0 is shown as 1. When numbering is off, number_tv is not set here.
                helper.setText(R.id.number_tv, item.getWorkTemplateBatchNumber() + "." + (item.getApprovalNodeNumber() == 0 ? 1 : item.getApprovalNodeNumber()) + "  ");
                helper.setText(R.id.user_name_tv, userName);
            } else {
                helper.setText(R.id.user_name_tv, userName);
            }

            helper.setText(R.id.company_name_tv, userCompany);
            helper.setText(R.id.time_tv, item.getApprovalDate());
            // For status 4, 5 or 6, number_tv is overwritten with "<batchNumber>审  ", even when
            // numbering is on. Any other status clears the state view.
            if ("4".equals(item.getParStatus())) {
                helper.setText(R.id.number_tv, item.getBatchNumber() + "审  ");
                // Agree and disagree use string resources, green and red; status 6 uses a literal
                // "发起申请" in green.
                helper.setText(R.id.approval_state_tv, R.string.approval_agree);
                helper.setTextColor(R.id.approval_state_tv, ContextCompat.getColor(mContext, R.color.theme_green));
            } else if ("5".equals(item.getParStatus())) {
                helper.setText(R.id.number_tv, item.getBatchNumber() + "审  ");
                helper.setText(R.id.approval_state_tv, R.string.approval_disagree);
                helper.setTextColor(R.id.approval_state_tv, ContextCompat.getColor(mContext, R.color.red));
            } else if ("6".equals(item.getParStatus())) {
                helper.setText(R.id.number_tv, item.getBatchNumber() + "审  ");
                helper.setText(R.id.approval_state_tv, "发起申请");
                helper.setTextColor(R.id.approval_state_tv, ContextCompat.getColor(mContext, R.color.theme_green));
            } else {
                // Any other status clears only the state text; number_tv keeps what was set above.
                helper.setText(R.id.approval_state_tv, "");
            }

        }
    }
}
