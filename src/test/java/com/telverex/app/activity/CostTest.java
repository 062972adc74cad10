package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.fragment.CostFragment;
import com.telverex.app.fragment.MyWorkFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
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

import java.util.HashMap;

/** The cost page of the work page: control and apply plans; and the plan analysis list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CostTest {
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
    }

    /** Workspace of a user with these roles, then the cost tab of its work page. */
    static CostFragment openCost(String... roles) throws Exception {
        MapRoles mapRoles = new MapRoles();
        mapRoles.setMap(new HashMap<String, String>());
        for (String role : roles) mapRoles.getMap().put(role, role);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyProjectInfoActivity.class);
        intent.putExtra("projectId", "p1");
        intent.putExtra("projectName", "一号楼");
        intent.putExtra("map", mapRoles);
        MyProjectInfoActivity workspace = Robolectric.buildActivity(MyProjectInfoActivity.class, intent).setup().get();
        Backend.tap(workspace.findViewById(R.id.my_work_cost_rb));
        shadowOf(Looper.getMainLooper()).idle();
        CostFragment[] cost = new CostFragment[1];
        Backend.waitFor(() -> {
            for (Fragment f : workspace.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof MyWorkFragment)) continue;
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof CostFragment && page.getView() != null) cost[0] = (CostFragment) page;
                }
            }
            return cost[0] != null;
        });
        return cost[0];
    }

    @Test
    public void controlAndApplyPlansOpenTheirPages() throws Exception {
        CostFragment cost = openCost();
        // On a phone the entries show their names and can be tapped
        View entry = cost.getView().findViewById(R.id.control_plan_ll);
        Backend.waitFor(() -> entry.getHeight() > 0);
        assertTrue(entry.getHeight() > 0 && cost.getView().findViewById(R.id.apply_plan_ll).getHeight() > 0);
        Backend.tap(entry);
        Intent control = Backend.started(CommonWebViewActivity.class);
        assertEquals("控制计划", control.getStringExtra("title"));
        assertTrue(control.getStringExtra("URL").contains("costplan/getCostPlanList?projectId=p1&attribute=1&operatorId=u1"));
        Backend.tap(cost.getView().findViewById(R.id.apply_plan_ll));
        assertTrue(Backend.started(CommonWebViewActivity.class).getStringExtra("URL").contains("attribute=2"));
    }

    /** The app starts no plan analysis list: it is opened as its start helper would. */
    @Test
    public void cancelClosesAPlansDialogInThePlanAnalysis() throws Exception {
        sBackend.answer("costplan/getPlanAnalysisList", "{\"page\":{\"count\":1,\"list\":[{\"projectName\":\"一号楼\","
                + "\"costPlanList\":[{\"title\":\"主体钢筋控制计划\"}]}]}}");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CostPlanAnalysisListActivity.class)
                .putExtra("projectName", "一号楼").putExtra("projectId", "p1").putExtra("viewType", "1");
        CostPlanAnalysisListActivity analysis = Robolectric.buildActivity(CostPlanAnalysisListActivity.class, intent).setup().get();
        ExpandableListView list = analysis.findViewById(R.id.list_view);
        Backend.waitFor(() -> list.getChildCount() > 0);
        Backend.tap(list.getChildAt(0));
        Backend.waitFor(() -> list.getChildCount() > 1);
        Backend.tap(list.getChildAt(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Backend.tap(Backend.withText(dialog.getWindow().getDecorView(), "取消"));
        assertFalse(dialog.isShowing());
    }
}
