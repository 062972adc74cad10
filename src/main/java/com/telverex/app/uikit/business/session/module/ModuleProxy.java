package com.telverex.app.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 聊天界面各模块（消息列表、输入面板）调用宿主的接口
 */
public interface ModuleProxy {
    /** 发送消息，返回 false 表示未发送 */
    boolean sendMessage(IMMessage msg);

    /** 输入面板展开 */
    void onInputPanelExpand();

    /** 请求收起输入面板 */
    void shouldCollapseInputPanel();

    /** 是否允许长按消息 */
    boolean isLongClickEnabled();
}
