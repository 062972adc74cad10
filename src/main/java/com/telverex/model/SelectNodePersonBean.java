/*
 * Serializable wrapper around a list of RelatedNodeListBean entries, stored and returned by
 * reference and null until set.
 */
package com.telverex.model;

import java.io.Serializable;
import java.util.List;

public class SelectNodePersonBean implements Serializable {

    private List<RelatedNodeListBean> workTemplateNodeList;


    public List<RelatedNodeListBean> getWorkTemplateNodeList() {
        return workTemplateNodeList;
    }

    public void setWorkTemplateNodeList(List<RelatedNodeListBean> workTemplateNodeList) {
        this.workTemplateNodeList = workTemplateNodeList;
    }
}
