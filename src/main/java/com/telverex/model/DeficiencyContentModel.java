/*
 * Carries one content view: a type string, qualified, unqualified and related-question counts, a
 * basic-info bean and a list of related questions, all set and read through plain accessors with
 * no checks.
 */
package com.telverex.model;

import java.util.List;

public class DeficiencyContentModel {

    private String currType;
    private int qualifiedCount;
    /**
     * Stored on its own: nothing ties this count to the size of relatedQuestionList, so a caller
     * that changes one must update the other itself.
     */
    private int relatedQuestionCount;
    private int unqualifiedCount;
    private DeficiencyBasicInfoBean basicInfo;
    private List<DeficiencyQuestionBean> relatedQuestionList;

    public String getCurrType() {
        return currType;
    }

    public void setCurrType(String currType) {
        this.currType = currType;
    }

    public int getQualifiedCount() {
        return qualifiedCount;
    }

    public void setQualifiedCount(int qualifiedCount) {
        this.qualifiedCount = qualifiedCount;
    }

    public int getRelatedQuestionCount() {
        return relatedQuestionCount;
    }

    public void setRelatedQuestionCount(int relatedQuestionCount) {
        this.relatedQuestionCount = relatedQuestionCount;
    }

    public int getUnqualifiedCount() {
        return unqualifiedCount;
    }

    public void setUnqualifiedCount(int unqualifiedCount) {
        this.unqualifiedCount = unqualifiedCount;
    }

    public DeficiencyBasicInfoBean getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(DeficiencyBasicInfoBean basicInfo) {
        this.basicInfo = basicInfo;
    }

    public List<DeficiencyQuestionBean> getRelatedQuestionList() {
        return relatedQuestionList;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later edits to that list show through
     * getRelatedQuestionList.
     */
    public void setRelatedQuestionList(List<DeficiencyQuestionBean> relatedQuestionList) {
        this.relatedQuestionList = relatedQuestionList;
    }

}
