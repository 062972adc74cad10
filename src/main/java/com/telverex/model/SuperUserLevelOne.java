package com.telverex.model;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by GetCategoryUserListForSuper,
 * HeadOfficeStaffsAdapter, HeadOfficeStaffsFragment.
 */
public class SuperUserLevelOne implements Serializable, MultiItemEntity, IExpandable<SuperUser> {
    private List<String> namePinyinList = new ArrayList<>(); // 名字的拼音，搜索时由界面填入

    private String categoryId;
    private String categoryName;
    private String createDate;
    private String department;
    private String forbiddenFlag;
    private int highlightedStart;
    private String id;
    private String isChargeFlag;
    private String job;
    private String matchPin;
    private String namePinYin;
    private String num;
    private String operaterName;
    private String showType;
    private String sonCounts;
    private List<SuperUser> sonList;
    private String sortNum;
    private UserBean user;
    private boolean formatData;
    private int highlightedEnd;
    private int matchType;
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
    public List<SuperUser> getSubItems() {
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

    public List<String> getNamePinyinList() {
        return namePinyinList;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDepartment() {
        return department;
    }

    public String getForbiddenFlag() {
        return forbiddenFlag;
    }

    public int getHighlightedStart() {
        return highlightedStart;
    }

    public void setHighlightedStart(int highlightedStart) {
        this.highlightedStart = highlightedStart;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsChargeFlag() {
        return isChargeFlag;
    }

    public String getJob() {
        return job;
    }

    public String getMatchPin() {
        return matchPin;
    }

    public void setMatchPin(String matchPin) {
        this.matchPin = matchPin;
    }

    public String getNamePinYin() {
        return namePinYin;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOperaterName() {
        return operaterName;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getSonCounts() {
        return sonCounts;
    }

    public List<SuperUser> getSonList() {
        return sonList;
    }

    public void setSonList(List<SuperUser> sonList) {
        this.sonList = sonList;
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public UserBean getUser() {
        return user;
    }

    public boolean isFormatData() {
        return formatData;
    }

    public void setFormatData(boolean formatData) {
        this.formatData = formatData;
    }

    public void setHighlightedEnd(int highlightedEnd) {
        this.highlightedEnd = highlightedEnd;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }
}
