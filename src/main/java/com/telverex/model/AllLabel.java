package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by InformationCenterBo,
 * MessageCommonTagFragment, SelectTypeTagActivity and others.
 */
public class AllLabel implements Serializable {
    private String id;
    private List<AllLabelChild> labelList;
    private String labelName;
    private String cNum;
    private boolean checked;
    private int selectNum;

    public String getId() {
        return id;
    }

    public List<AllLabelChild> getLabelList() {
        return labelList;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getcNum() {
        return cNum;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }
}
