package com.telverex.app.uikit.business.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.netease.nimlib.impl.NimStore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telverex.R;
import com.telverex.stub.server.BackendServer;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.business.session.actions.BaseAction;
import com.telverex.model.AttachmentBean;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A project's team chat: send a text, receive one, and the input bar of a team the user left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TeamChatTest {

    private ActivityController<TeamMessageActivity> controller;

    private static BackendServer sServer;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Urls.SERVER_BASE is read once per run, so a later test class reuses the same port
        String base = System.getProperty("telverex.server");
        sServer = BackendServer.start(base == null ? 0 : URI.create(base).getPort(), Files.createTempDirectory("chat-backend").toFile());
        System.setProperty("telverex.server", sServer.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        sServer.stop();
    }

    @Before
    public void setUp() {
        NimStore.reset();
        NimStore.get().login("acc_me");
        Preferences.saveUserAccount("acc_me");
        Preferences.saveUserName("李工");
        Preferences.saveUserID("u1");
    }

    @After
    public void tearDown() throws InterruptedException {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Main screens earlier classes left open still observe the chat stand-in and fetch their
        // lists on team updates: their calls end here, so no answer reaches a later test
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        calls.cancelAll();
        for (int i = 0; i < 200 && calls.runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
    }

    private TeamMessageActivity open(String tid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamMessageActivity.class);
        intent.putExtra("account", tid);
        intent.putExtra("project_id", "p1");
        intent.putExtra("projectName", "一号楼");
        intent.putExtra("msg_type", "21");
        controller = Robolectric.buildActivity(TeamMessageActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.nim_message_item_text_body)).getText().toString();
    }

    @Test
    public void sendTextShowsInListAndInRecentContacts() {
        NimStore.get().putTeam("t1", "一号楼讨论组", "{\"teamType\":\"21\"}", Arrays.asList("acc_me", "acc_zs:张三"));
        TeamMessageActivity activity = open("t1");
        assertEquals("一号楼讨论组(2人)", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());

        EditText input = activity.findViewById(R.id.editTextMessage);
        input.setText("明天上午浇筑");
        activity.findViewById(R.id.buttonSendMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.messageListView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("明天上午浇筑", rowText(list, 0));
        assertEquals("", input.getText().toString());

        final RecentContact[] recent = new RecentContact[1];
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                recent[0] = result.get(0);
            }
        });
        assertEquals("t1", recent[0].getContactId());
        assertEquals("明天上午浇筑", recent[0].getContent());
        assertEquals(0, recent[0].getUnreadCount());
    }

    @Test
    public void incomingTextOfThisTeamIsAdded() {
        NimStore.get().putTeam("t1", "一号楼讨论组", null, Arrays.asList("acc_me", "acc_zs:张三"));
        TeamMessageActivity activity = open("t1");

        NimStore.get().receive(MessageBuilder.createTextMessage("t1", SessionTypeEnum.Team, "收到"), "acc_zs", "张三");
        NimStore.get().receive(MessageBuilder.createTextMessage("t9", SessionTypeEnum.Team, "别的群"), "acc_zs", "张三");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.messageListView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("收到", rowText(list, 0));
        assertEquals("张三", ((TextView) row(list, 0).findViewById(R.id.message_item_nickname)).getText().toString());
    }

    @Test
    public void teamWithoutTheUserHidesInputAndRefusesToSend() {
        NimStore.get().putTeam("t2", "已退出的群", null, Arrays.asList("acc_zs"));
        TeamMessageActivity activity = open("t2");

        assertEquals(View.GONE, activity.findViewById(R.id.messageActivityBottomLayout).getVisibility());
        ((EditText) activity.findViewById(R.id.editTextMessage)).setText("还能发吗");
        activity.findViewById(R.id.buttonSendMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.messageListView);
        assertEquals(0, list.getAdapter().getItemCount());
        final List<?>[] stored = new List<?>[1];
        NIMClient.getService(MsgService.class)
                .queryMessageListEx(MessageBuilder.createEmptyMessage("t2", SessionTypeEnum.Team, 0), QueryDirectionEnum.QUERY_OLD, 10, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        stored[0] = result;
                    }
                });
        assertTrue(stored[0].isEmpty());
    }

    @Test
    public void pickedProjectFileIsSentAndShownAsFile() {
        NimStore.get().putTeam("t1", "一号楼讨论组", null, Arrays.asList("acc_me", "acc_zs:张三"));
        TeamMessageActivity activity = open("t1");

        // the project-documents button opens the document picker for a result
        GridView actions = activity.findViewById(R.id.actionsGridView);
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            if (((BaseAction) actions.getAdapter().getItem(i)).getTitleId() == R.string.project_document4) {
                actions.getAdapter().getView(i, null, actions).performClick();
            }
        }
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("2", request.intent.getStringExtra("contentType"));

        AttachmentBean bean = new AttachmentBean();
        bean.setDisplayName("施工图.pdf");
        bean.setFileSuffix("pdf");
        bean.setFileSize("2048");
        bean.setFilePath("http://files.example/a.pdf");
        ArrayList<AttachmentBean> picked = new ArrayList<>();
        picked.add(bean);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("checkedBos", picked));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.messageListView);
        assertEquals(1, list.getAdapter().getItemCount());
        String status = ((TextView) row(list, 0).findViewById(R.id.message_item_file_status_label)).getText().toString();
        assertTrue(status, status.startsWith("2.00 KB"));
    }
}
