/*
 * Describes one selectable company with its people: id and name, a headquarters marker, an
 * invitePersonList of SelectStaffLevelOne entries, and a department name and head count for
 * department-mode display. It is a plain mutable bean and, unlike several neighbouring models,
 * does not implement Serializable.
 */
package com.telverex.model;

import java.util.List;

/**封装要选择的联系人
 */

public class SelectCompanyPerson {
    private String headquarters;// 在所有公司中是否为子公司，0：不是，1：是；如从公司列表中往下一级展开的时候需要使用
    private String id;
    private String companyName;
    /**
     * The list reference is stored and returned as given, not copied, so edits made through the
     * getter change this object's list; it is null until set.
     */
    private List<SelectStaffLevelOne> invitePersonList;
    /**
     * Plain int, so an unset count reads 0, the same as an empty department.
     */
    private int officeUserCounts ;// 部门人员数量
    private String officeName; // 部门名称，当选择部门展示这个
    /**
     * This flag, headquarters and hasRelatedSecondCompany are strings, not booleans; null when
     * unset, and any text other than "0" or "1" passes through unchanged.
     */
    private String isSecondUser;//是否是第三方账户 0表示否 1表示是
    private String hasRelatedSecondCompany; //是否有关联的二级公司 0 否 1 是

    public String getHeadquarters() {
        return headquarters;
    }

    public void setHeadquarters(String headquarters) {
        this.headquarters = headquarters;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public List<SelectStaffLevelOne> getInvitePersonList() {
        return invitePersonList;
    }

    public void setInvitePersonList(List<SelectStaffLevelOne> invitePersonList) {
        this.invitePersonList = invitePersonList;
    }

    public int getOfficeUserCounts() {
        return officeUserCounts;
    }

    public void setOfficeUserCounts(int officeUserCounts) {
        this.officeUserCounts = officeUserCounts;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getIsSecondUser() {
        return isSecondUser;
    }

    public void setIsSecondUser(String isSecondUser) {
        this.isSecondUser = isSecondUser;
    }

    public String getHasRelatedSecondCompany() {
        return hasRelatedSecondCompany;
    }

    public void setHasRelatedSecondCompany(String hasRelatedSecondCompany) {
        this.hasRelatedSecondCompany = hasRelatedSecondCompany;
    }
}
