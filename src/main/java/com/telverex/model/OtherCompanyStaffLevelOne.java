package com.telverex.model;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by OtherCompanyCcAdapter,
 * OtherCompanyCcFragment, OtherCompanyExecutiveAdapter and others.
 */
public class OtherCompanyStaffLevelOne implements Serializable, MultiItemEntity, IExpandable<OtherCompanyStaffSonList> {
    private String companyName;
    private List<OtherCompanyStaffSonList> invitePersonList;
    private int selectStatus;
    private int subCheckNum;
    private boolean checked;
    private boolean expanded;

    // 通过序列化复制整个对象，列表和子对象也一并复制
    public Object deepClone() throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(this);
        ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(bo.toByteArray()));
        return oi.readObject();
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    // 展开时显示的二级条目
    @Override
    public List<OtherCompanyStaffSonList> getSubItems() {
        return invitePersonList;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    // 一级条目
    @Override
    public int getItemType() {
        return 0;
    }

    public String getCompanyName() {
        return companyName;
    }

    public List<OtherCompanyStaffSonList> getInvitePersonList() {
        return invitePersonList;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public int getSubCheckNum() {
        return subCheckNum;
    }

    public void setSubCheckNum(int subCheckNum) {
        this.subCheckNum = subCheckNum;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
