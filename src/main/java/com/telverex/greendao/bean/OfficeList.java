package com.telverex.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * 公司（部门）表
 */
@Entity(nameInDb = "sys_office")
public class OfficeList {
    @Id
    private Long id;
    @Property(nameInDb = "name")
    private String name;

    @Generated(hash = 1455851059)
    public OfficeList(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Generated(hash = 837050764)
    public OfficeList() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
