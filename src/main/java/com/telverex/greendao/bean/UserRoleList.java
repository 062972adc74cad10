package com.telverex.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * 用户对应的角色表
 */
@Entity(indexes = {
        @Index(value = "id DESC", unique = true)
})
public class UserRoleList {
    @Id(autoincrement = true)
    private Long id;
    private String projectId;
    private String enname;
    private String userId;

    @Generated(hash = 406834471)
    public UserRoleList(Long id, String projectId, String enname, String userId) {
        this.id = id;
        this.projectId = projectId;
        this.enname = enname;
        this.userId = userId;
    }

    @Generated(hash = 707543124)
    public UserRoleList() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getEnname() {
        return this.enname;
    }

    public void setEnname(String enname) {
        this.enname = enname;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
