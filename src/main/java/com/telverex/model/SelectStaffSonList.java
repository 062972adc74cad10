package com.telverex.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by OtherCompanyCcFragment,
 * OtherCompanyExecutiveFragment, OtherCompanyParticipantFragment and others.
 */
public class SelectStaffSonList implements Serializable, MultiItemEntity {
    private String companyName;
    private String job;
    private String num;
    private String taskEnd;
    private UserBean user;
    private String categoryId;
    private String categoryName;
    private String showType;
    private String userName;
    private String createDate;
    private String delFlag;
    private String department;
    private String id;
    private String sortNum;
    public boolean isChecked;

    public boolean getChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    // 二级条目
    @Override
    public int getItemType() {
        return 1;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTaskEnd() {
        return taskEnd;
    }

    public void setTaskEnd(String taskEnd) {
        this.taskEnd = taskEnd;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }
}
