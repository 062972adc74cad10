package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by CostControlPlanListAdapter,
 * CostPlanListActivity.
 */
public class CostPlansListBean implements Serializable {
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
            private String applyUserName;
            private String controlUserName;
            private String endTime;
            private String id;
            private String infoId;
            private String number;
            private String startTime;
            private String status;
            private String title;
            private String unreadFlag;

            public String getApplyUserName() {
                return applyUserName;
            }

            public String getControlUserName() {
                return controlUserName;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getId() {
                return id;
            }

            public String getInfoId() {
                return infoId;
            }

            public String getNumber() {
                return number;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }

            public String getUnreadFlag() {
                return unreadFlag;
            }

            public void setUnreadFlag(String unreadFlag) {
                this.unreadFlag = unreadFlag;
            }
        }
    }
}
