package com.telverex.model;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by CostApplyBaseInfoFrontAdapter,
 * CostBaseInfoFragment.
 */
public class QuickAdapterBaseLevelOneBean implements Serializable, MultiItemEntity, IExpandable<QuickAdapterBaseLevelTwoBean> {
    private List<QuickAdapterBaseLevelTwoBean> levelTwoBeansArrayList;
    private String name;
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
    public List<QuickAdapterBaseLevelTwoBean> getSubItems() {
        return levelTwoBeansArrayList;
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

    public List<QuickAdapterBaseLevelTwoBean> getLevelTwoBeansArrayList() {
        return levelTwoBeansArrayList;
    }

    public void setLevelTwoBeansArrayList(List<QuickAdapterBaseLevelTwoBean> levelTwoBeansArrayList) {
        this.levelTwoBeansArrayList = levelTwoBeansArrayList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
