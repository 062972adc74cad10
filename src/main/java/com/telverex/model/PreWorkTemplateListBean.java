package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by AllResourcesData,
 * ApprovalBasicInfoFragment, ApprovalTemplateActivity and others.
 */
public class PreWorkTemplateListBean implements Serializable {
    private List<RelatedColumnListBean> customColumnList;
    private String id;
    private List<RelatedColumnListBean> normalColumnList;
    private List<RelatedColumnListBean> relatedColumnList;
    private List<RelatedColumnListBean> relatedCustomColumnVoList;
    private String title;

    public List<RelatedColumnListBean> getCustomColumnList() {
        return customColumnList;
    }

    public String getId() {
        return id;
    }

    public List<RelatedColumnListBean> getNormalColumnList() {
        return normalColumnList;
    }

    public List<RelatedColumnListBean> getRelatedColumnList() {
        return relatedColumnList;
    }

    public List<RelatedColumnListBean> getRelatedCustomColumnVoList() {
        return relatedCustomColumnVoList;
    }

    public String getTitle() {
        return title;
    }
}
