/*
 * Opens an IM team chat from uni-app JavaScript, choosing between the live team session and a
 * read-only history view. The JSON argument supplies title, infoType, cancelTime, status, the
 * project id and name, and the team id under yunxinId. The JS callback is not invoked.
 */
package com.telverex.uniapp.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telverex.app.nim_demo.session.SessionHelper;
import com.telverex.app.nim_demo.session.activity.MessageHistoryActivity;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.rebuild.ui.utils.UiUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class NIMPlugin extends UniModule {

    @UniJSMethod(uiThread = true)
    public void jumpToNimSession(JSONObject json, UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() != null) {
            Context context = mUniSDKInstance.getContext();
            String title = json.getString("title");
            String type = json.getString("infoType");
            // A missing cancelTime becomes an empty string; the text "null", an empty string or
            // "0" all mean no cancellation and lead to the live session.
            String cancelTime = json.getString("cancelTime") == null ? "" : json.getString("cancelTime");
            String taskStatus = json.getString("status");
            String projectId = json.getString("projectId");
            String projectName = json.getString("projectName");
            String tid = json.getString("yunxinId");

            //没有取消时间时打开群会话，否则查看取消时间之前的聊天记录
            if ("null".equals(cancelTime) || cancelTime == null || cancelTime.isEmpty() || "0".equals(cancelTime)) {
                if (tid == null || TextUtils.isEmpty(tid)) {
                    UiUtils.showToast(context, "讨论组不存在");
                    return;
                }
                // manageFlag is "1" only when the company manage flag is "2", and empty otherwise.
                String manageFlag = ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag()) ? "1" : "");
                // infoType "1", "2" and "3" map to "22", "21" and "23", and any other type passes
                // an empty code.
                SessionHelper.styleStartTeamSession(context, tid, title, projectId, projectName, "1".equals(type) ? "22" : "2".equals(type) ? "21" : "3".equals(type) ? "23" : "", type, taskStatus, manageFlag, false, true);
            } else {
                // The end bound is the cancel time plus 999, so "5000" becomes "5999"; a
                // non-numeric cancelTime throws NumberFormatException. The team's local chat
                // history is cleared before the history screen opens.
                String cancelDateEnd = String.valueOf(Long.parseLong(cancelTime) + 999);
                NIMClient.getService(MsgService.class).clearChattingHistory(tid, SessionTypeEnum.Team);
                MessageHistoryActivity.start(context, projectId, tid, SessionTypeEnum.Team, cancelDateEnd, title, null, projectName);
            }
        }
    }

}
