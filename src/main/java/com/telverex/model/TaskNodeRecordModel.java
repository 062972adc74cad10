/*
 * Groups the status lists of a task node record as a plain bean; each field is set and read whole
 * through its setter and getter, with no checks or copying, and stays null until set.
 */
package com.telverex.model;

import java.util.List;

/**
 * 任务节点记录实体类
 */

public class TaskNodeRecordModel {

    private List<InfoStatusList> infoStatusList;
    private List<InfoStatusList> genreStatusList;
    private List<InfoStatusList> positionStatusList;
    /**
     * A list of lists: each inner list is one group of status entries, unlike the flat exeStatus
     * list below, so callers index twice, e.g. get(0).get(1) for the second entry of the first
     * group.
     */
    private List<List<InfoStatusList>> exeStatusList;
    private List<List<InfoStatusList>> ccStatusList;
    private List<InfoStatusList> exeStatus; //子流程步骤状态 跟步骤名字username 相对应
    private List<InfoStatusList> ccStatus;

    /**
     * Returns the stored list itself, so edits by the caller change this model; the other getters
     * behave the same.
     */
    public List<InfoStatusList> getInfoStatusList() {
        return infoStatusList;
    }

    public void setInfoStatusList(List<InfoStatusList> infoStatusList) {
        this.infoStatusList = infoStatusList;
    }

    public List<InfoStatusList> getGenreStatusList() {
        return genreStatusList;
    }

    public void setGenreStatusList(List<InfoStatusList> genreStatusList) {
        this.genreStatusList = genreStatusList;
    }

    public List<InfoStatusList> getPositionStatusList() {
        return positionStatusList;
    }

    public void setPositionStatusList(List<InfoStatusList> positionStatusList) {
        this.positionStatusList = positionStatusList;
    }

    public List<List<InfoStatusList>> getExeStatusList() {
        return exeStatusList;
    }

    public void setExeStatusList(List<List<InfoStatusList>> exeStatusList) {
        this.exeStatusList = exeStatusList;
    }

    public List<List<InfoStatusList>> getCcStatusList() {
        return ccStatusList;
    }

    public void setCcStatusList(List<List<InfoStatusList>> ccStatusList) {
        this.ccStatusList = ccStatusList;
    }

    public List<InfoStatusList> getExeStatus() {
        return exeStatus;
    }

    public void setExeStatus(List<InfoStatusList> exeStatus) {
        this.exeStatus = exeStatus;
    }

    public List<InfoStatusList> getCcStatus() {
        return ccStatus;
    }

    public void setCcStatus(List<InfoStatusList> ccStatus) {
        this.ccStatus = ccStatus;
    }
}
