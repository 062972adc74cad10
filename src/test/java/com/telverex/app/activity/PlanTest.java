package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.fragment.PlanDataListFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Plans: a plan category from the work page, a plan from the category, and the category's messages opening a plan. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlanTest {
    private static Backend sBackend;

    @BeforeClass
    public static void start() throws Exception {
        sBackend = new Backend();
    }

    @AfterClass
    public static void stop() {
        sBackend.stop();
    }

    @Before
    public void answers() throws Exception {
        sBackend.server.getRequestLog().delete();
        Preferences.saveUserID("u1");
        Preferences.saveUserName("张工");
        sBackend.answer("project/selectProjectInfo", "{\"isSecondUser\":\"0\",\"roleList\":[],\"invitePerson\":{\"companyId\":\"c1\"}}");
        sBackend.answer("mold/getMoldInfo", "{\"projectName\":\"一号楼\",\"cancelTime\":\"0\",\"appFileList\":[],"
                + "\"mold\":{\"id\":\"m1\",\"name\":\"主体计划\",\"operatorId\":\"u1\",\"operatorName\":\"张工\",\"createDate\":\"2026-05-01 08:00:00\",\"relatedInfoVoList\":[],\"appUnreadCounts\":1}}");
        sBackend.answer("apprecordchange/getPlanMessageList", "[{\"type\":\"1\",\"attribute\":\"1\",\"status\":\"1\","
                + "\"planId\":\"pl1\",\"title\":\"一层浇筑\",\"childCounts\":\"0\",\"unreadCounts\":\"1\",\"operatorName\":\"张工\"}]");
    }

    /** The plan category page, with the intent the category list (PlanTypeListActivity) builds. */
    /** The category page's add menu, its first entry: the new plan form. */
    private CreatePlanActivity openCreatePlan() throws Exception {
        PlanTypeDetailsActivity page = openPlanType();
        Backend.tap(page.findViewById(R.id.add_iv));
        Backend.tap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(0));
        return Robolectric.buildActivity(CreatePlanActivity.class, Backend.started(CreatePlanActivity.class)).setup().get();
    }

    private PlanTypeDetailsActivity openPlanType() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlanTypeDetailsActivity.startActivity(host, "一号楼", "p1", "m1", "", null, "", "", "", "1");
        PlanTypeDetailsActivity page = Robolectric.buildActivity(PlanTypeDetailsActivity.class, Backend.started(PlanTypeDetailsActivity.class)).setup().get();
        Backend.waitFor(() -> "主体计划".equals(((TextView) page.findViewById(R.id.title_tv)).getText().toString()));
        return page;
    }

    /** Taps the category page's 通知中心 tab: its list shows once the pager has slid there, as the screen draws. */
    static RecyclerView messages(PlanTypeDetailsActivity page) {
        Backend.tap(page.findViewById(R.id.notification_center_btn));
        return page.findViewById(R.id.recycler_view);
    }

    @Test
    public void planCategoryIsCreatedFromTheWorkPage() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyProjectInfoActivity.class);
        intent.putExtra("projectId", "p1");
        intent.putExtra("projectName", "一号楼");
        MyProjectInfoActivity workspace = Robolectric.buildActivity(MyProjectInfoActivity.class, intent).setup().get();
        Backend.tap(workspace.findViewById(R.id.my_work_add_iv));
        Backend.tap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(3));
        CreatePlanTypeActivity create = Robolectric.buildActivity(CreatePlanTypeActivity.class, Backend.started(CreatePlanTypeActivity.class)).setup().get();
        assertEquals("创建计划分类", ((TextView) create.findViewById(R.id.title_tv)).getText().toString());

        Backend.tap(create.findViewById(R.id.confirm_btn));
        assertEquals("请输入分类名称", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.plan_type_et)).setText("主体计划");
        ((EditText) create.findViewById(R.id.add_content_et)).setText("主体结构施工");
        Backend.tap(create.findViewById(R.id.confirm_btn));
        Backend.waitFor(create::isFinishing);
        String sent = sBackend.requests("mold/addMold").get(0);
        assertTrue(sent, sent.contains("\"name\":\"主体计划\"") && sent.contains("\"projectId\":\"p1\"")
                && sent.contains("\"type\":\"1\"") && sent.contains("\"content\":\"主体结构施工\""));
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void planIsCreatedInItsCategory() throws Exception {
        CreatePlanActivity create = openCreatePlan();

        Backend.tap(create.findViewById(R.id.confirm_btn));
        assertEquals("工作计划名称不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.work_plan_name_et)).setText("一层浇筑");
        Backend.tap(create.findViewById(R.id.confirm_btn));
        assertEquals("请选择工程量单位", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.unit_et)).setText("方");
        Backend.tap(create.findViewById(R.id.confirm_btn));
        Backend.waitFor(create::isFinishing);
        String sent = sBackend.requests("plan/addPlan").get(0);
        assertTrue(sent, sent.contains("\"title\":\"一层浇筑\"") && sent.contains("\"moldId\":\"m1\"")
                && sent.contains("\"unit\":\"方\"") && sent.contains("\"attribute\":\"1\""));
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
    }

    /** A refused save, the principal then removed: the retry sends no principal id. */
    @Test
    public void retryAfterARefusedSaveSendsNoStalePrincipal() throws Exception {
        CreatePlanActivity create = openCreatePlan();
        ((EditText) create.findViewById(R.id.work_plan_name_et)).setText("一层浇筑");
        ((EditText) create.findViewById(R.id.unit_et)).setText("方");
        sBackend.pickLiSi(create, create.findViewById(R.id.principal_layout));

        java.io.File refused = sBackend.refuse("plan/addPlan", "保存失败");
        Backend.tap(create.findViewById(R.id.confirm_btn));
        Backend.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sBackend.requests("plan/addPlan").get(0).contains("\"relatedIds\":\"r1\""));

        android.widget.ListView principals = create.findViewById(R.id.principal_list_view);
        Backend.tap(principals.getChildAt(0).findViewById(R.id.iv_del));
        java.nio.file.Files.delete(refused.toPath());
        Thread.sleep(1100);
        Backend.tap(create.findViewById(R.id.confirm_btn));
        Backend.waitFor(create::isFinishing);
        String sent = sBackend.requests("plan/addPlan").get(1);
        assertTrue(sent, !sent.contains("\"relatedIds\""));
    }

    @Test
    public void categoryMessageOpensThePlan() throws Exception {
        PlanTypeDetailsActivity page = openPlanType();
        RecyclerView list = messages(page);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null);
        Backend.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent info = Backend.started(PlanInfoByQuantityActivity.class);
        assertEquals("pl1", info.getStringExtra(PlanInfoByQuantityActivity.PLAN_ID));
        assertEquals("m1", info.getStringExtra(PlanInfoByQuantityActivity.MOLD_ID));

        // The plan's page asks for its information
        sBackend.answer("plan/getPlanInfo", "{\"projectName\":\"一号楼\",\"relatedUser\":true,\"appFileList\":[],"
                + "\"plan\":{\"id\":\"pl1\",\"title\":\"一层浇筑\",\"unit\":\"方\",\"unitPrice\":10,\"attribute\":\"1\",\"status\":\"1\",\"operatorId\":\"u1\",\"operatorName\":\"张工\",\"createDate\":\"2026-05-01 08:00:00\",\"stage\":\"1\",\"stageList\":[{\"startTime\":\"2026-05-01 00:00:00\",\"endTime\":\"2026-05-10 00:00:00\",\"quantity\":\"100\"}],\"relatedInfoVoList\":[]}}");
        Robolectric.buildActivity(PlanInfoByQuantityActivity.class, info).setup();
        Backend.waitFor(() -> !sBackend.requests("plan/getPlanInfo").isEmpty());
        assertTrue(sBackend.requests("plan/getPlanInfo").get(0).contains("\"id\":\"pl1\""));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /** On a phone the plan page's attachment menu offers the project documents. */
    @Test
    public void planPageAttachesAProjectDocument() throws Exception {
        sBackend.answer("plan/getPlanInfo", "{\"projectName\":\"一号楼\",\"relatedUser\":true,\"appFileList\":[],"
                + "\"plan\":{\"id\":\"pl1\",\"title\":\"一层浇筑\",\"unit\":\"方\",\"unitPrice\":10,\"attribute\":\"1\",\"status\":\"1\",\"operatorId\":\"u1\",\"operatorName\":\"张工\",\"createDate\":\"2026-05-01 08:00:00\",\"stage\":\"1\",\"stageList\":[{\"startTime\":\"2026-05-01 00:00:00\",\"endTime\":\"2026-05-10 00:00:00\",\"quantity\":\"100\"}],\"relatedInfoVoList\":[]}}");
        PlanInfoByQuantityActivity info = openPlanPage();
        View document = info.findViewById(R.id.add_from_project_document);
        // the menu's own round button (the one child without an id) opens it
        android.view.ViewGroup menu = (android.view.ViewGroup) document.getParent();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof com.github.clans.fab.FloatingActionButton && child.getId() == View.NO_ID) Backend.tap(child);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertTrue(document.isShown() && document.getHeight() > 0);
        Backend.tap(document);
        Intent documents = Backend.started(DocumentActivity.class);
        assertEquals("11", documents.getStringExtra("contentType"));
        assertEquals("p1", documents.getStringExtra("projectId"));
    }

    /** The plan page of a category message, on its result-analysis tab. */
    private PlanInfoByQuantityActivity openPlanAnalysis() throws Exception {
        PlanInfoByQuantityActivity info = openPlanPage();
        Backend.tap(info.findViewById(R.id.result_analysis_btn));
        return info;
    }

    /** The plan page that a category message's row opens. */
    private PlanInfoByQuantityActivity openPlanPage() throws Exception {
        PlanTypeDetailsActivity page = openPlanType();
        RecyclerView list = messages(page);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null);
        Backend.tap(list.findViewHolderForAdapterPosition(0).itemView);
        PlanInfoByQuantityActivity info = Robolectric.buildActivity(PlanInfoByQuantityActivity.class,
                Backend.started(PlanInfoByQuantityActivity.class)).setup().get();
        return info;
    }

    private static PlanDataListFragment dataList(androidx.fragment.app.FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof PlanDataListFragment && f.getView() != null) return (PlanDataListFragment) f;
            PlanDataListFragment inner = dataList(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void progressIsFedBackForAPlannedDate() throws Exception {
        sBackend.answer("plan/getPlanInfo", "{\"projectName\":\"一号楼\",\"relatedUser\":true,\"appFileList\":[],"
                + "\"plan\":{\"id\":\"pl1\",\"title\":\"一层浇筑\",\"unit\":\"方\",\"unitPrice\":10,\"attribute\":\"1\",\"status\":\"1\",\"operatorId\":\"u1\",\"operatorName\":\"张工\",\"createDate\":\"2026-05-01 08:00:00\",\"stage\":\"1\",\"stageList\":[{\"startTime\":\"2026-05-01 00:00:00\",\"endTime\":\"2026-05-10 00:00:00\",\"quantity\":\"100\"}],\"relatedInfoVoList\":[]}}");
        sBackend.answer("feedback/getAllFeedback", "{\"relatedUser\":true,\"sumFeedbackQuantity\":0,"
                + "\"planStaticsInfo\":{\"unit\":\"方\",\"unitPrice\":10,\"sumQuantity\":100,\"sumAmount\":\"1000\"},"
                + "\"feedbackList\":[{\"id\":\"\",\"planDate\":\"2026-05-01 00:00:00\",\"status\":\"2\",\"quantity\":\"0\",\"plannedQuantity\":50}]}");
        // a date not yet reported (status 1 is a report, opened read-only): the plan is checked first
        sBackend.answer("plan/checkWorkPlan", "null");
        sBackend.answer("feedback/showFeedbackInfo", "{\"projectName\":\"一号楼\",\"appFileList\":[],"
                + "\"plan\":{\"id\":\"pl1\",\"unit\":\"方\",\"unitPrice\":10},\"feedback\":{\"quantity\":0,\"amount\":0}}");
        PlanInfoByQuantityActivity info = openPlanAnalysis();
        PlanDataListFragment[] data = new PlanDataListFragment[1];
        Backend.waitFor(() -> (data[0] = dataList(info.getSupportFragmentManager())) != null);
        RecyclerView dates = data[0].getView().findViewById(R.id.recycler_view);
        Backend.waitFor(() -> dates.getAdapter() != null && dates.getAdapter().getItemCount() > 0);
        Backend.tap(dates.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.info_iv));
        Backend.waitFor(() -> shadowOf(info.getApplication()).peekNextStartedActivity() != null);

        AddFeedbackActivity feedback = Robolectric.buildActivity(AddFeedbackActivity.class, Backend.started(AddFeedbackActivity.class)).setup().get();
        // The feedback's answer fills the fields (the unit first): typing goes after it
        Backend.waitFor(() -> "方".contentEquals(((TextView) feedback.findViewById(R.id.unit_name_tv)).getText()));
        ((EditText) feedback.findViewById(R.id.finish_quantity_et)).setText("");
        Backend.tap(feedback.findViewById(R.id.confirm_btn));
        assertEquals("请输入本次完成量!", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.finish_quantity_et)).setText("20");
        ((EditText) feedback.findViewById(R.id.finish_sum_price_et)).setText("");
        Backend.tap(feedback.findViewById(R.id.confirm_btn));
        assertEquals("请输入本次完成额!", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.finish_sum_price_et)).setText("200");
        Backend.tap(feedback.findViewById(R.id.confirm_btn));
        Backend.waitFor(() -> !sBackend.requests("feedback/addFeedback").isEmpty());
        String sent = sBackend.requests("feedback/addFeedback").get(0);
        assertTrue(sent, sent.contains("\"planId\":\"pl1\"") && sent.contains("\"quantity\":\"20\"")
                && sent.contains("\"amount\":\"200\"") && sent.contains("\"aimFeedbackDate\":\"2026-05-01 00:00:00\""));
    }

    @Test
    public void plansAreAddedFromATemplate() throws Exception {
        sBackend.answer("plan/getImportPlanList", "[{\"id\":\"t1\",\"title\":\"标准层模板\",\"sonList\":"
                + "[{\"id\":\"tp1\",\"title\":\"钢筋\"},{\"id\":\"tp2\",\"title\":\"混凝土\"}]}]");
        PlanTypeDetailsActivity page = openPlanType();
        Backend.tap(page.findViewById(R.id.add_iv));
        Backend.tap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(1));
        AddPlanFromTemplateActivity add = Robolectric.buildActivity(AddPlanFromTemplateActivity.class,
                Backend.started(AddPlanFromTemplateActivity.class)).setup().get();
        RecyclerView templates = add.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> templates.getAdapter() != null && templates.getAdapter().getItemCount() > 0
                && templates.findViewHolderForAdapterPosition(0) != null);
        // Checking the template checks all its plans
        Backend.tap(templates.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.level_one_layout_cb));
        Backend.tap(add.findViewById(R.id.confirm_btn));
        Backend.waitFor(add::isFinishing);
        String sent = sBackend.requests("plan/importPlanTemplete").get(0);
        assertTrue(sent, sent.contains("\"parentIds\":\"t1\"") && sent.contains("\"planIds\":\"tp1,tp2\"")
                && sent.contains("\"moldId\":\"m1\""));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }
}
