package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by CostSlidingLeftMenuFragment.
 */
public class CostLeftMoldListBean implements Serializable {
    private List<CostMoldListBean> costMoldList;

    public List<CostMoldListBean> getCostMoldList() {
        return costMoldList;
    }

    public static class CostMoldListBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
