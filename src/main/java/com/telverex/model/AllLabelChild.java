package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by SelectTypeTagActivity,
 * TypeTagAdapter.
 */
public class AllLabelChild implements Serializable {
    private String id;
    private String labelName;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getLabelName() {
        return labelName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
