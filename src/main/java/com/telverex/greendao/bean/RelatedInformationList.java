package com.telverex.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * 事项关联人表
 */
@Entity(nameInDb = "t_related_information")
public class RelatedInformationList {
    @Id
    private Long id;
    @Property(nameInDb = "info_id")
    private String infoId;
    @Property(nameInDb = "par_id")
    private String parId;
    @Property(nameInDb = "par_name")
    private String parName;
    @Property(nameInDb = "par_type")
    private String parType;
    @Property(nameInDb = "par_status")
    private String parStatus;
    @Property(nameInDb = "complete_status")
    private String completeStatus;
    @Property(nameInDb = "task_start")
    private String taskStart;
    @Property(nameInDb = "task_end")
    private String taskEnd;
    @Property(nameInDb = "operator_id")
    private String operatorId;
    @Property(nameInDb = "operator_name")
    private String operatorName;
    @Property(nameInDb = "del_flag")
    private String delFlag;
    @Property(nameInDb = "status_flag")
    private String statusFlag;
    @Property(nameInDb = "info_type")
    private String infoType;
    @Property(nameInDb = "project_id")
    private String projectId;
    @Property(nameInDb = "cancel_time")
    private String cancelTime;
    @Property(nameInDb = "read_flag")
    private String readFlag;
    @Property(nameInDb = "advice")
    private String advice;
    @Property(nameInDb = "approval_date")
    private String approvalDate;
    @Property(nameInDb = "is_del")
    private String isDel;

    @Generated(hash = 314816623)
    public RelatedInformationList(Long id, String infoId, String parId, String parName, String parType, String parStatus, String completeStatus, String taskStart, String taskEnd, String operatorId, String operatorName, String delFlag, String statusFlag, String infoType, String projectId, String cancelTime, String readFlag, String advice, String approvalDate, String isDel) {
        this.id = id;
        this.infoId = infoId;
        this.parId = parId;
        this.parName = parName;
        this.parType = parType;
        this.parStatus = parStatus;
        this.completeStatus = completeStatus;
        this.taskStart = taskStart;
        this.taskEnd = taskEnd;
        this.operatorId = operatorId;
        this.operatorName = operatorName;
        this.delFlag = delFlag;
        this.statusFlag = statusFlag;
        this.infoType = infoType;
        this.projectId = projectId;
        this.cancelTime = cancelTime;
        this.readFlag = readFlag;
        this.advice = advice;
        this.approvalDate = approvalDate;
        this.isDel = isDel;
    }

    @Generated(hash = 152554277)
    public RelatedInformationList() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInfoId() {
        return this.infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getParId() {
        return this.parId;
    }

    public void setParId(String parId) {
        this.parId = parId;
    }

    public String getParName() {
        return this.parName;
    }

    public void setParName(String parName) {
        this.parName = parName;
    }

    public String getParType() {
        return this.parType;
    }

    public void setParType(String parType) {
        this.parType = parType;
    }

    public String getParStatus() {
        return this.parStatus;
    }

    public void setParStatus(String parStatus) {
        this.parStatus = parStatus;
    }

    public String getCompleteStatus() {
        return this.completeStatus;
    }

    public void setCompleteStatus(String completeStatus) {
        this.completeStatus = completeStatus;
    }

    public String getTaskStart() {
        return this.taskStart;
    }

    public void setTaskStart(String taskStart) {
        this.taskStart = taskStart;
    }

    public String getTaskEnd() {
        return this.taskEnd;
    }

    public void setTaskEnd(String taskEnd) {
        this.taskEnd = taskEnd;
    }

    public String getOperatorId() {
        return this.operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return this.operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getDelFlag() {
        return this.delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getStatusFlag() {
        return this.statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }

    public String getInfoType() {
        return this.infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getCancelTime() {
        return this.cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getReadFlag() {
        return this.readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getAdvice() {
        return this.advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getApprovalDate() {
        return this.approvalDate;
    }

    public void setApprovalDate(String approvalDate) {
        this.approvalDate = approvalDate;
    }

    public String getIsDel() {
        return this.isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

}
