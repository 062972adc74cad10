package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by AttachmentBo,
 * AttachmentGridForMergerActivity, SelectDrawingActivity.
 */
public class AttachmentListPageBean implements Serializable {
    private AttListBean attList;
    private List<String> fromIdList;
    private String sumAmount;

    public AttListBean getAttList() {
        return attList;
    }

    public List<String> getFromIdList() {
        return fromIdList;
    }

    public String getSumAmount() {
        return sumAmount;
    }

    public static class AttListBean implements Serializable {
        private String countX;
        private List<AttachmentBean> list;

        public String getCountX() {
            return countX;
        }

        public List<AttachmentBean> getList() {
            return list;
        }
    }
}
