package com.telverex.app.nim_demo.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.app.activity.WelcomeActivity;
import com.telverex.app.base.BaseApplication;

import java.util.ArrayList;

/**
 * 自定义接收消息通知
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    public static final String VIEW_TYPE = "viewType", //数据查看类型
            COMPANY_VIEW_TYPE = "companyViewType",//项目查看类型
            TYPE = "type", //推送的具体类型
            PROJECT_NAME = "projectName", // 项目名
            PROJECT_ID = "projectId", //项目ID
            MAP_ROLES = "map",  //该项目对应的角色列表
            FROM_TYPE = "fromType";// 推送来源

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The list is read before the action is checked. It is null when the sender put no list
        // under TYPE.
        // Push notifications put a plain type text under TYPE; only a message list is read here.
        java.io.Serializable extra = intent.getSerializableExtra(TYPE);
        ArrayList<IMMessage> messages = extra instanceof ArrayList ? (ArrayList<IMMessage>) extra : null;
        Log.d("NotificationB+click:","notification_clicked1");
        if ("notification_clicked".equals(action)) {
            // 点击通知栏操作，将对应的sessionId从sessionIdMap中移除
            if (messages != null && messages.size() > 0) {
                String sessionId;
                for (IMMessage imMessage : messages) {
                    // Ids longer than nine characters are keyed by their first eight. A
                    // 12-character id uses characters 0 to 7, while a 9-character id stays whole.
                    if(imMessage.getSessionId().length()>9){
                        sessionId = imMessage.getSessionId().substring(0, 8);
                    }else{
                        sessionId = imMessage.getSessionId();
                    }
                    if (BaseApplication.sessionIdMap.containsKey(sessionId)) {
                        BaseApplication.sessionIdMap.remove(sessionId);
                    }
                }
            }
            // This runs even when the list is null or empty, and the activity then receives that
            // same value.
            onClick(context, messages);
        }
        if ("notification_cancelled".equals(action)) {
            // 移除栏目操作
        }


    }

    private void onClick(Context context, ArrayList<IMMessage> messages) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName cn = new ComponentName("com.telverex", WelcomeActivity.class.getName());
        intent.setComponent(cn);
        // This flag is needed because a receiver's context is not an Activity, and startActivity
        // would otherwise throw.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages);
        context.startActivity(intent);
    }

    private static final String COST_PLAN_ID = "costPlanId";

}
