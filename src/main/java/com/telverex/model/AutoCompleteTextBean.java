package com.telverex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by AutoCompleteTextUtils,
 * SearchSpinnerAdapter, ShowCategoryBean.
 */
public class AutoCompleteTextBean implements Serializable {
    private List<String> namePinyinList = new ArrayList<>(); // 名字的拼音，搜索时由界面填入

    private String autoCompleteText;
    private int highlightedEnd;
    private int highlightedStart;
    private String matchPin;
    private int matchType;
    private String namePinYin;

    public List<String> getNamePinyinList() {
        return namePinyinList;
    }

    public String getAutoCompleteText() {
        return autoCompleteText;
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
}
