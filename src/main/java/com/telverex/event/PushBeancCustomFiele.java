/*
 * Plain serializable holder for a set of message fields, with one private String per field, a
 * matching getter and setter, and no other logic. Nothing is validated or converted: ids, flags
 * such as hasChild and statusFlag, and type codes are all kept as text exactly as set, and each
 * field reads as null until its setter is called. Because every field is a String, the whole
 * object can go through Java serialization with no extra handling.
 */
package com.telverex.event;

import java.io.Serializable;

/**
*@ClassName: PushBeancCustomFiele
*@Description: 推送Bean类
 */
public class PushBeancCustomFiele implements Serializable{
	
	private String msgType;
	private String eventType;
	private String msgActionType;
	private String attribute;
	private String planId;
	private String sessionId;
	private String projectId;
	/**
	 * Held as a String rather than a boolean, so callers must compare its text themselves; no
	 * parsing happens here.
	 */
	private String hasChild;
	private String moldId;
	private String statusFlag;
	private String officeProjectFlag;
	private String companyProjectId;
	private String msgShowOccasionType;
	/**
	 * relatedIds and relatedId are independent fields, and setting one never updates the other.
	 */
	private String relatedIds;
	private String relatedId;
	private String projectName;
	/**
	 * titlePartTwo and titlePartThree are stored separately, and nothing in this class joins them.
	 */
	private String titlePartTwo;
	private String titlePartThree;
	

	
	/**
	 * Getters return the stored reference directly and setters accept null, so a field can be
	 * cleared by setting it to null.
	 */
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getEventType() {
		return eventType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public String getMsgActionType() {
		return msgActionType;
	}
	public void setMsgActionType(String msgActionType) {
		this.msgActionType = msgActionType;
	}
	public String getAttribute() {
		return attribute;
	}
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getHasChild() {
		return hasChild;
	}
	public void setHasChild(String hasChild) {
		this.hasChild = hasChild;
	}
	public String getMoldId() {
		return moldId;
	}
	public void setMoldId(String moldId) {
		this.moldId = moldId;
	}
	public String getStatusFlag() {
		return statusFlag;
	}
	public void setStatusFlag(String statusFlag) {
		this.statusFlag = statusFlag;
	}
	public String getOfficeProjectFlag() {
		return officeProjectFlag;
	}
	public void setOfficeProjectFlag(String officeProjectFlag) {
		this.officeProjectFlag = officeProjectFlag;
	}
	public String getCompanyProjectId() {
		return companyProjectId;
	}
	public void setCompanyProjectId(String companyProjectId) {
		this.companyProjectId = companyProjectId;
	}
	public String getMsgShowOccasionType() {
		return msgShowOccasionType;
	}
	public void setMsgShowOccasionType(String msgShowOccasionType) {
		this.msgShowOccasionType = msgShowOccasionType;
	}
	public String getRelatedIds() {
		return relatedIds;
	}
	public void setRelatedIds(String relatedIds) {
		this.relatedIds = relatedIds;
	}
	public String getRelatedId() {
		return relatedId;
	}
	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getTitlePartTwo() {
		return titlePartTwo;
	}
	public void setTitlePartTwo(String titlePartTwo) {
		this.titlePartTwo = titlePartTwo;
	}
	public String getTitlePartThree() {
		return titlePartThree;
	}
	public void setTitlePartThree(String titlePartThree) {
		this.titlePartThree = titlePartThree;
	}
	
	
	

}
