package com.telverex.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * 项目邀请人员表
 */
@Entity(nameInDb = "t_invite_person")
public class InvitePersonList {
    @Id
    private Long id;
    @Property(nameInDb = "user_id")
    private String userId;
    @Property(nameInDb = "project_id")
    private String projectId;
    @Property(nameInDb = "create_date")
    private String createDate;
    @Property(nameInDb = "project_sort")
    private String projectSort;

    @Generated(hash = 1105281875)
    public InvitePersonList(Long id, String userId, String projectId, String createDate, String projectSort) {
        this.id = id;
        this.userId = userId;
        this.projectId = projectId;
        this.createDate = createDate;
        this.projectSort = projectSort;
    }

    @Generated(hash = 737977394)
    public InvitePersonList() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getProjectSort() {
        return this.projectSort;
    }

    public void setProjectSort(String projectSort) {
        this.projectSort = projectSort;
    }

}
