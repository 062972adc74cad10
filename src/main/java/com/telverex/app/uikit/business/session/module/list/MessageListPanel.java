package com.telverex.app.uikit.business.session.module.list;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.telverex.R;
import com.telverex.app.nim_demo.session.MsgLoadFromLocalServer;
import com.telverex.app.uikit.business.session.module.Container;
import com.telverex.app.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.telverex.app.uikit.business.session.viewholder.MsgViewHolderTip;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面的消息列表：从本地记录加载（历史模式先从服务器拉取再加载），新消息追加到底部，滑到顶部加载更早的消息
 */
public class MessageListPanel {

    private static final int LOAD_COUNT = 20;

    private Container container;
    private final View rootView;
    private final RecyclerView messageListView;
    private final List<IMMessage> items = new ArrayList<>();
    private MsgAdapter adapter;

    /** 定位到的消息，为空时从最新消息开始 */
    private IMMessage anchor;
    /** 只读记录（历史、通知界面） */
    private final boolean recordOnly;
    /** 历史模式：从服务器拉取 */
    private final boolean fromServer;
    private String projectId;
    private String endTime;
    private int pageNo = 1;
    private boolean loading;
    private boolean noMoreOld;

    public MessageListPanel(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        this.container = container;
        this.rootView = rootView;
        this.anchor = anchor;
        this.recordOnly = recordOnly;
        this.fromServer = false;
        this.messageListView = rootView.findViewById(R.id.messageListView);
        init();
    }

    public MessageListPanel(Container container, View rootView, String projectId, String endTime, boolean recordOnly,
                            boolean remote, boolean fromServer) {
        this.container = container;
        this.rootView = rootView;
        this.projectId = projectId;
        this.endTime = endTime;
        this.recordOnly = recordOnly;
        this.fromServer = fromServer;
        this.messageListView = rootView.findViewById(R.id.messageListView);
        init();
    }

    private void init() {
        // 提醒消息（历史记录里的系统提醒等）用提醒样式显示
        MsgViewHolderFactory.registerTipMsgViewHolder(MsgViewHolderTip.class);
        adapter = new MsgAdapter(container, items);
        messageListView.setLayoutManager(new LinearLayoutManager(container.activity));
        messageListView.setAdapter(adapter);
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    loadOlder();
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    container.proxy.shouldCollapseInputPanel();
                }
            }
        });
        registerObservers(true);
        loadFirst();
    }

    /** 换一个会话或定位点后重新加载 */
    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        this.anchor = anchor;
        adapter = new MsgAdapter(container, items);
        messageListView.setAdapter(adapter);
        loadFirst();
    }

    private void loadFirst() {
        items.clear();
        noMoreOld = false;
        pageNo = 1;
        IMMessage from = anchor != null ? anchor : emptyAnchor();
        if (fromServer) {
            pullFromServer(from, true);
        } else {
            queryLocal(from, true);
        }
    }

    private IMMessage emptyAnchor() {
        return MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0);
    }

    /** 历史模式：先把服务器上的一页存进本地，再按本地记录加载 */
    private void pullFromServer(final IMMessage from, final boolean first) {
        loading = true;
        new MsgLoadFromLocalServer().setCallBackInterface(from, projectId, endTime, container.account, pageNo,
                LOAD_COUNT, container.activity, new MsgLoadFromLocalServer.CallBackInterface() {
                    @Override
                    public void createCustomSuccess() {
                        queryLocal(from, first);
                    }
                });
    }

    private void queryLocal(IMMessage from, final boolean first) {
        loading = true;
        NIMClient.getService(MsgService.class).queryMessageListEx(from, QueryDirectionEnum.QUERY_OLD, LOAD_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        loading = false;
                        if (result == null) {
                            return;
                        }
                        if (result.size() < LOAD_COUNT) {
                            noMoreOld = true;
                        }
                        items.addAll(0, result);
                        adapter.notifyDataSetChanged();
                        if (first) {
                            scrollToBottom();
                        } else {
                            messageListView.scrollToPosition(result.size());
                        }
                    }
                });
    }

    private void loadOlder() {
        if (loading || items.isEmpty() || (noMoreOld && !fromServer)) {
            return;
        }
        if (fromServer) {
            pageNo++;
            pullFromServer(items.get(0), false);
        } else {
            queryLocal(items.get(0), false);
        }
    }

    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, register);
    }

    /** 消息状态变化（发送成功、附件下载完成）时刷新该条 */
    private final Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            int index = indexOf(message);
            if (index >= 0) {
                items.set(index, message);
                adapter.notifyItemChanged(index);
            }
        }
    };

    private int indexOf(IMMessage message) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isTheSame(message)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isMyMessage(IMMessage message) {
        return message.getSessionType() == container.sessionType
                && TextUtils.equals(message.getSessionId(), container.account);
    }

    /** 收到的新消息中属于本会话的追加到底部 */
    public void onIncomingMessage(List<IMMessage> messages) {
        boolean added = false;
        for (IMMessage message : messages) {
            if (isMyMessage(message) && indexOf(message) < 0) {
                items.add(message);
                added = true;
            }
        }
        if (added) {
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    /** 自己发出的消息追加到底部 */
    public void onMsgSend(IMMessage message) {
        if (!isMyMessage(message)) {
            return;
        }
        int index = indexOf(message);
        if (index >= 0) {
            items.set(index, message);
            adapter.notifyItemChanged(index);
        } else {
            items.add(message);
            adapter.notifyItemInserted(items.size() - 1);
        }
        scrollToBottom();
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    /** 定位模式下输入时回到最新消息 */
    public void jumpReload() {
        if (anchor != null) {
            anchor = null;
            loadFirst();
        }
    }

    public void scrollToBottom() {
        if (!items.isEmpty()) {
            messageListView.scrollToPosition(items.size() - 1);
        }
    }

    public List<IMMessage> getItems() {
        return items;
    }

    /** 已读：把收到的消息标为已读 */
    public void sendReceipt() {
        for (IMMessage message : items) {
            if (message.getDirect() == MsgDirectionEnum.In && message.getStatus() == MsgStatusEnum.unread) {
                message.setStatus(MsgStatusEnum.read);
            }
        }
    }

    /** 对方已读后刷新显示 */
    public void receiveReceipt() {
        adapter.notifyDataSetChanged();
    }

    /** 背景图优先，其次背景色 */
    public void setChattingBackground(String uriString, int color) {
        if (!TextUtils.isEmpty(uriString)) {
            try (InputStream in = container.activity.getContentResolver().openInputStream(Uri.parse(uriString))) {
                Drawable drawable = Drawable.createFromStream(in, uriString);
                if (drawable != null) {
                    messageListView.setBackground(drawable);
                    return;
                }
            } catch (Exception ignored) {
            }
        }
        if (color != 0) {
            messageListView.setBackgroundColor(color);
        }
    }

    public void onResume() {
        adapter.notifyDataSetChanged();
    }

    public void onPause() {
    }

    public void onDestroy() {
        registerObservers(false);
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
