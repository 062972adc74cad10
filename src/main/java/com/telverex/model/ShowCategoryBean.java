/*
 * Groups three lists for one screen of choices: categories as Common items, and department and job
 * suggestions as AutoCompleteTextBean items. Each list is stored and returned by reference and
 * starts null, and the class is not Serializable.
 */
package com.telverex.model;

import java.util.List;

public class ShowCategoryBean {
    private List<Common> categoryList;
    private List<AutoCompleteTextBean> departmentList;
    private List<AutoCompleteTextBean> jobList;

    public List<Common> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Common> categoryList) {
        this.categoryList = categoryList;
    }

    public List<AutoCompleteTextBean> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<AutoCompleteTextBean> departmentList) {
        this.departmentList = departmentList;
    }

    public List<AutoCompleteTextBean> getJobList() {
        return jobList;
    }

    public void setJobList(List<AutoCompleteTextBean> jobList) {
        this.jobList = jobList;
    }
}
