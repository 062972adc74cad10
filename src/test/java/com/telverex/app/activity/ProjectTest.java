package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.telverex.R;
import com.telverex.app.base.BaseApplication;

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

/** A company's projects: create one, edit one, the hidden-project tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProjectTest {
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
        sBackend.answer("system/getDictInfoList", "{\"project_type\":[{\"id\":\"t1\",\"label\":\"房建\"}],"
                + "\"contract_content\":[{\"id\":\"c1\",\"label\":\"总包\"}],\"project_stage\":[{\"id\":\"s1\",\"label\":\"在建\"}]}");
    }

    /** Picks row pos of the drop-down that view opens (once the choices have arrived). */
    private static void pick(Activity activity, int viewId, int pos) throws InterruptedException {
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        Backend.waitFor(() -> {
            Backend.tap(activity.findViewById(viewId));
            android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        Backend.tap(list.getChildAt(pos - list.getFirstVisiblePosition()));
    }

    /** The shown row of rv whose view viewId reads text, or null. */
    private static View row(androidx.recyclerview.widget.RecyclerView rv, int viewId, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(viewId);
            if (tv != null && tv.isShown() && text.equals(tv.getText().toString())) return rv.getChildAt(i);
        }
        return null;
    }

    private static void text(Activity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    private AddProjectActivity openAddProject() throws Exception {
        MyCompanyInfoActivity info = Backend.openCompany();
        Backend.tap(info.findViewById(R.id.my_project_btn));
        Backend.waitFor(() -> info.findViewById(R.id.add_iv).getVisibility() == View.VISIBLE);
        Backend.tap(info.findViewById(R.id.add_iv));
        Intent next = Backend.nextStarted();
        assertEquals(AddProjectActivity.class.getName(), next.getComponent().getClassName());
        AddProjectActivity add = Robolectric.buildActivity(AddProjectActivity.class, next).setup().get();
        Backend.waitFor(() -> sBackend.requests("system/getDictInfoList").size() > 0);
        return add;
    }

    private static void confirm(Activity activity) throws InterruptedException {
        Thread.sleep(1100); // taps within a second of the last one are ignored
        Backend.tap(activity.findViewById(R.id.confirm_btn));
    }

    @Test
    public void createProjectSendsTheForm() throws Exception {
        AddProjectActivity add = openAddProject();
        assertEquals("建工一公司", ((TextView) add.findViewById(R.id.et_companyName)).getText().toString());
        text(add, R.id.et_projectName, "二号楼");
        pick(add, R.id.select_project_type, 0);
        pick(add, R.id.select_business_type, 0);
        text(add, R.id.et_chargeName, "李四");
        text(add, R.id.ed_chargeMobile, "13900139000");
        confirm(add);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive) != null);
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive));
        Backend.waitFor(add::isFinishing);
        assertEquals(3, shadowOf(add).getResultCode());
        String sent = sBackend.requests("project/createProject").get(0);
        assertTrue(sent, sent.contains("\"projectName\":\"二号楼\"") && sent.contains("\"projectType\":\"房建\"")
                && sent.contains("\"contractContent\":\"总包\"") && sent.contains("\"chargeMobile\":\"13900139000\"")
                && sent.contains("\"headquarters\":\"h1\"") && sent.contains("\"companyName\":\"建工一公司\""));
    }

    @Test
    public void createProjectRefusesBadFields() throws Exception {
        AddProjectActivity add = openAddProject();
        int checks = sBackend.requests("project/checkCreateProject").size();
        confirm(add);
        assertEquals("项目名称不能为空", ShadowToast.getTextOfLatestToast());
        text(add, R.id.et_projectName, "二号楼");
        confirm(add);
        assertEquals("项目类型不能为空", ShadowToast.getTextOfLatestToast());
        pick(add, R.id.select_project_type, 0);
        pick(add, R.id.select_business_type, 0);
        confirm(add);
        assertEquals("负责人、管理员必填其一", ShadowToast.getTextOfLatestToast());
        text(add, R.id.ed_chargeMobile, "139");
        confirm(add);
        assertEquals("负责人联系电话格式不规范", ShadowToast.getTextOfLatestToast());
        text(add, R.id.et_chargeName, "李四");
        text(add, R.id.ed_chargeMobile, "13900139000");
        text(add, R.id.ed_managerName, "赵六");
        text(add, R.id.ed_managerMobile, "13900139000");
        confirm(add);
        assertEquals("负责人和管理员电话不能相同", ShadowToast.getTextOfLatestToast());
        assertEquals(checks, sBackend.requests("project/checkCreateProject").size());
    }

    @Test
    public void anApprovedWorkFillsTheNewProject() throws Exception {
        sBackend.answer("basicInfo/getMyRelatedInfoList", "{\"basicInformationList\":[{\"id\":\"w1\",\"title\":\"三号楼立项审批\","
                + "\"operatorName\":\"张工\",\"createDate\":\"2026-01-05 08:00\",\"relatedInfo\":[{\"userName\":\"李四\","
                + "\"parType\":\"0\",\"delFlag\":\"0\",\"parStatus\":\"4\"}]}]}");
        sBackend.answer("relatedinformation/getMatchRelatedColumnList", "{\"relatedColumnList\":[{\"title\":\"项目名称\",\"content\":\"三号楼\"}]}");
        AddProjectActivity add = openAddProject();
        // 关联审批: the user's works, one of them tapped and confirmed
        Backend.tap(add.findViewById(R.id.tip_right_first_rl));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(79, started.requestCode);
        ConnectApprovalWorkListActivity works = Robolectric.buildActivity(ConnectApprovalWorkListActivity.class, started.intent).setup().get();
        androidx.recyclerview.widget.RecyclerView rv = works.findViewById(R.id.contract_child_rv);
        Backend.waitFor(() -> rv.getChildCount() > 0);
        assertTrue(rv.getHeight() > 0 && rv.getChildAt(0).getHeight() > 0);
        Backend.tap(rv.getChildAt(0));
        Backend.tap(works.findViewById(R.id.confirm_btn));
        Backend.waitFor(works::isFinishing);
        assertTrue(sBackend.requests("relatedinformation/getMatchRelatedColumnList").get(0).contains("\"basicInfoId\":\"w1\""));
        Backend.returnResult(add, started.intent, works);
        assertEquals("三号楼", ((TextView) add.findViewById(R.id.et_projectName)).getText().toString());
    }

    @Test
    public void aWorkWithoutApproversIsListedToRelate() throws Exception {
        sBackend.answer("basicInfo/getMyRelatedInfoList", "{\"basicInformationList\":[{\"id\":\"w2\",\"title\":\"三号楼材料报备\","
                + "\"operatorName\":\"张工\",\"createDate\":\"2026-01-06 08:00\",\"relatedInfo\":[{\"userName\":\"李四\","
                + "\"parType\":\"1\",\"delFlag\":\"0\"}]}]}");
        AddProjectActivity add = openAddProject();
        Backend.tap(add.findViewById(R.id.tip_right_first_rl));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        ConnectApprovalWorkListActivity works = Robolectric.buildActivity(ConnectApprovalWorkListActivity.class, started.intent).setup().get();
        androidx.recyclerview.widget.RecyclerView rv = works.findViewById(R.id.contract_child_rv);
        Backend.waitFor(() -> rv.getChildCount() > 0);
        assertEquals("三号楼材料报备", ((TextView) rv.getChildAt(0).findViewById(R.id.name_et)).getText().toString());
    }

    @Test
    public void participantsPickedForANewProjectAreSent() throws Exception {
        sBackend.answer("invitePerson/getChooseOfficeInvitePerson", "{\"invitePeopleList\":[{\"showType\":\"2\","
                + "\"id\":\"i2\",\"job\":\"施工员\",\"user\":{\"id\":\"u2\",\"name\":\"王五\",\"mobile\":\"13700137000\"}}]}");
        AddProjectActivity add = openAddProject();
        // On a phone the form scrolls to its time and people rows; the time row shows the chosen time
        View time = add.findViewById(R.id.project_start_end_time_rl);
        assertTrue(time.getHeight() > 0);
        assertEquals(time, add.findViewById(R.id.project_start_end_time_tv).getParent().getParent());
        View people = add.findViewById(R.id.contract_principal_ll);
        assertTrue(people.getHeight() > 0);
        Backend.tap(people);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(64, started.requestCode);
        assertEquals(SelectParticipantsActivity.class.getName(), started.intent.getComponent().getClassName());
        pickWangWu(add, started);
        assertEquals(1, ((ListView) add.findViewById(R.id.contract_principal_lv)).getAdapter().getCount());

        assertTrue(createSecondBuilding(add).contains("\"relatedUserIds\":\"u2\""));
    }

    /** On the participants screen that the form started, picks 王五 and hands the pick back to the form. */
    private static void pickWangWu(AddProjectActivity add, org.robolectric.shadows.ShadowActivity.IntentForResult started) throws Exception {
        SelectParticipantsActivity pick = Robolectric.buildActivity(SelectParticipantsActivity.class, started.intent).setup().get();
        androidx.recyclerview.widget.RecyclerView rv = pick.findViewById(R.id.participants_rc);
        Backend.waitFor(() -> rv.getAdapter().getItemCount() > 1);
        // people outside any category come under "其他人员"; opening it shows them
        Backend.waitFor(() -> row(rv, R.id.category_name_tv, "其他人员") != null);
        Backend.tap(row(rv, R.id.category_name_tv, "其他人员").findViewById(R.id.staff_type_layout));
        Backend.waitFor(() -> row(rv, R.id.name_et, "王五") != null);
        Backend.tap(row(rv, R.id.name_et, "王五").findViewById(R.id.staff_two_level_cb));
        Backend.tap(pick.findViewById(R.id.btn_create_task_confirm_publish));
        assertTrue(pick.isFinishing());
        // across processes the result arrives as a copy, never as the caller's own list
        Backend.returnResult(add, started.intent, pick);
    }

    /** Fills the form's required fields for 二号楼, confirms it and returns the project request that is sent. */
    private static String createSecondBuilding(AddProjectActivity add) throws Exception {
        text(add, R.id.et_projectName, "二号楼");
        pick(add, R.id.select_project_type, 0);
        pick(add, R.id.select_business_type, 0);
        text(add, R.id.et_chargeName, "李四");
        text(add, R.id.ed_chargeMobile, "13900139000");
        confirm(add);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive) != null);
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive));
        Backend.waitFor(add::isFinishing);
        java.util.List<String> sent = sBackend.requests("project/createProject");
        return sent.get(sent.size() - 1);
    }

    @Test
    public void aParticipantRemovedFromTheNewProjectIsNotSent() throws Exception {
        sBackend.answer("invitePerson/getChooseOfficeInvitePerson", "{\"invitePeopleList\":[{\"showType\":\"2\","
                + "\"id\":\"i2\",\"job\":\"施工员\",\"user\":{\"id\":\"u2\",\"name\":\"王五\",\"mobile\":\"13700137000\"}}]}");
        AddProjectActivity add = openAddProject();
        Backend.tap(add.findViewById(R.id.contract_principal_ll));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        pickWangWu(add, started);
        // 王五 is taken off the list again before the project is created
        ListView people = add.findViewById(R.id.contract_principal_lv);
        Backend.waitFor(() -> people.getChildCount() == 1);
        Backend.tap(people.getChildAt(0).findViewById(R.id.select_participants_remove_iv));
        assertEquals(0, people.getAdapter().getCount());

        String last = createSecondBuilding(add);
        assertTrue(last, last.contains("\"projectName\":\"二号楼\"") && !last.contains("u2"));
    }

    @Test
    public void editProjectFromItsRow() throws Exception {
        sBackend.answer("project/checkUpdateProject", "{\"pass\":\"1\",\"exist\":\"1\"}");
        MyCompanyInfoActivity info = Backend.openCompany();
        Backend.tap(info.findViewById(R.id.my_project_btn));
        ListView projects = info.findViewById(R.id.business_roles_lv);
        Backend.waitFor(() -> projects.getChildCount() > 0
                && projects.getChildAt(0).findViewById(R.id.edit_project_iv).getVisibility() == View.VISIBLE);
        Thread.sleep(1100);
        Backend.tap(projects.getChildAt(0).findViewById(R.id.edit_project_iv));
        Intent next = Backend.nextStarted();
        assertEquals(EditMyCompanyProjectActivity.class.getName(), next.getComponent().getClassName());
        EditMyCompanyProjectActivity edit = Robolectric.buildActivity(EditMyCompanyProjectActivity.class, next).setup().get();
        assertEquals("一号楼", ((TextView) edit.findViewById(R.id.et_projectName)).getText().toString());
        text(edit, R.id.et_projectName, "一号楼（主体）");
        confirm(edit);
        Backend.waitFor(edit::isFinishing);
        String sent = sBackend.requests("project/updateProjectContainCompany").get(0);
        assertTrue(sent, sent.contains("\"projectId\":\"p1\"") && sent.contains("\"projectName\":\"一号楼（主体）\"")
                && sent.contains("\"chargeName\":\"李四\""));
    }

    @Test
    public void hiddenProjectsGetTheirOwnTab() throws Exception {
        sBackend.answer("project/getProjectListInfo", "{\"hideProjectCounts\":1,\"office\":{\"name\":\"建工一公司\"},"
                + "\"officeRoleList\":[],\"projectList\":[{\"id\":\"p1\",\"projectName\":\"一号楼\"}]}");
        MyCompanyInfoActivity info = Backend.openCompany();
        TabLayout tabs = info.findViewById(R.id.tab_layout);
        Backend.waitFor(() -> tabs.getVisibility() == View.VISIBLE && tabs.getTabCount() == 2);
        assertEquals("隐藏项目", tabs.getTabAt(1).getText().toString());
        // Without an office role the company's pages offer no adding or editing
        assertTrue(info.findViewById(R.id.add_iv).getVisibility() != View.VISIBLE);
        Backend.waitFor(() -> sBackend.requests("project/getProjectListInfo").stream().anyMatch(r -> r.contains("\"statusFlag\":\"2\"")));
    }

    @Test
    public void labelledProjectOpensFromTheCompanysList() throws Exception {
        sBackend.answer("project/getProjectListInfo", "{\"hideProjectCounts\":0,\"office\":{\"name\":\"建工一公司\"},"
                + "\"officeRoleList\":[],\"projectList\":[{\"id\":\"p1\",\"projectName\":\"一号楼\",\"isOwnerProject\":\"1\","
                + "\"labelUserList\":[{\"labelId\":\"G1\",\"labelName\":\"主体结构\",\"labelType\":\"0\",\"labelUserList\":[]}]}]}");
        sBackend.answer("project/selectProjectInfo", "{\"isSecondUser\":\"0\",\"roleList\":[],\"invitePerson\":{\"companyId\":\"c1\"}}");
        MyCompanyInfoActivity info = Backend.openCompany();
        Backend.tap(info.findViewById(R.id.my_project_btn));
        ListView projects = info.findViewById(R.id.business_roles_lv);
        Backend.waitFor(() -> projects.getChildCount() > 0);
        Thread.sleep(1100);
        Backend.tap(projects.getChildAt(0).findViewById(R.id.title_tv));
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        MyProjectInfoActivity workspace = Robolectric.buildActivity(MyProjectInfoActivity.class,
                Backend.started(MyProjectInfoActivity.class)).setup().visible().get();
        Backend.tap(workspace.findViewById(R.id.my_work_menu_iv));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.ExpandableListView labels = workspace.findViewById(R.id.list_view);
        TextView group = labels.getChildAt(labels.getChildCount() - 1).findViewById(R.id.office_name_tv);
        assertEquals("主体结构", group.getText().toString());
        assertTrue(group.getHeight() > 0);
    }
}
