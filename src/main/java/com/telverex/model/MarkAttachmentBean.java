package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by AttachmentMarkUtils,
 * EventMarkAttachmentListBean, SelectDrawingActivity.
 */
public class MarkAttachmentBean implements Serializable {
    private String id;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
