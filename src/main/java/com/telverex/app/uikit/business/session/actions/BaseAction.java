package com.telverex.app.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.app.uikit.business.session.module.Container;

import java.io.Serializable;

/**
 * 输入面板“更多”里的一个按钮
 * 点击时 InputPanel 先调 onClick，再调 onChose(按钮序号)
 */
public abstract class BaseAction implements Serializable {

    private final int iconResId;
    private final int titleId;

    private transient int index;
    private transient Container container;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public abstract void onClick();

    public abstract void onChose(int index);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 需要结果的按钮自己处理
    }

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    public String getLocalCity() {
        return container.getLocalCity();
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }

    /**
     * 请求码：低 8 位是按钮自己的码，高位是按钮序号 + 1，InputPanel 据此把结果交回本按钮
     */
    protected int makeRequestCode(int requestCode) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        return ((index + 1) << 8) + (requestCode & 0xff);
    }
}
