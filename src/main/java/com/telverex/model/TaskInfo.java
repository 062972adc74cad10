/*
 * Holds one task record as a Serializable bean of mostly string fields, each read and written
 * through a plain getter and setter pair. The three person fields carry styled text as
 * SpannableStringBuilder, so the class takes over their serialization. writeObject lets the
 * default mechanism write every other field, then appends the three texts as plain strings.
 * readObject reads the defaults back, then rebuilds the builders from those strings in the same
 * order. Span styling does not survive a round trip; only the characters do.
 */
package com.telverex.model;

import android.text.SpannableStringBuilder;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.List;

/**
 * 任务信息实体类
 */

public class TaskInfo implements Serializable {
    private String id;
    private String officeProjectFlag; //是否办公周报 为空
    private String pageNoCustome;
    private String pageSizeCustome;
    private String projectName;	//项目名称
    private String projectId; //项目id
    private String pageIndexCustome;
    private String createDate;	//创建时间
    private String updateDate;	//更新时间
    private String infoType;	//信息类型
    private String subTitle; //提示信息，如待到达的位置文字
    private String title;	//标题
    private String content;
    private String isNewRecord;
    private String originFlag; //信息大类
    private String batchNumber;	//批号
    private String currentBatchNumber;	//批号
    private String contractId;
    /**
     * Each of the three may be null; a null builder is written and restored as null rather than as
     * an empty builder.
     */
    private SpannableStringBuilder person1; //分别是过程一，过程二，过程三人员信息
    private SpannableStringBuilder person2;
    private SpannableStringBuilder person3;
    /**
     * An int, so it reads 0 until set and cannot mark a missing count the way the string fields
     * can with null.
     */
    private int unqualifiedCount;	//不合格数量
    private String currType;	//当前类型
    private String operatorId;	//添加人id
    private String cancelTime;	//撤销时间
    private String parType;	//当前流程类型
    private String yunxinId;	//是否已添加进行了会班，为非空则表示添加进行了会班，隐藏按钮
    private String delFlag;//是否已删除
    private String operatorName;
    private String instoreId;//材料进场检验的id
    private String statusFlag; ///是否代办 为 1 则代办
    private List<RelatedInfo> relatedInfo; //关联附件信息
    private String sampleColumnFlag;//检验批是否首件
    private String originId;	//相关计划等的id
    private String workTemplateId;	//检验批   隐蔽验收记录按钮id
    private String relatedInfoFlag;	//相关信息是否为空
    private String workTemplateTitle;	//当前流程 title
    private String approvalFlag;	//审批 按钮是否隐藏
    private List<Object> childWorkTemplateList;	//子步骤集合  当存在子步骤集合时，需要按照子步骤状态排序
    private String retrialFlag; //是否能复查
    private List<Object> retrialWorkTemplateList;//初检，复验 多步骤的复查
    private List<Object> approvalCommentsWorkTemplateList;//审批意见 多步骤的复查
    private String createFlag;//是否能再次提交
    private String operatorPhoto; //添加人头像

    private String readFlag;//主数据数据流程是否已读

    public String getOfficeProjectFlag() {
        return officeProjectFlag;
    }

    public void setOfficeProjectFlag(String officeProjectFlag) {
        this.officeProjectFlag = officeProjectFlag;
    }


    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public List<Object> getApprovalCommentsWorkTemplateList() {
        return approvalCommentsWorkTemplateList;
    }

    public void setApprovalCommentsWorkTemplateList(List<Object> approvalCommentsWorkTemplateList) {
        this.approvalCommentsWorkTemplateList = approvalCommentsWorkTemplateList;
    }

    public List<Object> getRetrialWorkTemplateList() {
        return retrialWorkTemplateList;
    }

    public void setRetrialWorkTemplateList(List<Object> retrialWorkTemplateList) {
        this.retrialWorkTemplateList = retrialWorkTemplateList;
    }

    public void setRetrialFlag(String retrialFlag) {
        this.retrialFlag = retrialFlag;
    }

