/*
 * Bundles staff-selection data for other companies: the managing company's name and its people as
 * SelectStaffLevelOne entries, related companies as OtherCompanyStaffLevelOne entries, and a
 * department name and head count for department-mode display. It is Serializable, so it can be
 * serialized whole, provided both element classes are serializable too.
 */
package com.telverex.model;

import java.io.Serializable;
import java.util.List;

public class SelectOtherCompanyStaff implements Serializable {
    private String officeName; // 部门名称，当选择部门展示这个
    /**
     * Plain int, so an unset count reads 0 and cannot be told apart from an empty department.
     */
    private int officeUserCounts; // 部门人员数量，当选择部门展示这个
    private String chargeCompanyName; // 管理公司名称
    private String isSecondUser;//是否是第三方账户 0表示否 1表示是
    /**
     * Both lists are stored by reference and start null, so a caller iterating them must check for
     * null first.
     */
    private List<OtherCompanyStaffLevelOne> relatedCompanyList;// 其他关联公司对象列表
    private List<SelectStaffLevelOne> chargeCompanyPersonList;// 管理公司人员对象列表
    /**
     * String flag with the values "0" and "1", like isSecondUser; null until set.
     */
    private String hasRelatedSecondCompany;//	是否有关联的二级公司 0:否 1：是

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public int getOfficeUserCounts() {
        return officeUserCounts;
    }

    public void setOfficeUserCounts(int officeUserCounts) {
        this.officeUserCounts = officeUserCounts;
    }

    public String getChargeCompanyName() {
        return chargeCompanyName;
    }

    public void setChargeCompanyName(String chargeCompanyName) {
        this.chargeCompanyName = chargeCompanyName;
    }

    public String getIsSecondUser() {
        return isSecondUser;
    }

    public void setIsSecondUser(String isSecondUser) {
        this.isSecondUser = isSecondUser;
    }

    public List<OtherCompanyStaffLevelOne> getRelatedCompanyList() {
        return relatedCompanyList;
    }

    public void setRelatedCompanyList(List<OtherCompanyStaffLevelOne> relatedCompanyList) {
        this.relatedCompanyList = relatedCompanyList;
    }

    public List<SelectStaffLevelOne> getChargeCompanyPersonList() {
        return chargeCompanyPersonList;
    }

    public void setChargeCompanyPersonList(List<SelectStaffLevelOne> chargeCompanyPersonList) {
        this.chargeCompanyPersonList = chargeCompanyPersonList;
    }

    public String getHasRelatedSecondCompany() {
        return hasRelatedSecondCompany;
    }

    public void setHasRelatedSecondCompany(String hasRelatedSecondCompany) {
        this.hasRelatedSecondCompany = hasRelatedSecondCompany;
    }
}
