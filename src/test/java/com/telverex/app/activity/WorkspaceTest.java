package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.fragment.MineFragment;
import com.telverex.app.fragment.MyWorkFragment;
import com.telverex.app.fragment.ParticipantFragment;
import com.telverex.app.fragment.TaskFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.MessagePushUtil.MessageManager;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.ui.fragment.MessageCenterFragment;
import com.telverex.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The project workspace: opened from the project list, its pages, and the left menu's labels filtering the work list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WorkspaceTest {

    private static final String WORK_LIST = "yushi/api/basicInfo/getBasicInfoListNew";

    private static Backend sBackend;
    private static File sData;
    private static BackendServer sServer;
    private org.robolectric.android.controller.ActivityController<MyProjectInfoActivity> mWorkspace;

    @BeforeClass
    public static void startBackend() throws Exception {
        sBackend = new Backend();
        sData = sBackend.data;
        sServer = sBackend.server;
    }

    @AfterClass
    public static void stopBackend() {
        sServer.stop();
    }

    @Before
    public void answers() throws Exception {
        sServer.getRequestLog().delete();
        answer("yushi/api/project/getProjectListModel", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":"
                + "[{\"projectId\":\"p1\",\"projectName\":\"一号楼\",\"companyName\":\"建工一公司\",\"labelUserList\":"
                + "[{\"labelId\":\"G1\",\"labelName\":\"主体结构\",\"labelType\":\"0\",\"labelUserList\":"
                + "[{\"labelId\":\"L1\",\"labelName\":\"一层\",\"labelType\":\"0\"}]}]}]}");
        answer("yushi/api/project/selectProjectInfo", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":"
                + "{\"isSecondUser\":\"0\",\"roleList\":[],\"invitePerson\":{\"companyId\":\"c1\"}}}");
        answer(WORK_LIST, "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":{\"relatedQuestionNum\":0,"
                + "\"page\":{\"count\":\"1\",\"list\":[{\"id\":\"w1\",\"projectId\":\"p1\",\"title\":\"浇筑记录\",\"infoType\":\"1\",\"relatedInfo\":[]}]}}}");
        // A saved login, as LoginActivity leaves it
        Preferences.saveUserID("u1");
        Preferences.saveUserName("张工");
    }

    static void answer(String path, String json) throws Exception {
        File f = new File(sData, path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The value of a form field in the last request to path, or null. */
    static String lastField(String path, String key) throws Exception {
        String value = null;
        if (!sServer.getRequestLog().exists()) return null;
        for (String line : Files.readAllLines(sServer.getRequestLog().toPath(), StandardCharsets.UTF_8)) {
            JSONObject request = JSON.parseObject(line);
            if (path.equals(request.getString("path"))) value = request.getJSONObject("fields").getString(key);
        }
        return value;
    }

    /** Main screen, project list, tap the project: the workspace it starts. */
    private MyProjectInfoActivity openWorkspace() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> main.findViewById(R.id.item_project_name_tv) != null);
        RecyclerView projects = main.findViewById(R.id.project_list_rv);
        Backend.tap(projects.getChildAt(0));
        Application app = ApplicationProvider.getApplicationContext();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyProjectInfoActivity.class.getName(), next.getComponent().getClassName());
        mWorkspace = Robolectric.buildActivity(MyProjectInfoActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return mWorkspace.get();
    }

    private static Fragment page(MyProjectInfoActivity workspace, int page) {
        return workspace.getSupportFragmentManager().findFragmentByTag("page" + page);
    }

    /** The work list of the "all" tab, once its answer has arrived. */
    private static RecyclerView allWorkList(MyWorkFragment work) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        Backend.waitFor(() -> {
            for (Fragment f : work.getChildFragmentManager().getFragments()) {
                if (f instanceof TaskFragment && f.getArguments().getInt(TaskFragment.VIEW_PAGER_POSITION) == TaskFragment.WORK_ALL
                        && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recycler_view);
                }
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    @Test
    public void projectFromTheListOpensItsWorkspace() throws Exception {
        MyProjectInfoActivity workspace = openWorkspace();
        assertEquals("p1", UserData.getProjectInfo().projectId);
        MyWorkFragment work = (MyWorkFragment) page(workspace, MyProjectInfoActivity.PAGE_WORK);
        assertTrue(work.isVisible());
        assertEquals("一号楼", ((TextView) workspace.findViewById(R.id.my_work_title_tv)).getText().toString());
        assertEquals(1, allWorkList(work).getAdapter().getItemCount());
        // No headquarters: no overview tab
        assertEquals(View.GONE, workspace.findViewById(R.id.project_info_survey_rb).getVisibility());
    }

    @Test
    public void tabsSwitchBetweenThePages() throws Exception {
        MyProjectInfoActivity workspace = openWorkspace();
        Fragment work = page(workspace, MyProjectInfoActivity.PAGE_WORK);
        int[] tabs = {R.id.project_info_document_rb, R.id.project_info_participant_rb, R.id.project_info_mine_rb};
        Class<?>[] pages = {MessageCenterFragment.class, ParticipantFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            Backend.tap(workspace.findViewById(tabs[i]));
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = page(workspace, i + 1);
            assertEquals(pages[i], shown.getClass());
            assertTrue(shown.isVisible());
            assertFalse(work.isVisible());
        }
        // The documents page reads the project and writes the user's company back
        Backend.waitFor(() -> "c1".equals(MyProjectInfoActivity.companyId));
        assertEquals("c1", MyProjectInfoActivity.companyId);

        Backend.tap(workspace.findViewById(R.id.project_info_work_rb));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(work, page(workspace, MyProjectInfoActivity.PAGE_WORK));
        assertTrue(work.isVisible());
    }

    @Test
    public void closedMinePageNoLongerTakesUnreadChanges() throws Exception {
        MyProjectInfoActivity workspace = openWorkspace();
        Backend.tap(workspace.findViewById(R.id.project_info_mine_rb));
        shadowOf(Looper.getMainLooper()).idle();
        View dot = page(workspace, MyProjectInfoActivity.PAGE_MINE).getView().findViewById(R.id.my_salary_unread);
        assertEquals(View.GONE, dot.getVisibility());
        mWorkspace.pause().stop().destroy();
        // a salary slip read later reports unread slips; the closed page is no longer told
        MessageManager.getInstance().updateMineUnreadNum(true);
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void leftMenuLabelFiltersTheWorkList() throws Exception {
        MyProjectInfoActivity workspace = openWorkspace();
        MyWorkFragment work = (MyWorkFragment) page(workspace, MyProjectInfoActivity.PAGE_WORK);
        allWorkList(work);

        Backend.tap(workspace.findViewById(R.id.my_work_menu_iv));
        assertTrue(workspace.getSlidingMenu().isMenuShowing());
        ExpandableListView labels = workspace.findViewById(R.id.list_view);
        // the group opens by its arrow and shows its labels
        Backend.tap(labels.getChildAt(0).findViewById(R.id.project_list_item_rl));
        assertTrue(labels.isGroupExpanded(0));
        Backend.tap(labelRow(labels, "一层"));

        assertFalse(workspace.getSlidingMenu().isMenuShowing());
        assertEquals("L1", work.getAllPageLabelId());
        assertEquals("一号楼 - 一层", ((TextView) workspace.findViewById(R.id.my_work_title_tv)).getText().toString());
        // The list asks again, filtered by the label
        Backend.waitFor(() -> {
            try {
                return "L1".equals(lastField(WORK_LIST, "labelId"));
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("L1", lastField(WORK_LIST, "labelId"));

        // Tapping the chosen label again moves the filter up to its group
        Backend.tap(workspace.findViewById(R.id.my_work_menu_iv));
        Backend.tap(labelRow(labels, "一层"));
        assertEquals("G1", work.getAllPageLabelId());
    }

    /** The shown row of the label menu that reads name. */
    private static View labelRow(ExpandableListView labels, String name) {
        for (int i = 0; i < labels.getChildCount(); i++) {
            View row = labels.getChildAt(i);
            if (row instanceof TextView && name.contentEquals(((TextView) row).getText())) return row;
        }
        return null;
    }

    @Test
    public void searchByTypeTagsSendsThoseTags() throws Exception {
        answer("yushi/api/label/getAllLabel", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":[{\"id\":\"T1\","
                + "\"labelName\":\"结构\",\"cNum\":\"1\",\"labelList\":[{\"id\":\"T11\",\"labelName\":\"钢筋\"}]},"
                + "{\"id\":\"T2\",\"labelName\":\"安全\",\"cNum\":\"0\",\"labelList\":[]}]}");
        MyProjectInfoActivity workspace = openWorkspace();
        allWorkList((MyWorkFragment) page(workspace, MyProjectInfoActivity.PAGE_WORK));
        Backend.tap(workspace.findViewById(R.id.my_work_search_iv));
        Intent toSearch = Backend.started(SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        Backend.tap(search.findViewById(R.id.re_type));
        Intent toTags = Backend.started(SelectTypeTagActivity.class);
        SelectTypeTagActivity tags = Robolectric.buildActivity(SelectTypeTagActivity.class, toTags).setup().visible().get();
        ExpandableListView list = tags.findViewById(R.id.expandableListView1);
        Backend.waitFor(() -> list.getChildCount() == 2);
        Backend.tap(list.getChildAt(1).findViewById(R.id.group_cb));
        Backend.tap(list.getChildAt(0).findViewById(R.id.group_cb));
        Backend.tap(tags.findViewById(R.id.confirm_btn));
        Backend.returnResult(search, toTags, tags);
        Backend.tap(search.findViewById(R.id.confirm_btn));
        // the workspace comes back to the front with the search's result
        mWorkspace.pause().stop();
        sServer.getRequestLog().delete();
        mWorkspace.restart();
        Backend.returnResult(workspace, toSearch, search);
        mWorkspace.resume();
        java.util.function.BooleanSupplier sentTags = () -> sBackend.requests("basicInfo/getBasicInfoListNew").stream()
                .anyMatch(r -> r.contains("\"labelId\":\"T11;T2\"") || r.contains("\"labelId\":\"T2;T11\""));
        Backend.waitFor(sentTags);
        assertTrue(sBackend.requests("basicInfo/getBasicInfoListNew").toString(), sentTags.getAsBoolean());
        RecyclerView results = workspace.findViewById(R.id.my_work_search_fl).findViewById(R.id.recycler_view);
        Backend.waitFor(() -> results.getChildCount() > 0);
        assertTrue(results.getHeight() > 0 && results.getChildAt(0).getHeight() > 0);
    }
}
