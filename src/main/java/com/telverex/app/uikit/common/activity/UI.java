package com.telverex.app.uikit.common.activity;

import com.telverex.app.base.BaseActivity;

/**
 * 聊天相关界面的基类；界面通用功能（Fragment 切换、findView、网络状态 HAVE_NET）都在 BaseActivity 中
 */
public abstract class UI extends BaseActivity {
}
