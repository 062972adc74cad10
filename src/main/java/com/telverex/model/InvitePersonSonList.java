package com.telverex.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by InvitedStaffAdapter,
 * InvitedStaffFragment, MineCompanyActivity and others.
 */
public class InvitePersonSonList implements Serializable, MultiItemEntity {
    private List<String> namePinyinList = new ArrayList<>(); // 名字的拼音，搜索时由界面填入

    private String categoryId;
    private String categoryName;
    private String createDate;
    private String department;
    private String forbiddenFlag;
    private int highlightedEnd;
    private int highlightedStart;
    private String id;
    private String isChargeFlag;
    private String job;
    private String matchPin;
    private int matchType;
    private String namePinYin;
    private String num;
    private String operaterName;
    private UserBean user;

    // 二级条目
    @Override
    public int getItemType() {
        return 1;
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

    public String getDepartment() {
        return department;
    }

    public String getForbiddenFlag() {
        return forbiddenFlag;
    }

    public int getHighlightedEnd() {
        return highlightedEnd;
    }

    public void setHighlightedEnd(int highlightedEnd) {
        this.highlightedEnd = highlightedEnd;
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

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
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

    public UserBean getUser() {
        return user;
    }
}
