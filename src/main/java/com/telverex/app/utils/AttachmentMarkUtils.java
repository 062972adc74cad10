/*
 * Passes attachment lists between screens through EventBus sticky events of type
 * EventMarkAttachmentListBean, together with the static isReceiptView flag. postMarkBeanList and
 * postMarkSelectResult both post that event type, and EventBus keeps only the latest sticky event
 * of each type, so the later post replaces the earlier one. getMarkSelectResult reads the stored
 * event, and removeCancelSelectAttachment consumes it and resets the flag. The remaining helpers
 * change selection counts and ids on AttachmentBean objects in place, before display or fastjson
 * serialisation.
 */
package com.telverex.app.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.AttachmentBean;
import com.telverex.model.AttachmentChildBean;
import com.telverex.model.MarkAttachmentBean;
import com.telverex.model.eventModels.EventMarkAttachmentListBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择标注件
 */

public class AttachmentMarkUtils {

    /**
     * Set by postMarkSelectResult and cleared by removeCancelSelectAttachment. removeMarkBeanList
     * leaves it as it is, so the flag can outlive the event it was set with.
     */
    public static boolean isReceiptView = false;


    /**
     * 设置全部附件
     * @param attachmentBeanList2
     */
    public static void postMarkBeanList(List<AttachmentBean> attachmentBeanList2) {

        EventMarkAttachmentListBean event = new EventMarkAttachmentListBean(attachmentBeanList2);
        // Sticky, so a subscriber that registers later still gets the list; it stays until a
        // removing method here discards it.
        EventBus.getDefault().postSticky(event);

    }

    public static void removeMarkBeanList() {

        EventMarkAttachmentListBean stickyEvent = EventBus.getDefault().getStickyEvent(EventMarkAttachmentListBean.class);
        // When no event of this type is stored, there is nothing to remove.
        if (stickyEvent!=null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }

    }

    /**
     * 设置选中的附件
     * @param attachmentResultBeanList
     * @param isReceiptViewCance
     */
    public static void postMarkSelectResult(List<MarkAttachmentBean> attachmentResultBeanList, boolean isReceiptViewCance) {

        // A null list leaves both the stored event and isReceiptView unchanged.
        if (attachmentResultBeanList ==null)
            return;

        isReceiptView = isReceiptViewCance;
        // This event is given only a result list, and posting it replaces any earlier sticky event
        // of this type, including one from postMarkBeanList.
        EventMarkAttachmentListBean eventMarkAttachmentListBean = new EventMarkAttachmentListBean();
        eventMarkAttachmentListBean.setAttachmentResultBeanList(attachmentResultBeanList);
        EventBus.getDefault().postSticky(eventMarkAttachmentListBean);

    }

    /**
     * Returns null when no sticky event is stored; reading does not remove the event, so repeated
     * calls see the same list.
     */
    public static List<MarkAttachmentBean> getMarkSelectResult() {
        EventMarkAttachmentListBean stickyEvent = EventBus.getDefault().getStickyEvent(EventMarkAttachmentListBean.class);

        if (stickyEvent!=null) {
            return stickyEvent.getAttachmentResultBeanList();
        }

        return null;
    }

    /**
     * Removes in place, from the given list, every attachment whose sourceFileId equals the id of
     * an unchecked stored result, then discards the event and clears isReceiptView. When no event
     * is stored, nothing happens, not even the reset.
     */
    public static void removeCancelSelectAttachment(List<AttachmentBean> attachmentBeanList) {

        EventMarkAttachmentListBean stickyEvent = EventBus.getDefault().getStickyEvent(EventMarkAttachmentListBean.class);

        if (stickyEvent == null)
            return;

        List<MarkAttachmentBean> attachmentResultBeanList = stickyEvent.getAttachmentResultBeanList();

        if (attachmentResultBeanList!=null) {
            for (int i = 0; i < attachmentResultBeanList.size(); i++) {
                boolean checked = attachmentResultBeanList.get(i).isChecked();
                String id = attachmentResultBeanList.get(i).getId();
                if (!checked) {
                    // Walks backwards so that removing index j does not shift entries still to be
                    // checked, and every match is removed, not just the first.
                    for (int j = attachmentBeanList.size() - 1; j > -1; j--) {
                        String sourceFileId = attachmentBeanList.get(j).getSourceFileId();
                        if (id.equals(sourceFileId)) {
                            attachmentBeanList.remove(j);
                        }
                    }
                }

            }
        }

        // Runs even when the stored result list was null, so the event is consumed either way.
        EventBus.getDefault().removeStickyEvent(stickyEvent);

        isReceiptView = false;

    }

    public static boolean isReceiptAttachment() {
        return isReceiptView;
    }

    /**
     * 计算出子附件中的选中情况（多选选择标注件）
     * @param fileBean
     * @param markAttachmentList
     */
    public static void formatSelectStatus(AttachmentBean fileBean, List<MarkAttachmentBean> markAttachmentList) {
        // Only parents with more than one child are updated; a null, empty or single-child list
        // leaves the status and count unchanged.
        if (fileBean.getChildList() != null && fileBean.getChildList().size() > 1) {
            int selectChildNum = 0;
            for (int j = 0; j < fileBean.getChildList().size(); j++) {
                AttachmentChildBean markChildAttachment = fileBean.getChildList().get(j);

                if(markAttachmentList != null) {
                    for (int m = 0; m < markAttachmentList.size(); m++) {
                        // Counts per matching entry, so duplicate ids in markAttachmentList add
                        // more than once for the same child.
                        if (markAttachmentList.get(m).getId().equals(markChildAttachment.getId())) {
                            selectChildNum++;
                        }
                    }
                }
            }

            // Example: with 3 children, 3 matches give SELECT_ALL and a count of 3, while 0 or 2
            // matches give SELECT_PART.
            if (selectChildNum == fileBean.getChildList().size()) {
                fileBean.setSelectStatus(StatusCheckBox.SELECT_ALL);
            } else {
                fileBean.setSelectStatus(StatusCheckBox.SELECT_PART);
            }

            fileBean.setChildSelectNum(selectChildNum);
        }
    }

    /**
     * Sets remoteId on each bean in place, using sourceFileId or, when that is null or empty, the
     * bean's own id, and then serialises the list with fastjson. A null list gives "", and an
     * empty list gives "[]".
     */
    public static String toJSONStringAttachment(ArrayList<AttachmentBean> attachmentList) {
        if (attachmentList!=null) {
            for (int i =0;i<attachmentList.size();i++) {
                AttachmentBean attachmentBean = attachmentList.get(i);
                if (TextUtils.isEmpty(attachmentBean.getSourceFileId())) {
                    attachmentBean.setRemoteId(attachmentBean.getId());
                } else {
                    attachmentBean.setRemoteId(attachmentBean.getSourceFileId());
                }
            }

            return  JSONArray.toJSONString(attachmentList);
        }

        return "";
    }

    /**
     * Returns nothing: for each bean with a non-empty sourceFileId it overwrites id in place with
     * that value, and other beans keep their id.
     */
    public static void toJSONStringAttachmentForChild(List<AttachmentBean> attachmentList) {
        if (attachmentList!=null) {
            for (int i =0;i<attachmentList.size();i++) {
                AttachmentBean attachmentBean = attachmentList.get(i);
                if (!TextUtils.isEmpty(attachmentBean.getSourceFileId())) {
                    attachmentBean.setId(attachmentBean.getSourceFileId());
                }
            }

        }
    }

}
