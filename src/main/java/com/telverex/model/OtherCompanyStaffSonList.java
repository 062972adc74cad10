package com.telverex.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by OtherCompanyCcAdapter,
 * OtherCompanyCcFragment, OtherCompanyExecutiveAdapter and others.
 */
public class OtherCompanyStaffSonList implements Serializable, MultiItemEntity {
    private String companyName;
    private String job;
    private String taskEnd;
    private UserBean user;
    private String userName;
    private boolean checked;
    private String num;

    // 二级条目
    @Override
    public int getItemType() {
        return 1;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getJob() {
        return job;
    }

    public String getTaskEnd() {
        return taskEnd;
    }

    public void setTaskEnd(String taskEnd) {
        this.taskEnd = taskEnd;
    }

    public UserBean getUser() {
        return user;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
