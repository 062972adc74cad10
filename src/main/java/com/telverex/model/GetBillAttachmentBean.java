/*
 * Serializable holder for bill attachment data: a String-to-String name map, a list of directory
 * strings and a list of AttachmentBean entries, each passed in and out by reference.
 */
package com.telverex.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class GetBillAttachmentBean implements Serializable {

    /**
     * Typed as HashMap rather than Map, so setAttNameMap accepts only a HashMap or a subclass of
     * it.
     */
    private HashMap<String, String> attNameMap;
    /**
     * A List despite its name, so duplicates and order are kept exactly as supplied.
     */
    private List<String> attachmentDirSet;
    private List<AttachmentBean> attachmentList;

    public HashMap<String, String> getAttNameMap() {
        return attNameMap;
    }

    public void setAttNameMap(HashMap<String, String> attNameMap) {
        this.attNameMap = attNameMap;
    }

    public List<String> getAttachmentDirSet() {
        return attachmentDirSet;
    }

    public void setAttachmentDirSet(List<String> attachmentDirSet) {
        this.attachmentDirSet = attachmentDirSet;
    }

    public List<AttachmentBean> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<AttachmentBean> attachmentList) {
        this.attachmentList = attachmentList;
    }
}
