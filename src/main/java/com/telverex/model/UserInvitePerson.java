/*
 * Plain bean holding two strings, a creation date and the value set by setOperaterName; both stay
 * null until set.
 */
package com.telverex.model;

/**
 * 邀请人信息实体类
 */

public class UserInvitePerson {
    private String createDate;
    private String operaterName;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getOperaterName() {
        return operaterName;
    }

    public void setOperaterName(String operaterName) {
        this.operaterName = operaterName;
    }
}
