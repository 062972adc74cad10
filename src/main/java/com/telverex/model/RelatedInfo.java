/*
 * Describes one participant entry of an approval flow as a mutable Serializable bean that also
 * implements ApprovalTemplateSubset: user, company, department and job, node numbers, batch
 * identifiers and a set of string and boolean flags. Nearly every member is a plain getter and
 * setter pair. The exceptions are getWorkTemplateNodeId, which turns null into an empty string,
 * getSubSetType, which derives its value from type, and deepClone, which copies the whole object
 * by serializing it. Several fields start with non-null defaults, such as "0" flags, empty strings
 * and visibleInTem set to true, so a new instance does not read as all nulls. No method is
 * synchronized, so an instance shared across threads needs outside coordination.
 */
package com.telverex.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

public class RelatedInfo implements Serializable, ApprovalTemplateSubset {
    /**
     * Fixed at 1 so that bytes written by deepClone, or any stored serialized copy, stay readable
     * after compatible class changes; changing the value makes older bytes fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String department;
    private String userName;

    /**
     * Starts as "0" rather than null, so comparing it with "0" works on a new instance without a
     * null check.
     */
    private String reSelect = "0";//审批重新选择人员标记
    private boolean netData = false;//是否从网络上获取
    /**
     * Defaults to an empty string, so display code gets "" instead of null until a number is set;
     * setMobile(null) can still store null.
     */
    private String mobile = "";
    private String job;
    private int approvalNodeNumber;                     //用于显示在审批流程中的节点号

    private String retrialFlag;
    private String infoId;
    private String type;
    private String selected;
    /**
     * Boxed Boolean, unlike the other flags: it starts false, but setIsDB(null) stores null, and a
     * caller that unboxes that result gets a NullPointerException.
     */
    private Boolean isDB = false;
    private String isTemplateUser;
    private String companyName;
    private String userId;
    private boolean isNoPerson = false;
    /**
     * Defaults to true, so an entry counts as visible in the template until setInTemVisible(false)
     * is called; its accessors are named InTemVisible rather than after the field.
     */
    private boolean visibleInTem = true;                //默认为可见
    private String isDel;
    private String operatorId;


    private String approvalDate;
    private String cancelTime;
    private String addFlag;
    private String completeStatus;
    private String parType;
    private String workTemplateNodeId;
    private String batchNum;
    private boolean newData = false;
    /**
     * Starts as an empty string, while batchNum, batchNumber and workTemplateBatchNumber start
     * null; the four are independent fields and no method here copies one into another.
     */
    private String batchId = "";
    private String flowChartNodeId;
    private boolean needSort;
    private String forbiddenFlag;
    private String workTemplateEnclosureGroupId;
    private String workTemplateBatchNumber;
    private String batchNumber;
    private String pcId;
    private String readFlag;
    private boolean isNewRecord;

    private boolean isJustBatchTitle = false;

    /**
     * Uses the get prefix for a boolean, so bean introspection reports a property named
     * isJustBatchTitle rather than justBatchTitle.
     */
    public boolean getIsJustBatchTitle(){
        return isJustBatchTitle;
    }

    public void setIsJustBatchTitle(boolean justBatchTitle){
        isJustBatchTitle = justBatchTitle;
    }

    public void setRetrialFlag(String retrialFlag) {
        this.retrialFlag = retrialFlag;
    }

    public String getRetrialFlag() {
        return this.retrialFlag;
    }

    public String getApprovalDate() {
        return approvalDate;
    }

    public void setApprovalDate(String approvalDate) {
        this.approvalDate = approvalDate;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }

    public String getForbiddenFlag() {
        return forbiddenFlag;
    }

    public void setForbiddenFlag(String forbiddenFlag) {
        this.forbiddenFlag = forbiddenFlag;
    }

    /**
     * Bean introspection reports this as property noPerson while the field is isNoPerson;
     * isNewRecord and isSelect split the same way.
     */
    public boolean isNoPerson() {
        return isNoPerson;
    }

    public void setNoPerson(boolean noPerson) {
        isNoPerson = noPerson;
    }

    public String getWorkTemplateEnclosureGroupId() {
        return workTemplateEnclosureGroupId;
    }

    public void setWorkTemplateEnclosureGroupId(String workTemplateEnclosureGroupId) {
        this.workTemplateEnclosureGroupId = workTemplateEnclosureGroupId;
    }

    public boolean isNeedSort() {
        return needSort;
    }

    public void setNeedSort(boolean needSort) {
        this.needSort = needSort;
    }

    private boolean canBeSelect;

    public boolean isCanBeSelect() {
        return canBeSelect;
    }

    public void setCanBeSelect(boolean canBeSelect) {
        this.canBeSelect = canBeSelect;
    }

    public String getIsTemplateUser() {
        return isTemplateUser;
    }

