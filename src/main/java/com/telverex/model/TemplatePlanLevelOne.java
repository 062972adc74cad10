package com.telverex.model;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by AddPlanFromTemplateActivity,
 * AddPlanFromTemplateAdapter.
 */
public class TemplatePlanLevelOne implements Serializable, MultiItemEntity, IExpandable<TemplatePlanLevelTwo> {
    private String id;
    private int selectStatus;
    private List<TemplatePlanLevelTwo> sonList;
    private int subCheckNum;
    private String title;
    private boolean expanded;

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    // 展开时显示的二级条目
    @Override
    public List<TemplatePlanLevelTwo> getSubItems() {
        return sonList;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    // 一级条目
    @Override
    public int getItemType() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public List<TemplatePlanLevelTwo> getSonList() {
        return sonList;
    }

    public int getSubCheckNum() {
        return subCheckNum;
    }

    public void setSubCheckNum(int subCheckNum) {
        this.subCheckNum = subCheckNum;
    }

    public String getTitle() {
        return title;
    }
}
