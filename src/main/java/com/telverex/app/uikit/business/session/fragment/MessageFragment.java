/*
 * Hosts one chat conversation. It reads the session id, type, anchor message and customization
 * from its arguments and builds a message list panel and an input panel over a shared Container.
 * It forwards lifecycle, back presses and activity results to both panels. Outgoing messages go
 * through sendMessage, which attaches a push payload built from static fields of
 * TeamMessageActivity and MainActivity before handing the message to the IM SDK. Incoming messages
 * and read receipts arrive through SDK observers, while a broadcast receiver refreshes the list
 * and toggles the input bar. onCreateView must run before parseIntent, because both panels are
 * built on the inflated root view.
 */
package com.telverex.app.uikit.business.session.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.team.model.Team;
import com.telverex.R;
import com.telverex.app.activity.MainActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.session.action.FileAction;
import com.telverex.app.uikit.api.model.session.SessionCustomization;
import com.telverex.app.uikit.business.session.actions.BaseAction;
import com.telverex.app.uikit.business.session.actions.ImageAction;
import com.telverex.app.uikit.business.session.actions.TermAction;
import com.telverex.app.uikit.business.session.actions.VideoAction;
import com.telverex.app.uikit.business.session.actions.WeatherAction;
import com.telverex.app.uikit.business.session.activity.TeamMessageActivity;
import com.telverex.app.uikit.business.session.module.Container;
import com.telverex.app.uikit.business.session.module.ModuleProxy;
import com.telverex.app.uikit.business.session.module.input.InputPanel;
import com.telverex.app.uikit.business.session.module.list.MessageListPanel;
import com.telverex.app.uikit.common.fragment.TFragment;
import com.telverex.app.utils.FormatPushTitleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面基类
 */
public class MessageFragment extends TFragment implements ModuleProxy {

    protected static final String TAG = "MessageActivity";

    // 聊天对象
    protected String sessionId;
    protected SessionTypeEnum sessionType;


    // modules
    public MessageListPanel messageListPanel;
    protected InputPanel inputPanel;

    private Container container;
    private SessionCustomization customization;
    private View rootView;
    // 记录是否显示画板入口
    protected boolean isShowDraw;

    protected boolean isShowDocument;

    private LinearLayout messageActivityBottomLayout;
    private IntentFilter mRefreshMessageList;
    private RefreshMessageListBroadcastReceiver mRefreshMessageListBroadcastReceiver;
    /**
     * Read in onCreateView, in parseIntent and when a team broadcast arrives; defaults to showing
     * the bar.
     */
    private boolean isShowInputPanel = true;
    private String projectName = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Parsing happens here because onActivityCreated runs after onCreateView, so rootView and
        // the bottom layout exist when the panels are built on them.
        parseIntent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        messageActivityBottomLayout = (LinearLayout) rootView.findViewById(R.id.messageActivityBottomLayout);
        // A TeamMessageActivity status flag of "2", or an earlier setInputPanelShow(false), hides
        // the input bar; parseIntent repeats the same check.
        if ("2".equals(TeamMessageActivity.statusFlag) || !isShowInputPanel) {
            messageActivityBottomLayout.setVisibility(View.GONE);//默认底部输入栏隐藏
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the chatting account while paused tells the SDK that no conversation is open;
        // onResume sets it back to this session.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        inputPanel.onPause();
        messageListPanel.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        messageListPanel.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL); // 默认使用听筒播放
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageListPanel.onDestroy();

