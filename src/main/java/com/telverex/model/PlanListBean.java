package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by PlanSelectListActivity.
 */
public class PlanListBean implements Serializable {
    private PlanMoldBean mold;
    private String moldName;
    private int moldUnreadCounts;
    private PlanPageBean planPage;
    private String projectName;

    public PlanMoldBean getMold() {
        return mold;
    }

    public String getMoldName() {
        return moldName;
    }

    public int getMoldUnreadCounts() {
        return moldUnreadCounts;
    }

    public PlanPageBean getPlanPage() {
        return planPage;
    }

    public String getProjectName() {
        return projectName;
    }

    public static class PlanPageBean implements Serializable {
        private int count;
        private List<PlanBean> list;

        public int getCount() {
            return count;
        }

        public List<PlanBean> getList() {
            return list;
        }
    }
}
