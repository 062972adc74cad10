package com.telverex.model;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by OtherCompanyCcFragment,
 * OtherCompanyExecutiveFragment, OtherCompanyParticipantFragment and others.
 */
public class SelectStaffLevelOne implements Serializable, MultiItemEntity, IExpandable<SelectStaffSonList> {
    private String categoryName;
    private boolean checked;
    private String companyName;
    private String id;
    private String job;
    private String num;
    private int selectStatus;
    private String showType;
    private List<SelectStaffSonList> sonList;
    private int subCheckNum;
    private String taskEnd;
    private String type;
    private UserBean user;
    private String userId;
    private String userName;
    private boolean whiteBackground;
    private boolean expanded;

    // 通过序列化复制整个对象，列表和子对象也一并复制
    public Object deepClone() throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(this);
        ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(bo.toByteArray()));
        return oi.readObject();
    }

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

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getId() {
        return id;
    }

    public String getJob() {
        return job;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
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

    public int getSubCheckNum() {
        return subCheckNum;
    }

    public void setSubCheckNum(int subCheckNum) {
        this.subCheckNum = subCheckNum;
    }

    public String getTaskEnd() {
        return taskEnd;
    }

    public void setTaskEnd(String taskEnd) {
        this.taskEnd = taskEnd;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserBean getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isWhiteBackground() {
        return whiteBackground;
    }

    public void setWhiteBackground(boolean whiteBackground) {
        this.whiteBackground = whiteBackground;
    }
}
