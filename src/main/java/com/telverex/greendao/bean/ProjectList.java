package com.telverex.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * 项目表
 */
@Entity(nameInDb = "t_project")
public class ProjectList {
    @Id
    private Long id;
    @Property(nameInDb = "project_name")
    private String projectName;
    @Property(nameInDb = "headquarters")
    private String headquarters;
    @Property(nameInDb = "status_flag")
    private String statusFlag;
    @Property(nameInDb = "sort")
    private String sort;

    @Generated(hash = 35512162)
    public ProjectList(Long id, String projectName, String headquarters, String statusFlag, String sort) {
        this.id = id;
        this.projectName = projectName;
        this.headquarters = headquarters;
        this.statusFlag = statusFlag;
        this.sort = sort;
    }

    @Generated(hash = 1031150568)
    public ProjectList() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProjectName() {
        return this.projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getHeadquarters() {
        return this.headquarters;
    }

    public void setHeadquarters(String headquarters) {
        this.headquarters = headquarters;
    }

    public String getStatusFlag() {
        return this.statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }

    public String getSort() {
        return this.sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

}
