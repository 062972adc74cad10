package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.model.MapRoles;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** The project workspace's survey page (headquarters' project list) and the project introduction. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProjectPagesTest {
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
        sBackend.answerCompany();
        sBackend.answer("project/getProjectInfo", "{\"projectName\":\"一号楼\",\"projectType\":\"房建\","
                + "\"projectAddress\":\"中山路1号\",\"startTime\":\"2026-01-01 00:00:00\",\"endTime\":\"\"}");
    }

    private org.robolectric.android.controller.ActivityController<MyProjectInfoActivity> mWorkspace;

    private MyProjectInfoActivity openWorkspace() {
        MapRoles roles = new MapRoles();
        roles.setMap(new HashMap<String, String>());
        // editing the project introduction needs bjxmxx and a company role
        roles.getMap().put("bjxmxx", "1");
        roles.getMap().put("yqgsgly", "1");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyProjectInfoActivity.class)
                .putExtra("projectId", "p1").putExtra("projectName", "一号楼")
                .putExtra("headquarters", "h1").putExtra("map", roles);
        mWorkspace = Robolectric.buildActivity(MyProjectInfoActivity.class, intent).setup();
        return mWorkspace.get();
    }

    /** The workspace's survey page, turned to its second tab, the company's project list. */
    private MyProjectInfoActivity openSurveyList() throws Exception {
        MyProjectInfoActivity workspace = openWorkspace();
        Backend.tap(workspace.findViewById(R.id.project_info_survey_rb));
        Backend.waitFor(() -> workspace.findViewById(R.id.show_hide_project_iv) != null);
        com.google.android.material.tabs.TabLayout tabs = workspace.findViewById(R.id.tab_layout);
        Backend.tap(tabs.getTabAt(1).view);
        return workspace;
    }

    @Test
    public void surveyListShowsTheCompanysProjects() throws Exception {
        MyProjectInfoActivity workspace = openSurveyList();
        assertEquals(1, ((ViewPager) workspace.findViewById(R.id.pager)).getCurrentItem());
        // the survey list shows the company's projects in its frame
        Backend.waitFor(() -> {
            View frame = workspace.findViewById(R.id.frame_layout);
            ListView list = frame == null ? null : frame.findViewById(R.id.business_roles_lv);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView list = workspace.findViewById(R.id.frame_layout).findViewById(R.id.business_roles_lv);
        assertEquals("一号楼", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title_tv)).getText().toString());
        assertEquals(true, sBackend.requests("project/getProjectListInfo").get(0).contains("\"headquarters\":\"h1\""));
    }

    @Test
    public void surveyButtonPutsTheHiddenProjectsInPlaceOfTheShownOnes() throws Exception {
        MyProjectInfoActivity workspace = openSurveyList();
        android.view.ViewGroup frame = workspace.findViewById(R.id.frame_layout);
        Backend.waitFor(() -> frame.getChildCount() > 0);
        Backend.tap(workspace.findViewById(R.id.show_hide_project_iv));
        // the frame holds the hidden projects' page alone, not on top of the shown ones
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void introductionShowsTheProjectThenTheSavedText() throws Exception {
        MyProjectInfoActivity workspace = openWorkspace();
        Backend.tap(workspace.findViewById(R.id.project_info_mine_rb));
        Backend.waitFor(() -> workspace.findViewById(R.id.my_salary_btn) != null);
        TextView introductionTab = workspace.findViewById(R.id.my_salary_btn);
        assertEquals("项目介绍", introductionTab.getText().toString());
        Backend.tap(introductionTab);
        Backend.waitFor(() -> workspace.findViewById(R.id.project_name_tv) != null
                && "一号楼".contentEquals(((TextView) workspace.findViewById(R.id.project_name_tv)).getText()));
        assertEquals("2026-01-01 ~ ", ((TextView) workspace.findViewById(R.id.project_start_end_time_tv)).getText().toString());

        // edited and saved, the page shows the saved text
        Backend.tap(workspace.findViewById(R.id.edit_iv));
        Intent toEdit = Backend.started(ProjectIntroductionActivity.class);
        mWorkspace.pause().stop();
        ProjectIntroductionActivity edit = Robolectric.buildActivity(ProjectIntroductionActivity.class, toEdit).setup().get();
        Backend.waitFor(() -> "房建".contentEquals(((TextView) edit.findViewById(R.id.select_project_type)).getText()));
        ((EditText) edit.findViewById(R.id.project_introduce)).setText("框架结构，地上十八层");
        sBackend.answer("project/updateProjectInfo", "null");
        sBackend.answer("project/getProjectInfo", "{\"projectName\":\"一号楼\",\"projectType\":\"房建\","
                + "\"projectDescription\":\"框架结构，地上十八层\"}");
        Backend.tap(edit.findViewById(R.id.confirm_btn));
        Backend.waitFor(edit::isFinishing);
        assertTrue(sBackend.requests("project/updateProjectInfo").get(0).contains("\"projectDescription\":\"框架结构，地上十八层\""));
        mWorkspace.restart();
        Backend.returnResult(workspace, toEdit, edit);
        mWorkspace.resume();
        TextView introduction = workspace.findViewById(R.id.project_introduce_tv);
        Backend.waitFor(() -> "框架结构，地上十八层".contentEquals(introduction.getText()) && introduction.getHeight() > 0);
        assertEquals("框架结构，地上十八层", introduction.getText().toString());
        assertTrue(introduction.getHeight() > 0);
    }
}
