package com.telverex.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * 每个用户上次同步离线数据的时间
 */
@Entity(nameInDb = "t_login_information")
public class LoginInformation {
    @Id
    private Long id;
    @Property(nameInDb = "sync_date")
    private String syncDate;

    @Generated(hash = 70696441)
    public LoginInformation(Long id, String syncDate) {
        this.id = id;
        this.syncDate = syncDate;
    }

    @Generated(hash = 371623144)
    public LoginInformation() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSyncDate() {
        return this.syncDate;
    }

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

}
