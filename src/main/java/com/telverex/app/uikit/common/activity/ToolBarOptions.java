package com.telverex.app.uikit.common.activity;

/**
 * 标题栏参数
 */
public class ToolBarOptions {
    /** 标题文字资源，0 表示不用 */
    public int titleId = 0;
    /** 标题文字，优先于 titleId */
    public String titleString;
    /** 标题栏图标 */
    public int logoId;
    /** 返回按钮图标 */
    public int navigateId;
    /** 是否显示返回按钮 */
    public boolean isNeedNavigate = true;
}
