/*
 * Builds the one-line preview text for a conversation in the recent contacts list from the
 * `recent` entry held by the parent view holder. getContent hands off to descOfMsg, which branches
 * on message type. Text is shown as is. Custom messages are fetched from the message service by
 * id, and their JSON attachment is parsed with Gson. Tip and other attachment messages first ask
 * the parent's callback for a digest. When there is no callback or it returns null,
 * getDefaultDigest supplies a fixed bracketed label per type, a preview cached in the fragment's
 * static recentContentMap, or a team notification text.
 */
package com.telverex.app.uikit.business.recent.viewholder;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.app.fragment.SlidingRecentContactsFragment;
import com.telverex.app.uikit.business.session.helper.TeamNotificationHelper;
import com.telverex.model.NetFileCustomMessageBean;
import com.telverex.model.SystemNotificationCustomMessageBean;

import java.util.ArrayList;
import java.util.List;

public class CommonRecentViewHolder extends RecentViewHolder {

    @Override
    protected String getContent() {
        return descOfMsg();
    }


    protected String descOfMsg() {
        if (recent.getMsgType() == MsgTypeEnum.text) {
            return recent.getContent();
        } else if (recent.getMsgType() == MsgTypeEnum.custom) {
            // The recent entry only carries the message id, so the full message is queried by that
            // id to read its raw attachment string; if the query finds nothing, the preview ends
            // up empty.
            final String customId = recent.getRecentMessageId();
            List<String> uuids = new ArrayList<>();
            uuids.add(customId);
            List<IMMessage> msgAttachmentInfolist = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
            if (msgAttachmentInfolist.size() > 0) {
                String attachStr = msgAttachmentInfolist.get(0).getAttachStr();
                if (recent.getSessionType() == SessionTypeEnum.Team) {//群
                    // A null attachment string becomes empty, so Gson returns null instead of
                    // parsing, and the preview falls back to an empty string.
                    if (TextUtils.isEmpty(attachStr)) attachStr = "";
                    NetFileCustomMessageBean customMessageBean = new Gson().fromJson(attachStr, NetFileCustomMessageBean.class);
                    if (customMessageBean == null) {
                        return "";
                    }
                    // The custom type is compared against the SDK's numeric type values, so a
                    // net-file message that holds an image gets the same label as a native image
                    // message.
                    if (MsgTypeEnum.image.getValue() == customMessageBean.getCustomType()) {
                        return "[图片]";
                    } else if (MsgTypeEnum.file.getValue() == customMessageBean.getCustomType()) {
                        return "[文件]";
                    }
                } else if (recent.getSessionType() == SessionTypeEnum.P2P) {//系统通知消息
                    // In one-to-one sessions the custom attachment is read as a system
                    // notification instead, and its msg field is shown directly.
                    SystemNotificationCustomMessageBean customMessageBean = new Gson().fromJson(attachStr, SystemNotificationCustomMessageBean.class);
                    if (customMessageBean == null) {
                        return "";
                    }
                    return customMessageBean.getMsg();
                }
            }
        } else if (recent.getMsgType() == MsgTypeEnum.tip) {
            String digest = null;
            if (getCallback() != null) {
                digest = getCallback().getDigestOfTipMsg(recent);
            }

            // If there is no callback or it returns null, null is passed to getDefaultDigest,
            // whose tip case looks the message up again and shows its content.
            return digest == null ? getDefaultDigest(null) : digest;
        } else {
            // Any other type reaches the callback only when it has an attachment; without one it
            // falls through to the empty string below.
            if (recent.getAttachment() != null) {
                String digest = null;
                if (getCallback() != null) {
                    digest = getCallback().getDigestOfAttachment(recent.getAttachment());
                }
                return digest == null ? getDefaultDigest(recent.getAttachment()) : digest;
            }
        }
        // Reached by every path that produced no text, for example a team custom message whose
        // type is neither image nor file, or a custom message in a session that is neither team
        // nor P2P.
        return "";
    }

    /**
     * Fallback labels used when the callback gives no digest; types not listed here, such as
     * custom, get a generic custom-message label.
     */
    private String getDefaultDigest(MsgAttachment attachment) {
        switch (recent.getMsgType()) {
            case text:
                return recent.getContent();
            case image:
                return "[图片]";
            case video:
                return "[视频]";
            case audio:
                return "[语音消息]";
            case location:
                return "[位置]";
            case notification:
                // Notifications prefer a preview cached per contact id in the fragment's static
                // map, checked for null, emptiness and the key before reading; otherwise the text
                // is built from the team id, the sender and the notification attachment.
                if (SlidingRecentContactsFragment.recentContentMap != null && SlidingRecentContactsFragment.recentContentMap.size() > 0 && SlidingRecentContactsFragment.recentContentMap.containsKey(recent.getContactId())) {
                    return SlidingRecentContactsFragment.recentContentMap.get(recent.getContactId()).getRecentContent();
                } else {
                    return TeamNotificationHelper.getTeamNotificationText(recent.getContactId(), recent.getFromAccount(), (NotificationAttachment) recent.getAttachment());
                }
            case file:
                return "[文件]";
            case tip:
                final String customId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>();
                uuids.add(customId);
                List<IMMessage> msgAttachmentInfolist = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                // Unlike the custom-message path, this lookup checks for a null result; a null or
                // empty list yields a generic notice label.
                if (null != msgAttachmentInfolist && msgAttachmentInfolist.size() > 0) {
                    return msgAttachmentInfolist.get(0).getContent();
                } else {
                    return "[通知提醒]";
                }

            default:
                return "[自定义消息]";
        }
    }
}
