package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bin.david.form.core.SmartTable;
import com.telverex.R;
import com.telverex.app.adapter.CostPlanSubsectionAdapter;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.view.DragChooseView;
import com.telverex.model.MapRoles;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A cost plan's detail (base info, control volume), its material tables and a material plan's percent page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CostPlanTablesTest {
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
        sBackend.answer("costplan/showCostPlanEditInfo", "{\"costplan\":{\"title\":\"主体钢筋控制计划\",\"number\":\"KZ-01\",\"status\":\"3\","
                + "\"attribute\":\"1\",\"projectName\":\"一号楼\",\"startTime\":\"2026-05-01\",\"endTime\":\"2026-06-01\",\"content\":\"一至三层钢筋\","
                + "\"parentId\":\"0\",\"relatedInfoVoList\":[{\"type\":\"2\",\"userName\":\"王经理\",\"companyName\":\"建工一公司\"}]},"
                + "\"appFileList\":[],\"recordList\":[{\"statusFlag\":\"0\",\"operatorName\":\"张工\",\"createDate\":\"2026-04-20 09:30:00\"}]}");
        sBackend.answer("material/getMaterialRecordList", "{\"materialList\":[{\"number\":\"CL-01\",\"title\":\"螺纹钢\","
                + "\"specification\":\"HRB400 Φ20\",\"unit\":\"吨\",\"unitPrice\":\"4500\",\"sumQuantity\":\"120\",\"sumPrice\":\"54\"}]}");
        sBackend.answer("costmold/getCostMoldList", "{\"costMoldList\":[{\"id\":\"m1\",\"name\":\"钢筋工程\"}]}");
        sBackend.answer("materialplan/getMaterialPlanList", "{\"materialPlanList\":[{\"id\":\"mp1\",\"number\":\"JH-01\",\"title\":\"一层钢筋\","
                + "\"specification\":\"HRB400\",\"sumQuantity\":\"40\",\"sumPrice\":\"18\",\"minStartTime\":\"2026-05-01\","
                + "\"maxEndTime\":\"2026-05-20\",\"duration\":\"20\",\"childCounts\":\"0\",\"parentId\":\"0\"}]}");
        sBackend.answer("material/getMaterialList", "{\"materialList\":[{\"number\":\"CL-01\",\"title\":\"螺纹钢\",\"specification\":\"HRB400 Φ20\","
                + "\"unit\":\"吨\",\"unitPrice\":\"4500\",\"quantity\":\"120\",\"sumPrice\":\"54\"}]}");
        sBackend.answer("materialplan/getMaterialPlanInfo", "{\"materialPlan\":{\"number\":\"JH-01\",\"title\":\"一层钢筋\","
                + "\"specification\":\"HRB400\",\"unit\":\"吨\",\"unitPrice\":\"4500\",\"content\":\"分两段进场\",\"stageList\":["
                + "{\"id\":\"s1\",\"startTime\":\"2026-05-01\",\"endTime\":\"2026-05-10\",\"quantity\":\"25\",\"delFlag\":\"0\"},"
                + "{\"id\":\"s2\",\"startTime\":\"2026-05-11\",\"endTime\":\"2026-05-20\",\"quantity\":\"15\",\"delFlag\":\"0\"}]},\"appFileList\":[]}");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A field among the page's own views, outside its lists: its record and people rows reuse the page's field ids. */
    private static String field(ViewGroup page, int id) {
        TextView found = find(page, id);
        if (found == null) throw new AssertionError("no field " + id);
        return found.getText().toString();
    }

    private static TextView find(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == id) return (TextView) child;
            if (child instanceof ViewGroup && !(child instanceof android.widget.AdapterView)
                    && !(child instanceof androidx.recyclerview.widget.RecyclerView)) {
                TextView inner = find((ViewGroup) child, id);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** The texts a table draws, by line from the top (the column names, then a row each) and within a line by x. */
    private static TreeMap<Float, TreeMap<Float, String>> drawn(SmartTable<?> table) {
        TreeMap<Float, TreeMap<Float, String>> lines = new TreeMap<>();
        assertTrue(table.getWidth() > 0 && table.getHeight() > 0);
        table.draw(new Canvas(Bitmap.createBitmap(table.getWidth(), table.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                lines.computeIfAbsent(y, k -> new TreeMap<>()).put(x, text);
            }
        });
        return lines;
    }

    /** The texts of a drawn line: 0 is the column names, 1 the first row (its number first); icons draw no text. */
    private static List<String> line(SmartTable<?> table, int line) {
        List<TreeMap<Float, String>> lines = new ArrayList<>(drawn(table).values());
        return line < lines.size() ? new ArrayList<>(lines.get(line).values()) : new ArrayList<>();
    }

    /** A finger's tap on the named column's cell of a row (0 the first). */
    private static void tap(SmartTable<?> table, String columnName, int row) {
        List<Map.Entry<Float, TreeMap<Float, String>>> lines = new ArrayList<>(drawn(table).entrySet());
        float x = -1;
        for (Map.Entry<Float, String> name : lines.get(0).getValue().entrySet()) {
            if (name.getValue().equals(columnName)) x = name.getKey();
        }
        assertTrue("no column " + columnName, x >= 0);
        float y = lines.get(row + 1).getKey() - 2;
        // a moment after any earlier tap, so it is no double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * As the cost plan list opens a control plan's detail. The app starts no such list, and from a draft the detail
     * gets no viewType, so its material tables have no columns: they are reached here until it does.
     */
    private static CostPlanDetailActivity openControlPlan() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CostPlanDetailActivity.class)
                .putExtra("id", "cp1").putExtra("title", "主体钢筋控制计划").putExtra("projectName", "一号楼")
                .putExtra("projectId", "p1").putExtra("viewType", "1").putExtra("companyViewType", "1");
        return Robolectric.buildActivity(CostPlanDetailActivity.class, intent).setup().get();
    }

    /** The control plan's material plan table. */
    private static CostMaterialTableActivity openPlans(CostPlanDetailActivity detail) throws Exception {
        Backend.tap(detail.findViewById(R.id.control_btn));
        Backend.waitFor(() -> detail.findViewById(R.id.base_image_1).getVisibility() == View.VISIBLE);
        Backend.tap(detail.findViewById(R.id.base_image_1));
        CostMaterialTableActivity plans = Robolectric.buildActivity(CostMaterialTableActivity.class,
                Backend.started(CostMaterialTableActivity.class)).setup().get();
        Backend.waitFor(() -> line(plans.table, 1).size() > 1);
        return plans;
    }

    /** A material plan's percent page, opened from its name in the plan table. */
    private static CostPlanBasicInfoPercentActivity openPercent() throws Exception {
        CostMaterialTableActivity plans = openPlans(openControlPlan());
        tap(plans.table, "计划名称", 0);
        return Robolectric.buildActivity(CostPlanBasicInfoPercentActivity.class,
                Backend.started(CostPlanBasicInfoPercentActivity.class)).setup().get();
    }

    @Test
    public void draftWorkOpensItsCostPlanDetail() throws Exception {
        sBackend.answer("basicInfo/getInfoAndAttachmentByIdNew", "{\"sourBasicInfo\":{\"id\":\"d1\",\"title\":\"主体钢筋控制计划\",\"infoType\":\"7\","
                + "\"costPlanId\":\"cp1\",\"positionTags\":[],\"labelTags\":[],\"relatedInfo\":[]}}");
        MapRoles roles = new MapRoles();
        roles.setMap(new HashMap<String, String>());
        Intent draft = new Intent(ApplicationProvider.getApplicationContext(), EditDraftTaskActivity.class)
                .putExtra("infoType", "7").putExtra("id", "d1").putExtra("projectId", "p1")
                .putExtra("projectName", "一号楼").putExtra("map", roles);
        EditDraftTaskActivity editor = Robolectric.buildActivity(EditDraftTaskActivity.class, draft).setup().get();
        View toCostPlan = editor.findViewById(R.id.approval_iv);
        Backend.waitFor(toCostPlan::hasOnClickListeners);
        Backend.tap(toCostPlan);

        Intent intent = Backend.started(CostPlanDetailActivity.class);
        assertEquals("cp1", intent.getStringExtra("id"));
        assertFalse(intent.getBooleanExtra("approvalVis", true));
        CostPlanDetailActivity detail = Robolectric.buildActivity(CostPlanDetailActivity.class, intent).setup().get();
        assertEquals("主体钢筋控制计划", text(detail.getWindow().getDecorView(), R.id.base_title_tv));
        SmartTable<?> volume = detail.findViewById(R.id.table);
        ViewGroup info = (ViewGroup) detail.getSupportFragmentManager().getFragments().get(0).getView();
        Backend.waitFor(() -> !field(info, R.id.cost_info_number_tv).isEmpty() && line(volume, 1).size() > 1);
        assertEquals("一号楼", field(info, R.id.cost_info_project_tv));
        assertEquals("KZ-01", field(info, R.id.cost_info_number_tv));
        assertEquals("2026-05-01 ~ 2026-06-01", field(info, R.id.cost_info_time_start_tv));
        assertEquals("一至三层钢筋", field(info, R.id.content_tv));
        assertTrue(sBackend.requests("material/getMaterialRecordList").get(0).contains("\"costPlanId\":\"cp1\""));
        assertEquals(List.of("1", "CL-01", "螺纹钢", "HRB400 Φ20", "吨", "4500", "120", "54"), line(volume, 1));
    }

    /** A plan with no control volume yet: the server's empty data leaves the volume table without rows. */
    @Test
    public void aPlanWithoutControlVolumeShowsAnEmptyTable() throws Exception {
        sBackend.answer("material/getMaterialRecordList", "null");
        CostPlanDetailActivity detail = openControlPlan();
        ViewGroup info = (ViewGroup) detail.getSupportFragmentManager().getFragments().get(0).getView();
        Backend.waitFor(() -> !field(info, R.id.cost_info_number_tv).isEmpty()
                && ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        assertEquals(1, sBackend.requests("material/getMaterialRecordList").size());
        assertEquals("KZ-01", field(info, R.id.cost_info_number_tv));
        assertEquals(List.of(), line(detail.findViewById(R.id.table), 1));
    }

    @Test
    public void materialTablesShowTheirRowsAndAPlanOpensItsPercentPage() throws Exception {
        CostPlanDetailActivity detail = openControlPlan();
        CostMaterialTableActivity plans = openPlans(detail);
        assertTrue(sBackend.requests("materialplan/getMaterialPlanList").get(0).contains("\"costMoldId\":\"m1\""));
        assertEquals("钢筋工程", text((View) plans.table.getParent(), R.id.cost_table_title));
        assertEquals(List.of("1", "JH-01", "一层钢筋", "HRB400", "40", "18", "2026-05-01~2026-05-20(20天)"), line(plans.table, 1));

        tap(plans.table, "计划名称", 0);
        Intent percent = Backend.started(CostPlanBasicInfoPercentActivity.class);
        assertEquals("mp1", percent.getStringExtra("materialPlanId"));
        assertEquals("cp1", percent.getStringExtra("costPlanId"));
        assertEquals("一层钢筋", percent.getStringExtra("title"));

        Backend.tap(detail.findViewById(R.id.base_image_2));
        CostMaterialTableActivity materials = Robolectric.buildActivity(CostMaterialTableActivity.class,
                Backend.started(CostMaterialTableActivity.class)).setup().get();
        Backend.waitFor(() -> line(materials.table, 1).size() > 1);
        assertEquals(List.of("1", "CL-01", "螺纹钢", "HRB400 Φ20", "吨", "4500", "120", "54"), line(materials.table, 1));
    }

    @Test
    public void percentPageShowsTheMaterialPlanAndItsStages() throws Exception {
        CostPlanBasicInfoPercentActivity percent = openPercent();
        RecyclerView stages = percent.findViewById(R.id.plan_subsection_lv);
        CostPlanSubsectionAdapter stageRows = (CostPlanSubsectionAdapter) stages.getAdapter();
        Backend.waitFor(() -> stageRows.getItemCount() > 0);
        View root = percent.getWindow().getDecorView();
        assertTrue(sBackend.requests("materialplan/getMaterialPlanInfo").get(0).contains("\"materialPlanId\":\"mp1\""));
        assertEquals("JH-01", text(root, R.id.cost_plan_baseinfo_number));
        assertEquals("HRB400", text(root, R.id.cost_plan_baseinfo_modle));
        assertEquals("4500", text(root, R.id.cost_plan_baseinfo_perprice));
        assertEquals("分两段进场", text(root, R.id.content_et));
        // Two stages: the segment picker stands on "2段" and the list holds both stages
        assertEquals(1, ((DragChooseView) percent.findViewById(R.id.plan_subsection)).getSelectedItem());
        assertEquals(2, stageRows.getItemCount());
        assertEquals("2026-05-11", stageRows.getData().get(1).getStartTime());
        assertEquals("15", stageRows.getData().get(1).getQuantity());
    }

    @Test
    public void percentPageShowsTheStagesOfAPlanWithoutUnitPrice() throws Exception {
        sBackend.answer("materialplan/getMaterialPlanInfo", "{\"materialPlan\":{\"number\":\"JH-02\",\"title\":\"二层钢筋\",\"unit\":\"吨\","
                + "\"stageList\":[{\"id\":\"s1\",\"startTime\":\"2026-05-01\",\"endTime\":\"2026-05-10\",\"quantity\":\"25\",\"delFlag\":\"0\"}]},\"appFileList\":[]}");
        CostPlanBasicInfoPercentActivity percent = openPercent();
        RecyclerView stages = percent.findViewById(R.id.plan_subsection_lv);
        Backend.waitFor(() -> "JH-02".equals(text(percent.getWindow().getDecorView(), R.id.cost_plan_baseinfo_number)));
        assertEquals(1, stages.getAdapter().getItemCount());
    }

    @Test
    public void percentPageShowsTheServersRefusal() throws Exception {
        File f = new File(sBackend.data, "yushi/api/materialplan/getMaterialPlanInfo.json");
        Files.write(f.toPath(), "{\"status\":\"FAIL\",\"message\":\"材料计划已删除\",\"data\":null}".getBytes(StandardCharsets.UTF_8));
        CostPlanBasicInfoPercentActivity percent = openPercent();
        Backend.waitFor(() -> "材料计划已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("材料计划已删除", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(percent.getWindow().getDecorView(), R.id.cost_plan_baseinfo_number));
    }

    @Test
    public void aPlanWithSubPlansExpandsAndCollapses() throws Exception {
        sBackend.answer("materialplan/getMaterialPlanList", "{\"materialPlanList\":[{\"id\":\"mp1\",\"number\":\"JH-01\",\"title\":\"一层钢筋\","
                + "\"minStartTime\":\"2026-05-01\",\"maxEndTime\":\"2026-05-20\",\"duration\":\"20\",\"childCounts\":\"2\",\"parentId\":\"0\"}]}");
        sBackend.answer("materialplan/getMaterialPlanChildren", "{\"materialPlanList\":["
                + "{\"id\":\"mp11\",\"number\":\"JH-01-1\",\"title\":\"一层柱钢筋\",\"minStartTime\":\"2026-05-01\",\"maxEndTime\":\"2026-05-10\",\"duration\":\"10\"},"
                + "{\"id\":\"mp12\",\"number\":\"JH-01-2\",\"title\":\"一层梁钢筋\",\"minStartTime\":\"2026-05-11\",\"maxEndTime\":\"2026-05-20\",\"duration\":\"10\"}]}");
        CostMaterialTableActivity plans = openPlans(openControlPlan());
        assertEquals(2, drawn(plans.table).size());

        // The plus in its first cell opens the sub-plans below it; the minus closes them again
        tap(plans.table, "", 0);
        Backend.waitFor(() -> drawn(plans.table).size() == 4);
        assertTrue(sBackend.requests("materialplan/getMaterialPlanChildren").get(0).contains("\"parentId\":\"mp1\""));
        assertEquals(List.of("2", "JH-01-1", "一层柱钢筋", "", "", "", "2026-05-01~2026-05-10(10)"), line(plans.table, 2));

        tap(plans.table, "", 0);
        assertEquals(2, drawn(plans.table).size());
    }
}
