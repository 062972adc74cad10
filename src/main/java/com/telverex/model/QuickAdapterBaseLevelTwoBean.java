package com.telverex.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by CostApplyBaseInfoFrontAdapter,
 * CostBaseInfoFragment.
 */
public class QuickAdapterBaseLevelTwoBean implements Serializable, MultiItemEntity {
    private String name;

    // 二级条目
    @Override
    public int getItemType() {
        return 1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
