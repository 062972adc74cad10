package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.impl.MessageImpl;
import com.netease.nimlib.impl.NimStore;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telverex.R;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * System notifications: the notices the IM server delivers to the user, in recent chats and on their record
 * screen (opened from the main menu or the recent-chats row), and the salary slip a notice leads to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SystemNotificationTest {

    private static Backend sBackend;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        sBackend = new Backend();
    }

    @AfterClass
    public static void stopBackend() {
        sBackend.stop();
    }

    @Before
    public void setUp() throws Exception {
        sBackend.server.getRequestLog().delete();
        // answers of earlier tests in this class
        new File(sBackend.data, "yushi/api/groupChat/getLocalMsg.json").delete();
        new File(sBackend.data, "yushi/api/project/selectProjectInfo.json").delete();
        NimStore.reset();
        NimStore.get().login("acc_me");
        Preferences.saveUserAccount("acc_me");
        Preferences.saveUserID("u1");
        while (Backend.nextStarted() != null) {
            // earlier tests' starts
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        calls.cancelAll();
        for (int i = 0; i < 200 && calls.runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** A notice as the IM server delivers it to the user: a P2P custom message from the system account. */
    private static void deliver(String customType, String msg, String projectName, String projectId, String relatedId) {
        MessageImpl notice = new MessageImpl("84", SessionTypeEnum.P2P, MsgTypeEnum.custom);
        notice.setAttachment(null, "{\"customType\":\"" + customType + "\",\"msg\":\"" + msg + "\"}");
        Map<String, Object> payload = new HashMap<>();
        payload.put("projectName", projectName);
        payload.put("projectId", projectId);
        payload.put("relatedId", relatedId);
        notice.setPushPayload(payload);
        NimStore.get().receive(notice, "84", "系统通知");
    }

    private static void answerStatus(String path, String status, String message) throws Exception {
        File f = new File(sBackend.data, "yushi/api/" + path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("{\"status\":\"" + status + "\",\"message\":\"" + message + "\",\"data\":null}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The notices' row of recent chats opens their record screen. */
    private com.telverex.app.nim_demo.session.activity.SystemNotificationActivity openNotices() throws InterruptedException {
        RecentContactsActivity recent = open(RecentContactsActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        Backend.tap(Backend.row(recent.findViewById(R.id.recent_contacts_rv), 0));
        Intent next = Backend.nextStarted();
        assertEquals("84", next.getStringExtra("EXTRA_DATA_ACCOUNT"));
        return open(com.telverex.app.nim_demo.session.activity.SystemNotificationActivity.class, next);
    }

    @Test
    public void menuEntryOpensTheNoticeScreen() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        Backend.nextStarted();
        Backend.tap(main.findViewById(R.id.main_menu_iv));
        Backend.tap(main.findViewById(R.id.system_notification_tv));
        Intent next = Backend.nextStarted();
        assertEquals(com.telverex.app.nim_demo.session.activity.SystemNotificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("84", next.getStringExtra("EXTRA_DATA_ACCOUNT"));
    }

    @Test
    public void noticeScreenListsTheDeliveredNotices() throws Exception {
        sBackend.answer("groupChat/getLocalMsg", "{\"page\":{\"count\":0,\"list\":[]}}");
        deliver("SALARY", "五月工资已发放", "一号楼", "p1", "s1");
        deliver("TASK", "任务已指派", "二号楼", "p2", "w1");
        RecyclerView list = openNotices().findViewById(R.id.messageListView);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2);

        assertTrue(sBackend.requests("groupChat/getLocalMsg").get(0).contains("\"84\""));
        assertEquals("一号楼\n五月工资已发放", text(Backend.row(list, 0), R.id.nim_message_item_text_body));
        // only salary notices have their own row; other kinds show as unsupported
        TextView other = (TextView) ((ViewGroup) Backend.row(list, 1).findViewById(R.id.message_item_content)).getChildAt(0);
        assertEquals("[暂不支持的消息]", other.getText().toString());
    }

    @Test
    public void salaryNoticeOpensItsSalarySlip() throws Exception {
        sBackend.answer("groupChat/getLocalMsg", "{\"page\":{\"count\":0,\"list\":[]}}");
        deliver("SALARY", "五月工资已发放", "一号楼", "p1", "s1");
        RecyclerView list = openNotices().findViewById(R.id.messageListView);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);

        Backend.tap(Backend.row(list, 0).findViewById(R.id.nim_message_item_text_body));
        Intent slip = Backend.nextStarted();
        assertEquals(SalaryInfoActivity.class.getName(), slip.getComponent().getClassName());
        assertEquals("s1", slip.getStringExtra("id"));
        assertEquals("p1", slip.getStringExtra("projectId"));
    }

    @Test
    public void failedRecordAnswerShowsItsMessageAndNoNotices() throws Exception {
        answerStatus("groupChat/getLocalMsg", "FAIL", "记录获取失败");
        deliver("SALARY", "五月工资已发放", "一号楼", "p1", "s1");
        RecyclerView list = openNotices().findViewById(R.id.messageListView);
        Backend.waitFor(() -> "记录获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
