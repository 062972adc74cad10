package com.telverex.model;

import java.util.List;

/**
 * Holds a project list payload; every field starts null until set.
 */
public class ProjectMessage {

    private List<ProjectListBean> projectList;  // 我的项目

    private List<String> allProjectYunxinList;

    /**
     * The office count is a String, so callers must parse it before doing arithmetic.
     */
    private String myOfficeCounts;

    private String showScan;

    public String getMyOfficeCounts() {
        return myOfficeCounts;
    }

    public void setMyOfficeCounts(String myOfficeCounts) {
        this.myOfficeCounts = myOfficeCounts;
    }

    public String getShowScan() {
        return showScan;
    }

    public void setShowScan(String showScan) {
        this.showScan = showScan;
    }

    public List<String> getAllProjectYunxinList() {
        return allProjectYunxinList;
    }

    public void setAllProjectYunxinList(List<String> allProjectYunxinList) {
        this.allProjectYunxinList = allProjectYunxinList;
    }

    public List<ProjectListBean> getProjectList() {
        return projectList;
    }

    public void setProjectList(List<ProjectListBean> projectList) {
        this.projectList = projectList;
    }

}