    public void setIsTemplateUser(String isTemplateUser) {
        this.isTemplateUser = isTemplateUser;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isNetData() {
        return netData;
    }

    public void setNetData(boolean netData) {
        this.netData = netData;
    }

    /**
     * Starts as "0" like delFlag; the two are separate fields, and setting one leaves the other
     * unchanged.
     */
    private String delFlagNoModify = "0";

    public String getDelFlagNoModify() {
        return delFlagNoModify;
    }

    public void setDelFlagNoModify(String delFlagNoModify) {
        this.delFlagNoModify = delFlagNoModify;
    }

    public String getReSelect() {
        return reSelect;
    }

    public void setReSelect(String reSelect) {
        this.reSelect = reSelect;
    }

    public boolean isNewData() {
        return newData;
    }

    public void setNewData(boolean newData) {
        this.newData = newData;
    }

    public boolean isNewRecord() {
        return isNewRecord;
    }

    public void setNewRecord(boolean newRecord) {
        isNewRecord = newRecord;
    }

    public String getFlowChartNodeId() {
        return flowChartNodeId;
    }

    public void setFlowChartNodeId(String flowChartNodeId) {
        this.flowChartNodeId = flowChartNodeId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getAddFlag() {
        return addFlag;
    }

    public void setAddFlag(String addFlag) {
        this.addFlag = addFlag;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    //用于审批流数据本地存储标记
    public Boolean getIsDB() {
        return isDB;
    }

    public void setIsDB(Boolean db) {
        isDB = db;
    }

    public String getPcId() {
        return pcId;
    }

    public void setPcId(String pcId) {
        this.pcId = pcId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(String completeStatus) {
        this.completeStatus = completeStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskEnd() {
        return taskEnd;
    }

    public void setTaskEnd(String taskEnd) {
        this.taskEnd = taskEnd;
    }

    public String getParId() {
        return parId;
    }

    public void setParId(String parId) {
        this.parId = parId;
    }

    public String getParName() {
        return parName;
    }

    public void setParName(String parName) {
        this.parName = parName;
    }

    public String getParType() {
        return parType;
    }

    public void setParType(String parType) {
        this.parType = parType;
    }

    public String getParStatus() {
        return parStatus;
    }

    public void setParStatus(String parStatus) {
        this.parStatus = parStatus;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getIsManage() {
        return isManage;
    }

    public void setIsManage(String isManage) {
        this.isManage = isManage;
    }

    public String getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(String isCharge) {
        this.isCharge = isCharge;
    }

    public String getWorkTemplateNodeId() {
        // Reads the field once and maps null to "", so callers can compare or join the node id
        // without a null check; the setter still stores null as given, and only this getter hides
        // it.
        String nodeId = workTemplateNodeId;
        return nodeId == null ? "" : nodeId;
    }

    public void setWorkTemplateNodeId(String workTemplateNodeId) {
        this.workTemplateNodeId = workTemplateNodeId;
    }

    public String getParticipantFlag() {
        return participantFlag;
    }

    public void setParticipantFlag(String participantFlag) {
        this.participantFlag = participantFlag;
    }

    private String id;
    private String taskEnd;
    private String parId;
    private String parName;
    private String parStatus;
    /**
     * Defaults to "0"; every other field declared in this group starts null.
     */
    private String delFlag = "0";

    private String isManage;
    private String isCharge;


    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    private String participantFlag;
    private boolean isSelect = false;    //是否选择

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Plain int, so an entry whose node number was never set reports 0 rather than a missing
     * value.
     */
    public int getApprovalNodeNumber() {
        return approvalNodeNumber;
    }

    public void setApprovalNodeNumber(int approvalNodeNumber) {
        this.approvalNodeNumber = approvalNodeNumber;
    }

    private int subSetType = 2;

    //实现接口ApprovalTemplateSubset
    @Override
    public int getSubSetType() {
        // Derived from type on each call: "1" or "2" gives 2, and anything else, null included,
        // gives 7; for example, type "3" yields 7. Calling equals on the constant keeps a null
        // type from throwing.
        if ("2".equals(type) || "1".equals(type)) {
            return 2;
        } else {
            return 7;
        }
    }

    public void setSubSetType(int subSetType) {
        this.subSetType = subSetType;
    }


    /**
     * 对象深复制
     */
    public Object deepClone() throws IOException, OptionalDataException,
            ClassNotFoundException {
        /* 写入当前对象的二进制流 */
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Writes this whole object into an in-memory byte array and reads it back, giving a
        // separate instance rebuilt from bytes; this works because every instance field is a
        // String, primitive or Boolean, all of them serializable.
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        /* 读出二进制流产生的新对象 */
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        // Reads back the bytes just written, so the stream holds this same class; the result is
        // typed Object, and callers must cast it to RelatedInfo.
        ObjectInputStream ois = new ObjectInputStream(bis);
        return ois.readObject();
    }

    public void setInTemVisible(boolean visible) {
        this.visibleInTem = visible;
    }

    public boolean isInTemVisible() {
        return visibleInTem;
    }

    public String getWorkTemplateBatchNumber() {
        return workTemplateBatchNumber;
    }

    public void setWorkTemplateBatchNumber(String workTemplateBatchNumber) {
        this.workTemplateBatchNumber = workTemplateBatchNumber;
    }
}
