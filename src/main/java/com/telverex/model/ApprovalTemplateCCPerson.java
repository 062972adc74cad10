package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalTemplateActivity,
 * ApprovalTemplateAdapter.
 */
public class ApprovalTemplateCCPerson implements Serializable, ApprovalTemplateSubset {
    private int childCount;
    private boolean expand;

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    // 模板子行类型，ApprovalTemplateAdapter 按它选行布局
    @Override
    public int getSubSetType() {
        return 6;
    }
}
