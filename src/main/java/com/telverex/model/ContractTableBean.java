/*
 * Holds one monthly row of contract figures (change, receipt, settlement and planned amounts) with
 * a status and owner feedback, all as plain strings.
 */
package com.telverex.model;

public class ContractTableBean {

    private String time;//变更月份 yyyy-MM
    /**
     * Amounts are kept as text with no parsing here, so their format is whatever the source sends;
     * a caller that adds or compares them must parse them and handle null or empty values.
     */
    private String totalBiangeng;//月度变更金额(元)
    private String totalShouKuan;//月度收款金额(元)
    private String totalJieSuan;//月度结算金额(元)
    private String moneyPlan;//月度计划收款金额(元)
    /**
     * Status and feedback are free text; this class checks no allowed values and gives no default,
     * so both are null until set.
     */
    private String zhuangTai;//变更状态
    private String fankui;//业主反馈

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMoneyPlan() {
        return moneyPlan;
    }

    public void setMoneyPlan(String moneyPlan) {
        this.moneyPlan = moneyPlan;
    }

    public String getTotalJieSuan() {
        return totalJieSuan;
    }

    public void setTotalJieSuan(String totalJieSuan) {
        this.totalJieSuan = totalJieSuan;
    }

    public String getTotalShouKuan() {
        return totalShouKuan;
    }

    public void setTotalShouKuan(String totalShouKuan) {
        this.totalShouKuan = totalShouKuan;
    }

    public String getTotalBiangeng() {
        return totalBiangeng;
    }

    public void setTotalBiangeng(String totalBiangeng) {
        this.totalBiangeng = totalBiangeng;
    }

    public String getZhuangTai() {
        return zhuangTai;
    }

    public void setZhuangTai(String zhuangTai) {
        this.zhuangTai = zhuangTai;
    }

    public String getFankui() {
        return fankui;
    }

    public void setFankui(String fankui) {
        this.fankui = fankui;
    }

}
