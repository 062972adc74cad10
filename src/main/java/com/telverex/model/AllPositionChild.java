package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by AllPosition, LocationTagAdapter,
 * SelectLocationTagActivity and others.
 */
public class AllPositionChild implements Serializable {
    private String id;
    private String positionName;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getPositionName() {
        return positionName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