        // Both the broadcast receiver and the SDK observers are removed, so neither calls into the
        // panels after destruction.
        unRefreshMessageListBroadcastReceiver();
        registerObservers(false);
    }

    /**
     * Returns true when the press was consumed, first by collapsing the input panel and then by
     * the list panel; false lets the host activity handle it.
     */
    public boolean onBackPressed() {
        if (inputPanel.collapse(true)) {
            return true;
        }

        if (messageListPanel.onBackPressed()) {
            return true;
        }

        return false;
    }

    public void refreshMessageList() {
        messageListPanel.refreshMessageList();
    }

    // 解析intent
    private void parseIntent() {
        registerReceiverRefreshMessageList();
        // getArguments() must be non-null here; when the keys are absent, drawing defaults to off
        // and documents to on.
        isShowDraw = getArguments().getBoolean("isShowDraw");
        isShowDocument = getArguments().getBoolean("isShowDocument", true);
        sessionId = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        IMMessage anchor = (IMMessage) getArguments().getSerializable("anchor");
        customization = (SessionCustomization) getArguments().getSerializable("customization");
        projectName = getArguments().getString("projectName");
        // An empty or missing projectName argument falls back to the static
        // TeamMessageActivity.mProjectName.
        if (TextUtils.isEmpty(projectName)){
            projectName = TeamMessageActivity.mProjectName;
        }

        container = new Container(getActivity(), sessionId, sessionType, this);

        // On a repeated parse the existing list panel is reloaded with the new container and
        // anchor rather than rebuilt.
        if (messageListPanel == null) {
            messageListPanel = new MessageListPanel(container, rootView, anchor, false, false);
        } else {
            messageListPanel.reload(container, anchor);
        }


        inputPanelSetting(isShowDraw);
        if ("2".equals(TeamMessageActivity.statusFlag) || !isShowInputPanel) {
            messageActivityBottomLayout.setVisibility(View.GONE);//默认底部输入栏隐藏
        }

        registerObservers(true);
        if (customization != null) {
            messageListPanel.setChattingBackground(customization.backgroundUri, customization.backgroundColor);
        }
    }

    /**
     * Unregisters any earlier receiver first, so repeated calls leave a single registration on the
     * activity.
     */
    protected void registerReceiverRefreshMessageList(){
        unRefreshMessageListBroadcastReceiver();
        mRefreshMessageListBroadcastReceiver = new RefreshMessageListBroadcastReceiver();
        mRefreshMessageList = new IntentFilter("refreshMessageList");
        // From API 33 the receiver is registered as not exported. Older versions have no such
        // flag, so there it takes only senders holding the app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mRefreshMessageListBroadcastReceiver, mRefreshMessageList,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mRefreshMessageListBroadcastReceiver, mRefreshMessageList,
                    getActivity().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void unRefreshMessageListBroadcastReceiver() {
        if (mRefreshMessageListBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mRefreshMessageListBroadcastReceiver);
        }
        // Nulling the field makes a second call a no-op.
        mRefreshMessageListBroadcastReceiver = null;
    }

    // 初始化或重载输入面板
    public void inputPanelSetting(boolean isShowDraw) {
        this.isShowDraw = isShowDraw;
        // The action list is computed only when the panel is first created, so isShowDraw and
        // isShowDocument must be set before then; a reload refreshes only the container and
        // customization.
        if (inputPanel == null) {
            inputPanel = new InputPanel(container, rootView, getActionList());
            inputPanel.setCustomization(this.customization);
        } else {
            inputPanel.reload(container, this.customization);
        }
    }

    /**
     * 消息收发观察者
     */
    private void registerObservers(boolean register) {
        // The same observer instances are passed for register and unregister, which is what lets
        // registerObservers(false) remove them.
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMessageReceipt(messageReceiptObserver, register);
    }

    /**
     * 消息接收观察者
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Empty batches return early, so no read receipt is sent without new messages.
            if (messages == null || messages.isEmpty()) {
                return;
            }

            messageListPanel.onIncomingMessage(messages);
            sendMsgReceipt(); // 发送已读回执
        }
    };

    /**
     * 消息已读回执监听
     */
    private Observer<List<MessageReceipt>> messageReceiptObserver =
            new Observer<List<MessageReceipt>>() {
                @Override
                public void onEvent(List<MessageReceipt> messageReceipts) {
                    // The receipt list itself is not read; the call only tells the list panel to
                    // update its receipt state.
                    receiveReceipt();
                }
            };

    /**
     * *************************** 消息收发 ***********************************
     */
    @Override
    public boolean sendMessage(IMMessage message) {
        // Subclasses can veto a send through isAllowSendMessage; on false nothing is sent or
        // shown.
        if (!isAllowSendMessage(message)) {
            return false;
        }
        // The payload starts with session and project identifiers; the capacity of 1 is only a
        // sizing hint, and the map grows as more keys are added.
        Map<String, Object> content = new HashMap<>(1);
        content.put("sessionId", sessionId);
        content.put("projectId", TeamMessageActivity.projectId);
        content.put("msgType", TeamMessageActivity.msgType);
        // A non-empty mold id selects the mold branch with its statusFlag; otherwise eventType is
        // put instead, so the two branches never mix.
        if (!TextUtils.isEmpty(TeamMessageActivity.mMoldId)) {
            content.put("moldId", TeamMessageActivity.mMoldId);
            content.put("statusFlag", TeamMessageActivity.statusFlag);
        } else {
            content.put("eventType", TeamMessageActivity.eventType);
        }
        if (!TextUtils.isEmpty(TeamMessageActivity.flowChartId)) {
            content.put("flowChartId", TeamMessageActivity.flowChartId);
        }
        if (!TextUtils.isEmpty(TeamMessageActivity.titlePartTwo)) {
            content.put("titlePartTwo", TeamMessageActivity.titlePartTwo);
        }
        if (!TextUtils.isEmpty(TeamMessageActivity.titlePartThree)) {
            content.put("titlePartThree", TeamMessageActivity.titlePartThree);
        }
        //添加判断是否为内部/外部项目的标签
        content.put("officeProjectFlag", TeamMessageActivity.officeProjectFlag);
        //添加苹果推送时携带参数
        Map<String, Object> apsField = new HashMap<>();
        // Nested under apsField, these two keys are the iOS notification category and the
        // mutable-content flag.
        apsField.put("category", "myNotificationCategory");
        apsField.put("mutable-content", "1");
        content.put("apsField",apsField);


        content.put("pushTitle",
                FormatPushTitleUtils.formatPushTitle(MainActivity.SEND_MESSAGE_PROJECT_NAME,
                        MainActivity.SEND_TITLE_PART_TWO, MainActivity.SEND_TITLE_PART_THREE));

        // Push text gets the sender's user name as a prefix. With no custom push content, a
        // message "hi" from user "u1" gets "u1:hi"; otherwise the existing push content is
        // prefixed instead.
        if (TextUtils.isEmpty(message.getPushContent())) {
            message.setPushContent(Preferences.getUserName() + ":" + message.getContent());
        } else {
            message.setPushContent(Preferences.getUserName() + ":" + message.getPushContent());
        }
        // These MainActivity values are put after the TeamMessageActivity ones and replace them
        // when non-empty. For example, titlePartTwo "A" from TeamMessageActivity and "B" from
        // MainActivity leaves "B" in the payload.
        if (MainActivity.SEND_MESSAGE_PROJECT_NAME != null &&
                !TextUtils.isEmpty(MainActivity.SEND_MESSAGE_PROJECT_NAME)) {
            content.put("projectName",MainActivity.SEND_MESSAGE_PROJECT_NAME);
        }
        if (MainActivity.SEND_TITLE_PART_TWO != null &&
                !TextUtils.isEmpty(MainActivity.SEND_TITLE_PART_TWO)) {
            content.put("titlePartTwo",MainActivity.SEND_TITLE_PART_TWO);
        }
        if (MainActivity.SEND_TITLE_PART_THREE != null &&
                !TextUtils.isEmpty(MainActivity.SEND_TITLE_PART_THREE)) {
            content.put("titlePartThree",MainActivity.SEND_TITLE_PART_THREE);
        }


        message.setPushPayload(content);

        // The false argument marks a first send rather than a resend; the list panel shows the
        // message right after the hand-off, without waiting for the send result.
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        messageListPanel.onMsgSend(message);
        return true;
    }

    @Override
    public void onInputPanelExpand() {
        // Reloads the list and then scrolls to its end, so the latest messages stay visible above
        // the expanded panel.
        messageListPanel.jumpReload();
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks on messages are disabled while the input panel is recording.
        return !inputPanel.isRecording();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both panels receive every result, the input panel first.
        inputPanel.onActivityResult(requestCode, resultCode, data);
        messageListPanel.onActivityResult(requestCode, resultCode, data);
    }

    // 消息发送前，发送之前的消息状态向上层申请，比如是否允许发送等
    protected boolean isAllowSendMessage(final IMMessage message) {
        return true;
    }

    protected List<BaseAction> getActionList() {
        // Actions are appended in a fixed order: gallery, camera and video, then the document
        // group when isShowDocument is set, then drawing, and any customization actions last.
        List<BaseAction> actions = new ArrayList<>();
        // Image
        actions.add(new ImageAction());
        // Camera-拍照
        ImageAction imageAction = new ImageAction(R.drawable.ic_camera, R.string.input_panel_take_photo);
        // The camera action takes the static project name from TeamMessageActivity, not the
        // projectName field parsed from arguments.
        imageAction.setProjectName(TeamMessageActivity.mProjectName);
        actions.add(imageAction);
        // VideoMeeting
        actions.add(new VideoAction());
        if (isShowDocument) {
            // Captures the current session id and the static project and title values at the time
            // the list is built.
            actions.add(new WeatherAction(sessionId, TeamMessageActivity.msgType, TeamMessageActivity.projectId,
                    MainActivity.SEND_MESSAGE_PROJECT_NAME, MainActivity.SEND_TITLE_PART_TWO,
                    MainActivity.SEND_TITLE_PART_THREE));
        }
        // 项目文件、公司资料、文档，使用同一个 ImageAction，以类型区分

        if (isShowDocument) {
            // An officeProjectFlag of "1" picks project_document3 as the project file title; any
            // other value picks project_document4.
            int pickTitle1 = "1".equals(TeamMessageActivity.officeProjectFlag) ? R.string.project_document3 : R.string.project_document4;
            // The third argument tells the ImageAction types apart: "2" project, "3" company, "4"
            // exclusive, "1" drawings.
            actions.add(new ImageAction(R.drawable.ic_project_file, pickTitle1, "2"));

            actions.add(new ImageAction(R.drawable.ic_company_file, R.string.company_document1, "3"));
            actions.add(new ImageAction(R.drawable.ic_exclusive_file, R.string.exclusive_document, "4"));
            actions.add(new TermAction());
            // 本地文件
            FileAction fileAction = new FileAction();
            actions.add(fileAction);
        }
        //画板
        if (isShowDraw) {
            ImageAction drawAction = new ImageAction(R.drawable.ic_draw_paper,
                    R.string.input_panel_paper, "1");
            actions.add(drawAction);
        }


        // 第三方可扩展的Actions
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        return actions;
    }

    // 发送已读回执
    private void sendMsgReceipt() {
        messageListPanel.sendReceipt();
    }

    // 收到已读回执
    public void receiveReceipt() {
        messageListPanel.receiveReceipt();
    }

    public void setMessageLocalCity(String city) {
        // Requires parseIntent to have run, since the container is created there.
        container.setLocalCity(city);
    }

    public void setInputPanelShow(boolean isShowInputPanel) {
        // Takes effect only where the flag is read: view creation, parseIntent and team
        // broadcasts. Calling it later does not hide an already visible bar.
        this.isShowInputPanel = isShowInputPanel;
    }

    class RefreshMessageListBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 只处理本应用发出的广播
            String packageName = intent.getStringExtra("package");
            // Broadcasts whose package extra is not "com.telverex" are ignored.
            if (!"com.telverex".equals(packageName)) {
                return;
            }
            // With a message extra, that one message is passed to the list as if just sent;
            // without one, the whole list is refreshed.
            IMMessage mMessage = (IMMessage) intent.getSerializableExtra("message");
            if (mMessage != null) {
                //刷新消息
                messageListPanel.onMsgSend(mMessage);
            } else {
                messageListPanel.refreshMessageList();
            }
            // 根据群组状态显示或隐藏输入栏
            Team team = (Team)intent.getSerializableExtra("team");
            // A team extra shows the input bar only when the user belongs to the team and
            // setInputPanelShow allows it; without a team extra, visibility is left unchanged.
            if (team != null){
                if (team.isMyTeam() && isShowInputPanel)
                    messageActivityBottomLayout.setVisibility(View.VISIBLE);
                else
                    messageActivityBottomLayout.setVisibility(View.GONE);
            }
            // The class name check guards the cast, and the null check covers a fragment that is
            // no longer attached.
            if (getActivity() != null &&
                    "TeamMessageActivity".equals(getActivity().getClass().getSimpleName()))
                ((TeamMessageActivity) getActivity()).getBaseInfoPreData();
        }
    }


}
