/*
 * Holds one offline-sync payload: a server sync timestamp plus one list of records per local
 * table, filled from the server response and then written table by table into the local database.
 * Invite persons arrive as two lists of the same type, one to add and one to remove. Any list may
 * be null, and the writer then skips that table.
 */
package com.telverex.greendao.bean;

import java.util.List;

/**
 * 所有离线数据
 */


public class DataBaseBean {
    /**
     * Epoch milliseconds. The writer formats it as "yyyy-MM-dd HH:mm:ss" and stores that string as
     * the user's last sync date, and the next request sends that string back.
     */
    private long syncDate;
    private List<RelatedInformationList> relatedInformationList;
    private List<BasicInformationList> basicInformationList;
    /**
     * Removed only after every add list has been written, so a record present in both lists ends
     * up deleted.
     */
    private List<InvitePersonList> invitePersonDeleteList;
    private List<InvitePersonList> invitePersonAddList;
    private List<UserList> userList;
    private List<ProjectList> projectList;
    /**
     * Unlike the other lists, this one replaces the whole role table: existing rows are cleared
     * before it is inserted.
     */
    private List<UserRoleList> sysUserRoleList;
    private List<OfficeList> officeList;

    public long getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(long syncDate) {
        this.syncDate = syncDate;
    }

    public List<RelatedInformationList> getRelatedInformationList() {
        return relatedInformationList;
    }

    public void setRelatedInformationList(List<RelatedInformationList> relatedInformationList) {
        this.relatedInformationList = relatedInformationList;
    }

    public List<BasicInformationList> getBasicInformationList() {
        return basicInformationList;
    }

    public void setBasicInformationList(List<BasicInformationList> basicInformationList) {
        this.basicInformationList = basicInformationList;
    }

    public List<InvitePersonList> getInvitePersonDeleteList() {
        return invitePersonDeleteList;
    }

    public void setInvitePersonDeleteList(List<InvitePersonList> invitePersonDeleteList) {
        this.invitePersonDeleteList = invitePersonDeleteList;
    }

    public List<InvitePersonList> getInvitePersonAddList() {
        return invitePersonAddList;
    }

    public void setInvitePersonAddList(List<InvitePersonList> invitePersonAddList) {
        this.invitePersonAddList = invitePersonAddList;
    }

    public List<UserList> getUserList() {
        return userList;
    }

    public void setUserList(List<UserList> userList) {
        this.userList = userList;
    }

    public List<ProjectList> getProjectList() {
        return projectList;
    }

    public void setProjectList(List<ProjectList> projectList) {
        this.projectList = projectList;
    }

    public List<UserRoleList> getSysUserRoleList() {
        return sysUserRoleList;
    }

    public void setSysUserRoleList(List<UserRoleList> sysUserRoleList) {
        this.sysUserRoleList = sysUserRoleList;
    }

    public List<OfficeList> getOfficeList() {
        return officeList;
    }

    public void setOfficeList(List<OfficeList> officeList) {
        this.officeList = officeList;
    }
}
