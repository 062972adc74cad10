/*
 * Binds each deficiency question to one row of a BaseQuickAdapter list. A row shows the question
 * text, its creator and date, and up to three image grids (question attachments, reply attachments
 * and reference-standard attachments), plus buttons whose visibility depends on the viewer and the
 * record. convert reads its role and status flags from setInfoEvent and its person type from
 * setNewData, so both need to be set before rows are bound. Three SparseBooleanArrays keep each
 * row's expand/collapse state across recycled views. Button clicks are only registered as child
 * clicks here; the adapter's item-child click listener, set elsewhere, handles them.
 */
package com.telverex.app.adapter;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.ExpandableTextView;
import com.telverex.app.view.ninegridview.ImageInfo;
import com.telverex.app.view.ninegridview.NineGridView;
import com.telverex.app.view.ninegridview.NineGridViewClickAdapter;
import com.telverex.event.TaskInfoEvent;
import com.telverex.model.AttachmentBean;
import com.telverex.model.DeficiencyQuestionBean;
import com.telverex.model.DeficiencyReplyQuestion;
import com.telverex.model.ReplyBasicInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 缺陷内容
 */
public class DeficiencyContentAdapter extends BaseQuickAdapter<DeficiencyQuestionBean, BaseViewHolder> {

    /**
     * Both values are copied from the TaskInfoEvent. A value of "1" unlocks buttons in convert:
     * mCurrType "1" allows viewing a claimed task and editing a question whose delFlag is not "0",
     * and mStatusFlag "1" is required for the reply button.
     */
    private String mStatusFlag;
    private String mCurrType;

    /**
     * Role flags from the TaskInfoEvent: any isPerson flag lets the viewer open a claimed task,
     * and the reply button also needs isPerson3 true with isDelete3 false.
     */
    private boolean isPerson1, isPerson2, isPerson3;
    private boolean isDelete1, isDelete2, isDelete3;

    /**
     * Chooses which reply-standard button shows while the pass date is empty: "5" shows edit and
     * any other value shows confirm. setNewData replaces it.
     */
    private String personType = "5"; //默认5

    //记录用户的点击状态
    private SparseBooleanArray mCollapsedStatus;
    /**
     * Reply text and reference text keep their expand state in separate arrays from the question
     * text, so expanding one block in a row does not expand the others.
     */
    private SparseBooleanArray mReplyStatus;
    private SparseBooleanArray mCollapsedStatusRef;

    public DeficiencyContentAdapter(List<DeficiencyQuestionBean> data) {
        super(R.layout.item_deficiency_content, data);
        mCollapsedStatus = new SparseBooleanArray();
        mReplyStatus = new SparseBooleanArray();
        mCollapsedStatusRef = new SparseBooleanArray();
    }

    /**
     * Only copies the flags and does not refresh, so rows already bound keep their old buttons
     * until they are rebound.
     */
    public void setInfoEvent(TaskInfoEvent infoEvent) {
        mStatusFlag = infoEvent.getStatusFlag();
        mCurrType = infoEvent.getCurrType();
        isPerson1 = infoEvent.isPerson1();
        isDelete1 = infoEvent.isDelete1();
        isPerson2 = infoEvent.isPerson2();
        isDelete2 = infoEvent.isDelete2();
        isPerson3 = infoEvent.isPerson3();
        isDelete3 = infoEvent.isDelete3();
    }

