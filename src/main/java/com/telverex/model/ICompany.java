/*
 * Plain mutable holder for a company entry: a record id, an invited-company id, contract text,
 * operator name, charge-person name and mobile, and company name, all strings.
 */
package com.telverex.model;

/**
 * Does not implement Serializable, so writing an instance with ObjectOutputStream throws
 * NotSerializableException.
 */
public class ICompany {

    private String id;
    private String invitedCompanyId;
    private String contractContent;
    private String operaterName;
    private String chargeName;
    /**
     * Kept as a String, so leading zeros and a leading plus sign survive; for example "+0123"
     * stays five characters instead of becoming the number 123.
     */
    private String chargeMobile;
    private String companyName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvitedCompanyId() {
        return invitedCompanyId;
    }

    public void setInvitedCompanyId(String invitedCompanyId) {
        this.invitedCompanyId = invitedCompanyId;
    }

    public String getContractContent() {
        return contractContent;
    }

    public void setContractContent(String contractContent) {
        this.contractContent = contractContent;
    }

    public String getOperaterName() {
        return operaterName;
    }

    public void setOperaterName(String operaterName) {
        this.operaterName = operaterName;
    }

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public String getChargeMobile() {
        return chargeMobile;
    }

    public void setChargeMobile(String chargeMobile) {
        this.chargeMobile = chargeMobile;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
