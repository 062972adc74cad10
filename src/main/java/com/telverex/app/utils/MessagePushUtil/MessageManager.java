package com.telverex.app.utils.MessagePushUtil;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 云信会话未读数：按会话记下未读数，变化时通知各界面的回调
 */
public class MessageManager {
    private static MessageManager sInstance;

    private final Map<String, Integer> mUnreadNums = new ConcurrentHashMap<>();
    private final List<UnreadNumChangedCallback> mUnreadCallbacks = new CopyOnWriteArrayList<>();
    private final List<MineUnreadNumChangedCallback> mMineCallbacks = new CopyOnWriteArrayList<>();
    private final List<CostUnreadNumChangedCallback> mCostCallbacks = new CopyOnWriteArrayList<>();
    private final List<InfoCenterExclusiveCallback> mInfoCenterCallbacks = new CopyOnWriteArrayList<>();

    public interface UnreadNumChangedCallback {
        void onUnreadNumChanged();
    }

    public interface MineUnreadNumChangedCallback {
        void onMineUnreadNumChanged(boolean state);
    }

    public interface CostUnreadNumChangedCallback {
        void onCostUnreadNumChanged(Boolean control, Boolean apply);
    }

    public interface InfoCenterExclusiveCallback {
        void onInfoCenterExclusiveUnreadNumChanged(boolean hasUnReadDataInfo);
    }

    private final Observer<List<RecentContact>> mRecentContactObserver = this::updateUnreadNums;

    private MessageManager() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(mRecentContactObserver, true);
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(
                new com.netease.nimlib.sdk.RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> result, Throwable exception) {
                        if (result != null) {
                            updateUnreadNums(result);
                        }
                    }
                });
    }

    public static synchronized MessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageManager();
        }
        return sInstance;
    }

    private void updateUnreadNums(List<RecentContact> contacts) {
        for (RecentContact contact : contacts) {
            mUnreadNums.put(contact.getContactId(), contact.getUnreadCount());
        }
        for (UnreadNumChangedCallback callback : mUnreadCallbacks) {
            callback.onUnreadNumChanged();
        }
    }

    /**
     * 会话的未读数，没有记录时为0
     */
    public int getSessionUnreadNum(String sessionId) {
        if (sessionId == null) {
            return 0;
        }
        Integer num = mUnreadNums.get(sessionId);
        return num == null ? 0 : num;
    }

    /**
     * 关闭时所有会话都不弹通知（界面自己显示未读），打开时恢复通知
     */
    public void enableMsgNotification(boolean enable) {
        NIMClient.getService(MsgService.class).setChattingAccount(
                enable ? MsgService.MSG_CHATTING_ACCOUNT_NONE : MsgService.MSG_CHATTING_ACCOUNT_ALL, SessionTypeEnum.None);
    }

    public void registerUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        if (!mUnreadCallbacks.contains(callback)) {
            mUnreadCallbacks.add(callback);
        }
    }

    public void unregisterUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        mUnreadCallbacks.remove(callback);
    }

    public void registerMineUnreadNumChangedCallback(MineUnreadNumChangedCallback callback) {
        if (!mMineCallbacks.contains(callback)) {
            mMineCallbacks.add(callback);
        }
    }

    public void unregisterMineUnreadNumChangedCallback(MineUnreadNumChangedCallback callback) {
        mMineCallbacks.remove(callback);
    }

    /**
     * 工资条等"我的"页面的未读状态变化
     */
    public void updateMineUnreadNum(boolean state) {
        for (MineUnreadNumChangedCallback callback : mMineCallbacks) {
            callback.onMineUnreadNumChanged(state);
        }
    }

    public void registerCostUnreadNumChangedCallback(CostUnreadNumChangedCallback callback) {
        if (!mCostCallbacks.contains(callback)) {
            mCostCallbacks.add(callback);
        }
    }

    public void unregisterCostUnreadNumChangedCallback(CostUnreadNumChangedCallback callback) {
        mCostCallbacks.remove(callback);
    }

    public void registerInfoCenterExclusiveCallback(InfoCenterExclusiveCallback callback) {
        if (!mInfoCenterCallbacks.contains(callback)) {
            mInfoCenterCallbacks.add(callback);
        }
    }

    public void unRegisterInfoCenterExclusiveCallback(InfoCenterExclusiveCallback callback) {
        mInfoCenterCallbacks.remove(callback);
    }
}
