package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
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

    private MyProjectInfoActivity openWorkspace() {
        MapRoles roles = new MapRoles();
        roles.setMap(new HashMap<String, String>());
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyProjectInfoActivity.class)
                .putExtra("projectId", "p1").putExtra("projectName", "一号楼")
                .putExtra("headquarters", "h1").putExtra("map", roles);
        return Robolectric.buildActivity(MyProjectInfoActivity.class, intent).setup().get();
    }

    @Test
    public void surveyListShowsTheCompanysProjects() throws Exception {
        MyProjectInfoActivity workspace = openWorkspace();
        workspace.findViewById(R.id.project_info_survey_rb).performClick();
        Backend.waitFor(() -> workspace.findViewById(R.id.show_hide_project_iv) != null);
        ((ViewPager) workspace.findViewById(R.id.pager)).setCurrentItem(1);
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
    public void mineShowsTheProjectIntroduction() throws Exception {
        MyProjectInfoActivity workspace = openWorkspace();
        workspace.findViewById(R.id.project_info_mine_rb).performClick();
        Backend.waitFor(() -> workspace.findViewById(R.id.my_salary_btn) != null);
        ((ViewPager) workspace.findViewById(R.id.view_pager)).setCurrentItem(2); // "项目介绍"
        Backend.waitFor(() -> workspace.findViewById(R.id.project_name_tv) != null
                && "一号楼".contentEquals(((TextView) workspace.findViewById(R.id.project_name_tv)).getText()));
        assertEquals("2026-01-01 ~ ", ((TextView) workspace.findViewById(R.id.project_start_end_time_tv)).getText().toString());
    }
}
