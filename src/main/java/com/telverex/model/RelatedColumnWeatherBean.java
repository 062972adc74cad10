package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalTemplateActivity,
 * ApprovalTemplateAdapter.
 */
public class RelatedColumnWeatherBean implements Serializable {
    private String sampleColumnId;
    private String title;

    public void setSampleColumnId(String sampleColumnId) {
        this.sampleColumnId = sampleColumnId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
