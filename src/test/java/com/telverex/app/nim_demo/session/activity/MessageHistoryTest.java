package com.telverex.app.nim_demo.session.activity;

import com.telverex.app.activity.Backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.netease.nimlib.impl.NimStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telverex.R;
import com.telverex.app.activity.MyProjectInfoActivity;
import com.telverex.app.activity.RecentWorkListActivity;
import com.telverex.app.activity.TaskDetailsActivity;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.fragment.MyWorkFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/** A chat's history: the server's page is stored locally and shown oldest first; a cancelled item's history leads to the item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MessageHistoryTest {

    private static Backend sBackend;

    @BeforeClass
    public static void startBackend() throws Exception {
        sBackend = new Backend();
    }

    @AfterClass
    public static void stopBackend() {
        sBackend.stop();
    }

    private static Intent started(Class<?> cls) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (cls.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    private static String text(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.nim_message_item_text_body)).getText().toString();
    }

    @Test
    public void serverPageShowsInTimeOrder() throws Exception {
        NimStore.reset();
        NimStore.get().login("acc_me");
        Preferences.saveUserID("u1");
        // newest first, as a page may come; one from another user, one from me
        sBackend.answer("groupChat/getLocalMsg", "{\"page\":{\"count\":2,\"list\":["
                + "{\"fromId\":\"u1\",\"groupChatBody\":{\"msg\":\"收到\"},\"msgId\":\"m2\",\"sendMsTime\":\"1700000060000\",\"tid\":\"t1\",\"type\":\"0\"},"
                + "{\"fromId\":\"u2\",\"groupChatBody\":{\"msg\":\"图纸已更新\"},\"msgId\":\"m1\",\"sendMsTime\":\"1700000000000\",\"tid\":\"t1\",\"type\":\"0\"}"
                + "]}}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageHistoryActivity.class);
        intent.putExtra("EXTRA_DATA_ACCOUNT", "t1");
        intent.putExtra("EXTRA_DATA_SESSION_TYPE", SessionTypeEnum.Team);
        intent.putExtra("EXTRA_DATA_PROJECT_ID", "p1");
        intent.putExtra("EXTRA_DATA_END_TIME", "1700000099000");
        intent.putExtra("EXTRA_DATA_TITLE", "一号楼讨论组");
        ActivityController<MessageHistoryActivity> controller = Robolectric.buildActivity(MessageHistoryActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.messageListView);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("图纸已更新", text(list, 0));
        assertEquals("收到", text(list, 1));
        assertTrue(!sBackend.requests("groupChat/getLocalMsg").isEmpty());
        controller.pause().stop().destroy();
    }

    /** Workspace, pending work: the cancelled item's chat button; gives the history screen it starts. */
    private static Intent openCancelledItemsChat() throws Exception {
        Preferences.saveUserID("u1");
        sBackend.answer("project/selectProjectInfo", "{\"isSecondUser\":\"0\",\"roleList\":[{\"enname\":\"rwgl\"}],\"invitePerson\":{\"companyId\":\"c1\"}}");
        sBackend.answer("basicInfo/getAllBasicInfoList", "{\"relatedQuestionNum\":0,\"page\":{\"count\":\"1\",\"list\":[{\"id\":\"w1\","
                + "\"projectId\":\"p1\",\"projectName\":\"一号楼\",\"title\":\"浇筑任务\",\"infoType\":\"1\",\"yunxinId\":\"t9\","
                + "\"cancelTime\":\"1700000000000\",\"relatedInfo\":[]}]}}");
        sBackend.answer("basicInfo/getBasicInfoPreData", "{\"officeProject\":\"0\",\"basicInformation\":{\"id\":\"w1\",\"infoType\":\"1\","
                + "\"statusFlag\":\"0\",\"title\":\"浇筑任务\",\"yunxinId\":\"t9\",\"relatedInfo\":[]}}");
        // Workspace, pending work: the cancelled item's chat opens its history
        Intent workspace = new Intent(ApplicationProvider.getApplicationContext(), MyProjectInfoActivity.class);
        workspace.putExtra("projectId", "p1");
        workspace.putExtra("projectName", "一号楼");
        MyProjectInfoActivity project = Robolectric.buildActivity(MyProjectInfoActivity.class, workspace).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.tap(((MyWorkFragment) project.getSupportFragmentManager().findFragmentByTag("page" + MyProjectInfoActivity.PAGE_WORK))
                .getView().findViewById(R.id.my_work_pending_tv));
        RecentWorkListActivity pending = Robolectric.buildActivity(RecentWorkListActivity.class, started(RecentWorkListActivity.class)).setup().get();
        RecyclerView rows = pending.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> rows.getChildCount() > 0);
        Backend.tap(rows.getChildAt(0).findViewById(R.id.task_chat_tv));
        Intent[] history = new Intent[1];
        Backend.waitFor(() -> (history[0] = started(MessageHistoryActivity.class)) != null);
        return history[0];
    }

    @Test
    public void cancelledItemsChatOffersItsWork() throws Exception {
        Intent history = openCancelledItemsChat();
        // The history runs up to the end of the cancel time's second
        assertEquals("1700000000999", history.getStringExtra("EXTRA_DATA_END_TIME"));

        MessageHistoryActivity screen = Robolectric.buildActivity(MessageHistoryActivity.class, history).setup().get();
        View work = screen.findViewById(R.id.go_work);
        Backend.waitFor(() -> work.getVisibility() == View.VISIBLE && work.isClickable());
        assertEquals("浇筑任务", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        Backend.tap(work);
        Intent details = started(TaskDetailsActivity.class);
        assertEquals("w1", details.getStringExtra("id"));
        assertEquals("recentContact", details.getStringExtra("fromWhere"));
    }

    @Test
    public void systemReminderShowsAsATipInTheHistory() throws Exception {
        NimStore.reset();
        NimStore.get().login("acc_me");
        sBackend.answer("groupChat/getLocalMsg", "{\"page\":{\"count\":1,\"list\":[{\"fromId\":\"u2\",\"groupChatBody\":{\"msg\":\"张三取消了任务\"},"
                + "\"msgId\":\"m9\",\"sendMsTime\":\"1700000000000\",\"tid\":\"t9\",\"type\":\"10\"}]}}");
        MessageHistoryActivity screen = Robolectric.buildActivity(MessageHistoryActivity.class, openCancelledItemsChat()).setup().get();
        RecyclerView list = screen.findViewById(R.id.messageListView);
        Backend.waitFor(() -> list.getAdapter().getItemCount() > 0);

        assertEquals("张三取消了任务", text(list, 0));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // A tip sits in the middle, without a bubble or a sender
        assertEquals(android.view.Gravity.CENTER_HORIZONTAL, ((android.widget.LinearLayout) row.findViewById(R.id.message_item_body)).getGravity() & android.view.Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(null, row.findViewById(R.id.message_item_content).getBackground());
        assertEquals(View.GONE, row.findViewById(R.id.message_item_nickname).getVisibility());
        assertTrue(row.getHeight() > 0);
    }
}
