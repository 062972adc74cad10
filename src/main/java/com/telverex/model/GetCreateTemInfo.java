package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalColumnAdapter,
 * CreateApprovalActivity, CreateRecordActivity and others.
 */
public class GetCreateTemInfo implements Serializable {
    private ApprovalTemplateList workTemplate;
    private List<ColumnCacheBean> sumVoList;
    private String statisticsGroupId;

    public ApprovalTemplateList getWorkTemplate() {
        return workTemplate;
    }

    public List<ColumnCacheBean> getSumVoList() {
        return sumVoList;
    }

    public String getStatisticsGroupId() {
        return statisticsGroupId;
    }

    public static class ColumnCacheBean implements Serializable {
        private String labelId;
        private String content;

        public String getLabelId() {
            return labelId;
        }

        public String getContent() {
            return content;
        }
    }
}
