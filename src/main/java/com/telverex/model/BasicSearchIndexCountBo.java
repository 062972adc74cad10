/*
 * Holds integer counters for the search or index page, plus a flag and a count for the reminder.
 */
package com.telverex.model;

public class BasicSearchIndexCountBo {
    /**
     * The int counters default to 0, so any count the response leaves out reads as 0, not as
     * missing.
     */
    private int approvalCount;// 我的审批
    private int createCount;// 我创建的
    private int receiveCount;// 我接收的
    private int ccCount;// 抄送我的
    private int followCount;// 关注的人
    private int nFollowCount;// 不关注人
    private int ongoingCount;// 待办中
    private int finishCount;// 已结束
    private int draftCount;// 草稿
    private int taskCount;//任务板块
    private int docuCount;//公文综合待办数量
    private int deficCount;//缺陷版块的综合待办数量

    /**
     * Kept as a String, not a boolean; it is null when absent, so callers must compare its text
     * and handle null rather than test it as true or false.
     */
    private String showUnapprovalFlag;//是否显示查货架外提醒

    /**
     * Like the other counters it is 0 when not set; nothing here ties it to showUnapprovalFlag, so
     * a count can be non-zero while the flag says not to show it.
     */
    private int unapprovalCounts;//查货货架外人员统计数量

    public int getUnapprovalCounts() {
        return unapprovalCounts;
    }

    public void setUnapprovalCounts(int unapprovalCounts) {
        this.unapprovalCounts = unapprovalCounts;
    }

    public String getShowUnapprovalFlag() {
        return showUnapprovalFlag;
    }

    public void setShowUnapprovalFlag(String showUnapprovalFlag) {
        this.showUnapprovalFlag = showUnapprovalFlag;
    }

    public int getApprovalCount() {
        return approvalCount;
    }

    public void setApprovalCount(int approvalCount) {
        this.approvalCount = approvalCount;
    }

    public int getCreateCount() {
        return createCount;
    }

    public void setCreateCount(int createCount) {
        this.createCount = createCount;
    }

    public int getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(int receiveCount) {
        this.receiveCount = receiveCount;
    }

    public int getCcCount() {
        return ccCount;
    }

    public void setCcCount(int ccCount) {
        this.ccCount = ccCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    /**
     * The accessor names keep the field's lower-case n after get and set; a tool that maps JSON or
     * properties by bean naming sees them under those exact names.
     */
    public int getnFollowCount() {
        return nFollowCount;
    }

    public void setnFollowCount(int nFollowCount) {
        this.nFollowCount = nFollowCount;
    }

    public int getOngoingCount() {
        return ongoingCount;
    }

    public void setOngoingCount(int ongoingCount) {
        this.ongoingCount = ongoingCount;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public int getDraftCount() {
        return draftCount;
    }

    public void setDraftCount(int draftCount) {
        this.draftCount = draftCount;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public int getDocuCount() {
        return docuCount;
    }

    public void setDocuCount(int docuCount) {
        this.docuCount = docuCount;
    }

    public int getDeficCount() {
        return deficCount;
    }

    public void setDeficCount(int deficCount) {
        this.deficCount = deficCount;
    }
}
