package com.telverex.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by AllCompanyAdapter,
 * AllCompanyFragment, InvitedCompanyFragment.
 */
public class InviteCompanyModel implements Serializable {
    private List<InviteCompanyModel.InviteCompanyList> inviteCompanyList;
    private String officeName;

    // 通过序列化复制整个对象，列表和子对象也一并复制
    public Object deepClone() throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(this);
        ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(bo.toByteArray()));
        return oi.readObject();
    }

    public List<InviteCompanyModel.InviteCompanyList> getInviteCompanyList() {
        return inviteCompanyList;
    }

    public String getOfficeName() {
        return officeName;
    }

    public static class InviteCompanyList implements Serializable {
        private List<String> namePinyinList = new ArrayList<>(); // 名字的拼音，搜索时由界面填入

        private String chargeId;
        private String chargeMobile;
        private String chargeName;
        private String companyName;
        private String contractContent;
        private String createDate;
        private int highlightedStart;
        private String id;
        private String invitedCompanyId;
        private String inviterName;
        private String isChargeCompany;
        private boolean isHavePermissions;
        private String isOfficeProjectCompany;
        private List<LabelUserListBeanX> labelUserList;
        private String managerId;
        private String managerMobile;
        private String managerName;
        private String matchPin;
        private String namePinYin;
        private String operaterName;
        private String operatorId;
        private String projectId;
        private String sortNum;
        private String pNum;
        private int highlightedEnd;
        private int matchType;

        public List<String> getNamePinyinList() {
            return namePinyinList;
        }

        public String getChargeId() {
            return chargeId;
        }

        public String getChargeMobile() {
            return chargeMobile;
        }

        public String getChargeName() {
            return chargeName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getContractContent() {
            return contractContent;
        }

        public String getCreateDate() {
            return createDate;
        }

        public int getHighlightedStart() {
            return highlightedStart;
        }

        public void setHighlightedStart(int highlightedStart) {
            this.highlightedStart = highlightedStart;
        }

        public String getId() {
            return id;
        }

        public String getInvitedCompanyId() {
            return invitedCompanyId;
        }

        public String getInviterName() {
            return inviterName;
        }

        public String getIsChargeCompany() {
            return isChargeCompany;
        }

        public boolean getIsHavePermissions() {
            return isHavePermissions;
        }

        public void setIsHavePermissions(boolean isHavePermissions) {
            this.isHavePermissions = isHavePermissions;
        }

        public String getIsOfficeProjectCompany() {
            return isOfficeProjectCompany;
        }

        public List<LabelUserListBeanX> getLabelUserList() {
            return labelUserList;
        }

        public String getManagerId() {
            return managerId;
        }

        public String getManagerMobile() {
            return managerMobile;
        }

        public String getManagerName() {
            return managerName;
        }

        public String getMatchPin() {
            return matchPin;
        }

        public void setMatchPin(String matchPin) {
            this.matchPin = matchPin;
        }

        public String getNamePinYin() {
            return namePinYin;
        }

        public void setNamePinYin(String namePinYin) {
            this.namePinYin = namePinYin;
        }

        public String getOperaterName() {
            return operaterName;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getSortNum() {
            return sortNum;
        }

        public String getpNum() {
            return pNum;
        }

        public void setHighlightedEnd(int highlightedEnd) {
            this.highlightedEnd = highlightedEnd;
        }

        public void setMatchType(int matchType) {
            this.matchType = matchType;
        }
    }
}
