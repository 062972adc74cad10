package com.telverex.app.uikit.business.session.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telverex.app.uikit.business.session.fragment.MessageFragment;
import com.telverex.app.uikit.common.activity.UI;

/**
 * 聊天界面基类：设置布局与标题栏，把子类给出的 MessageFragment 放进容器
 */
public abstract class BaseMessageActivity extends UI {

    /** 会话 id（群 id） */
    protected String sessionId;

    private MessageFragment messageFragment;

    /** 子类给出聊天 Fragment，为 null 时不放 */
    protected abstract MessageFragment fragment();

    /** 页面布局，0 表示不设置 */
    protected abstract int getContentViewId();

    protected abstract void initToolBar();

    /** Fragment 放好之后调用 */
    protected abstract void afterSwitchFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContentViewId() != 0) {
            setContentView(getContentViewId());
        }
        initToolBar();
        sessionId = getIntent().getStringExtra("account");
        messageFragment = fragment();
        if (messageFragment != null) {
            messageFragment = (MessageFragment) switchContent(messageFragment);
        }
        afterSwitchFragment();
    }

    /** 按是否显示画板重建输入面板 */
    protected void inputPanelSetting(boolean isShowDraw) {
        if (messageFragment != null) {
            messageFragment.inputPanelSetting(isShowDraw);
        }
    }

    @Override
    public void onBackPressed() {
        if (messageFragment != null && messageFragment.isAdded() && messageFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 输入面板按钮以本界面发起的请求（高 16 位为 0）交给聊天 Fragment；Fragment 自己发起的由系统转交
        if ((requestCode & 0xffff0000) == 0 && messageFragment != null && messageFragment.isAdded()) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
