package com.telverex.app.activity;

import static com.telverex.app.activity.ApprovalTest.OK;
import static com.telverex.app.activity.ApprovalTest.answer;
import static com.telverex.app.activity.ApprovalTest.lastRequest;
import static com.telverex.app.activity.ApprovalTest.nextStarted;
import static com.telverex.app.activity.ApprovalTest.openFromCreateMenu;
import static com.telverex.app.activity.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ess.filepicker.FileBrowserActivity;
import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.fragment.BottomDialogFragment;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Work records and deficiencies: create a record, report a deficiency from a flow node, open a deficiency. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DeficiencyRecordTest {

    private static final String CREATE_TASK = ApprovalTest.CREATE_TASK;
    private static final String INFO_BY_ID = "yushi/api/basicInfo/getInfoAndAttachmentByIdNew";
    private static final String DEFICIENCY_CONTENT = "yushi/api/relatedquestion/getDeficContent";

    @BeforeClass
    public static void startBackend() throws Exception {
        ApprovalTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        ApprovalTest.stopBackend();
    }

    @Before
    public void login() throws Exception {
        new ApprovalTest().login();
        answer("yushi/api/user/getProjectUserInfo", OK + "{\"projectName\":\"一号楼\",\"projectCompanyName\":\"建工一公司\","
                + "\"companyName\":\"建工一公司\",\"currUser\":{\"id\":\"u1\",\"name\":\"张工\"}}}");
        answer("yushi/api/flowchartrenode/getFlowChartNodeInfo", OK + "{\"appFileList\":[],\"flowChartNode\":"
                + "{\"id\":\"n1\",\"title\":\"主体验收\",\"statusFlag\":\"1\",\"relatedInfo\":[],\"relatedLabelList\":[]}}}");
    }

    /** Lets answers already on their way reach the screen. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void recordFromTheWorkspaceReachesTheBackend() throws Exception {
        CreateRecordActivity form = openFromCreateMenu(0, CreateRecordActivity.class);
        ((EditText) form.findViewById(R.id.et_ct_title)).setText("三层砌体施工日志");
        Backend.tap(form.findViewById(R.id.rl_ct_zx));
        Intent picker = nextStarted(SelectPartakerActivity.class);
        assertNotNull(picker);
        Backend.returnResult(form, picker, Backend.pickPerson(SelectPartakerActivity.class, picker, "李工"));
        Backend.tap(form.findViewById(R.id.btn_create_task_confirm_publish));
        waitFor(() -> lastRequest(CREATE_TASK) != null);

        JSONObject sent = lastRequest(CREATE_TASK);
        assertNotNull(sent);
        assertEquals("三层砌体施工日志", sent.getString("title"));
        assertEquals("p1", sent.getString("projectId"));
        assertEquals("u2", sent.getString("parId"));
        assertEquals("u1", sent.getString("operatorId"));
    }

    @Test
    public void recordFormRefusesMissingOrBadFields() throws Exception {
        CreateRecordActivity form = openFromCreateMenu(0, CreateRecordActivity.class);
        EditText title = form.findViewById(R.id.et_ct_title);
        title.setText("");
        form.SubmitData();
        assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
        title.setText("<b>日志</b>");
        form.SubmitData();
        assertEquals("标题不能含有非法字符", ShadowToast.getTextOfLatestToast());
        title.setText("三层砌体施工日志");
        form.SubmitData();
        assertEquals("请选择参与人!", ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest(CREATE_TASK));
    }

    /** The project's flow chart page, a node tapped on it, "新建工作", "新建质量问题". */
    private static CreateDeficiencyActivity openDeficiencyFromFlowNode() {
        Intent chart = new Intent(ApplicationProvider.getApplicationContext(), FlowChartWebViewActivity.class)
                .putExtra("projectId", "p1").putExtra("projectName", "一号楼").putExtra("map", new MapRoles());
        FlowChartWebViewActivity web = Robolectric.buildActivity(FlowChartWebViewActivity.class, chart).setup().get();
        web.new AndroidInterface().showNodeInfo("{\"keyId\":\"n1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent node = nextStarted(FlowChartActivity.class);
        assertNotNull(node);
        FlowChartActivity flow = Robolectric.buildActivity(FlowChartActivity.class, node).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.tap(flow.findViewById(R.id.flow_chart_create_work_tv));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Backend.tap(dialog.getListView().getChildAt(3));
        Intent next = nextStarted(CreateDeficiencyActivity.class);
        assertNotNull(next);
        CreateDeficiencyActivity form = Robolectric.buildActivity(CreateDeficiencyActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    @Test
    public void deficiencyFromAFlowNodeIsPublishedWithOneTap() throws Exception {
        CreateDeficiencyActivity form = openDeficiencyFromFlowNode();
        // The project's user answer fills the default title and makes the user the inspector
        waitFor(() -> ((EditText) form.findViewById(R.id.title_et)).getText().length() > 0);
        ((EditText) form.findViewById(R.id.title_et)).setText("三层模板支撑检查");
        Backend.tap(form.findViewById(R.id.confirm_publish));
        waitFor(() -> lastRequest(CREATE_TASK) != null);

        JSONObject sent = lastRequest(CREATE_TASK);
        assertNotNull(sent);
        assertEquals("三层模板支撑检查", sent.getString("title"));
        assertEquals("p1", sent.getString("projectId"));
        assertEquals("u1", sent.getString("parId"));
        assertEquals("n1", sent.getString("flowChartNodeId"));
    }

    @Test
    public void deficiencyFormRefusesMissingOrBadFields() throws Exception {
        answer("yushi/api/user/getProjectUserInfo", OK + "null}");
        CreateDeficiencyActivity form = openDeficiencyFromFlowNode();
        EditText title = form.findViewById(R.id.title_et);
        title.setText("");
        form.SubmitData();
        assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
        title.setText("<b>检查</b>");
        form.SubmitData();
        assertEquals("标题不能含有非法字符", ShadowToast.getTextOfLatestToast());
        // No inspector came back from the backend
        title.setText("三层模板支撑检查");
        form.SubmitData();
        assertEquals("请选择检查人!", ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest(CREATE_TASK));
    }

    /** A draft's attachment deleted in the grid, before any other is added, is gone from the saved draft. */
    @Test
    public void attachmentDeletedFromADraftIsNotSavedAgain() throws Exception {
        answer(INFO_BY_ID, OK + "{\"sourBasicInfo\":{\"id\":\"d1\",\"title\":\"三层模板支撑检查\",\"infoType\":\"8\",\"relatedInfo\":[]}}}");
        answer("yushi/api/attachment/getAttachment", OK + "[{\"id\":\"a1\",\"displayName\":\"整改前.pdf\",\"filePath\":\"http://files.example/a1.pdf\"},"
                + "{\"id\":\"a2\",\"displayName\":\"整改后.pdf\",\"filePath\":\"http://files.example/a2.pdf\"}]}");
        // As the work list opens a deficiency draft
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CreateDeficiencyActivity.class)
                .putExtra("type", 2).putExtra("fromType", "draftTaskList").putExtra("id", "d1").putExtra("infoType", "8")
                .putExtra("projectId", "p1").putExtra("projectName", "一号楼").putExtra("map", new MapRoles());
        CreateDeficiencyActivity draft = Robolectric.buildActivity(CreateDeficiencyActivity.class, intent).setup().get();
        RecyclerView files = draft.findViewById(R.id.files_list_rv);
        waitFor(() -> files.getAdapter().getItemCount() == 2);
        Backend.tap(Backend.row(files, 0).findViewById(R.id.delete_iv));
        draft.SubmitCGData();
        waitFor(() -> lastRequest(CREATE_TASK) != null);
        JSONArray sent = JSON.parseArray(lastRequest(CREATE_TASK).getString("attachmentBos"));
        assertEquals(1, sent.size());
        assertEquals("a2", sent.getJSONObject(0).getString("id"));
    }

    /** A refused upload of a local file, while the draft is saved and then while it is published, shows why. */
    @Test
    public void refusedUploadShowsWhy() throws Exception {
        answer("yushi/api/oss/upload", "{\"status\":\"FAIL\",\"message\":\"存储空间已满\",\"data\":null}");
        CreateDeficiencyActivity form = openDeficiencyFromFlowNode();
        waitFor(() -> ((EditText) form.findViewById(R.id.title_et)).getText().length() > 0);
        Files.write(new File(Environment.getExternalStorageDirectory(), "整改单.pdf").toPath(), new byte[]{1});
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Backend.tap(form.findViewById(R.id.sortable_grid_view).findViewById(R.id.add_file_iv));
        RecyclerView sheet = ((BottomDialogFragment) form.getSupportFragmentManager().findFragmentByTag("dialog"))
                .getView().findViewById(R.id.recycler_view);
        Backend.tap(Backend.row(sheet, 6));
        Intent picker = nextStarted(FileBrowserActivity.class);
        assertNotNull(picker);
        Backend.returnResult(form, picker, Backend.pickFile(picker, "整改单.pdf"));
        form.SubmitCGData();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("存储空间已满", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        form.SubmitData();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("存储空间已满", ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest(CREATE_TASK));
    }

    /** A deficiency's details in status flag, opened as the work list opens a deficiency row. */
    private static DeficiencyDetailsActivity openDetails(String flag) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DeficiencyDetailsActivity.class)
                .putExtra("type", 3).putExtra("viewType", "1").putExtra("tid", "t1").putExtra("infoType", "4")
                .putExtra("projectId", "p1").putExtra("projectName", "一号楼").putExtra("id", "d1")
                .putExtra("title", "三层质量检查").putExtra("flag", flag).putExtra("currType", "0")
                .putExtra("isCancel0", 1).putExtra("isPerson1", true).putExtra("map", new MapRoles());
        return Robolectric.buildActivity(DeficiencyDetailsActivity.class, intent).setup().get();
    }

    /** On a phone the questions page filters by 问题 and 全部 in turn, and its add icon shows. */
    @Test
    public void questionsFilterByTheirTabs() throws Exception {
        DeficiencyDetailsActivity details = openQuestions();
        settle();
        assertTrue(details.findViewById(R.id.add_deficiency_iv).getHeight() > 0);
        String[] tabs = {"问题", "全部", "问题"};
        int[] ids = {R.id.rbProblem, R.id.rbAll, R.id.rbProblem};
        String[] sent = {"2", "", "2"};
        for (int i = 0; i < ids.length; i++) {
            android.widget.TextView tab = details.findViewById(ids[i]);
            assertTrue(tab.getText().toString().startsWith(tabs[i]));
            Backend.tap(tab);
            String type = sent[i];
            waitFor(() -> type.equals(lastRequest(DEFICIENCY_CONTENT).getString("searchType")));
            assertEquals(type, lastRequest(DEFICIENCY_CONTENT).getString("searchType"));
        }
    }

    /** The rectifier's pencil on an issued deficiency's reply report opens the editor on that report. */
    @Test
    public void replyReportEditorStartsFromTheReplyReport() throws Exception {
        answer(INFO_BY_ID, OK + "{\"sourBasicInfo\":{\"id\":\"d1\",\"title\":\"三层质量检查\",\"infoType\":\"4\","
                + "\"statusFlag\":\"1\",\"relatedInfo\":[],\"positionTags\":[],\"labelTags\":[]}}}");
        answer(DEFICIENCY_CONTENT, OK + "{\"currType\":\"0\",\"relatedQuestionList\":[],"
                + "\"basicInfo\":{\"suggestion\":\"\",\"review\":\"复查合格\",\"replyReport\":\"已按要求整改\"}}}");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DeficiencyDetailsActivity.class)
                .putExtra("type", 3).putExtra("viewType", "1").putExtra("tid", "t1").putExtra("infoType", "4")
                .putExtra("projectId", "p1").putExtra("projectName", "一号楼").putExtra("id", "d1")
                .putExtra("title", "三层质量检查").putExtra("flag", "1").putExtra("currType", "0")
                .putExtra("isCancel0", 1).putExtra("isPerson3", true).putExtra("map", new MapRoles());
        DeficiencyDetailsActivity details = Robolectric.buildActivity(DeficiencyDetailsActivity.class, intent).setup().get();
        Backend.tap(details.findViewById(R.id.deficiency_content_btn));
        View edit = details.findViewById(R.id.add_reply_report_iv);
        waitFor(() -> edit.getVisibility() == View.VISIBLE && edit.getHeight() > 0);
        Backend.tap(edit);
        Intent editor = nextStarted(AddSuggestionActivity.class);
        assertNotNull(editor);
        assertEquals("3", editor.getStringExtra("type"));
        assertEquals("已按要求整改", editor.getStringExtra("content"));
    }

    @Test
    public void deficiencyDetailsLoadAndPublishingNeedsQuestionsAndRectifiers() throws Exception {
        answer(INFO_BY_ID, OK + "{\"sourBasicInfo\":{\"id\":\"d1\",\"title\":\"三层质量检查\",\"infoType\":\"4\","
                + "\"statusFlag\":\"1\",\"relatedInfo\":[],\"positionTags\":[],\"labelTags\":[]}}}");
        answer(DEFICIENCY_CONTENT, OK + "{\"currType\":\"0\",\"relatedQuestionList\":[],"
                + "\"basicInfo\":{\"suggestion\":\"\",\"review\":\"\",\"replyReport\":\"\"}}}");
        // Not yet issued: the issue button shows before any question is added
        DeficiencyDetailsActivity details = openDetails("0");
        waitFor(() -> lastRequest(INFO_BY_ID) != null);
        assertEquals("d1", lastRequest(INFO_BY_ID).getString("id"));
        assertEquals("0", DeficiencyDetailsActivity.mStatusFlag);

        ViewPager pager = details.findViewById(R.id.deficiency_view_pager);
        Backend.tap(details.findViewById(R.id.deficiency_content_btn));
        waitFor(() -> lastRequest(DEFICIENCY_CONTENT) != null);
        assertEquals("d1", lastRequest(DEFICIENCY_CONTENT).getString("infoId"));
        assertEquals(1, pager.getCurrentItem());

        // No question yet: refused
        androidx.recyclerview.widget.RecyclerView questions = details.findViewById(R.id.deficiency_rv);
        settle();
        int emptyCount = questions.getAdapter().getItemCount();
        Backend.tap(details.findViewById(R.id.publish_deficiency_btn));
        assertEquals("请先添加问题及隐患，再下发!", ShadowToast.getTextOfLatestToast());
        // A question but no rectifier: refused, and the details go back to the basic information
        answer(DEFICIENCY_CONTENT, OK + "{\"currType\":\"0\",\"relatedQuestionList\":[{\"id\":\"q1\",\"content\":\"模板支撑间距过大\",\"replyBasicInformation\":{},\"replyQuestion\":{}}],"
                + "\"basicInfo\":{\"suggestion\":\"\",\"review\":\"\",\"replyReport\":\"\"}}}");
        new java.io.File(ApprovalTest.sServer.getRequestLog().getPath()).delete();
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) details.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof com.telverex.app.fragment.DeficiencyContentFragment)
                .findFirst().get()).onRefresh();
        waitFor(() -> questions.getAdapter().getItemCount() > emptyCount);
        settle();
        Backend.tap(details.findViewById(R.id.publish_deficiency_btn));
        assertEquals("至少包含一个整改人!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
    }

    /** An issued deficiency's details, turned to its 问题及隐患 page by the tab. */
    private static DeficiencyDetailsActivity openQuestions() throws Exception {
        answer(INFO_BY_ID, OK + "{\"sourBasicInfo\":{\"id\":\"d1\",\"title\":\"三层质量检查\",\"infoType\":\"4\","
                + "\"statusFlag\":\"1\",\"relatedInfo\":[],\"positionTags\":[],\"labelTags\":[]}}}");
        answer(DEFICIENCY_CONTENT, OK + "{\"currType\":\"0\",\"relatedQuestionList\":[],"
                + "\"basicInfo\":{\"suggestion\":\"\",\"review\":\"\",\"replyReport\":\"\"}}}");
        DeficiencyDetailsActivity details = openDetails("1");
        Backend.tap(details.findViewById(R.id.deficiency_content_btn));
        waitFor(() -> lastRequest(DEFICIENCY_CONTENT) != null);
        return details;
    }

    /** A deficiency's details, and the new-question screen its add button opens. */
    private static AddDeficiencyActivity openAddQuestion() throws Exception {
        DeficiencyDetailsActivity details = openQuestions();
        Backend.tap(details.findViewById(R.id.add_deficiency_iv));
        Intent next = nextStarted(AddDeficiencyActivity.class);
        assertNotNull(next);
        return Robolectric.buildActivity(AddDeficiencyActivity.class, next).setup().get();
    }

    @Test
    public void questionAddedFromTheDetailsReachesTheBackend() throws Exception {
        AddDeficiencyActivity add = openAddQuestion();
        ((EditText) add.findViewById(R.id.add_deficiency_content_et)).setText("模板支撑间距过大");
        Backend.tap(add.findViewById(R.id.confirm_btn));
        String save = "yushi/api/relatedquestion/saveRelatedQuestion";
        waitFor(() -> lastRequest(save) != null);
        JSONObject sent = lastRequest(save);
        assertNotNull(sent);
        assertEquals("d1", sent.getString("infoId"));
        assertEquals("模板支撑间距过大", sent.getString("title"));
    }

    /** The reference photos' add cell opens the attachment chooser: taps its named item. */
    private static void choose(AddDeficiencyActivity add, String name) {
        RecyclerView photos = add.findViewById(R.id.gvImage);
        assertTrue(photos.getHeight() > 0);
        Backend.tap(photos.findViewHolderForAdapterPosition(0).itemView);
        shadowOf(Looper.getMainLooper()).idle();
        Backend.tapDialogRow(name);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPhonePictureFileBecomesAReferencePhoto() throws Exception {
        AddDeficiencyActivity add = openAddQuestion();
        Files.write(new File(Environment.getExternalStorageDirectory(), "现场.bmp").toPath(), new byte[]{1});
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(add, "本地文件");
        RecyclerView photos = add.findViewById(R.id.gvImage);
        Intent picker = nextStarted(FileBrowserActivity.class);
        assertNotNull(picker);
        Backend.returnResult(add, picker, Backend.pickFile(picker, "现场.bmp"));
        // The picked file and the add cell
        assertEquals(2, photos.getAdapter().getItemCount());
    }

    @Test
    public void companyFilesOpenTheCompanysFolders() throws Exception {
        answer("yushi/api/attachment/selectFloder", OK + "[{\"id\":\"d1\",\"displayName\":\"施工图纸\",\"childCounts\":\"0\"}]}");
        AddDeficiencyActivity add = openAddQuestion();
        choose(add, "本公司");
        Intent next = nextStarted(DocumentActivity.class);
        assertNotNull(next);
        DocumentActivity documents = Robolectric.buildActivity(DocumentActivity.class, next).setup().get();
        // The folder tree is the pager's page
        RecyclerView list = documents.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.document_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("p1", lastRequest("yushi/api/attachment/selectFloder").getString("projectId"));
        assertEquals("1", lastRequest("yushi/api/attachment/selectFloder").getString("contentType"));
    }
}
