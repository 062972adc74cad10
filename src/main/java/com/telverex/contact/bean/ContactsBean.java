package com.telverex.contact.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机联系人的一个号码, 带拼音和搜索高亮信息
 */
public class ContactsBean {
    private String name;
    private String contactId;
    /**
     * 姓名拼音首字母, 非字母为 "#"
     */
    private String pinyinFirst;
    /**
     * 姓名全拼(大写)
     */
    private String namePinYin = "";
    /**
     * 每个字的拼音首字母连成的串
     */
    private String matchPin = "";
    /**
     * 每个字的拼音
     */
    private final List<String> namePinyinList = new ArrayList<>();
    private final List<String> numberList = new ArrayList<>();
    /**
     * 搜索匹配: 0 无, 1 姓名, 2 号码
     */
    private int matchType;
    private int highlightedStart;
    private int highlightedEnd;
    private int showNumberIndex;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getPinyinFirst() {
        return pinyinFirst;
    }

    public void setPinyinFirst(String pinyinFirst) {
        this.pinyinFirst = pinyinFirst;
    }

    public String getNamePinYin() {
        return namePinYin;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

    public String getMatchPin() {
        return matchPin;
    }

    public void setMatchPin(String matchPin) {
        this.matchPin = matchPin;
    }

    public List<String> getNamePinyinList() {
        return namePinyinList;
    }

    public List<String> getNumberList() {
        return numberList;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public int getHighlightedStart() {
        return highlightedStart;
    }

    public void setHighlightedStart(int highlightedStart) {
        this.highlightedStart = highlightedStart;
    }

    public int getHighlightedEnd() {
        return highlightedEnd;
    }

    public void setHighlightedEnd(int highlightedEnd) {
        this.highlightedEnd = highlightedEnd;
    }

    public int getShowNumberIndex() {
        return showNumberIndex;
    }

    public void setShowNumberIndex(int showNumberIndex) {
        this.showNumberIndex = showNumberIndex;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