    public String getRetrialFlag() {
        return retrialFlag;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it are seen by this
     * object; the other list getters return their fields the same way.
     */
    public List<Object> getChildWorkTemplateList() {
        return childWorkTemplateList;
    }

    public void setChildWorkTemplateList(List<Object> childWorkTemplateList) {
        this.childWorkTemplateList = childWorkTemplateList;
    }

    public String getApprovalFlag() {
        return approvalFlag;
    }

    public void setApprovalFlag(String approvalFlag) {
        this.approvalFlag = approvalFlag;
    }

    public String getWorkTemplateTitle() {
        return workTemplateTitle;
    }

    public void setWorkTemplateTitle(String workTemplateTitle) {
        this.workTemplateTitle = workTemplateTitle;
    }


    public String getCurrentBatchNumber() {
        return currentBatchNumber;
    }

    public void setCurrentBatchNumber(String currentBatchNumber) {
        this.currentBatchNumber = currentBatchNumber;
    }

    public String getRelatedInfoFlag() {
        return relatedInfoFlag;
    }

    public void setRelatedInfoFlag(String relatedInfoFlag) {
        this.relatedInfoFlag = relatedInfoFlag;
    }

    public String getWorkTemplateId() {
        return workTemplateId;
    }

    public void setWorkTemplateId(String workTemplateId) {
        this.workTemplateId = workTemplateId;
    }

    public String getInstoreId() {
        return instoreId;
    }

    public void setInstoreId(String instoreId) {
        this.instoreId = instoreId;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getSampleColumnFlag() {
        return sampleColumnFlag;
    }

    public void setSampleColumnFlag(String sampleColumnFlag) {
        this.sampleColumnFlag = sampleColumnFlag;
    }

    public String getParType() {
        return parType;
    }

    public void setParType(String parType) {
        this.parType = parType;
    }

    public String getCostPlanId() {
        return costPlanId;
    }

    public void setCostPlanId(String costPlanId) {
        this.costPlanId = costPlanId;
    }

    /**
     * Declared after its accessors, which Java allows; it is serialized by the default mechanism
     * like the other non-person fields.
     */
    private String costPlanId;	//验工计价被打回使用id

    public String getOperatorPhoto() {
        return operatorPhoto;
    }

    public void setOperatorPhoto(String operatorPhoto) {
        this.operatorPhoto = operatorPhoto;
    }

    public String getCurrType() {
        return currType;
    }

    public void setCurrType(String currType) {
        this.currType = currType;
    }

    public String getYunxinId() {
        return yunxinId;
    }

    public void setYunxinId(String yunxinId) {
        this.yunxinId = yunxinId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public List<RelatedInfo> getRelatedInfo() {
        return relatedInfo;
    }

    public void setRelatedInfo(List<RelatedInfo> relatedInfo) {
        this.relatedInfo = relatedInfo;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public SpannableStringBuilder getPerson1() {
        return person1;
    }

    /**
     * Stores the caller's builder by reference, so later edits to that builder change what
     * getPerson1 returns.
     */
    public void setPerson1(SpannableStringBuilder person1) {
        this.person1 = person1;
    }

    public SpannableStringBuilder getPerson2() {
        return person2;
    }

    public void setPerson2(SpannableStringBuilder person2) {
        this.person2 = person2;
    }

    public SpannableStringBuilder getPerson3() {
        return person3;
    }

    public void setPerson3(SpannableStringBuilder person3) {
        this.person3 = person3;
    }

    public int getUnqualifiedCount() {
        return unqualifiedCount;
    }

    public void setUnqualifiedCount(int unqualifiedCount) {
        this.unqualifiedCount = unqualifiedCount;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Nulls the three person fields before the default write, so the default write records them as
     * null instead of writing the builder objects, then appends their text. Example: person1
     * holding bold "A" and person2 null writes the default fields, then the string "A", then null,
     * then person3's text or null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        SpannableStringBuilder p1 = person1, p2 = person2, p3 = person3;
        person1 = null;
        person2 = null;
        person3 = null;
        // The finally block puts the builders back even if the default write throws, so a failed
        // serialization never leaves this object with its person fields cleared.
        try {
            out.defaultWriteObject();
        } finally {
            person1 = p1;
            person2 = p2;
            person3 = p3;
        }
        // Always writes exactly three objects after the default fields, one per person, in the
        // order readObject expects; toString drops any spans.
        out.writeObject(p1 == null ? null : p1.toString());
        out.writeObject(p2 == null ? null : p2.toString());
        out.writeObject(p3 == null ? null : p3.toString());
    }

    /**
     * Must mirror writeObject: default fields first, then three objects in person1, person2,
     * person3 order.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores the person fields as null, since writeObject cleared them before the default
        // write.
        in.defaultReadObject();
        // If the stream's custom data ends early, readObject throws OptionalDataException and the
        // fields not yet read keep null; for example, if only one string follows, person1 is
        // rebuilt and person2 and person3 stay null.
        try {
            // The cast expects a String or null; any other object type here raises
            // ClassCastException, which is not caught.
            person1 = toBuilder((String) in.readObject());
            person2 = toBuilder((String) in.readObject());
            person3 = toBuilder((String) in.readObject());
        } catch (OptionalDataException e) {
            // stream written without person text
        }
    }

    /**
     * Turns null back into null and any other string into a new builder with no spans.
     */
    private static SpannableStringBuilder toBuilder(String text) {
        return text == null ? null : new SpannableStringBuilder(text);
    }
}
