/*
 * Holds one company's project listing: its office, its project and role lists, and a count of
 * hidden projects, all serializable so the whole object can be passed as one value.
 */
package com.telverex.model;

import java.io.Serializable;
import java.util.List;

public class CompanyProjectListInfo implements Serializable{


    /**
     * An int that defaults to 0 when not set; it is stored separately and is not derived from
     * projectList.
     */
    private int hideProjectCounts;
    private OfficeBean office;


    /**
     * Both lists are null until set, and the setters store the given lists themselves rather than
     * copying them.
     */
    private List<ProjectListInfo> projectList;
    private List<OfficeRoleList> officeRoleList;

    public OfficeBean getOffice() {
        return office;
    }

    public void setOffice(OfficeBean office) {
        this.office = office;
    }

    public List<ProjectListInfo> getProjectList() {
        return projectList;
    }

    public void setProjectList(List<ProjectListInfo> projectList) {
        this.projectList = projectList;
    }

    public List<OfficeRoleList> getOfficeRoleList() {
        return officeRoleList;
    }

    public void setOfficeRoleList(List<OfficeRoleList> officeRoleList) {
        this.officeRoleList = officeRoleList;
    }

    public int getHideProjectCounts() {
        return hideProjectCounts;
    }

    public void setHideProjectCounts(int hideProjectCounts) {
        this.hideProjectCounts = hideProjectCounts;
    }

    /**
     * Static and Serializable, so writing the outer object with Java serialization can include
     * office without throwing.
     */
    public static class OfficeBean implements Serializable{

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
