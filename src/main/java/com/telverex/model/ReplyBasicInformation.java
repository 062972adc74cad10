/*
 * Plain Serializable holder of six strings (id, info type, operator id, title, status flag and
 * yunxinId), all starting null and changed only through their setters.
 */
package com.telverex.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime computes one from the class shape,
 * and adding or changing members alters it.
 */
public class ReplyBasicInformation implements Serializable{
	private String id;
	private String infoType;
	private String operatorId;
	private String title;

	public String getYunxinId() {
		return yunxinId;
	}

	public void setYunxinId(String yunxinId) {
		this.yunxinId = yunxinId;
	}

	private String statusFlag;
	private String yunxinId;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInfoType() {
		return infoType;
	}
	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}
	public String getOperatorId() {
		return operatorId;
	}
	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}
	public String getStatusFlag() {
		return statusFlag;
	}
	public void setStatusFlag(String statusFlag) {
		this.statusFlag = statusFlag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
