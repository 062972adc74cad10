package com.telverex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.huawei.hms.push.RemoteMessage;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.service.NimService;
import com.telverex.app.activity.WelcomeActivity;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.receiver.NotificationBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayList;

/** The keep-alive service and its receiver; push notifications and tapping them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BackgroundServicesTest {
    private final Application mApp = ApplicationProvider.getApplicationContext();

    private String nextService() {
        Intent next = shadowOf(mApp).getNextStartedService();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void cronServiceGoesForegroundAndItsReceiverRestartsIt() {
        // The application starts the service on launch: only what the service starts counts here
        shadowOf(mApp).clearStartedServices();
        CronService cron = Robolectric.buildService(CronService.class).create().startCommand(0, 1).get();
        assertEquals(1001, shadowOf(cron).getLastForegroundNotificationId());
        assertEquals(NimService.class.getName(), nextService());
        assertEquals(CronService.GrayInnerService.class.getName(), nextService());

        // Each minute's tick (and screen on/off) starts the service again
        mApp.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(CronService.class.getName(), nextService());
        mApp.sendBroadcast(new Intent("com.yushiset.UserCronAction"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(CronService.class.getName(), nextService());
    }

    @Test
    public void pushNotificationTapOpensTheApp() throws Exception {
        HuaWeiPushMessageService push = Robolectric.buildService(HuaWeiPushMessageService.class).create().get();
        push.onMessageReceived(new RemoteMessage());
        push.showNotification();
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Tapping it reaches the receiver, which opens the app's start screen in a new task
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("notification_clicked", tap.getAction());
        new NotificationBroadcastReceiver().onReceive(mApp, tap);
        Intent open = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, open.getAction());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void tapClearsTheSessionsItCarriesByTheirFirstEightCharacters() {
        BaseApplication.sessionIdMap.put("12345678", "long");
        BaseApplication.sessionIdMap.put("123456789", "short");
        BaseApplication.sessionIdMap.put("other", "kept");
        ArrayList<IMMessage> messages = new ArrayList<>();
        messages.add(MessageBuilder.createTextMessage("1234567890ab", SessionTypeEnum.Team, "a"));
        messages.add(MessageBuilder.createTextMessage("123456789", SessionTypeEnum.Team, "b"));
        Intent tap = new Intent("notification_clicked").putExtra(NotificationBroadcastReceiver.TYPE, messages);
        new NotificationBroadcastReceiver().onReceive(mApp, tap);
        assertFalse(BaseApplication.sessionIdMap.containsKey("12345678"));
        assertFalse(BaseApplication.sessionIdMap.containsKey("123456789"));
        assertTrue(BaseApplication.sessionIdMap.containsKey("other"));
        Intent open = shadowOf(mApp).getNextStartedActivity();
        assertEquals(2, ((ArrayList<?>) open.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")).size());

        // A dismissed notification opens nothing
        new NotificationBroadcastReceiver().onReceive(mApp, new Intent("notification_cancelled"));
        assertEquals(null, shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void notificationTextFollowsTheMessageType() {
        HuaWeiPushMessageService push = Robolectric.buildService(HuaWeiPushMessageService.class).create().get();
        assertEquals("你好", push.getNotificationContent(MessageBuilder.createTextMessage("t1", SessionTypeEnum.Team, "你好")));
        assertEquals("[图片]", push.getNotificationContent(
                MessageBuilder.createImageMessage("t1", SessionTypeEnum.Team, new File("a.jpg"), "a.jpg")));
        assertEquals("[文件]", push.getNotificationContent(
                MessageBuilder.createFileMessage("t1", SessionTypeEnum.Team, new File("a.doc"), "a.doc")));
    }
}
