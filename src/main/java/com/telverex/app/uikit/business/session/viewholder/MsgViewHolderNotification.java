package com.telverex.app.uikit.business.session.viewholder;

import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.telverex.R;
import com.telverex.app.uikit.business.session.helper.TeamNotificationHelper;

/**
 * 群通知消息：居中显示一行说明
 */
public class MsgViewHolderNotification extends MsgViewHolderBase {

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
        TextView body = (TextView) findViewById(R.id.nim_message_item_text_body);
        body.setText(TeamNotificationHelper.getTeamNotificationText(message.getSessionId(), message.getFromAccount(),
                (NotificationAttachment) message.getAttachment()));
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
