package com.telverex.netmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.app.base.BaseApplication;
import com.telverex.greendao.bean.OfflineMessage;
import com.telverex.greendao.dao.GreenDaoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Work kept while offline goes out when the network comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NetMonitorTest {

    private static void setNetwork(Context context, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedMessageIsResentWhenTheNetworkReturns() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        GreenDaoUtils.getSingleton().getDaoSession().getOfflineMessageDao().deleteAll();
        IMMessage message = MessageBuilder.createTextMessage("team-9", SessionTypeEnum.Team, "发布任务");
        message.setStatus(MsgStatusEnum.fail);
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, false, System.currentTimeMillis());
        GreenDaoUtils.getSingleton().addOfflineMessage(new OfflineMessage(null, message.getUuid(), "team-9", 1L));

        final List<Boolean> seen = new ArrayList<>();
        NetMonitor.getInstance().addObserver(new NetObserver() {
            @Override
            public void notify(NetAction action) {
                seen.add(action.isAvailable());
            }
        });
        setNetwork(context, false);
        assertTrue(OfflineWorkUtils.getInstance().isOffline());
        assertEquals(1, GreenDaoUtils.getSingleton().queryOfflineMessage().size());

        setNetwork(context, true);
        for (int i = 0; i < 100 && !GreenDaoUtils.getSingleton().queryOfflineMessage().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(OfflineWorkUtils.getInstance().isOffline());
        assertEquals(MsgStatusEnum.success, message.getStatus());
        assertTrue(GreenDaoUtils.getSingleton().queryOfflineMessage().isEmpty());
        // The first entry is the state reported when the observer was added.
        assertEquals(3, seen.size());
        assertEquals(Boolean.FALSE, seen.get(1));
        assertEquals(Boolean.TRUE, seen.get(2));
    }
}
