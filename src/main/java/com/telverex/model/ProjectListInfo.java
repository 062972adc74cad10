package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by CompanyProjectListInfo,
 * MyCompanyProjectHideFragment, MyCompanyProjectShowFragment and others.
 */
public class ProjectListInfo implements Serializable {
    private String chargeId;
    private String chargeMobile;
    private String chargeName;
    private String companyId;
    private String companyName;
    private String contractContent;
    private String createDate;
    private String developers;
    private String endTime;
    private String id;
    private String isOwnerProject;
    private List<LabelUserListBeanX> labelUserList;
    private String managerId;
    private String managerMobile;
    private String managerName;
    private String number;
    private String operatorName;
    private String projectAddress;
    private String projectName;
    private String projectType;
    private String sortNum;
    private String stageDictId;
    private String stageDictName;
    private String startTime;

    public String getChargeId() {
        return chargeId;
    }

    public String getChargeMobile() {
        return chargeMobile;
    }

    public String getChargeName() {
        return chargeName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContractContent() {
        return contractContent;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDevelopers() {
        return developers;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getIsOwnerProject() {
        return isOwnerProject;
    }

    public List<LabelUserListBeanX> getLabelUserList() {
        return labelUserList;
    }

    public String getManagerId() {
        return managerId;
    }

    public String getManagerMobile() {
        return managerMobile;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getNumber() {
        return number;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getProjectAddress() {
        return projectAddress;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getSortNum() {
        return sortNum;
    }

    public String getStageDictId() {
        return stageDictId;
    }

    public String getStageDictName() {
        return stageDictName;
    }

    public String getStartTime() {
        return startTime;
    }
}
