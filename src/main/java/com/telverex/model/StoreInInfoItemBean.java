/*
 * Holds one row of stored-in item data as a serializable bean, with text values for the item's
 * details plus row state such as tags, expand status, parent mark and group position. Seven text
 * fields each have a same-named int field with a W suffix, stored separately. createTimeNumber
 * holds a long beside the text time. There is no logic, only plain get and set, so paired values
 * and the total amount stay exactly as callers set them.
 */
package com.telverex.model;

import java.io.Serializable;

@SuppressWarnings("unused")
public class StoreInInfoItemBean implements Serializable {

    /**
     * addTags, status and relatedMark are package-private, so other classes in com.telverex.model
     * can set them directly as well as through the accessors.
     */
    String addTags; //标签
    String status; //存储 当前项的状态 ： 是否展开，是否跟随父项
    /**
     * groupPosition defaults to 0 when never set, which cannot be told apart from a real group at
     * index 0.
     */
    private int groupPosition;
    String relatedMark; //（标记：当前项是谁的子项 ）

    /**
     * Each int ending in W pairs by name with a String field further down, typeW with type,
     * quantityW with quantity and so on through createPersonW; each int reads 0 until set, and
     * setting one side never touches the other.
     */
    private int typeW;
    private int quantityW;
    private int unitPriceW;
    private int sumMoneyW;
    private int storeNameW;
    private int timeW;
    private int createPersonW;

    /**
     * createTimeNumber is separate from the String time; setting one leaves the other unchanged,
     * and it reads 0 until set.
     */
    private long createTimeNumber;
    /**
     * This child position is kept as a String, so a caller needing a numeric index must parse it.
     */
    private String instoreMaterialRelatedListChildPosition;
    /**
     * supplyInfoVoListContract is false until set; its getter uses the boolean form
     * isSupplyInfoVoListContract.
     */
    private boolean supplyInfoVoListContract;

    public int getTypeW() {
        return typeW;
    }

    public void setTypeW(int typeW) {
        this.typeW = typeW;
    }

    public int getQuantityW() {
        return quantityW;
    }

    public void setQuantityW(int quantityW) {
        this.quantityW = quantityW;
    }

    public int getUnitPriceW() {
        return unitPriceW;
    }

    public void setUnitPriceW(int unitPriceW) {
        this.unitPriceW = unitPriceW;
    }

    public int getSumMoneyW() {
        return sumMoneyW;
    }

    public void setSumMoneyW(int sumMoneyW) {
        this.sumMoneyW = sumMoneyW;
    }

    public int getStoreNameW() {
        return storeNameW;
    }

    public void setStoreNameW(int storeNameW) {
        this.storeNameW = storeNameW;
    }

    public int getTimeW() {
        return timeW;
    }

    public void setTimeW(int timeW) {
        this.timeW = timeW;
    }

    public int getCreatePersonW() {
        return createPersonW;
    }

    public void setCreatePersonW(int createPersonW) {
        this.createPersonW = createPersonW;
    }


    public long getCreateTimeNumber() {
        return createTimeNumber;
    }

    public void setCreateTimeNumber(long createTimeNumber) {
        this.createTimeNumber = createTimeNumber;
    }


    /**
     * Quantity, unit price and total are all text and independent: with quantity "3" and unitPrice
     * "2.5", sumMoney stays null until a caller sets "7.5", since nothing here multiplies them.
     */
    private String type;  //材料名称
    private String quantity; //数量
    private String unitPrice; //单价
    private String sumMoney;  // 总金额
    private String storeName;  // 仓库
    private String time; //入库时间
    private String createPerson; //创建人
    private String other;
    private String edit;
    private String info;
    private String delete;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getSumMoney() {
        return sumMoney;
    }

    public void setSumMoney(String sumMoney) {
        this.sumMoney = sumMoney;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreatePerson() {
        return createPerson;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getEdit() {
        return edit;
    }

    public void setEdit(String edit) {
        this.edit = edit;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public String getAddTags() {
        return addTags;
    }

    public void setAddTags(String addTags) {
        this.addTags = addTags;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRelatedMark() {
        return relatedMark;
    }

    public void setRelatedMark(String relatedMark) {
        this.relatedMark = relatedMark;
    }

    public String getInstoreMaterialRelatedListChildPosition() {
        return instoreMaterialRelatedListChildPosition;
    }

    public void setInstoreMaterialRelatedListChildPosition(String instoreMaterialRelatedListChildPosition) {
        this.instoreMaterialRelatedListChildPosition = instoreMaterialRelatedListChildPosition;
    }

    public boolean isSupplyInfoVoListContract() {
        return supplyInfoVoListContract;
    }

    public void setSupplyInfoVoListContract(boolean supplyInfoVoListContract) {
        this.supplyInfoVoListContract = supplyInfoVoListContract;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }
}
