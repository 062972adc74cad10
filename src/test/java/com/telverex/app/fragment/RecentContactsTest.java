package com.telverex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.impl.NimStore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telverex.R;
import com.telverex.stub.server.BackendServer;
import com.telverex.app.activity.Backend;
import com.telverex.app.activity.RecentContactsActivity;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;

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

import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;

/** The recent chats list: a session shows after a message, newest first, with its unread count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RecentContactsTest {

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
        NimStore.get().putTeam("t1", "一号楼讨论组", "{\"teamType\":\"21\"}", Arrays.asList("acc_me", "acc_zs:张三"));
        NimStore.get().putTeam("t2", "二号楼讨论组", "{\"teamType\":\"22\"}", Arrays.asList("acc_me", "acc_ls:李四"));
    }

    @After
    public void endStaleCalls() throws InterruptedException {
        // Main screens earlier classes left open still observe the chat stand-in and fetch their
        // lists on team updates: their calls end here, so no answer reaches a later test
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        calls.cancelAll();
        for (int i = 0; i < 200 && calls.runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
    }

    /** Opens the screen's menu as a user does and returns one of its items. */
    private static TextView menuItem(RecentContactsActivity screen, int id) {
        Backend.tap(screen.findViewById(R.id.help_iv));
        return shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sessionShowsAfterAMessage() throws Exception {
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage("t1", SessionTypeEnum.Team, "今天验收"), false);
        ActivityController<RecentContactsActivity> controller = Robolectric.buildActivity(RecentContactsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().findViewById(R.id.recent_contacts_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        View first = Backend.row(list, 0);
        assertEquals("一号楼讨论组", text(first, R.id.tv_nickname));
        assertEquals("我：今天验收", text(first, R.id.tv_message));

        // a message from another team moves that team to the top, with one unread
        NimStore.get().receive(MessageBuilder.createTextMessage("t2", SessionTypeEnum.Team, "钢筋到了"), "acc_ls", "李四");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        View top = Backend.row(list, 0);
        assertEquals("二号楼讨论组", text(top, R.id.tv_nickname));
        assertEquals("李四：钢筋到了", text(top, R.id.tv_message));
        assertEquals("1", text(top, R.id.unread_number_tip));

        // the menu's 全部已读 clears the count, its 清空 empties the list
        TextView read = menuItem(controller.get(), R.id.clean_recent_unread);
        assertEquals("全部已读", read.getText().toString());
        Backend.tap(read);
        assertEquals(View.GONE, Backend.row(list, 0).findViewById(R.id.unread_number_tip).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        TextView clean = menuItem(controller.get(), R.id.clean_all_recent);
        assertEquals("清空", clean.getText().toString());
        Backend.tap(clean);
        assertEquals(0, list.getAdapter().getItemCount());

        controller.pause().stop().destroy();
    }
}
