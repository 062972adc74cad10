package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by PourDictionaryFolderActivity,
 * PourDictionaryFolderAdapter.
 */
public class PourDictionaryFolderModel implements Serializable {
    public List<PourAttachmentDirListModel> attachmentDirList;

    public static class PourAttachmentDirListModel implements Serializable {
        private String id;
        private boolean selected;
        private String createDate;
        private String displayName;
        private String operatorName;

        public String getId() {
            return id;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getOperatorName() {
            return operatorName;
        }
    }
}
