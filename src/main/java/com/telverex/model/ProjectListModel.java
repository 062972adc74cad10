package com.telverex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model for one entry in a project list. It implements Serializable, so every object its fields
 * hold, including list elements and whatever roleList holds, must also be serializable, or writing
 * it out throws NotSerializableException.
 */
public class ProjectListModel implements Comparable<ProjectListModel>, Serializable {

    private String projectId;

    private String projectName;

    private String officeName;

    /**
     * The unread counters are plain ints that start at 0 and are stored as given; nothing here
     * clamps them or rejects negative values.
     */
    private int appUnreadCounts;

    private int contractUnreadCounts;

    private int exclusiveUnreadCounts;

    private int exclusiveReceiptUnreadCounts;
    private int salaryUnreadCounts;

    private int costUnreadCounts;

    private String headquarters;

    private int flowUnreadCounts;

    private String companyName;

    private String contractContent;

    private String userMobile;

    private String userName;

    /**
     * Search display state starts as no highlight (start and end both 0), not hidden, empty pinyin
     * strings and match type 0.
     */
    private boolean isHideProject = false;

    private int highlightedStart = 0;

    private int highlightedEnd = 0;

    /**
     * Both pinyin strings start as "" rather than null, so string calls on them work until a
     * setter passes null.
     */
    private String matchPin = "";  //拼音首字母缩写

    private String namePinYin = "";  //汉字的全拼音

    private int matchType = 0;  // 0 匹配项目名， 1 匹配缩写

    /**
     * Starts as an empty list. The getter hands back this same list, so adding to the result
     * changes the model, and the setter may store null.
     */
    private ArrayList<String> namePinyinList = new ArrayList<>();

    /**
     * These lists have no initializer and stay null until set, so callers must check for null
     * before iterating.
     */
    private List<String> yunxinIdList;

    private List<String> planYunxinIdList;

    private List<String> totalYunxinIdList;

    private List<LabelUserListBeanX> labelUserList;

    private List<String> flowChartNodeYunxinIdList;

    /**
     * Like the lists above, these three start null and are stored by reference, with no copy.
     */
    private List<WorkTemplateStatisticsGroup> workTemplateStatisticsGroupCombineSameTermsList;
    private List<WorkTemplateStatisticsGroup> workTemplateStatisticsGroupBranchList;
    private List<WorkTemplateStatisticsGroup> workTemplateStatisticsGroupList;

    public List<WorkTemplateStatisticsGroup> getWorkTemplateStatisticsGroupCombineSameTermsList() {
        return workTemplateStatisticsGroupCombineSameTermsList;
    }

    public void setWorkTemplateStatisticsGroupCombineSameTermsList(List<WorkTemplateStatisticsGroup> workTemplateStatisticsGroupCombineSameTermsList) {
        this.workTemplateStatisticsGroupCombineSameTermsList = workTemplateStatisticsGroupCombineSameTermsList;
    }

    public List<WorkTemplateStatisticsGroup> getWorkTemplateStatisticsGroupBranchList() {
        return workTemplateStatisticsGroupBranchList;
    }

    public void setWorkTemplateStatisticsGroupBranchList(List<WorkTemplateStatisticsGroup> workTemplateStatisticsGroupBranchList) {
        this.workTemplateStatisticsGroupBranchList = workTemplateStatisticsGroupBranchList;
    }

    public List<WorkTemplateStatisticsGroup> getWorkTemplateStatisticsGroupList() {
        return workTemplateStatisticsGroupList;
    }

    public void setWorkTemplateStatisticsGroupList(List<WorkTemplateStatisticsGroup> workTemplateStatisticsGroupList) {
        this.workTemplateStatisticsGroupList = workTemplateStatisticsGroupList;
    }

    /**
     * Every pair compares equal, so sorting a list of these models keeps its incoming order,
     * because Collections.sort and List.sort are stable.
     */
    @Override
    public int compareTo(ProjectListModel other) {
        return 0;
    }

    private List<Object> roleList;

