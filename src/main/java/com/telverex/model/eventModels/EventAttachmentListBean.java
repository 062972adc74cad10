/*
 * Serializable holder that carries two independent lists, one of SourBasicInfo and one of
 * AttachmentBean, each with a plain getter and setter and no logic linking the two.
 */
package com.telverex.model.eventModels;

import com.telverex.model.AttachmentBean;
import com.telverex.model.SourBasicInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class EventAttachmentListBean implements Serializable {

    ArrayList<SourBasicInfo> statisticsBasicInformationList;

    public EventAttachmentListBean() {
    }

    public ArrayList<SourBasicInfo> getStatisticsBasicInformationList() {
        return statisticsBasicInformationList;
    }

    public void setStatisticsBasicInformationList(ArrayList<SourBasicInfo> statisticsBasicInformationList) {
        this.statisticsBasicInformationList = statisticsBasicInformationList;
    }

    /**
     * Only attachmentBeen is set here; statisticsBasicInformationList stays null until its setter
     * is called.
     */
    public EventAttachmentListBean(ArrayList<AttachmentBean> attachmentBeen) {
        this.attachmentBeen = attachmentBeen;
    }

    public ArrayList<AttachmentBean> getAttachmentBeen() {
        return attachmentBeen;
    }

    public void setAttachmentBeen(ArrayList<AttachmentBean> attachmentBeen) {
        this.attachmentBeen = attachmentBeen;
    }

    ArrayList<AttachmentBean> attachmentBeen;
}
