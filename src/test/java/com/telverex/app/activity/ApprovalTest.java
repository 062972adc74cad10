package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.fragment.MyWorkFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.model.AllResourcesData;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.WeatherBean;
import com.telverex.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** Approvals: create one from the workspace and submit it; approve or reject it with an opinion. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ApprovalTest {

    static final String CREATE_TASK = "yushi/api/basicInfo/createTaskTestNew";
    static final String UPDATE_STATUS = "yushi/api/basicInfo/updateStatusNew";
    static final String OK = "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":";

    static File sData;
    static BackendServer sServer;

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend backend = new Backend();
        sData = backend.data;
        sServer = backend.server;
    }

    @AfterClass
    public static void stopBackend() {
        sServer.stop();
    }

    @Before
    public void login() throws Exception {
        sServer.getRequestLog().delete();
        answer("yushi/api/project/selectProjectInfo", OK + "{\"isSecondUser\":\"0\",\"roleList\":[],\"invitePerson\":{\"companyId\":\"c1\"}}}");
        answer(CREATE_TASK, OK + "{\"id\":\"w1\"}}");
        answer("yushi/api/user/selectSignImageUrl", OK + "{\"signImageUrl\":\"\"}}");
        // The own company's people, as the people pickers list them
        answer("yushi/api/invitePerson/selectCompanyPersonContainCategoryNew", OK + "{\"isSecondUser\":\"0\",\"invitePersonList\":["
                + "{\"showType\":\"2\",\"type\":\"1\",\"num\":\"1\",\"userName\":\"李工\",\"companyName\":\"建工一公司\",\"job\":\"施工员\",\"user\":{\"id\":\"u2\",\"name\":\"李工\"}},"
                + "{\"showType\":\"2\",\"type\":\"1\",\"num\":\"2\",\"userName\":\"王工\",\"companyName\":\"建工一公司\",\"job\":\"质检员\",\"user\":{\"id\":\"u3\",\"name\":\"王工\"}}]}}");
        answer("yushi/api/invitePerson/selectRelevantPersonNew", OK + "{\"hasRelatedSecondCompany\":\"0\",\"relatedCompanyList\":[],\"chargeCompanyPersonList\":[]}}");
        Preferences.saveUserID("u1");
        Preferences.saveUserName("张工");
    }

    static void answer(String path, String json) throws Exception {
        File f = new File(sData, path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The form fields of the last request to path, or null. */
    static JSONObject lastRequest(String path) {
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
    static Intent nextStarted(Class<?> screen) {
        Application app = ApplicationProvider.getApplicationContext();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    /** Workspace, "+", the given entry of the create menu: the form it starts. */
    static <T extends Activity> T openFromCreateMenu(int item, Class<T> screen) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyProjectInfoActivity.class);
        intent.putExtra("projectId", "p1");
        intent.putExtra("projectName", "一号楼");
        MyProjectInfoActivity workspace = Robolectric.buildActivity(MyProjectInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MyWorkFragment work = (MyWorkFragment) workspace.getSupportFragmentManager()
                .findFragmentByTag("page" + MyProjectInfoActivity.PAGE_WORK);
        Backend.tap(work.getView().findViewById(R.id.my_work_add_iv));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Backend.tap(dialog.getListView().getChildAt(item));
        Intent next = nextStarted(screen);
        assertNotNull(next);
        T form = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /** Presses the positive button of the app's confirm dialog. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        Backend.tap(dialog.findViewById(R.id.custom_dialog_positive));
    }

    @Test
    public void approvalFromTheWorkspaceReachesTheBackend() throws Exception {
        CreateApprovalActivity form = openFromCreateMenu(2, CreateApprovalActivity.class);
        ((EditText) form.findViewById(R.id.et_ct_title)).setText("钢材采购申请");
        ((EditText) form.findViewById(R.id.ev_ct_nr_c)).setText("二层钢筋 20 吨");
        // The approver comes back from the people picker
        Backend.tap(form.findViewById(R.id.rl_ct_zx));
        Intent picker = nextStarted(SelectPartakerActivity.class);
        assertNotNull(picker);
        Backend.returnResult(form, picker, Backend.pickPerson(SelectPartakerActivity.class, picker, "李工"));
        // A copied person comes back from the cc picker
        Backend.tap(form.findViewById(R.id.rl_ct_cs));
        Intent ccPicker = nextStarted(SelectCCActivity.class);
        assertNotNull(ccPicker);
        Backend.returnResult(form, ccPicker, Backend.pickPerson(SelectCCActivity.class, ccPicker, "王工"));
        Backend.tap(form.findViewById(R.id.btn_create_task_confirm_publish));
        Backend.waitFor(() -> lastRequest(CREATE_TASK) != null);

        JSONObject sent = lastRequest(CREATE_TASK);
        assertNotNull(sent);
        assertEquals("钢材采购申请", sent.getString("title"));
        assertEquals("p1", sent.getString("projectId"));
        assertEquals("u2", sent.getString("parId"));
        assertEquals("建工一公司_李工", sent.getString("parName"));
        assertEquals("u3", sent.getString("ccId"));
        assertEquals("二层钢筋 20 吨", sent.getString("content"));
        assertEquals("3", sent.getString("infoType"));
        assertEquals("u1", sent.getString("operatorId"));
        Backend.waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
    }

    /** A template label whose template has no CC list opens the approval form with the template's title. */
    @Test
    public void templateWithoutCcListOpensTheApprovalForm() throws Exception {
        answer("yushi/api/worktemplate/getWorkTemplateInfoNew", OK + "{\"sumVoList\":[],\"workTemplate\":"
                + "{\"id\":\"t1\",\"title\":\"材料采购审批\",\"relatedInfoVoList\":[],\"relatedNodeList\":[]}}}");
        Backend.createFromTemplate("材料采购审批", 2);
        CreateApprovalActivity form = Robolectric.buildActivity(CreateApprovalActivity.class, nextStarted(CreateApprovalActivity.class)).setup().get();
        EditText title = form.findViewById(R.id.et_ct_title);
        Backend.waitFor(() -> title.getText().toString().startsWith("材料采购审批"));
        assertTrue(title.getText().toString().startsWith("材料采购审批  张工"));
    }

    @Test
    public void approvalFormRefusesMissingOrBadFields() throws Exception {
        CreateApprovalActivity form = openFromCreateMenu(2, CreateApprovalActivity.class);
        EditText title = form.findViewById(R.id.et_ct_title);
        form.SubmitData();
        assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());

        title.setText("<b>申请</b>");
        form.SubmitData();
        assertEquals("标题不能含有非法字符", ShadowToast.getTextOfLatestToast());

        title.setText("钢材采购申请");
        form.SubmitData();
        assertEquals("请选择审批人!", ShadowToast.getTextOfLatestToast());
        // Nothing was sent for a refused form
        assertNull(lastRequest(CREATE_TASK));
    }

    /** The approval opinion screen as a pending approval's row opens it (type "1": give an opinion). */
    private static ApprovalOpinionActivity openOpinion(String retrialFlag) {
        SourBasicInfo item = new SourBasicInfo();
        item.setId("w1");
        item.setTitle("钢材采购申请");
        item.setWorkTemplateId("");
        item.setRetrialFlag(retrialFlag);
        AllResourcesData data = new AllResourcesData();
        // The answer the list reads fills this field (the bean's setter ignores its argument)
        try {
            java.lang.reflect.Field field = AllResourcesData.class.getDeclaredField("sourBasicInfo");
            field.setAccessible(true);
            field.set(data, item);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApprovalOpinionActivity.start(host, "1", "p1", "一号楼", "u1", "w1", "t1", new MapRoles(), "1",
                "钢材采购申请", data, false);
        Intent next = shadowOf(host).getNextStartedActivity();
        ApprovalOpinionActivity opinion = Robolectric.buildActivity(ApprovalOpinionActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opinion;
    }

    @Test
    public void approveAndRejectSendTheOpinion() throws Exception {
        ApprovalOpinionActivity opinion = openOpinion("0");
        ((EditText) opinion.findViewById(R.id.add_content_et)).setText("同意采购");
        Backend.tap(opinion.findViewById(R.id.agree_btn));
        confirm();
        Backend.waitFor(() -> lastRequest(UPDATE_STATUS) != null);
        JSONObject sent = lastRequest(UPDATE_STATUS);
        assertNotNull(sent);
        assertEquals("w1", sent.getString("id"));
        assertEquals("agree", sent.getString("btnName"));
        assertEquals("同意采购", sent.getString("advice"));
        assertEquals("1", sent.getString("overruleType"));
        Backend.waitFor(opinion::isFinishing);
        assertTrue(opinion.isFinishing());

        sServer.getRequestLog().delete();
        ApprovalOpinionActivity reject = openOpinion("0");
        ((EditText) reject.findViewById(R.id.add_content_et)).setText("单价偏高");
        Backend.tap(reject.findViewById(R.id.disagree_btn));
        confirm();
        Backend.waitFor(() -> lastRequest(UPDATE_STATUS) != null);
        assertEquals("notagree", lastRequest(UPDATE_STATUS).getString("btnName"));
        assertEquals("单价偏高", lastRequest(UPDATE_STATUS).getString("advice"));
    }

    @Test
    public void approvalCarriesTheSignatureChosenOnMySignaturePage() throws Exception {
        ApprovalOpinionActivity opinion = openOpinion("0");
        // the page's own signature request (no signature yet) answers before one is chosen
        Backend.waitFor(() -> com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // the opinion page tells 同意 from 驳回
        assertEquals("同意", ((android.widget.Button) opinion.findViewById(R.id.agree_btn)).getText().toString());
        assertEquals("驳回", ((android.widget.Button) opinion.findViewById(R.id.disagree_btn)).getText().toString());
        answer("yushi/api/user/selectSignImageUrl", OK + "{\"signImageUrl\":\"http://files.example/sign-u1.png\"}}");
        Backend.tap(opinion.findViewById(R.id.signature_layout));
        org.robolectric.shadows.ShadowActivity.IntentForResult toMine = shadowOf(opinion).getNextStartedActivityForResult();
        MySignatureActivity mine = Robolectric.buildActivity(MySignatureActivity.class, toMine.intent).setup().get();
        android.widget.Button use = mine.findViewById(R.id.use_btn);
        Backend.waitFor(use::isShown);
        // My saved signature offers 使用签名 and 不使用签名 side by side
        assertEquals("使用签名", use.getText().toString());
        assertEquals("不使用签名", ((android.widget.Button) mine.findViewById(R.id.nonuse_btn)).getText().toString());
        assertTrue(use.getHeight() > 0 && mine.findViewById(R.id.nonuse_btn).getHeight() > 0);
        Backend.tap(use);
        assertTrue(mine.isFinishing());
        Backend.returnResult(opinion, toMine.intent, mine);

        Backend.tap(opinion.findViewById(R.id.agree_btn));
        confirm();
        Backend.waitFor(() -> lastRequest(UPDATE_STATUS) != null);
        assertEquals("http://files.example/sign-u1.png", lastRequest(UPDATE_STATUS).getString("signImageUrl"));
    }

    @Test
    public void takingAPhotoForTheOpinionOpensTheCameraAndThenTheEditor() throws Exception {
        ApprovalOpinionActivity opinion = openOpinion("0");
        // Attachments' "+", then 拍摄 in the bottom sheet
        Backend.tap(opinion.findViewById(R.id.sortable_grid_view).findViewById(R.id.add_file_iv));
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView sheet = ((com.telverex.app.fragment.BottomDialogFragment) opinion.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getView().findViewById(R.id.recycler_view);
        Backend.tap(sheet.findViewHolderForAdapterPosition(1).itemView);
        org.robolectric.shadows.ShadowActivity.IntentForResult toPick = shadowOf(opinion).getNextStartedActivityForResult();
        com.telverex.app.uikit.common.media.picker.activity.PickImageActivity pick = Robolectric.buildActivity(
                com.telverex.app.uikit.common.media.picker.activity.PickImageActivity.class, toPick.intent).setup().get();

        // The camera is handed a content address for the photo file
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(pick).getNextStartedActivityForResult();
        assertNotNull(camera);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        android.net.Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The camera writes the photo there and returns
        File photo = new File(toPick.intent.getStringExtra("file_path"));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(pick).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertTrue(pick.isFinishing());
        Backend.returnResult(opinion, toPick.intent, pick);
        // The photo goes on to the editor; leaving it ends the shooting
        org.robolectric.shadows.ShadowActivity.IntentForResult toEdit = shadowOf(opinion).getNextStartedActivityForResult();
        assertEquals(com.telverex.imageedit.TestGraffitiActivity.class.getName(), toEdit.intent.getComponent().getClassName());
        shadowOf(opinion).receiveResult(toEdit.intent, Activity.RESULT_CANCELED, null);
    }

    /** The tick box of the reject scope that the dialog names word. */
    private static android.view.View scope(Dialog dialog, String word) {
        return ((android.view.ViewGroup) Backend.withText(dialog.getWindow().getDecorView(), word).getParent()).getChildAt(0);
    }

    @Test
    public void rejectingARetrialItemAsksWhatToReturn() throws Exception {
        ApprovalOpinionActivity opinion = openOpinion("1");
        Backend.tap(opinion.findViewById(R.id.disagree_btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Neither the base information nor the application ticked: refused, dialog stays
        Backend.tap(dialog.findViewById(R.id.custom_dialog_positive));
        assertEquals("至少选择一项驳回！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Both ticked: sent back as overrule type 3
        Backend.tap(scope(dialog, "驳回基本信息"));
        Backend.tap(scope(dialog, "驳回复审申请"));
        Backend.tap(dialog.findViewById(R.id.custom_dialog_positive));
        Backend.waitFor(() -> lastRequest(UPDATE_STATUS) != null);
        assertEquals("3", lastRequest(UPDATE_STATUS).getString("overruleType"));

        // The application alone: overrule type 2
        sServer.getRequestLog().delete();
        Backend.tap(openOpinion("1").findViewById(R.id.disagree_btn));
        dialog = ShadowDialog.getLatestDialog();
        Backend.tap(scope(dialog, "驳回复审申请"));
        Backend.tap(dialog.findViewById(R.id.custom_dialog_positive));
        Backend.waitFor(() -> lastRequest(UPDATE_STATUS) != null);
        assertEquals("2", lastRequest(UPDATE_STATUS).getString("overruleType"));
    }

    /** In a screen that knows the chat (a tid), an attachment group's "沟通记录" entry opens the chat's files. */
    @Test
    public void chatFilesOpenFromAnAttachmentGroupOfAScreen() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RelatedColumnListBean group = new RelatedColumnListBean();
        group.setLabelType("1010");
        group.setChildAttachmentList(new ArrayList<>());
        ApprovalColumnAdapter adapter = new ApprovalColumnAdapter(new ArrayList<>(Collections.singletonList(group)),
                (WeatherBean) null);
        adapter.setContextActivity(host);
        adapter.setTid("t1");
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        Backend.tap(Backend.row(list, 0).findViewById(R.id.add_file_iv));
        RecyclerView sheet = ((BottomDialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getView().findViewById(R.id.recycler_view);
        Backend.tap(Backend.row(sheet, 2));
        ShadowActivity.IntentForResult chat = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AttachmentGridActivity.class.getName(), chat.intent.getComponent().getClassName());
        assertEquals("t1", chat.intent.getStringExtra("INTENT_EXTRA_SESSION_ID"));
    }

    @Test
    public void templateChooserRefusesConfirmWithoutATemplate() throws Exception {
        // Content types 33 (approval), 34 (record) and 35 (task) name what is missing
        String[][] cases = {{"33", "请选择审批模板"}, {"34", "请选择纪实模板"}, {"35", "请选择任务模板"}};
        for (String[] c : cases) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ApprovalTemplateActivity.startActivity(host, "f1", "审批模板", null, true, c[0], "");
            Intent next = shadowOf(host).getNextStartedActivity();
            ApprovalTemplateActivity chooser = Robolectric.buildActivity(ApprovalTemplateActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Backend.tap(chooser.findViewById(R.id.confirm_btn));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertTrue(!chooser.isFinishing());
        }
    }
}
