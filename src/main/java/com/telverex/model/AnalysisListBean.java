package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by CostPlanAnalysisListActivity,
 * CostPlanAnalysisListAdapter.
 */
public class AnalysisListBean implements Serializable {
    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public static class PageBean implements Serializable {
        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private List<AnalysisListBean.PageBean.ListBean.CostPlanListBean> costPlanList;
            private String projectName;

            public List<AnalysisListBean.PageBean.ListBean.CostPlanListBean> getCostPlanList() {
                return costPlanList;
            }

            public String getProjectName() {
                return projectName;
            }

            public static class CostPlanListBean implements Serializable {
                private String title;

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
