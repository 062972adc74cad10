package com.telverex.app.uikit.business.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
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
import com.telverex.app.activity.Backend;
import com.telverex.app.activity.BusinessTermsActivity;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.rebuild.ui.activity.SelectDrawingActivity;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.business.session.actions.BaseAction;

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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** A project's team chat: send a text, receive one, the input bar of a team the user left, and the input panel's actions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TeamChatTest {

    private ActivityController<TeamMessageActivity> controller;

    private static Backend sBackend;

    @BeforeClass
    public static void startBackend() throws Exception {
        sBackend = new Backend();
    }

    @AfterClass
    public static void stopBackend() {
        sBackend.stop();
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

    private static String rowText(RecyclerView list, int position) throws InterruptedException {
        return ((TextView) Backend.row(list, position).findViewById(R.id.nim_message_item_text_body)).getText().toString();
    }

    /** Taps the input panel's action with this title; returns the screen it started for a result, if any. */
    private static ShadowActivity.IntentForResult tap(Activity chat, int titleId) {
        GridView actions = chat.findViewById(R.id.actionsGridView);
        if (actions.getVisibility() != View.VISIBLE) {
            Backend.tap(chat.findViewById(R.id.buttonMoreFunctionInText));
        }
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            if (((BaseAction) actions.getAdapter().getItem(i)).getTitleId() == titleId) {
                // the button as the open panel shows it
                Backend.tap(actions.getChildAt(i - actions.getFirstVisiblePosition()));
            }
        }
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /** The finished screen's result handed back to the screen that asked for it, parcelled as the system does. */
    private static void handBack(Activity done, Activity asker, Intent request) {
        assertTrue(done.isFinishing());
        Backend.returnResult(asker, request, done);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The document picker as the chat started it, with its first folder row tapped. */
    private static DocumentActivity openFirstFolder(Intent request) throws InterruptedException {
        DocumentActivity documents = Robolectric.buildActivity(DocumentActivity.class, request).setup().get();
        RecyclerView folders = documents.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.document_recycler_view);
        Backend.waitFor(() -> folders.findViewHolderForAdapterPosition(0) != null);
        Backend.tap(folders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout));
        return documents;
    }

    @Test
    public void sendTextShowsInListAndInRecentContacts() throws Exception {
        NimStore.get().putTeam("t1", "一号楼讨论组", "{\"teamType\":\"21\"}", Arrays.asList("acc_me", "acc_zs:张三"));
        TeamMessageActivity activity = open("t1");
        assertEquals("一号楼讨论组(2人)", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());

        EditText input = activity.findViewById(R.id.editTextMessage);
        input.setText("明天上午浇筑");
        Backend.tap(activity.findViewById(R.id.buttonSendMessage));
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
    public void incomingTextOfThisTeamIsAdded() throws Exception {
        NimStore.get().putTeam("t1", "一号楼讨论组", null, Arrays.asList("acc_me", "acc_zs:张三"));
        TeamMessageActivity activity = open("t1");

        NimStore.get().receive(MessageBuilder.createTextMessage("t1", SessionTypeEnum.Team, "收到"), "acc_zs", "张三");
        NimStore.get().receive(MessageBuilder.createTextMessage("t9", SessionTypeEnum.Team, "别的群"), "acc_zs", "张三");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.messageListView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("收到", rowText(list, 0));
        assertEquals("张三", ((TextView) Backend.row(list, 0).findViewById(R.id.message_item_nickname)).getText().toString());
    }

    @Test
    public void teamWithoutTheUserHidesInputAndRefusesToSend() throws Exception {
        NimStore.get().putTeam("t2", "已退出的群", null, Arrays.asList("acc_zs"));
        TeamMessageActivity activity = open("t2");

        assertEquals(View.GONE, activity.findViewById(R.id.messageActivityBottomLayout).getVisibility());
        // neither the input box nor 发送 is there to use
        assertFalse(activity.findViewById(R.id.editTextMessage).isShown());
        assertFalse(activity.findViewById(R.id.buttonSendMessage).isShown());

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
    public void companyDocumentIsPickedAndSentAsFile() throws Exception {
        NimStore.get().putTeam("t1", "一号楼讨论组", null, Arrays.asList("acc_me", "acc_zs:张三"));
        TeamMessageActivity chat = open("t1");
        // The three document buttons open the picker on the project's, the company's and the exclusive files
        assertEquals("11", tap(chat, R.string.project_document4).intent.getStringExtra("contentType"));
        assertEquals("22", tap(chat, R.string.exclusive_document).intent.getStringExtra("contentType"));
        ShadowActivity.IntentForResult request = tap(chat, R.string.company_document1);
        assertEquals("1", request.intent.getStringExtra("contentType"));

        sBackend.answer("attachment/selectFloder", "[{\"id\":\"d1\",\"displayName\":\"施工图纸\",\"type\":\"2\",\"childCounts\":\"0\"}]");
        sBackend.answer("attachment/selectAttachmentListPage", "{\"attList\":{\"countX\":\"1\",\"list\":[{\"id\":\"a1\",\"displayName\":\"施工图.pdf\","
                + "\"filePath\":\"http://files.example/a.pdf\",\"fileSize\":\"2048\",\"userId\":\"u2\",\"userName\":\"张三\",\"uploadDate\":\"1767571200000\","
                + "\"childList\":[{\"id\":\"a1\",\"displayName\":\"施工图.pdf\"}]}]}}");
        DocumentActivity documents = openFirstFolder(request.intent);
        ShadowActivity.IntentForResult folderRequest = shadowOf(documents).getNextStartedActivityForResult();
        shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectDrawingActivity folder = Robolectric.buildActivity(SelectDrawingActivity.class, folderRequest.intent).setup().get();
        RecyclerView files = folder.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> files.findViewHolderForAdapterPosition(0) != null);
        Backend.tap(files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_layout));
        Backend.tap(folder.findViewById(R.id.send_tv));
        handBack(folder, documents, folderRequest.intent);
        handBack(documents, chat, request.intent);

        RecyclerView list = chat.findViewById(R.id.messageListView);
        assertEquals(1, list.getAdapter().getItemCount());
        String status = ((TextView) Backend.row(list, 0).findViewById(R.id.message_item_file_status_label)).getText().toString();
        assertTrue(status, status.startsWith("2.00 KB"));
        assertTrue(Backend.row(list, 0).getHeight() > 0);
    }

    @Test
    public void drawingsButtonOpensTheDrawingsPicker() throws Exception {
        NimStore.get().putTeam("t1", "一号楼讨论组", null, Arrays.asList("acc_me", "acc_zs:张三"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamMessageActivity.class);
        intent.putExtra("account", "t1");
        intent.putExtra("project_id", "p1");
        intent.putExtra("msg_type", "21");
        intent.putExtra("isShowDraw", true);
        controller = Robolectric.buildActivity(TeamMessageActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = tap(controller.get(), R.string.input_panel_paper);
        DocumentActivity documents = Robolectric.buildActivity(DocumentActivity.class, request.intent).setup().get();
        assertEquals("选择工程图纸", ((TextView) documents.findViewById(R.id.tv_actionbar_title)).getText().toString());
    }

    @Test
    public void chosenTermsLandInTheInputBox() throws Exception {
        NimStore.get().putTeam("t1", "一号楼讨论组", null, Arrays.asList("acc_me", "acc_zs:张三"));
        sBackend.answer("attachment/selectFloder", "[{\"id\":\"f1\",\"displayName\":\"施工常用语\",\"type\":\"5\",\"childCounts\":\"0\"}]");
        sBackend.answer("attachment/selectAttachmentList", "{\"attList\":[{\"id\":\"b1\",\"displayName\":\"请按图施工\","
                + "\"uploadDate\":\"1767571200000\",\"userName\":\"张工\",\"sortNum\":\"1\"}]}");
        TeamMessageActivity chat = open("t1");
        ShadowActivity.IntentForResult request = tap(chat, R.string.input_term);
        DocumentActivity documents = openFirstFolder(request.intent);
        ShadowActivity.IntentForResult termsRequest = shadowOf(documents).getNextStartedActivityForResult();
        BusinessTermsActivity terms = Robolectric.buildActivity(BusinessTermsActivity.class, termsRequest.intent).setup().get();
        RecyclerView rows = terms.findViewById(R.id.business_terms_ry);
        Backend.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        Backend.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_box));
        Backend.tap(terms.findViewById(R.id.btn_communication_record_sure));
        handBack(terms, documents, termsRequest.intent);
        handBack(documents, chat, request.intent);

        EditText input = chat.findViewById(R.id.editTextMessage);
        assertEquals("请按图施工", input.getText().toString());
        assertTrue(chat.findViewById(R.id.buttonSendMessage).isEnabled());
    }

    @Test
    public void weatherShowsItsValuesInTheOpenChat() throws Exception {
        NimStore.get().putTeam("t1", "一号楼讨论组", null, Arrays.asList("acc_me", "acc_zs:张三"));
        sBackend.answer("app/getWeatherInfo", "{\"weatherInfo\":{\"wea\":\"晴\",\"win\":\"东北风\",\"win_speed\":\"3级\",\"tem\":\"25\",\"humidity\":\"40%\"}}");
        TeamMessageActivity chat = open("t1");
        // No location fix here: the chat falls back to its default city after five seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        tap(chat, R.string.input_panel_weather);
        RecyclerView list = chat.findViewById(R.id.messageListView);
        Backend.waitFor(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("天气：晴\n风力：3级\n风向：东北风\n当前温度：25℃\n湿度：40%", rowText(list, 0));
        assertTrue(Backend.row(list, 0).getHeight() > 0);
    }

    @Test
    public void closingTheChatStopsItsLocationUpdates() throws Exception {
        NimStore.get().putTeam("t1", "一号楼讨论组", null, Arrays.asList("acc_me", "acc_zs:张三"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        TeamMessageActivity chat = open("t1");
        ShadowLocationManager location = shadowOf((LocationManager) chat.getSystemService(Context.LOCATION_SERVICE));
        assertFalse(location.getLocationUpdateListeners().isEmpty());

        Backend.tap(chat.findViewById(R.id.return_ll));
        assertTrue(chat.isFinishing());
        controller.pause().stop().destroy();
        controller = null;
        assertTrue(location.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void belowApi33TheRefreshReceiverTakesOnlyThisAppsBroadcasts() throws Exception {
        NimStore.get().putTeam("t1", "一号楼讨论组", null, Arrays.asList("acc_me", "acc_zs:张三"));
        // A phone on API 32, where a receiver has no not-exported flag
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            open("t1");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        int found = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("refreshMessageList")) {
                assertEquals("com.telverex.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", receiver.broadcastPermission);
                found++;
            }
        }
        assertEquals(1, found);
    }
}
