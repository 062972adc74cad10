/*
 * Holds one page of TaskInfo results with its search parameters and total count, plus a label-user
 * list and a related-question number. The params, list and count accessors on TaskBean keep
 * nothing themselves; they forward to the nested PageBean. So page must be set, by setPage or by
 * deserialization, before any of them is called, or the call throws NullPointerException.
 */
package com.telverex.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskBean {

    private String count;
    private PageBean page;
    private List<LabelUserListBean> labelUserList;
    private int relatedQuestionNum;

    public BasicSearchIndexCountBo getParams() {
        return page.getParams();
    }

    /**
     * Writes into the current PageBean object, so any other holder of that same page sees the new
     * params too.
     */
    public void setParams(BasicSearchIndexCountBo params) {
        page.setParams(params);

    }

    public List<TaskInfo> getList() {
        return page.getList();
    }

    public void setList(List<TaskInfo> list) {
        page.setList(list);

    }

    /**
     * Returns the page's countX, not this class's own count field; for a page parsed from
     * {"count":"12"} it returns "12".
     */
    public String getCount() {
        return getPage().getCountX();
    }

    public void setCount(String count) {
        page.setCountX(count);
    }

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public List<LabelUserListBean> getLabelUserList() {
        return labelUserList;
    }

    public void setLabelUserList(List<LabelUserListBean> labelUserList) {
        this.labelUserList = labelUserList;
    }

    public int getRelatedQuestionNum() {
        return relatedQuestionNum;
    }

    public void setRelatedQuestionNum(int relatedQuestionNum) {
        this.relatedQuestionNum = relatedQuestionNum;
    }

    /**
     * Being static, PageBean can be created with new TaskBean.PageBean() without any TaskBean
     * instance.
     */
    public static class PageBean {
        private BasicSearchIndexCountBo params;
        private List<TaskInfo> list;
        /**
         * pageNo and pageSize stay 0 when never set.
         */
        private int pageNo;
        private int pageSize;

        /**
         * countX receives the JSON key "count" through Gson; as a String it must be parsed before
         * arithmetic, for example Integer.parseInt("12") gives 12.
         */
        @SerializedName("count")
        private String countX;

        public BasicSearchIndexCountBo getParams() {
            return params;
        }

        public void setParams(BasicSearchIndexCountBo params) {
            this.params = params;
        }

        public List<TaskInfo> getList() {
            return list;
        }

        public void setList(List<TaskInfo> list) {
            this.list = list;
        }

        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getCountX() {
            return countX;
        }

        public void setCountX(String countX) {
            this.countX = countX;
        }
    }


}
