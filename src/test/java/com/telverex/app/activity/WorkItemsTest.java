package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ess.filepicker.FileBrowserActivity;
import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.fragment.ApprovalBasicInfoFragment;
import com.telverex.app.fragment.MyWorkFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.model.MapRoles;
import com.telverex.rebuild.ui.activity.SelectDrawingActivity;
import com.telverex.stub.server.BackendServer;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
/** Work items: create a task from the workspace, filter the pending list, open a draft from it, open a related work's details and node records, add a suggestion, pick a time range. */
/** Work items: create a task from the workspace, open a draft from the pending list, open a related work's details and node records, add a suggestion, pick a time range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WorkItemsTest {

    private static final String CREATE_TASK = "yushi/api/basicInfo/createTaskTestNew";
    private static final String INFO_BY_ID = "yushi/api/basicInfo/getInfoAndAttachmentByIdNew";
    private static final String NODE_RECORDS = "yushi/api/recordchange/selectRecordChanges";
    private static final String SUGGESTION = "yushi/api/basicInfo/updateSuggestion";
    private static final String OK = "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":";

    private static File sData;
    private static BackendServer sServer;

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend backend = new Backend();
        sData = backend.data;
        sServer = backend.server;
    }

    @AfterClass
    public static void stopBackend() {
        sServer.stop();
        // the picks' marks live in the process, which a next test class starts anew
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Before
    public void login() throws Exception {
        sServer.getRequestLog().delete();
        new File(sData, INFO_BY_ID + ".json").delete();
        answer("yushi/api/project/selectProjectInfo", OK + "{\"isSecondUser\":\"0\",\"roleList\":[],\"invitePerson\":{\"companyId\":\"c1\"}}}");
        Preferences.saveUserID("u1");
        Preferences.saveUserName("张工");
    }

    private static void answer(String path, String json) throws Exception {
        File f = new File(sData, path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The form fields of the last request to path, or null. */
    private static JSONObject lastRequest(String path) {
        JSONObject fields = null;
        try {
            if (!sServer.getRequestLog().exists()) return null;
            for (String line : Files.readAllLines(sServer.getRequestLog().toPath(), StandardCharsets.UTF_8)) {
                JSONObject request = JSON.parseObject(line);
                if (path.equals(request.getString("path"))) fields = request.getJSONObject("fields");
            }
        } catch (Exception e) {
            return null;
        }
        return fields;
    }

    /** The next started activity of the given class (skipping others, such as permission requests). */
    private static Intent nextStarted(Class<?> screen) {
        Application app = ApplicationProvider.getApplicationContext();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    /** The project workspace as the project list opens it, and its work page. */
    private static MyWorkFragment openWorkPage() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyProjectInfoActivity.class);
        intent.putExtra("projectId", "p1");
        intent.putExtra("projectName", "一号楼");
        MyProjectInfoActivity workspace = Robolectric.buildActivity(MyProjectInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (MyWorkFragment) workspace.getSupportFragmentManager().findFragmentByTag("page" + MyProjectInfoActivity.PAGE_WORK);
    }

    /** Workspace, "+", "新建任务": the task form it starts. */
    private static CreateTaskActivity openCreateTask() {
        MyWorkFragment work = openWorkPage();
        Backend.tap(work.getView().findViewById(R.id.my_work_add_iv));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Backend.tap(dialog.getListView().getChildAt(1));
        Intent next = nextStarted(CreateTaskActivity.class);
        assertNotNull(next);
        CreateTaskActivity form = Robolectric.buildActivity(CreateTaskActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /** Workspace with the side menu's template label t1 chosen, "+", "新建任务": the task form it starts, the template answered as given. */
    private static org.robolectric.android.controller.ActivityController<CreateTaskActivity> openCreateTaskFromTemplate(String template) throws Exception {
        answer("yushi/api/worktemplate/getWorkTemplateInfoNew", OK + "{\"workTemplate\":" + template + "}}");
        Backend.createFromTemplate("钢筋验收", 1);
        org.robolectric.android.controller.ActivityController<CreateTaskActivity> form =
                Robolectric.buildActivity(CreateTaskActivity.class, nextStarted(CreateTaskActivity.class)).setup();
        EditText title = form.get().findViewById(R.id.et_ct_title);
        Backend.waitFor(() -> title.getText().toString().startsWith("钢筋验收"));
        return form;
    }

    /** Picks one executor of the own company in SelectExecutiveActivity, which hands it back. */
    private static void pickExecutor(CreateTaskActivity form) throws Exception {
        answer("yushi/api/invitePerson/selectCompanyPersonContainCategory", OK + "{\"isSecondUser\":\"0\",\"invitePersonList\":["
                + "{\"showType\":\"2\",\"type\":\"1\",\"num\":\"1\",\"userName\":\"李工\",\"companyName\":\"建工一公司\",\"job\":\"施工员\",\"user\":{\"id\":\"u2\",\"name\":\"李工\"}}]}}");
        answer("yushi/api/invitePerson/selectRelevantPerson", OK + "{\"hasRelatedSecondCompany\":\"0\",\"relatedCompanyList\":[],\"chargeCompanyPersonList\":[]}}");
        Backend.tap(form.findViewById(R.id.rl_ct_zx));
        Intent select = nextStarted(SelectExecutiveActivity.class);
        assertNotNull(select);
        Backend.returnResult(form, select, Backend.pickPerson(SelectExecutiveActivity.class, select, "李工"));
    }

    @Test
    public void taskFromTheWorkspaceReachesTheBackend() throws Exception {
        CreateTaskActivity form = openCreateTask();
        ((EditText) form.findViewById(R.id.et_ct_title)).setText("二层钢筋验收");
        pickExecutor(form);
        Backend.tap(form.findViewById(R.id.btn_create_task_confirm_publish));
        Backend.waitFor(() -> lastRequest(CREATE_TASK) != null);

        JSONObject sent = lastRequest(CREATE_TASK);
        assertNotNull(sent);
        assertEquals("二层钢筋验收", sent.getString("title"));
        assertEquals("p1", sent.getString("projectId"));
        assertEquals("u2", sent.getString("parId"));
        assertEquals("建工一公司_李工", sent.getString("parName"));
        assertEquals("1", sent.getString("infoType"));
        assertEquals("u1", sent.getString("operatorId"));
    }

    /** A template label whose template has no CC list opens the task form with the template's title. */
    @Test
    public void templateWithoutCcListOpensTheTaskForm() throws Exception {
        CreateTaskActivity form = openCreateTaskFromTemplate("{\"id\":\"t1\",\"title\":\"钢筋验收\",\"relatedInfoVoList\":[],\"relatedNodeList\":[]}").get();
        assertTrue(((EditText) form.findViewById(R.id.et_ct_title)).getText().toString().startsWith("钢筋验收  张工"));
    }

    /** A template label whose template has no node list opens the task form with the template's title. */
    @Test
    public void templateWithoutNodeListOpensTheTaskForm() throws Exception {
        CreateTaskActivity form = openCreateTaskFromTemplate("{\"id\":\"t1\",\"title\":\"钢筋验收\",\"relatedInfoVoList\":[],\"relatedCCPeopleList\":[]}").get();
        assertTrue(((EditText) form.findViewById(R.id.et_ct_title)).getText().toString().startsWith("钢筋验收  张工"));
    }

    /** A template form closed before any weather came (no city here) leaves nothing waiting on the main thread. */
    @Test
    public void closedTemplateFormStopsWaitingForTheWeather() throws Exception {
        org.robolectric.android.controller.ActivityController<CreateTaskActivity> form = openCreateTaskFromTemplate(
                "{\"id\":\"t1\",\"title\":\"钢筋验收\",\"relatedInfoVoList\":[],\"relatedNodeList\":[],\"relatedCCPeopleList\":[]}");
        form.get().onBackPressed();
        form.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals(java.time.Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** A publish the server refuses leaves the button working, so the user can publish again. */
    @Test
    public void refusedTaskCanBePublishedAgain() throws Exception {
        File refused = new File(sData, CREATE_TASK + ".json");
        answer(CREATE_TASK, "{\"status\":\"FAIL\",\"message\":\"网络繁忙\",\"data\":null}");
        try {
            CreateTaskActivity form = openCreateTask();
            ((EditText) form.findViewById(R.id.et_ct_title)).setText("二层钢筋验收");
            pickExecutor(form);
            Backend.tap(form.findViewById(R.id.btn_create_task_confirm_publish));
            Backend.waitFor(() -> lastRequest(CREATE_TASK) != null);
            Backend.waitFor(() -> "网络繁忙".equals(ShadowToast.getTextOfLatestToast()));
            sServer.getRequestLog().delete();
            // a moment later, past the button's guard against double taps
            Thread.sleep(1000);
            Backend.tap(form.findViewById(R.id.btn_create_task_confirm_publish));
            Backend.waitFor(() -> lastRequest(CREATE_TASK) != null);
            assertNotNull(lastRequest(CREATE_TASK));
        } finally {
            refused.delete();
        }
    }

    /** A phone file the storage refuses while publishing: the wait ends and the storage's message shows. */
    @Test
    public void refusedAttachmentUploadIsShownOnPublish() throws Exception {
        File refused = new File(sData, "yushi/api/oss/upload.json");
        answer("yushi/api/oss/upload", "{\"status\":\"FAIL\",\"message\":\"存储空间不足\",\"data\":null}");
        try {
            CreateTaskActivity form = openCreateTask();
            ((EditText) form.findViewById(R.id.et_ct_title)).setText("二层钢筋验收");
            pickExecutor(form);
            Files.write(new File(Environment.getExternalStorageDirectory(), "现场.bmp").toPath(), new byte[]{1});
            shadowOf(form.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Backend.tap(form.findViewById(R.id.add_attachment_iv));
            Backend.tapDialogRow("本地文件");
            Intent picker = nextStarted(FileBrowserActivity.class);
            Backend.returnResult(form, picker, Backend.pickFile(picker, "现场.bmp"));
            Backend.tap(form.findViewById(R.id.btn_create_task_confirm_publish));
            Backend.waitFor(() -> "存储空间不足".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("存储空间不足", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(lastRequest(CREATE_TASK));
        } finally {
            refused.delete();
        }
    }

    /** The executor picker still picks when the server lists no other company (its data is null). */
    @Test
    public void executorIsPickedWhenNoOtherCompanyIsListed() throws Exception {
        CreateTaskActivity form = openCreateTask();
        answer("yushi/api/invitePerson/selectCompanyPersonContainCategory", OK + "{\"isSecondUser\":\"0\",\"invitePersonList\":["
                + "{\"showType\":\"2\",\"type\":\"1\",\"num\":\"1\",\"userName\":\"李工\",\"companyName\":\"建工一公司\",\"job\":\"施工员\",\"user\":{\"id\":\"u2\",\"name\":\"李工\"}}]}}");
        answer("yushi/api/invitePerson/selectRelevantPerson", OK + "null}");
        Backend.tap(form.findViewById(R.id.rl_ct_zx));
        Intent select = nextStarted(SelectExecutiveActivity.class);
        Backend.returnResult(form, select, Backend.pickPerson(SelectExecutiveActivity.class, select, "李工"));
        ((EditText) form.findViewById(R.id.et_ct_title)).setText("二层钢筋验收");
        Backend.tap(form.findViewById(R.id.btn_create_task_confirm_publish));
        Backend.waitFor(() -> lastRequest(CREATE_TASK) != null);
        assertEquals("u2", lastRequest(CREATE_TASK).getString("parId"));
    }

    /** A drawing page picked for the task counts once when the company documents are read again in a second folder. */
    @Test
    public void pickedDrawingPageCountsOnceInASecondFolder() throws Exception {
        String pages = "yushi/api/attachment/selectAttachmentListPage";
        String drawing = OK + "{\"attList\":{\"countX\":\"1\",\"list\":[{\"id\":\"a1\",\"displayName\":\"二层结构.pdf\","
                + "\"filePath\":\"attachment/p1/二层结构.pdf\",\"userId\":\"u1\",\"userName\":\"张工\",\"uploadDate\":\"1767571200000\","
                + "\"fileSize\":\"1024\",\"childList\":[{\"id\":\"a1\"},{\"id\":\"a0\"}]}]}}}";
        answer("yushi/api/attachment/selectFloder", OK + "[{\"id\":\"d1\",\"displayName\":\"施工图纸\",\"type\":\"2\",\"childCounts\":\"0\"},"
                + "{\"id\":\"d2\",\"displayName\":\"竣工资料\",\"type\":\"2\",\"childCounts\":\"0\"}]}");
        answer(pages, drawing);
        CreateTaskActivity form = openCreateTask();
        // 施工图纸's two-page drawing, ticked (its first page) and confirmed, joins the task
        DocumentActivity picker = openCompanyDocuments(form);
        SelectDrawingActivity folder = openFolder(picker, 0);
        Backend.tap(Backend.row(folder.findViewById(R.id.recycler_view), 0).findViewById(R.id.select_layout));
        Backend.tap(folder.findViewById(R.id.send_tv));
        Backend.returnResult(picker, folder.getIntent(), folder);
        Backend.returnResult(form, picker.getIntent(), picker);
        // The next pick opens the empty 竣工资料, goes back and opens 施工图纸: one of two pages stays picked
        picker = openCompanyDocuments(form);
        answer(pages, OK + "{\"attList\":{\"countX\":\"0\",\"list\":[]}}}");
        openFolder(picker, 1).onBackPressed();
        Backend.waitFor(() -> lastRequest(pages) != null && "floder;d2".equals(lastRequest(pages).getString("dirId")));
        answer(pages, drawing);
        View row = Backend.row(openFolder(picker, 0).findViewById(R.id.recycler_view), 0);
        assertEquals("1/2", ((TextView) row.findViewById(R.id.select_num)).getText().toString());
    }

    /** The task form's add-attachment button, 公司文档: the document picker it starts. */
    private static DocumentActivity openCompanyDocuments(CreateTaskActivity form) {
        Backend.tap(form.findViewById(R.id.add_attachment_iv));
        Backend.tapDialogRow(form.getString(R.string.company_document));
        return Robolectric.buildActivity(DocumentActivity.class, nextStarted(DocumentActivity.class)).setup().get();
    }

    /** Taps the picker's folder at position and opens the folder screen it starts, with storage granted. */
    private static SelectDrawingActivity openFolder(DocumentActivity picker, int position) throws Exception {
        RecyclerView folders = picker.findViewById(R.id.view_pager).findViewById(R.id.document_recycler_view);
        Backend.tap(Backend.row(folders, position).findViewById(R.id.file_iv));
        shadowOf(picker.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(SelectDrawingActivity.class, nextStarted(SelectDrawingActivity.class)).setup().get();
    }

    @Test
    public void taskFormRefusesMissingOrBadFields() throws Exception {
        CreateTaskActivity form = openCreateTask();
        EditText title = form.findViewById(R.id.et_ct_title);
        Backend.tap(form.findViewById(R.id.btn_create_task_confirm_publish));
        assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());

        title.setText("<b>验收</b>");
        form.SubmitData();
        assertEquals("标题不能还有非法字符", ShadowToast.getTextOfLatestToast());

        title.setText("二层钢筋验收");
        form.SubmitData();
        assertEquals("请选择执行人!", ShadowToast.getTextOfLatestToast());
        // Nothing was sent for a refused form
        assertNull(lastRequest(CREATE_TASK));
    }

    /** On a phone the task form's add buttons say what they add, it scrolls to its people rows, and its "?" menu offers the templates. */
    @Test
    public void taskFormScrollsAndItsMenuOpensTheTemplates() throws Exception {
        CreateTaskActivity form = openCreateTask();
        // a finger on a tag button's word opens that button's own tag screen
        View page = form.getWindow().getDecorView();
        assertTrue(Backend.withText(page, "添加附件").isShown());
        Backend.tap(buttonUnder(page, "类型标签"));
        Backend.started(SelectTypeTagActivity.class);
        Backend.tap(buttonUnder(page, "位置标签"));
        Backend.started(SelectLocationTagActivity.class);
        android.view.View executor = form.findViewById(R.id.rl_ct_zx);
        android.view.ViewParent p = executor.getParent();
        while (p != null && p != form.findViewById(R.id.sv)) p = p.getParent();
        assertNotNull("the executor row is in the form's scroll view", p);
        assertTrue(executor.getHeight() > 0);
        android.view.View menuIcon = form.findViewById(R.id.help_iv);
        assertTrue(menuIcon.getHeight() > 0);
        Backend.tap(menuIcon);
        android.view.View templates = shadowOf(form.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.temp_ll);
        Backend.waitFor(() -> templates.getHeight() > 0);
        assertTrue(templates.getHeight() > 0);
        Backend.tap(templates);
        assertNotNull(nextStarted(SelectTemplateActivity.class));
    }

    /** The workspace's work page, "待处理": the pending work list it opens. */
    private static long loadsOfTheList() {
        try {
            return sServer.getRequestLog().exists() ? Files.readAllLines(sServer.getRequestLog().toPath(), StandardCharsets.UTF_8)
                    .stream().filter(l -> l.contains("\"path\":\"yushi/api/basicInfo/getAllBasicInfoList\"")).count() : 0;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static RecentWorkListActivity openPendingList() {
        MyWorkFragment work = openWorkPage();
        Backend.tap(work.getView().findViewById(R.id.my_work_pending_tv));
        Intent pending = nextStarted(RecentWorkListActivity.class);
        assertNotNull(pending);
        return Robolectric.buildActivity(RecentWorkListActivity.class, pending).setup().get();
    }

    /** On a phone the pending list's menu shows its labelled filters; 抄送我的 reloads the list with them. */
    @Test
    public void pendingListFiltersByTheMenu() throws Exception {
        answer("yushi/api/basicInfo/getAllBasicInfoList", OK + "{\"relatedQuestionNum\":0,\"page\":{\"count\":\"0\",\"list\":[]}}}");
        // earlier tests' requests stay in the log: wait for this list's own first load
        long earlier = loadsOfTheList();
        RecentWorkListActivity list = openPendingList();
        Backend.waitFor(() -> loadsOfTheList() > earlier);
        Backend.tap(list.findViewById(R.id.recent_work_tv));
        // the page reloads as it opens; a pull-to-refresh still running takes no other load
        Backend.waitFor(() -> !refreshing(list.getWindow().getDecorView()));
        android.view.View more = list.findViewById(R.id.more_iv);
        Backend.waitFor(() -> more.isShown() && more.getHeight() > 0);
        assertTrue(more.getHeight() > 0);
        Backend.tap(more);
        android.view.View menu = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("抄送我的", ((TextView) menu.findViewById(R.id.tvCcMe)).getText().toString());
        android.view.View ccMe = menu.findViewById(R.id.rlCcMe);
        Backend.waitFor(() -> ccMe.getHeight() > 0);
        assertTrue(ccMe.getHeight() > 0);
        Backend.tap(ccMe);
        Backend.waitFor(() -> "3".equals(lastRequest("yushi/api/basicInfo/getAllBasicInfoList").getString("approvalSelectFlag")));
        assertEquals("3", lastRequest("yushi/api/basicInfo/getAllBasicInfoList").getString("approvalSelectFlag"));
    }

    /** Whether a shown pull-to-refresh list under view is still loading. */
    private static boolean refreshing(android.view.View view) {
        if (view instanceof com.scwang.smartrefresh.layout.SmartRefreshLayout && view.isShown()) {
            return ((com.scwang.smartrefresh.layout.SmartRefreshLayout) view).getState() != com.scwang.smartrefresh.layout.constant.RefreshState.None;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (refreshing(((android.view.ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void draftFromThePendingListOpensTheEditor() throws Exception {
        answer("yushi/api/basicInfo/getAllBasicInfoList", OK + "{\"relatedQuestionNum\":0,\"page\":{\"count\":\"1\",\"list\":"
                + "[{\"id\":\"d1\",\"projectId\":\"p1\",\"projectName\":\"一号楼\",\"title\":\"未发的任务\",\"infoType\":\"5\",\"relatedInfo\":[]}]}}}");
        answer(INFO_BY_ID, OK + "{\"sourBasicInfo\":{\"id\":\"d1\",\"title\":\"未发的任务\",\"infoType\":\"5\","
                + "\"positionTags\":[],\"labelTags\":[],\"relatedInfo\":[]}}}");
        RecentWorkListActivity list = openPendingList();

        final RecyclerView[] rows = new RecyclerView[1];
        Backend.waitFor(() -> {
            rows[0] = list.findViewById(R.id.recycler_view);
            return rows[0] != null && rows[0].getChildCount() > 0;
        });
        Backend.tap(rows[0].getChildAt(0));
        // The row first reloads the project's roles, then opens the draft editor
        final Intent[] opened = new Intent[1];
        Backend.waitFor(() -> (opened[0] = nextStarted(EditDraftTaskActivity.class)) != null);
        Intent next = opened[0];
        assertNotNull(next);
        assertEquals("d1", next.getStringExtra("id"));
        Robolectric.buildActivity(EditDraftTaskActivity.class, next).setup();
        // The editor loads the draft by its id
        Backend.waitFor(() -> lastRequest(INFO_BY_ID) != null);
        assertEquals("d1", lastRequest(INFO_BY_ID).getString("id"));
    }

    @Test
    public void choosingAnAttachmentGroupKeepsTheDraftsFiles() throws Exception {
        // A draft with two attachment groups and one file uploaded before it had any
        answer(INFO_BY_ID, OK + "{\"sourBasicInfo\":{\"id\":\"d1\",\"title\":\"未发的任务\",\"infoType\":\"5\",\"positionTags\":[],"
                + "\"labelTags\":[],\"relatedInfo\":[],\"enclosureGroupList\":[{\"id\":\"g1\",\"enclosureGroupName\":\"合同\"},"
                + "{\"id\":\"g2\",\"enclosureGroupName\":\"发票\"}]}}}");
        answer("yushi/api/attachment/getAttachment", OK + "[{\"id\":\"a1\",\"displayName\":\"现场.pdf\",\"filePath\":\"http://files.example/a1.pdf\"}]}");
        MapRoles roles = new MapRoles();
        roles.setMap(new HashMap<String, String>());
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EditDraftTaskActivity.class).putExtra("type", 2)
                .putExtra("id", "d1").putExtra("infoType", "5").putExtra("projectId", "p1").putExtra("projectName", "一号楼").putExtra("map", roles);
        EditDraftTaskActivity draft = Robolectric.buildActivity(EditDraftTaskActivity.class, intent).setup().get();
        com.telverex.app.view.filegridviewlistview.FilesListView files = draft.findViewById(R.id.files_rv);
        Backend.waitFor(() -> files.getAttachmentList().size() == 1);
        // The group picker's "合同"
        Backend.tap(files.findViewById(R.id.group_select_rl));
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View confirm = Backend.withText(picker.getWindow().getDecorView(), "确定");
        android.view.ViewGroup wheels = (android.view.ViewGroup) ((android.view.ViewGroup) confirm.getParent().getParent()).getChildAt(1);
        ((android.widget.NumberPicker) wheels.getChildAt(0)).setValue(1);
        Backend.tap(confirm);
        // The file stays, in the default group, for the draft to send
        assertEquals(1, files.getAttachmentList().size());
    }

    /** The image a shown word lies on, which takes a finger on the word. */
    private static View buttonUnder(View page, String word) {
        View label = Backend.withText(page, word);
        assertTrue(word, label.isShown());
        return ((android.view.ViewGroup) label.getParent()).getChildAt(0);
    }

    @Test
    public void relatedWorkOpensItsDetails() throws Exception {
        answer(INFO_BY_ID, OK + "{\"sourBasicInfo\":{\"id\":\"w2\",\"title\":\"浇筑记录\",\"infoType\":\"1\",\"statusFlag\":\"0\","
                + "\"positionTags\":[],\"labelTags\":[],\"approvalRelateList\":[],\"relatedInfo\":["
                + "{\"parId\":\"u2\",\"parName\":\"建工一公司_李工\",\"parType\":\"0\",\"parStatus\":\"4\",\"delFlag\":\"0\"},"
                + "{\"parId\":\"u1\",\"parName\":\"建工一公司_张工\",\"parType\":\"0\",\"parStatus\":\"0\",\"delFlag\":\"0\"}]}}}");
        answer("yushi/api/basicInfo/selectRelatedInfoList", OK + "{\"basicInfoList\":[{\"id\":\"w2\",\"title\":\"浇筑记录\",\"infoType\":\"1\","
                + "\"statusFlag\":\"0\",\"currType\":\"1\",\"yunxinId\":\"t2\",\"relatedPersonFlag\":\"1\",\"relatedInfo\":[{\"parType\":\"0\",\"delFlag\":\"0\",\"parStatus\":\"0\",\"userName\":\"李工\"}],\"createDate\":\"2026-12-01 08:00\",\"operatorName\":\"张工\"}]}}");
        MapRoles roles = new MapRoles();
        roles.setMap(new HashMap<String, String>());
        // As the work list's row menu (TaskFragment) opens it from the workspace
        WorkListConnectWorkActivity.start(openWorkPage().getActivity(), "w1", "1", "p1", "一号楼", roles);
        WorkListConnectWorkActivity related = Robolectric.buildActivity(WorkListConnectWorkActivity.class,
                nextStarted(WorkListConnectWorkActivity.class)).setup().get();
        final RecyclerView rows = related.findViewById(R.id.contract_child_rv);
        Backend.waitFor(() -> rows.getChildCount() > 0);
        assertEquals("w1", lastRequest("yushi/api/basicInfo/selectRelatedInfoList").getString("infoId"));

        Backend.tap(rows.getChildAt(0).findViewById(R.id.bg_cl));
        Intent next = nextStarted(TaskDetailsActivity.class);
        assertNotNull(next);
        TaskDetailsActivity details = Robolectric.buildActivity(TaskDetailsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("w2", TaskDetailsActivity.id);
        assertEquals("t2", TaskDetailsActivity.tid);
        assertEquals("0", TaskDetailsActivity.flag);
        assertEquals("浇筑记录", ((TextView) details.findViewById(R.id.base_title_tv)).getText().toString());
        assertEquals(ApprovalBasicInfoFragment.class, details.getSupportFragmentManager().getFragments().get(0).getClass());
        // The basic info page loads the work by its id
        Backend.waitFor(() -> lastRequest(INFO_BY_ID) != null);
        assertEquals("w2", lastRequest(INFO_BY_ID).getString("id"));

        // Both people show on the page; my own pending row's button opens the opinion screen
        ListView people = details.findViewById(R.id.approval_person_lv);
        Backend.waitFor(() -> people.getChildCount() == 2);
        assertTrue(people.getHeight() > 0);
        View approve = people.getChildAt(1).findViewById(R.id.iv_approval);
        assertTrue(approve.isShown() && approve.getHeight() > 0);
        Backend.tap(approve);
        Intent opinion = nextStarted(ApprovalOpinionActivity.class);
        assertNotNull(opinion);
        assertEquals("u1", opinion.getStringExtra("parId"));
        assertEquals("w2", opinion.getStringExtra("TaskId"));

        // The add buttons say what they add; a finger on a tag button's word opens that button's own tag screen
        View page = details.findViewById(R.id.add_attachment_iv).getRootView();
        assertTrue(Backend.withText(page, "添加附件").isShown());
        Backend.tap(buttonUnder(page, "类型标签"));
        Backend.started(SelectTypeTagActivity.class);
        Backend.tap(buttonUnder(page, "位置标签"));
        Backend.started(SelectLocationTagActivity.class);

        // Second tab: the node records of the same work
        Backend.tap(details.findViewById(R.id.message_node_btn));
        Backend.waitFor(() -> lastRequest(NODE_RECORDS) != null);
        assertEquals("w2", lastRequest(NODE_RECORDS).getString("infoId"));
    }

    @Test
    public void templateStatisticsOpenTheirSearchPanel() throws Exception {
        answer("yushi/api/basicInfo/getAllBasicInfoList", OK + "{\"relatedQuestionNum\":0,\"page\":{\"count\":\"1\",\"list\":"
                + "[{\"id\":\"w3\",\"projectId\":\"p1\",\"projectName\":\"一号楼\",\"title\":\"钢材采购申请\",\"infoType\":\"3\","
                + "\"statusFlag\":\"0\",\"workTemplateId\":\"t1\",\"workTemplateTitle\":\"材料采购审批\",\"relatedInfo\":[]}]}}}");
        // Workspace, pending work, the row's 统计: the template's statistics page
        Backend.tap(openWorkPage().getView().findViewById(R.id.my_work_pending_tv));
        RecentWorkListActivity list = Robolectric.buildActivity(RecentWorkListActivity.class, nextStarted(RecentWorkListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> rows.getChildCount() > 0);
        Backend.tap(rows.getChildAt(0).findViewById(R.id.task_statistics_tv));
        Intent next = nextStarted(CommonWebViewLandscapeActivity.class);
        assertNotNull(next);
        CommonWebViewLandscapeActivity web = Robolectric.buildActivity(CommonWebViewLandscapeActivity.class, next).setup().get();
        assertEquals("材料采购审批", ((TextView) web.findViewById(R.id.titile_tv)).getText().toString());

        // The search icon slides the search panel in over the page
        Backend.tap(web.findViewById(R.id.right_iv));
        View panel = web.findViewById(R.id.cost_menu_ll);
        assertTrue(((androidx.drawerlayout.widget.DrawerLayout) web.findViewById(R.id.webview_search_dl)).isDrawerOpen(panel));
        assertTrue(panel.getWidth() > 0 && panel.getHeight() > 0);
        assertTrue(web.getSupportFragmentManager().findFragmentById(R.id.cost_menu_ll).getView().getHeight() > 0);
    }

    @Test
    public void pdfIsHandedToItsViewOnTheMainThread() throws Exception {
        // the file's server answers once the viewer shows on the screen
        CountDownLatch shown = new CountDownLatch(1);
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", exchange -> {
            try {
                shown.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        files.start();
        AtomicReference<Thread> loader = new AtomicReference<>();
        ShadowPausedAsyncTask.overrideExecutor(task -> loader.set(Thread.currentThread()));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CommonWebViewLandscapeActivity.class)
                .putExtra("URL", "http://127.0.0.1:" + files.getAddress().getPort() + "/plan.pdf").putExtra("title", "施工图");
        Robolectric.buildActivity(CommonWebViewLandscapeActivity.class, intent).setup();
        shown.countDown();
        Backend.waitFor(() -> loader.get() != null);
        files.stop(0);
        assertEquals(Looper.getMainLooper().getThread(), loader.get());
    }

    @Test
    public void suggestionIsSavedAndAnEmptyOneRefused() throws Exception {
        // As the deficiency page opens it for a rectification suggestion (type "1")
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AddSuggestionActivity.class)
                .putExtra("type", "1").putExtra("infoId", "q1").putExtra("content", "").putExtra("projectId", "p1");
        AddSuggestionActivity form = Robolectric.buildActivity(AddSuggestionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Backend.tap(form.findViewById(R.id.confirm_btn));
        assertEquals("整改意见不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest(SUGGESTION));

        ((EditText) form.findViewById(R.id.edit_content_et)).setText("钢筋间距超标，三日内整改");
        Backend.tap(form.findViewById(R.id.confirm_btn));
        Backend.waitFor(() -> lastRequest(SUGGESTION) != null);
        assertEquals("q1", lastRequest(SUGGESTION).getString("infoId"));
        assertEquals("钢筋间距超标，三日内整改", lastRequest(SUGGESTION).getString("suggestion"));
        Backend.waitFor(form::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeSearchReturnsTheChosenRangeAndRefusesAnEmptyOne() throws Exception {
        // As the work search opens it: no range chosen yet
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CreateTimeSearchActivity.class)
                .putExtra("id", "").putExtra("sTime", "").putExtra("eTime", "");
        CreateTimeSearchActivity search = Robolectric.buildActivity(CreateTimeSearchActivity.class, intent).setup().get();

        Backend.tap(search.findViewById(R.id.confirm_btn));
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        // A custom range needs both dates
        Backend.tap(search.findViewById(R.id.c_custom));
        Backend.tap(search.findViewById(R.id.confirm_btn));
        assertEquals("开始结束时间不能为空", ShadowToast.getTextOfLatestToast());

        Backend.tap(search.findViewById(R.id.c_last_week));
        Backend.tap(search.findViewById(R.id.confirm_btn));
        assertEquals(5, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("3", result.getStringExtra("id"));
        assertEquals("最近一周", result.getStringExtra("value"));
        assertEquals("2", result.getStringExtra("flag"));
        assertTrue(search.isFinishing());
    }
}
