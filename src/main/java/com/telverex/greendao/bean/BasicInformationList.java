package com.telverex.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * 事项基础信息表
 */
@Entity(nameInDb = "t_basic_information")
public class BasicInformationList {
    @Id
    private Long id;
    @Property(nameInDb = "project_id")
    private String projectId;
    @Property(nameInDb = "info_type")
    private String infoType;
    @Property(nameInDb = "origin_id")
    private String originId;
    @Property(nameInDb = "origin_name")
    private String originName;
    @Property(nameInDb = "origin_flag")
    private String originFlag;
    @Property(nameInDb = "title")
    private String title;
    @Property(nameInDb = "content")
    private String content;
    @Property(nameInDb = "create_date")
    private String createDate;
    @Property(nameInDb = "update_date")
    private String updateDate;
    @Property(nameInDb = "read_flag")
    private String readFlag;
    @Property(nameInDb = "status_flag")
    private String statusFlag;
    @Property(nameInDb = "create_flag")
    private String createFlag;
    @Property(nameInDb = "position_name")
    private String positionName;
    @Property(nameInDb = "label_name")
    private String labelName;
    @Property(nameInDb = "meeting_place")
    private String meetingPlace;
    @Property(nameInDb = "current_type")
    private String currentType;
    @Property(nameInDb = "operator_id")
    private String operatorId;
    @Property(nameInDb = "del_flag")
    private String delFlag;
    @Property(nameInDb = "yunxin_id")
    private String yunxinId;

    @Generated(hash = 2001084742)
    public BasicInformationList(Long id, String projectId, String infoType, String originId, String originName, String originFlag, String title, String content, String createDate, String updateDate, String readFlag, String statusFlag, String createFlag, String positionName, String labelName, String meetingPlace, String currentType, String operatorId, String delFlag, String yunxinId) {
        this.id = id;
        this.projectId = projectId;
        this.infoType = infoType;
        this.originId = originId;
        this.originName = originName;
        this.originFlag = originFlag;
        this.title = title;
        this.content = content;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.readFlag = readFlag;
        this.statusFlag = statusFlag;
        this.createFlag = createFlag;
        this.positionName = positionName;
        this.labelName = labelName;
        this.meetingPlace = meetingPlace;
        this.currentType = currentType;
        this.operatorId = operatorId;
        this.delFlag = delFlag;
        this.yunxinId = yunxinId;
    }

    @Generated(hash = 130232174)
    public BasicInformationList() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getInfoType() {
        return this.infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getOriginId() {
        return this.originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getOriginName() {
        return this.originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public String getOriginFlag() {
        return this.originFlag;
    }

    public void setOriginFlag(String originFlag) {
        this.originFlag = originFlag;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return this.updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getReadFlag() {
        return this.readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getStatusFlag() {
        return this.statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }

    public String getCreateFlag() {
        return this.createFlag;
    }

    public void setCreateFlag(String createFlag) {
        this.createFlag = createFlag;
    }

    public String getPositionName() {
        return this.positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getLabelName() {
        return this.labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getMeetingPlace() {
        return this.meetingPlace;
    }

    public void setMeetingPlace(String meetingPlace) {
        this.meetingPlace = meetingPlace;
    }

    public String getCurrentType() {
        return this.currentType;
    }

    public void setCurrentType(String currentType) {
        this.currentType = currentType;
    }

    public String getOperatorId() {
        return this.operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getDelFlag() {
        return this.delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getYunxinId() {
        return this.yunxinId;
    }

    public void setYunxinId(String yunxinId) {
        this.yunxinId = yunxinId;
    }

}
