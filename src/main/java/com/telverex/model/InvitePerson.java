package com.telverex.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by InvitedStaffFragment.
 */
public class InvitePerson implements Serializable {
    private List<InvitePersonLevelOne> invitePersonList;
    private String officeName;
    private int officeUserCounts;
    private String isSecondUser;

    // 通过序列化复制整个对象，列表和子对象也一并复制
    public Object deepClone() throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(this);
        ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(bo.toByteArray()));
        return oi.readObject();
    }

    public List<InvitePersonLevelOne> getInvitePersonList() {
        return invitePersonList;
    }

    public String getOfficeName() {
        return officeName;
    }

    public int getOfficeUserCounts() {
        return officeUserCounts;
    }

    public String getIsSecondUser() {
        return isSecondUser;
    }
}
