package com.telverex.app.utils.MessagePushUtil;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.app.utils.FormatPushTitleUtils;
import com.telverex.greendao.bean.OfflineMessage;
import com.telverex.greendao.dao.GreenDaoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 事项操作后向事项的云信群发一条提醒消息（带推送信息）；发送失败时记为离线消息，联网后由 SendOfflineMessage 重发
 */
public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param text        消息文字，如"发布任务"
     * @param tid         事项的云信群id
     * @param infoType    事项类型
     * @param relatedId   关联的id，可为空
     * @param needPush    是否带推送内容
     */
    public void sendTextMessage(Context context, String text, String tid, String infoType, String projectId,
                                String projectName, String title, String relatedId, boolean needPush) {
        if (tid == null || tid.isEmpty()) {
            return;
        }
        final IMMessage message = MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, text);
        Map<String, Object> payload = new HashMap<>();
        payload.put("isSpecial", "0");
        payload.put("infoType", infoType);
        payload.put("projectId", projectId);
        payload.put("projectName", projectName);
        payload.put("title", title);
        payload.put("relatedId", relatedId == null ? "" : relatedId);
        payload.put("sendTime", String.valueOf(System.currentTimeMillis()));
        payload.put("msgId", message.getUuid());
        message.setPushPayload(payload);
        if (needPush) {
            message.setPushContent(FormatPushTitleUtils.formatPushTitle(projectName, title, null) + "：" + text);
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onFailed(int code) {
                saveOffline(message);
            }

            @Override
            public void onException(Throwable exception) {
                saveOffline(message);
            }
        });
        // 打开着的聊天界面（MessageFragment 的 refreshMessageList 接收者）显示这条消息
        Intent intent = new Intent("refreshMessageList");
        intent.setPackage(context.getPackageName());
        intent.putExtra("package", "com.telverex");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    private void saveOffline(IMMessage message) {
        Log.i(TAG, "message kept for resend: " + message.getUuid());
        GreenDaoUtils.getSingleton().addOfflineMessage(
                new OfflineMessage(null, message.getUuid(), message.getSessionId(), System.currentTimeMillis()));
    }
}
