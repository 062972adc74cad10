/*
 * Holds one partner's id, name, content, person in charge and phone number as plain strings that
 * can be written with Java serialization.
 */
package com.telverex.model;

import java.io.Serializable;

public class BRCompanies implements Serializable {

    /**
     * Fixed at 1L so a stored or sent form still reads back after rebuilds, as long as the fields
     * stay compatible; changing it makes older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String itemCompanyName;//合作方名称
    private String itemNeirong;//合作方内容
    private String itemCharge;//合作方负责人
    private String itemTel;//合作方电话


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemCompanyName() {
        return itemCompanyName;
    }

    public void setItemCompanyName(String itemCompanyName) {
        this.itemCompanyName = itemCompanyName;
    }

    public String getItemNeirong() {
        return itemNeirong;
    }

    public void setItemNeirong(String itemNeirong) {
        this.itemNeirong = itemNeirong;
    }

    public String getItemCharge() {
        return itemCharge;
    }

    public void setItemCharge(String itemCharge) {
        this.itemCharge = itemCharge;
    }

    public String getItemTel() {
        return itemTel;
    }

    public void setItemTel(String itemTel) {
        this.itemTel = itemTel;
    }
}