    @Override
    protected void convert(BaseViewHolder helper, final DeficiencyQuestionBean itemQu) {
        if (helper.getLayoutPosition() == 0) {
            helper.setVisible(R.id.top_line_tv, true);
        } else {
            helper.setVisible(R.id.top_line_tv, true);
        }
        // The row number is the holder's layout position plus a dot, so the row at position 3
        // reads "3.".
        int pos = helper.getLayoutPosition();
        helper.setText(R.id.deficiency_num_tv, pos + ".");
        helper.setText(R.id.create_date_tv, itemQu.getOperatorName() + " " + itemQu.getUpdateDate());

        helper.addOnClickListener(R.id.reply_question_tv);
        helper.addOnClickListener(R.id.create_task_tv);
        helper.addOnClickListener(R.id.delete_deficiency_tv); //删除缺陷
        helper.addOnClickListener(R.id.edit_deficiency_tv);// 修改缺陷
        helper.addOnClickListener(R.id.open_task_tv);

        ExpandableTextView expandableTextView = helper.getView(R.id.deficiency_content_tv);
        // The position lets ExpandableTextView read and store this row's collapsed state in
        // mCollapsedStatus.
        expandableTextView.setText(itemQu.getTitle(), mCollapsedStatus, helper.getLayoutPosition());

        NineGridView nineGridView = helper.getView(R.id.item_nine_grid_view);
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        // A null or empty list still yields a new, empty grid adapter, so a recycled row never
        // keeps the previous row's images.
        if (itemQu.getAttachmentList() != null && itemQu.getAttachmentList().size() > 0) {
            for (AttachmentBean attachment : itemQu.getAttachmentList()) {
                ImageInfo info = new ImageInfo();
                // Only the thumbnail goes through ImageUtils.getThumbnailFromOss; the raw file
                // path is kept as the large-image URL.
                info.setThumbnailUrl(ImageUtils.getThumbnailFromOss(attachment.getFilePath()));
                info.setBigImageUrl(attachment.getFilePath());
                info.setImageName(attachment.getDisplayName());
                imageInfo.add(info);
            }
        }
        nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));

        // The edit/delete block is hidden when the question has an issue group, when the current
        // user did not create it, or when delFlag is not "0" and mCurrType is not "1". Example:
        // the creator, no group, delFlag "1", mCurrType "1" gives a visible block.
        if (!TextUtils.isEmpty(itemQu.getIssueGroup()) || !Preferences.getUserID().equals(itemQu.getOperatorId())
                || (!"0".equals(itemQu.getDelFlag()) && !"1".equals(mCurrType))) {
            helper.setGone(R.id.edit_deficiency_ll, false);
        } else {
            helper.setVisible(R.id.edit_deficiency_ll, true);
        }
        // reply is dereferenced with no null check, so every bean must carry a
        // ReplyBasicInformation.
        ReplyBasicInformation reply = itemQu.getReplyBasicInformation();
        // 任务ID有值则显示查看任务
        if (XCheckUtils.isNotNull(reply.getId())) {
            // 领取任务：任务分发则审核人显示查看任务；被下发人和审核人显示查看任务
            if ("1".equals(reply.getInfoType())) {
                // For info type "1", the view-task button shows when mCurrType is "1" or when any
                // of the three person flags is set.
                if ("1".equals(mCurrType) || isPerson1 || isPerson2 || isPerson3) {
                    helper.setVisible(R.id.open_task_tv, true);
                } else {
                    helper.setGone(R.id.open_task_tv, false);
                }
            } else if ("5".equals(reply.getInfoType())) {
                // For info type "5", only the task's own operator sees the view-task button.
                if (Preferences.getUserID().equals(reply.getOperatorId())) {
                    helper.setVisible(R.id.open_task_tv, true);
                } else {
                    helper.setGone(R.id.open_task_tv, false);
                }
            } else {
                helper.setGone(R.id.open_task_tv, false);
            }
        } else {
            helper.setGone(R.id.open_task_tv, false);
        }

        // replyQuestion must also be non-null. When it has an id, the reply button hides and the
        // existing reply is shown instead.
        DeficiencyReplyQuestion replyQuestion = itemQu.getReplyQuestion();
        if (XCheckUtils.isNotNull(replyQuestion.getId())) {
            helper.setGone(R.id.reply_question_ll, false);
            helper.setVisible(R.id.reply_layout, true);
            helper.setText(R.id.reply_date_tv, replyQuestion.getOperatorName() + " " + replyQuestion.getUpdateDate());

            ExpandableTextView etvReply = helper.getView(R.id.reply_content_tv);
            etvReply.setText(replyQuestion.getTitle(), mReplyStatus, helper.getLayoutPosition());
            NineGridView nineGridViewR = helper.getView(R.id.reply_nine_grid_view);
            ArrayList<ImageInfo> imageInfoR = new ArrayList<>();
            if (replyQuestion.getAttachmentList() != null && replyQuestion.getAttachmentList().size() > 0) {
                for (AttachmentBean attachment : replyQuestion.getAttachmentList()) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(ImageUtils.getThumbnailFromOss(attachment.getFilePath()));
                    info.setBigImageUrl(attachment.getFilePath());
                    info.setImageName(attachment.getDisplayName());
                    imageInfoR.add(info);
                }
            }
            // The reply grid is only rebuilt in this branch; in the other branch reply_layout is
            // gone, so stale images cannot show.
            nineGridViewR.setAdapter(new NineGridViewClickAdapter(mContext, imageInfoR));
        } else {
            // 回复缺陷：未生成任务，审核人，没有回复过，按钮显示，否则不显示
            //  第3审核人，没有回复过，未领取任务
            if (!XCheckUtils.isNotNull(reply.getId()) && "1".equals(mStatusFlag) && isPerson3
                    && !isDelete3) {
                // Even when the outer conditions hold, the button also needs a non-empty issue
                // group; without one, both the button and the reply block stay hidden.
                if (!TextUtils.isEmpty(itemQu.getIssueGroup())) {
                    helper.setVisible(R.id.reply_question_ll, true);
                    helper.setGone(R.id.reply_layout, false);
                } else {
                    helper.setGone(R.id.reply_question_ll, false);
                    helper.setGone(R.id.reply_layout, false);
                }
            } else {
                helper.setGone(R.id.reply_question_ll, false);
                helper.setGone(R.id.reply_layout, false);
            }

        }
        //回复标准
        ExpandableTextView expandableTextViewRef = helper.getView(R.id.deficiency_content_tv_reference);
        // The reference text keeps its own collapse state in mCollapsedStatusRef.
        expandableTextViewRef.setText(itemQu.getQualifiedTitle(), mCollapsedStatusRef,
                helper.getLayoutPosition());

        NineGridView nineGridViewRef = helper.getView(R.id.item_nine_grid_view_reference);
        ArrayList<ImageInfo> imageInfoRef = new ArrayList<>();
        if (itemQu.getAttachmentStandardList() != null && itemQu.getAttachmentStandardList().size() > 0) {
            for (AttachmentBean attachment : itemQu.getAttachmentStandardList()) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(ImageUtils.getThumbnailFromOss(attachment.getFilePath()));
                info.setBigImageUrl(attachment.getFilePath());
                info.setImageName(attachment.getDisplayName());
                imageInfoRef.add(info);
            }
        }
        // The standard images follow the same pattern, including an empty grid when there are no
        // attachments.
        nineGridViewRef.setAdapter(new NineGridViewClickAdapter(mContext, imageInfoRef));

        helper.addOnClickListener(R.id.tvReplyEdit);
        helper.addOnClickListener(R.id.tvReplyConfirm);
        //未满足
        if (TextUtils.isEmpty(itemQu.getPassDate())) {
            // With no pass date, personType "5" shows edit and hides confirm, any other type does
            // the reverse, and the confirm-date row stays hidden.
            if (personType.equals("5")) {
                helper.setGone(R.id.tvReplyEdit, true);
                helper.setGone(R.id.tvReplyConfirm, false);
            } else {
                helper.setGone(R.id.tvReplyEdit, false);
                helper.setGone(R.id.tvReplyConfirm, true);
            }
            helper.setGone(R.id.llConfirmDate, false);
        } else {//已满足
            helper.setGone(R.id.tvReplyEdit, false);
            helper.setGone(R.id.tvReplyConfirm, false);
            helper.setGone(R.id.llConfirmDate, true);
            // Once a pass date exists, both buttons hide and the row reads operator name, "确认合格",
            // then the date.
            helper.setText(R.id.tvConfirmDate, itemQu.getPassOperatorName() + " 确认合格 " + itemQu.getPassDate());
        }

    }

    /**
     * personType is set before super.setNewData, so the rebind that the new data triggers already
     * uses the new type.
     */
    public void setNewData(List<DeficiencyQuestionBean> data, String type) {
        this.personType = type;
        super.setNewData(data);
    }


}
