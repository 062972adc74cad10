package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.rebuild.ui.activity.SelectDrawingActivity;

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

/** A plan category's add menu: plans imported from a Project file, and the category's Gantt chart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlanProjectTest {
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
                + "\"mold\":{\"id\":\"m1\",\"name\":\"主体计划\",\"operatorId\":\"u1\",\"operatorName\":\"张工\",\"createDate\":\"2026-05-01 08:00:00\",\"relatedInfoVoList\":[],\"appUnreadCounts\":0}}");
        sBackend.answer("apprecordchange/getPlanMessageList", "[]");
    }

    /** A category of the plan category list (started as the list starts it), with its add menu's item picked. */
    private PlanTypeDetailsActivity pickFromAddMenu(int item) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlanTypeDetailsActivity.startActivity(host, "一号楼", "p1", "m1", "t9", null, "主体计划", "1", "", "1");
        PlanTypeDetailsActivity page = Robolectric.buildActivity(PlanTypeDetailsActivity.class, Backend.started(PlanTypeDetailsActivity.class)).setup().get();
        Backend.waitFor(() -> !sBackend.requests("mold/getMoldInfo").isEmpty());
        Backend.tap(page.findViewById(R.id.add_iv));
        Backend.tap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(item));
        return page;
    }

    @Test
    public void plansAreImportedFromAProjectFile() throws Exception {
        PlanTypeDetailsActivity page = pickFromAddMenu(2);
        Intent createIntent = Backend.started(CreateProjectPlanActivity.class);
        CreateProjectPlanActivity create = Robolectric.buildActivity(CreateProjectPlanActivity.class, createIntent).setup().get();
        Backend.tap(create.findViewById(R.id.confirm_btn));
        assertEquals("请选择Project文件!", ShadowToast.getTextOfLatestToast());

        // A Project file picked in a folder of the project's documents
        sBackend.answer("attachment/selectFloder", "[{\"id\":\"d1\",\"displayName\":\"进度计划\",\"type\":\"2\",\"childCounts\":\"0\"}]");
        sBackend.answer("attachment/selectAttachmentListPage", "{\"attList\":{\"countX\":\"1\",\"list\":[{\"id\":\"a1\","
                + "\"displayName\":\"主体进度.mpp\",\"filePath\":\"attachment/p1/主体进度.mpp\",\"userId\":\"u1\",\"userName\":\"张工\","
                + "\"uploadDate\":\"1767571200000\",\"fileSize\":\"1024\",\"childList\":[{\"id\":\"a1\"}]}]}}");
        Backend.tap(create.findViewById(R.id.project_document_iv));
        Intent documents = Backend.started(DocumentActivity.class);
        assertEquals("11", documents.getStringExtra("contentType"));
        DocumentActivity picker = Robolectric.buildActivity(DocumentActivity.class, documents).setup().get();
        SelectDrawingActivity folder = openFirstFolder(picker);
        RecyclerView files = folder.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> files.findViewHolderForAdapterPosition(0) != null);
        assertTrue(files.findViewHolderForAdapterPosition(0).itemView.getHeight() > 0);
        Backend.tap(files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_layout));
        Backend.tap(folder.findViewById(R.id.send_tv));
        Backend.returnResult(picker, folder.getIntent(), folder);
        Backend.returnResult(create, documents, picker);
        assertEquals("主体进度.mpp", ((TextView) create.findViewById(R.id.name_et)).getText().toString());
        assertEquals(View.VISIBLE, create.findViewById(R.id.select_plan_type_rg).getVisibility());
        Backend.tap(create.findViewById(R.id.percent_plan_rb));

        Backend.tap(create.findViewById(R.id.confirm_btn));
        Backend.waitFor(create::isFinishing);
        String sent = sBackend.requests("plan/importPlanFromProjectFile").get(0);
        assertTrue(sent, sent.contains("\"moldId\":\"m1\"") && sent.contains("\"projectId\":\"p1\"")
                && sent.contains("\"attribute\":\"2\"") && sent.contains("\"filePath\":\"attachment/p1/主体进度.mpp\""));
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // Back on the category, its notification centre shows the new plans
        Backend.returnResult(page, createIntent, create);
        assertTrue(((RadioButton) page.findViewById(R.id.notification_center_btn)).isChecked());
    }

    /** Taps the picker's first folder and opens the folder screen it starts, with storage granted. */
    private static SelectDrawingActivity openFirstFolder(DocumentActivity picker) throws Exception {
        RecyclerView folders = picker.findViewById(R.id.view_pager).findViewById(R.id.document_recycler_view);
        Backend.waitFor(() -> folders.findViewHolderForAdapterPosition(0) != null);
        Backend.tap(folders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.file_iv));
        Intent toFolder = Backend.started(SelectDrawingActivity.class);
        shadowOf(picker.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectDrawingActivity folder = Robolectric.buildActivity(SelectDrawingActivity.class, toFolder).setup().get();
        return folder;
    }

    /** A file the server lists without its pages shows in the folder, counted as one page. */
    @Test
    public void aFileListedWithoutPagesShowsInTheFolder() throws Exception {
        pickFromAddMenu(2);
        CreateProjectPlanActivity create = Robolectric.buildActivity(CreateProjectPlanActivity.class,
                Backend.started(CreateProjectPlanActivity.class)).setup().get();
        sBackend.answer("attachment/selectFloder", "[{\"id\":\"d1\",\"displayName\":\"进度计划\",\"type\":\"2\",\"childCounts\":\"0\"}]");
        sBackend.answer("attachment/selectAttachmentListPage", "{\"attList\":{\"countX\":\"1\",\"list\":[{\"id\":\"a1\","
                + "\"displayName\":\"主体进度.mpp\",\"filePath\":\"attachment/p1/主体进度.mpp\",\"userId\":\"u1\",\"userName\":\"张工\","
                + "\"uploadDate\":\"1767571200000\",\"fileSize\":\"1024\"}]}}");
        Backend.tap(create.findViewById(R.id.project_document_iv));
        DocumentActivity picker = Robolectric.buildActivity(DocumentActivity.class, Backend.started(DocumentActivity.class)).setup().get();
        SelectDrawingActivity folder = openFirstFolder(picker);
        View row = Backend.row(folder.findViewById(R.id.recycler_view), 0);
        assertEquals("主体进度.mpp", ((TextView) row.findViewById(R.id.drawing_name_tv)).getText().toString());
        assertEquals("0/1", ((TextView) row.findViewById(R.id.select_num)).getText().toString());
    }

    @Test
    public void ganttChartShowsTheCategorysChart() throws Exception {
        pickFromAddMenu(3);
        PlanGanttChartActivity chart = Robolectric.buildActivity(PlanGanttChartActivity.class,
                Backend.started(PlanGanttChartActivity.class)).setup().get();
        assertEquals("主体计划", ((TextView) chart.findViewById(R.id.base_title_tv)).getText().toString());
        ViewGroup frame = (ViewGroup) ((ViewGroup) chart.findViewById(R.id.container)).getChildAt(0);
        WebView web = (WebView) frame.getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(sBackend.server.getBaseUrl() + "yushi/api/eCharts/showPlanStatisticsChart?")
                && url.contains("operatorId=u1&projectId=p1&moldId=m1&fromFlag=2") && url.endsWith("&aimLevel=1"));

        // The level selector, its box showing on a phone, reloads the chart at level two
        View levelTwo = chart.findViewById(R.id.level_two_ly);
        assertTrue(levelTwo.getHeight() > 0 && chart.findViewById(R.id.check_box_two).getHeight() > 0);
        Backend.tap(levelTwo);
        url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("projectId=p1&moldId=m1") && url.endsWith("&aimLevel=2"));
    }
}
