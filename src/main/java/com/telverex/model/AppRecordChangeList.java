/*
 * Holds status entries for a record change in two shapes: three flat lists (moldStatusList,
 * relatedStatus, ccStatus) and two nested lists of lists (ccStatusList, relatedStatusList). Each
 * getter and setter only returns or replaces its own field by reference, so nothing keeps a flat
 * list and its nested counterpart in agreement.
 */
package com.telverex.model;

import java.util.List;

public class AppRecordChangeList {

    private List<InfoStatusList> moldStatusList;
    private List<InfoStatusList> relatedStatus;
    private List<InfoStatusList> ccStatus;
    /**
     * Each inner list is a separate group of entries; the accessors pass the outer list through
     * unchanged, so null and empty are not told apart here.
     */
    private List<List<InfoStatusList>> ccStatusList;
    private List<List<InfoStatusList>> relatedStatusList;

    public List<InfoStatusList> getMoldStatusList() {
        return moldStatusList;
    }

    public void setMoldStatusList(List<InfoStatusList> moldStatusList) {
        this.moldStatusList = moldStatusList;
    }

    public List<List<InfoStatusList>> getRelatedStatusList() {
        return relatedStatusList;
    }

    public void setRelatedStatusList(List<List<InfoStatusList>> relatedStatusList) {
        this.relatedStatusList = relatedStatusList;
    }

    public List<List<InfoStatusList>> getCcStatusList() {
        return ccStatusList;
    }

    public void setCcStatusList(List<List<InfoStatusList>> ccStatusList) {
        this.ccStatusList = ccStatusList;
    }

    public List<InfoStatusList> getRelatedStatus() {
        return relatedStatus;
    }

    public void setRelatedStatus(List<InfoStatusList> relatedStatus) {
        this.relatedStatus = relatedStatus;
    }

    public List<InfoStatusList> getCcStatus() {
        return ccStatus;
    }

    public void setCcStatus(List<InfoStatusList> ccStatus) {
        this.ccStatus = ccStatus;
    }


}
