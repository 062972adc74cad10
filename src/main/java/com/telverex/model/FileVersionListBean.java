package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by AttachmentBo,
 * ReceiptSearchDrawerLayoutFragment, RemarksEditActivity and others.
 */
public class FileVersionListBean implements Serializable {
    private List<FileVersionListBean.VersionListBean> versionList;

    public List<FileVersionListBean.VersionListBean> getVersionList() {
        return versionList;
    }

    public static class VersionListBean implements Serializable {
        private String id;
        private String name;
        private String operatorId;
        private boolean select;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
