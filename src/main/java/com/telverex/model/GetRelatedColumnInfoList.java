/*
 * Serializable wrapper around a single list of RelatedColumnListBean entries, stored and returned
 * as the same reference with no copy or null check.
 */
package com.telverex.model;

import java.io.Serializable;
import java.util.List;

public class GetRelatedColumnInfoList implements Serializable {

    private List<RelatedColumnListBean> relatedColumnList;

    public List<RelatedColumnListBean> getRelatedColumnList() {
        return relatedColumnList;
    }

    public void setRelatedColumnList(List<RelatedColumnListBean> relatedColumnList) {
        this.relatedColumnList = relatedColumnList;
    }
}
