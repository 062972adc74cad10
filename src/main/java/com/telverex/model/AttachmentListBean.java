/*
 * Groups a list of attachments with a list of source ids and a total amount held as text; each
 * field stays null until set, and the setters store the given lists themselves.
 */
package com.telverex.model;

import java.io.Serializable;
import java.util.List;

public class AttachmentListBean implements Serializable {

    private List<String> fromIdList;

    private List<AttachmentBean> attList;

    private String sumAmount;


    public String getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(String sumAmount) {
        this.sumAmount = sumAmount;
    }

    public List<String> getFromIdList() {
        return fromIdList;
    }

    public void setFromIdList(List<String> fromIdList) {
        this.fromIdList = fromIdList;
    }

    public List<AttachmentBean> getAttList() {
        return attList;
    }

    public void setAttList(List<AttachmentBean> attList) {
        this.attList = attList;
    }


}
