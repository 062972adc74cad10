package com.telverex.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by AddPlanFromTemplateActivity,
 * AddPlanFromTemplateAdapter.
 */
public class TemplatePlanLevelTwo implements Serializable, MultiItemEntity {
    private String id;
    private String title;
    private boolean checked;

    // 二级条目
    @Override
    public int getItemType() {
        return 1;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
