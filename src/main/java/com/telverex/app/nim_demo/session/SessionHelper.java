package com.telverex.app.nim_demo.session;

import android.content.Context;

import com.netease.nimlib.sdk.team.model.Team;
import com.telverex.app.uikit.business.session.activity.TeamMessageActivity;
import com.telverex.model.MapRoles;

/**
 * 打开群聊界面的入口
 */
public class SessionHelper {

    /**
     * 打开群聊（带标题与项目信息）
     */
    public static void styleStartTeamSession(Context context, String tid, String title, String projectId,
                                             String projectName, String msgType, String eventType, String statusFlag,
                                             String officeProjectFlag, boolean isShowDraw, boolean isShowDocument) {
        TeamMessageActivity.styleStart(context, tid, title, null, null, projectId, projectName, msgType,
                eventType, statusFlag, officeProjectFlag, isShowDraw, isShowDocument);
    }

    /**
     * 打开群聊（带标题、项目信息与角色）
     */
    public static void styleStartTeamSession(Context context, String tid, String title, String projectId,
                                             String projectName, String msgType, String eventType, String statusFlag,
                                             String officeProjectFlag, boolean isShowDraw, MapRoles mapRoles,
                                             boolean isShowDocument) {
        TeamMessageActivity.styleStart(context, tid, title, null, null, projectId, projectName, msgType,
                eventType, statusFlag, officeProjectFlag, mapRoles, isShowDraw, isShowDocument);
    }

    /**
     * 从最近联系人或通知打开群聊
     */
    public static void startStyleTeamSession(Context context, Team team, String projectId, String msgType,
                                             String eventType, String officeProjectFlag, String projectName,
                                             MapRoles mapRoles, boolean isShowDraw, String fromWhere) {
        startStyleTeamSession(context, team.getId(), projectId, msgType, eventType, officeProjectFlag, projectName,
                mapRoles, isShowDraw, fromWhere);
    }

    /**
     * 按群号打开群聊（工作列表中的讨论组）
     */
    public static void startStyleTeamSession(Context context, String tid, String projectId, String msgType,
                                             String eventType, String officeProjectFlag, String projectName,
                                             MapRoles mapRoles, boolean isShowDraw, String fromWhere) {
        TeamMessageActivity.start(context, tid, null, null, projectId, msgType, eventType,
                officeProjectFlag, projectName, mapRoles, isShowDraw, fromWhere);
    }
}
