/*
 * Serializable wrapper holding one list of SelectCompanyPerson entries, passed in and out by
 * reference without copying.
 */
package com.telverex.model;

import java.io.Serializable;
import java.util.List;

public class ImportPersonListBean implements Serializable {

    private List<SelectCompanyPerson> inviteCompanyList;

    public List<SelectCompanyPerson> getInviteCompanyList() {
        return inviteCompanyList;
    }

    public void setInviteCompanyList(List<SelectCompanyPerson> inviteCompanyList) {
        this.inviteCompanyList = inviteCompanyList;
    }
}
