package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalBasicInfoFragment,
 * ApprovalColumnViewFragment, ApprovalOpinionActivity and others.
 */
public class ApprovalColumnDictionaryBean implements Serializable {
    private List<DataDictionaryListBean> dataDictionaryList;

    public List<DataDictionaryListBean> getDataDictionaryList() {
        return dataDictionaryList;
    }

    public static class DataDictionaryListBean implements Serializable {
        private String content;
        private String title;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }
    }
}
