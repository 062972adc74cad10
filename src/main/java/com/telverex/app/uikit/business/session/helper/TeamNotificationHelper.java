package com.telverex.app.uikit.business.session.helper;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.telverex.app.uikit.business.team.helper.TeamHelper;

import java.util.List;

/**
 * 群通知消息的文字
 */
public class TeamNotificationHelper {

    public static String getTeamNotificationText(String tid, String fromAccount, NotificationAttachment attachment) {
        if (attachment == null) {
            return "";
        }
        String from = TeamHelper.getTeamMemberDisplayName(tid, fromAccount);
        String targets = names(tid, attachment.getTargets());
        switch (attachment.getType()) {
            case InviteMember:
                return from + "邀请" + targets + "加入群";
            case KickMember:
                return targets + "已被移出群";
            case LeaveTeam:
                return from + "已退出群";
            case DismissTeam:
                return "群已解散";
            case UpdateTeam:
                return from + "更新了群资料";
            default:
                return "[通知消息]";
        }
    }

    private static String names(String tid, List<String> accounts) {
        StringBuilder sb = new StringBuilder();
        for (String account : accounts) {
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(TeamHelper.getTeamMemberDisplayName(tid, account));
        }
        return sb.toString();
    }
}
