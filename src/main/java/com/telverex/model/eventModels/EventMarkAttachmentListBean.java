/*
 * Serializable holder that turns a list of AttachmentBean into MarkAttachmentBean entries marked
 * as checked, each carrying the source file id when present or else the attachment's own id.
 * getAttachmentBeanList rebuilds that derived list from attachmentBeen whenever attachmentBeen is
 * non-null, so a list stored through setAttachmentBeanList is replaced at the next read. A
 * separate result list is kept apart, and storing it through its setter also raises the
 * isResultBean flag.
 */
package com.telverex.model.eventModels;

import android.text.TextUtils;

import com.telverex.model.AttachmentBean;
import com.telverex.model.MarkAttachmentBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventMarkAttachmentListBean implements Serializable {

    private List<MarkAttachmentBean> attachmentBeanList = new ArrayList<>();

    public EventMarkAttachmentListBean(List<AttachmentBean> attachmentBeen) {
        this.attachmentBeen = attachmentBeen;
        // The list built here is empty; its entries appear only when getAttachmentBeanList is
        // read.
        this.attachmentBeanList = new ArrayList<>();
    }

    /**
     * Leaves attachmentBeen null, so getAttachmentBeanList returns either the list given to its
     * setter or the initial empty list.
     */
    public EventMarkAttachmentListBean() {
    }

    public List<MarkAttachmentBean> getAttachmentBeanList() {
        // Each call builds a new list from attachmentBeen, so reading twice gives the same entries.
        // A null attachmentBeen returns the list unchanged.
        if (attachmentBeen != null) {
            attachmentBeanList = new ArrayList<>();
            for (int i = 0; i < attachmentBeen.size(); i++) {
                MarkAttachmentBean markAttachmentBean = new MarkAttachmentBean();
                markAttachmentBean.setChecked(true);
                // An attachment with sourceFileId "a1" and id "b2" yields an entry with id "a1";
                // with an empty or null sourceFileId and id "b2" it yields "b2"; with both empty
                // it is dropped, so the result can be shorter than attachmentBeen.
                if (!TextUtils.isEmpty(attachmentBeen.get(i).getSourceFileId())) {
                    markAttachmentBean.setId(attachmentBeen.get(i).getSourceFileId());
                    attachmentBeanList.add(markAttachmentBean);
                } else if (!TextUtils.isEmpty(attachmentBeen.get(i).getId())) {
                    markAttachmentBean.setId(attachmentBeen.get(i).getId());
                    attachmentBeanList.add(markAttachmentBean);
                }
            }
        }
        return attachmentBeanList;
    }

    public void setAttachmentBeanList(List<MarkAttachmentBean> attachmentBeanList) {
        this.attachmentBeanList = attachmentBeanList;
    }

    private List<AttachmentBean> attachmentBeen;

    public List<AttachmentBean> getAttachmentBeen() {
        return attachmentBeen;
    }

    public void setAttachmentBeen(List<AttachmentBean> attachmentBeen) {
        this.attachmentBeen = attachmentBeen;
    }

    private List<MarkAttachmentBean> attachmentResultBeanList = new ArrayList<>();

    public List<MarkAttachmentBean> getAttachmentResultBeanList() {
        return attachmentResultBeanList;
    }

    public void setAttachmentResultBeanList(List<MarkAttachmentBean> attachmentResultBeanList) {
        this.attachmentResultBeanList = attachmentResultBeanList;
        // Storing a result list sets isResultBean to true; setResultBean can clear the flag again
        // without touching the list.
        this.isResultBean = true;

    }


    private boolean isResultBean = false;

    public boolean isResultBean() {
        return isResultBean;
    }

    public void setResultBean(boolean resultBean) {
        isResultBean = resultBean;
    }
}
