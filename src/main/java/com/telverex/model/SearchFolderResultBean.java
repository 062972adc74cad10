/*
 * Holds a list of DirMapListBean groups, each pairing SelectFolder directories with a list of
 * title strings. Outer and nested classes are both Serializable, and SelectFolder is as well, so a
 * whole result can be serialized.
 */
package com.telverex.model;

import java.io.Serializable;
import java.util.List;

public class SearchFolderResultBean implements Serializable {
    private List<DirMapListBean> dirMapList;

    public List<DirMapListBean> getDirMapList() {
        return dirMapList;
    }

    public void setDirMapList(List<DirMapListBean> dirMapList) {
        this.dirMapList = dirMapList;
    }

    /**
     * Static, so instances can be created and deserialized without an enclosing
     * SearchFolderResultBean; each list is stored by reference and starts null.
     */
    public static class DirMapListBean implements Serializable {
        private List<SelectFolder> attachmentDirList;
        private List<String> titleList;

        public List<SelectFolder> getAttachmentDirList() {
            return attachmentDirList;
        }

        public void setAttachmentDirList(List<SelectFolder> attachmentDirList) {
            this.attachmentDirList = attachmentDirList;
        }

        public List<String> getTitleList() {
            return titleList;
        }

        public void setTitleList(List<String> titleList) {
            this.titleList = titleList;
        }
    }
}
