/*
 * Mutable holder for one position group: its id and name, the child entries in positionList, a
 * cNum string, two boolean UI flags and two int selection counters. Each accessor reads or
 * replaces only its own field, with no validation and no link between fields, so keeping the
 * counters and flags consistent with positionList is up to the caller.
 */
package com.telverex.model;

import java.util.List;

public class AllPosition {
    private String id;
    private String positionName;
    private List<AllPositionChild> positionList;
    private String cNum;
    private boolean isClick;
    private boolean isChecked;

    /**
     * Both counters start at 0, and nothing here updates them when positionList or isChecked
     * changes.
     */
    private int selectStatus=0;
    private int selectNum=0;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public List<AllPositionChild> getPositionList() {
        return positionList;
    }

    public void setPositionList(List<AllPositionChild> positionList) {
        this.positionList = positionList;
    }

    public String getcNum() {
        return cNum;
    }

    public void setcNum(String cNum) {
        this.cNum = cNum;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }
}
