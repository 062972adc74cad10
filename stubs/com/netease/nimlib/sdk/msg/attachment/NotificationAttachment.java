// Stand-in for the IM SDK's NotificationAttachment: a team event (member joined/left, team changed).
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class NotificationAttachment implements MsgAttachment {

    public enum NotificationType {
        InviteMember, KickMember, LeaveTeam, UpdateTeam, DismissTeam
    }

    private final NotificationType type;
    private final java.util.ArrayList<String> targets = new java.util.ArrayList<>();

    public NotificationAttachment(NotificationType type, java.util.List<String> targets) {
        this.type = type;
        if (targets != null) {
            this.targets.addAll(targets);
        }
    }

    public NotificationType getType() {
        return type;
    }

    public java.util.ArrayList<String> getTargets() {
        return targets;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        json.put("type", type.name());
        json.put("targets", targets);
        return json.toJSONString();
    }
}
