package com.telverex.app.uikit.business.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 最近联系人列表的摘要定制，返回 null 用默认摘要
 */
public interface RecentContactsCallback {
    String getDigestOfTipMsg(RecentContact recent);

    String getDigestOfAttachment(MsgAttachment attachment);
}
