package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by SelectParticipantsActivity.
 */
public class ChooseOfficeInvitePersonModel implements Serializable {
    private List<InvitePeopleListBean> invitePeopleList;
    private String officeName;

    public List<InvitePeopleListBean> getInvitePeopleList() {
        return invitePeopleList;
    }

    public String getOfficeName() {
        return officeName;
    }
}
