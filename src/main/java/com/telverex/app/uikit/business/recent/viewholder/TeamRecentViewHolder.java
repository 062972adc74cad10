/*
 * Produces the preview line for team conversations, and prefers a non-empty cached preview from
 * the fragment's static recentContentMap, keyed by team id. Otherwise it takes the base class text
 * and, for ordinary messages that have a sender, prefixes the member's display name and applies
 * @-mention handling.
 */
package com.telverex.app.uikit.business.recent.viewholder;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.telverex.app.fragment.SlidingRecentContactsFragment;
import com.telverex.app.uikit.business.recent.AitHelper;
import com.telverex.app.uikit.business.team.helper.TeamHelper;

public class TeamRecentViewHolder extends CommonRecentViewHolder {

    @Override
    protected String getContent() {
        if (SlidingRecentContactsFragment.recentContentMap.containsKey(recent.getContactId()) && !TextUtils.isEmpty(SlidingRecentContactsFragment.recentContentMap.get(recent.getContactId()).getRecentContent())) {
            return SlidingRecentContactsFragment.recentContentMap.get(recent.getContactId()).getRecentContent();
        }

        String content = descOfMsg();
        String fromNick;
        String fromAccount = recent.getFromAccount();
        // Notification attachments and entries without a sender get neither a name prefix nor
        // mention handling; tips skip only the name prefix.
        if (!TextUtils.isEmpty(fromAccount) && !(recent.getAttachment() instanceof NotificationAttachment)) {
            if (recent.getMsgType() != MsgTypeEnum.tip) {
                fromNick = getTeamUserDisplayName(recent.getContactId(), fromAccount);
                // For example, a sender shown as Ann with an image preview gives "Ann：[图片]",
                // joined by a full-width colon.
                content = fromNick + "：" + content;
            }
            if (AitHelper.hasAitExtention(recent)) {
                // Once the conversation has no unread messages, the mention flag is cleared from
                // the recent entry so the alert stops showing; while unread messages remain, the
                // content is wrapped in the mention alert text.
                if (recent.getUnreadCount() == 0) {
                    AitHelper.clearRecentContactAited(recent);
                } else {
                    content = AitHelper.getAitAlertString(content);
                }
            }
        }
        return content;
    }

    private String getTeamUserDisplayName(String teamId, String account) {
        return TeamHelper.getTeamMemberDisplayName(teamId, account);
    }
}