    public int getExclusiveReceiptUnreadCounts() {
        return exclusiveReceiptUnreadCounts;
    }

    public void setExclusiveReceiptUnreadCounts(int exclusiveReceiptUnreadCounts) {
        this.exclusiveReceiptUnreadCounts = exclusiveReceiptUnreadCounts;
    }

    public int getSalaryUnreadCounts() {
        return salaryUnreadCounts;
    }

    public void setSalaryUnreadCounts(int salaryUnreadCounts) {
        this.salaryUnreadCounts = salaryUnreadCounts;
    }

    public String getHeadquarters() {
        return headquarters;
    }

    public void setHeadquarters(String headquarters) {
        this.headquarters = headquarters;
    }

    public List<String> getFlowChartNodeYunxinIdList() {
        return flowChartNodeYunxinIdList;
    }

    public void setFlowChartNodeYunxinIdList(List<String> flowChartNodeYunxinIdList) {
        this.flowChartNodeYunxinIdList = flowChartNodeYunxinIdList;
    }

    public int getFlowUnreadCounts() {
        return flowUnreadCounts;
    }

    public void setFlowUnreadCounts(int flowUnreadCounts) {
        this.flowUnreadCounts = flowUnreadCounts;
    }

    public int getCostUnreadCounts() {
        return costUnreadCounts;
    }

    public void setCostUnreadCounts(int costUnreadCounts) {
        this.costUnreadCounts = costUnreadCounts;
    }

    public int getExclusiveUnreadCounts() {
        return exclusiveUnreadCounts;
    }

    public void setExclusiveUnreadCounts(int exclusiveUnreadCounts) {
        this.exclusiveUnreadCounts = exclusiveUnreadCounts;
    }

    public List<String> getYunxinIdList() {
        return yunxinIdList;
    }

    public void setYunxinIdList(List<String> yunxinIdList) {
        this.yunxinIdList = yunxinIdList;
    }

    public List<String> getPlanYunxinIdList() {
        return planYunxinIdList;
    }

    public void setPlanYunxinIdList(List<String> planYunxinIdList) {
        this.planYunxinIdList = planYunxinIdList;
    }

    public List<String> getTotalYunxinIdList() {
        return totalYunxinIdList;
    }

    public void setTotalYunxinIdList(List<String> totalYunxinIdList) {
        this.totalYunxinIdList = totalYunxinIdList;
    }

    public String getContractContent() {
        return contractContent;
    }

    public void setContractContent(String contractContent) {
        this.contractContent = contractContent;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public int getAppUnreadCounts() {
        return appUnreadCounts;
    }

    public void setAppUnreadCounts(int appUnreadCounts) {
        this.appUnreadCounts = appUnreadCounts;
    }

    public int getContractUnreadCounts() {
        return contractUnreadCounts;
    }

    public void setContractUnreadCounts(int contractUnreadCounts) {
        this.contractUnreadCounts = contractUnreadCounts;
    }

    public boolean isHideProject() {
        return isHideProject;
    }

    public void setHideProject(boolean hideProject) {
        isHideProject = hideProject;
    }

    public int getHighlightedStart() {
        return highlightedStart;
    }

    public void setHighlightedStart(int highlightedStart) {
        this.highlightedStart = highlightedStart;
    }

    public int getHighlightedEnd() {
        return highlightedEnd;
    }

    public void setHighlightedEnd(int highlightedEnd) {
        this.highlightedEnd = highlightedEnd;
    }

    public String getMatchPin() {
        return matchPin;
    }

    public void setMatchPin(String matchPin) {
        this.matchPin = matchPin;
    }

    public String getNamePinYin() {
        return namePinYin;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public ArrayList<String> getNamePinyinList() {
        return namePinyinList;
    }

    public void setNamePinyinList(ArrayList<String> namePinyinList) {
        this.namePinyinList = namePinyinList;
    }

    public List<LabelUserListBeanX> getLabelUserList() {
        return labelUserList;
    }

    public void setLabelUserList(List<LabelUserListBeanX> labelUserList) {
        this.labelUserList = labelUserList;
    }

}
