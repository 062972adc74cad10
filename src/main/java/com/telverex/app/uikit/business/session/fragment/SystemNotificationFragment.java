/*
 * Extends the base message activity with every hook left empty: no toolbar setup, a content view
 * id of 0, no message fragment, and nothing after a fragment switch.
 */
package com.telverex.app.uikit.business.session.fragment;

import com.telverex.app.uikit.business.session.activity.BaseMessageActivity;

/**
 *  系统通知页面
 *
 */

public class SystemNotificationFragment extends BaseMessageActivity {

    @Override
    protected void initToolBar() {

    }

    /**
     * [生命周期]获得页面的ContentViewId，继承重写
     */
    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected MessageFragment fragment() {
        return null;
    }

    @Override
    protected void afterSwitchFragment() {

    }
}
