/*
 * Sends a fixed test tip message to the current session when its input panel entry is tapped, with
 * push turned off through a CustomMessageConfig.
 */
package com.telverex.app.nim_demo.session.action;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.R;
import com.telverex.app.uikit.business.session.actions.BaseAction;

public class TipAction extends BaseAction {

    public TipAction() {
        super(R.drawable.message_plus_tip_selector, R.string.input_panel_tip);
    }

    @Override
    public void onClick() {
        IMMessage message = MessageBuilder.createTipMessage(getAccount(), getSessionType());
        message.setContent("一条Tip测试消息");
        CustomMessageConfig config = new CustomMessageConfig();
        // Setting enablePush to false sends the tip without a push notification to the recipient.
        config.enablePush = false; // 不推送
        message.setConfig(config);
        sendMessage(message);
    }

    @Override
    public void onChose(int requestCode) {}
}
