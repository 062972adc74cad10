package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalTemplateActivity,
 * ApprovalTemplateAdapter.
 */
public class RelatedColumnWeatherBean implements Serializable, ApprovalTemplateSubset {
    private String sampleColumnId;
    private String title;

    public void setSampleColumnId(String sampleColumnId) {
        this.sampleColumnId = sampleColumnId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // 模板子行类型，ApprovalTemplateAdapter 按它选行布局
    @Override
    public int getSubSetType() {
        return 4;
    }
}
