/*
 * Mutable holder for the data of one task event: string identifiers and labels, an integer type, a
 * MapRoles object, three integer cancel markers and six boolean flags, each with a getter and a
 * setter. It has no constructor logic and no checks. A fresh instance starts with numbers at 0,
 * booleans at false and references at null, and every value is exactly what the last setter
 * stored.
 */
package com.telverex.event;

import com.telverex.model.MapRoles;

/**
*@ClassName: TaskInfoEvent
 */
public class TaskInfoEvent {
	/**
	 * type is an int while infoType and currType are Strings, and nothing here relates the three.
	 */
	private int type;
	private String tid;
	private String infoType;
	private String projectId;
	private String id;
	private String operatorName;
	private String operatorId;// 用户ID
	private String title;
	/**
	 * Kept by reference: setMapRoles stores the given object and getMapRoles returns that same
	 * object, so changes made through either side are seen by both.
	 */
	private MapRoles mapRoles;
	private String statusFlag;
	private String currType;
	/**
	 * The cancel markers are numbered from 0 and the person and delete flags from 1; the class
	 * itself links none of them.
	 */
	private int isCancel0;// 是否被取消0
	private int isCancel1;// 是否被取消1
	private int isCancel2;// 是否被取消2
	/**
	 * Stored as a String, so no date parsing or formatting happens in this class.
	 */
	private String cancelTime;
	private boolean isPerson1 = false;// 是否是 第一个角色
	private boolean isPerson2 = false;// 是否是 第二个角色
	private boolean isPerson3 = false;// 是否是 第三个角色
	private boolean isDelete1 = false;
	private boolean isDelete2 = false;
	private boolean isDelete3 = false;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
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

	public String getCurrType() {
		return currType;
	}

	public void setCurrType(String currType) {
		this.currType = currType;
	}

	public int getIsCancel0() {
		return isCancel0;
	}

	public void setIsCancel0(int isCancel0) {
		this.isCancel0 = isCancel0;
	}

	public int getIsCancel1() {
		return isCancel1;
	}

	public void setIsCancel1(int isCancel1) {
		this.isCancel1 = isCancel1;
	}

	public int getIsCancel2() {
		return isCancel2;
	}

	public void setIsCancel2(int isCancel2) {
		this.isCancel2 = isCancel2;
	}

	public MapRoles getMapRoles() {
		return mapRoles;
	}

	public void setMapRoles(MapRoles mapRoles) {
		this.mapRoles = mapRoles;
	}

	public String getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}

	/**
	 * Boolean fields named isPerson1 and so on follow the JavaBeans boolean pattern, with getter
	 * isPerson1() and setter setPerson1(). Bean introspection therefore sees a property named
	 * person1 rather than isPerson1.
	 */
	public boolean isPerson1() {
		return isPerson1;
	}

	public void setPerson1(boolean isPerson1) {
		this.isPerson1 = isPerson1;
	}

	public boolean isPerson2() {
		return isPerson2;
	}

	public void setPerson2(boolean isPerson2) {
		this.isPerson2 = isPerson2;
	}

	public boolean isPerson3() {
		return isPerson3;
	}

	public void setPerson3(boolean isPerson3) {
		this.isPerson3 = isPerson3;
	}

	public boolean isDelete1() {
		return isDelete1;
	}

	public void setDelete1(boolean isDelete1) {
		this.isDelete1 = isDelete1;
	}

	public boolean isDelete2() {
		return isDelete2;
	}

	public void setDelete2(boolean isDelete2) {
		this.isDelete2 = isDelete2;
	}

	public boolean isDelete3() {
		return isDelete3;
	}

	public void setDelete3(boolean isDelete3) {
		this.isDelete3 = isDelete3;
	}

}
