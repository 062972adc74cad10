/*
 * Resends locally saved offline messages one at a time, oldest first, and clears their local
 * records. sendMessage gathers uuids from the offline table, loads the matching IMMessage objects
 * from the SDK, sorts them by time and starts at index location. sendMessageOrder resends a
 * message only if its status is fail, and the shared callback then chains the next one only after
 * the result arrives. Messages that are not failed are cleared and skipped at once. imMessageList
 * and location are a cursor shared by these steps: location starts at 0 and is only ever
 * incremented.
 */
package com.telverex.app.utils.MessagePushUtil;

import android.net.ParseException;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.greendao.bean.OfflineMessage;
import com.telverex.greendao.dao.GreenDaoUtils;
import com.telverex.greendao.gen.OfflineMessageDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按时间顺序重发本地保存的离线消息，发送后删除对应的离线记录
 */

public class SendOfflineMessage {
private List<IMMessage> imMessageList;
private int location = 0;
    /**
     * Ignores code and exception, so the cleanup and the move to the next message happen whatever
     * outcome the resend reports; sends stay strictly sequential because each next send starts
     * only from here.
     */
    private RequestCallback<Void> callback = new RequestCallbackWrapper<Void>() {
        @Override
        public void onResult(int code, Void result, Throwable exception) {
            delete(imMessageList.get(location));
            NIMClient.getService(MsgService.class).deleteChattingHistory(imMessageList.get(location));
            location ++;
            if (location < imMessageList.size()) {
                sendMessageOrder(imMessageList.get(location));
            }
        }
    };
    public void sendMessage() throws Exception {
        List<String> list = new ArrayList<>();
        List<OfflineMessage> offlineMessageList = GreenDaoUtils.getSingleton().queryOfflineMessage();
        if (offlineMessageList != null && !offlineMessageList.isEmpty()) {
            for (OfflineMessage offlineMessage : offlineMessageList) {
                list.add(offlineMessage.getUuid());
            }
            imMessageList = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(list);
            JsonComparator jsonComparator = new JsonComparator();
            // Orders by getTime ascending, so messages with times 300, 100, 200 are resent as 100,
            // 200, 300.
            Collections.sort(imMessageList, jsonComparator);
            if (imMessageList != null && !imMessageList.isEmpty()) {
               sendMessageOrder(imMessageList.get(location));
            }
        }
    }

    private void sendMessageOrder(IMMessage message) {
        // A non-failed message needs no resend, so it is cleared and the walk recurses straight to
        // the next index without waiting for a callback.
        if (message.getStatus() == MsgStatusEnum.fail) {
            NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(callback);
        } else {
            delete(message);
            location ++;
            if (location < imMessageList.size()) {
                sendMessageOrder(imMessageList.get(location));
            }
        }
    }

    private void delete(IMMessage message) {
        OfflineMessageDao dao = GreenDaoUtils.getSingleton().getDaoSession().getOfflineMessageDao();
        // Removes every offline row whose SessionId matches the message's session, not one row by
        // uuid.
        dao.queryBuilder().where(OfflineMessageDao.Properties.SessionId.eq(message.getSessionId())).buildDelete().executeDeleteWithoutDetachingEntities();
    }
    private class JsonComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            IMMessage ojb1 = (IMMessage) arg0;
            IMMessage ojb2 = (IMMessage) arg1;
            int flag = 0;
            try {
                // The sign of the long difference gives the order; equal times leave flag at 0.
                if (ojb1.getTime() - ojb2.getTime() > 0) {
                    flag = 1;
                } else if (ojb1.getTime() - ojb2.getTime() < 0) {
                    flag = -1;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return flag;
        }
    }
}
