package com.telverex.app.utils;

/**
 * Holds five int result-code constants, 101 through 105, all above every decimal request code in
 * RequestCode.
 */
public class ResultCode {
    public static final int CONTACTS = 101; // 负责人、管理员
    public static final int BUSINESS_TERMS = 102; // 业务条款
    public static final int PREVIEW_HISTORY_SINGLE = 103;   // 单张图片预览，不能删除
    public static final int MULTI_SELECT_FROM_DRAW_LIST = 104;  // 画图保存回调
    public static final int PARTICIPANTS = 105;  // 协办单位选择联系人
}
