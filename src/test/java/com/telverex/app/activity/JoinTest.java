package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.test.core.app.ApplicationProvider;

import com.netease.nimlib.impl.NimStore;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.business.session.activity.TeamMessageActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Screens reached from the start: the main menu's chat and camera entries and a notification click. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class JoinTest {

    private static Backend sBackend;

    @BeforeClass
    public static void startBackend() throws Exception {
        sBackend = new Backend();
    }

    @AfterClass
    public static void stopBackend() {
        sBackend.stop();
    }

    private static Intent nextStarted() {
        return Backend.nextStarted();
    }

    @Test
    public void menuOpensRecentChatsAndTheWatermarkCamera() throws Exception {
        Preferences.saveUserID("u1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        nextStarted();
        Backend.tap(main.findViewById(R.id.main_menu_iv));
        Backend.tap(main.findViewById(R.id.recent_contacts_tv));
        assertEquals(RecentContactsActivity.class.getName(), nextStarted().getComponent().getClassName());
        Backend.tap(main.findViewById(R.id.water_mark_camera_tv));
        assertEquals(com.telverex.camera.WaterMarkCameraActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void notificationClickOpensTheTeamChat() throws Exception {
        NimStore.reset();
        NimStore.get().login("acc_me");
        NimStore.get().putTeam("t1", "一号楼讨论组", "{\"teamType\":\"21\"}", Arrays.asList("acc_me", "acc_zs:张三"));
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        Preferences.saveUserID("u1");
        Preferences.saveUserFirstEnter("1");
        ArrayList<IMMessage> messages = new ArrayList<>();
        messages.add(MessageBuilder.createTextMessage("t1", SessionTypeEnum.Team, "今天验收"));
        Intent click = new Intent(Intent.ACTION_MAIN).putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages);

        Robolectric.buildActivity(WelcomeActivity.class, click).setup();
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // the chat opens over the main screen (the last started comes first)
        Intent chat = nextStarted();
        assertEquals(TeamMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("t1", chat.getStringExtra("account"));
        assertEquals("21", chat.getStringExtra("msg_type"));
        assertEquals("notification", chat.getStringExtra("fromWhere"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void workPageOpensPlanCategoriesFlowChartAndNewProblem() throws Exception {
        Preferences.saveUserID("u1");
        sBackend.answer("project/selectProjectInfo", "{\"isSecondUser\":\"0\",\"roleList\":[],\"invitePerson\":{\"companyId\":\"c1\"}}");
        sBackend.answer("mold/getMyMoldList", "{\"planMoldList\":[{\"id\":\"m1\",\"name\":\"主体计划\",\"yunxinId\":\"t9\",\"statusFlag\":\"1\",\"appUnreadCounts\":1}]}");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyProjectInfoActivity.class)
                .putExtra("projectId", "p1").putExtra("projectName", "一号楼");
        MyProjectInfoActivity workspace = Robolectric.buildActivity(MyProjectInfoActivity.class, intent).setup().get();

        // 计划: the project's plan categories; a row opens its category page
        Backend.tap(workspace.findViewById(R.id.my_work_plan_tv));
        PlanTypeListActivity plans = Robolectric.buildActivity(PlanTypeListActivity.class, Backend.started(PlanTypeListActivity.class)).setup().get();
        RecyclerView list = plans.findViewById(R.id.plan_type_rv);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        String sent = sBackend.requests("mold/getMyMoldList").get(0);
        assertTrue(sent, sent.contains("\"projectId\":\"p1\"") && sent.contains("\"type\":\"1\""));
        View first = Backend.row(list, 0);
        assertEquals("主体计划", ((TextView) first.findViewById(R.id.name_et)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.application_status_tv).getVisibility());
        Backend.tap(first.findViewById(R.id.child_layout));
        Intent details = Backend.started(PlanTypeDetailsActivity.class);
        assertEquals("m1", details.getStringExtra(PlanTypeDetailsActivity.MOLD_ID));
        assertEquals("t9", details.getStringExtra(PlanTypeDetailsActivity.YUNXIN_ID));
        assertEquals("主体计划", details.getStringExtra(PlanTypeDetailsActivity.PLAN_TYPE_NAME));

        Backend.tap(workspace.findViewById(R.id.my_work_flow_chart_tv));
        assertEquals("p1", Backend.started(FlowChartWebViewActivity.class).getStringExtra("projectId"));

        Backend.tap(workspace.findViewById(R.id.my_work_add_iv));
        Backend.tap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(4));
        Backend.started(CreateDeficiencyActivity.class);
    }

    @Test
    public void folderManagerOpensTheHandOver() throws Exception {
        Preferences.saveUserID("u1");
        sBackend.answer("attachmentdir/getAttachmentDirInfo", "{\"adminChangeList\":[{\"userId\":\"u1\",\"userName\":\"张工\","
                + "\"createDate\":\"2026-01-05 08:00:00\"}],\"attachmentDir\":{\"displayName\":\"隐蔽工程照片\",\"relatedInfoVoList\":[]}}");
        com.telverex.rebuild.data.UserData.setProjectInfo(new com.telverex.rebuild.dto.ProjectBaseInfo("c1", "p1", "一号楼", 1, null, ""));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), com.telverex.rebuild.ui.activity.ExclusiveInfoActivity.class)
                .putExtra("dirId", "d1").putExtra("admin", "u1").putExtra("canEdit", true);
        Activity info = Robolectric.buildActivity(com.telverex.rebuild.ui.activity.ExclusiveInfoActivity.class, intent).setup().get();
        TextView manager = info.findViewById(R.id.manage_person_tv);
        Backend.waitFor(() -> manager.getText().toString().contains("张工"));
        Backend.tap(manager);
        assertEquals("d1", Backend.started(com.telverex.rebuild.ui.activity.HandOverAdministratorActivity.class).getStringExtra("dirId"));
    }

    @Test
    public void handOverWithoutTheFoldersPeopleAsksForAChoice() throws Exception {
        Preferences.saveUserID("u1");
        // the folder's info came back empty, so no one is listed
        sBackend.answer("attachmentdir/getAttachmentDirInfo", "null");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), com.telverex.rebuild.ui.activity.HandOverAdministratorActivity.class)
                .putExtra("dirId", "d1");
        Activity handOver = Robolectric.buildActivity(com.telverex.rebuild.ui.activity.HandOverAdministratorActivity.class, intent).setup().get();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        Backend.tap(handOver.findViewById(R.id.confirm_btn));
        assertEquals("请选择要更换的管理员", ShadowToast.getTextOfLatestToast());
    }
}
