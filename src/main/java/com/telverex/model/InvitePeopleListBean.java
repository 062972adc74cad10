package com.telverex.model;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by SelectParticipantsActivity,
 * SelectParticipantsAdapter.
 */
public class InvitePeopleListBean implements Serializable, MultiItemEntity, IExpandable<SelectStaffSonList> {
    private String categoryName;
    private String createDate;
    private String delFlag;
    private String department;
    private String id;
    private String job;
    private int selectStatus;
    private String showType;
    private List<SelectStaffSonList> sonList;
    private String sortNum;
    private int subCheckNum;
    private UserBean user;
    private boolean checked;
    private String categoryId;
    private String showSort;
    private boolean expanded;

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    // 展开时显示的二级条目
    @Override
    public List<SelectStaffSonList> getSubItems() {
        return sonList;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    // 一级条目
    @Override
    public int getItemType() {
        return 0;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public String getDepartment() {
        return department;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJob() {
        return job;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public List<SelectStaffSonList> getSonList() {
        return sonList;
    }

    public void setSonList(List<SelectStaffSonList> sonList) {
        this.sonList = sonList;
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public int getSubCheckNum() {
        return subCheckNum;
    }

    public void setSubCheckNum(int subCheckNum) {
        this.subCheckNum = subCheckNum;
    }

    public UserBean getUser() {
        return user;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setShowSort(String showSort) {
        this.showSort = showSort;
    }
}
