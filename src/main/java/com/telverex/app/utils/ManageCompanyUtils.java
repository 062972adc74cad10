/*
 * Keeps one process-wide manage flag string in a lazily created singleton; the nested holder class
 * builds it on the first getSingleton call, with the flag starting at "1".
 */
package com.telverex.app.utils;

/**
 * 是否为管理主体
 * 是：1
 * 否：0
 */
public class ManageCompanyUtils {
    private String manageFlag;

    private ManageCompanyUtils() {
        this.manageFlag = "1";
    }

    public static ManageCompanyUtils getSingleton() {
        return ManageCompanyUtilsHelper.INSTANCE;
    }

    private static class  ManageCompanyUtilsHelper{
        private static final ManageCompanyUtils INSTANCE = new ManageCompanyUtils();
    }

    public String getManageFlag() {
        return manageFlag;
    }

    public void setManageFlag(String manageFlag) {
        this.manageFlag = manageFlag;
    }
}
