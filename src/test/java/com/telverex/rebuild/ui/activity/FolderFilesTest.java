package com.telverex.rebuild.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telverex.app.activity.Backend;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.model.MapRoles;
import com.telverex.model.SelectFolder;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.dto.ProjectBaseInfo;
import com.telverex.stub.server.BackendServer;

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
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A folder's files (SelectDrawingActivity as a folder row opens it): upload, receipts, drawing versions, the scan. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FolderFilesTest {

    private static BackendServer sServer;
    private static File sData;

    @BeforeClass
    public static void startBackend() throws Exception {
        File data = sData = Files.createTempDirectory("folder-backend").toFile();
        // Urls reads the address once, so a later test class reuses the port
        String base = System.getProperty("telverex.server");
        sServer = BackendServer.start(base == null ? 0 : URI.create(base).getPort(), data);
        System.setProperty("telverex.server", sServer.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        sServer.stop();
    }

    @Before
    public void project() {
        sServer.getRequestLog().delete();
        Preferences.saveUserID("u1");
        MapRoles roles = new MapRoles();
        roles.setMap(new HashMap<>());
        UserData.setProjectInfo(new ProjectBaseInfo("c1", "p1", "一号楼", 1, roles, ""));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The logged requests to an api path, as JSON. */
    private static List<JSONObject> requests(String path) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        if (!sServer.getRequestLog().exists()) return found;
        for (String line : Files.readAllLines(sServer.getRequestLog().toPath(), StandardCharsets.UTF_8)) {
            JSONObject request = JSON.parseObject(line);
            if (("yushi/api/" + path).equals(request.getString("path"))) found.add(request);
        }
        return found;
    }

    /** What a folder row of the information centre starts. */
    private static SelectDrawingActivity openFolder(String type) {
        SelectFolder folder = new SelectFolder();
        folder.setId("d1");
        folder.setDisplayName("施工图纸");
        folder.setType(type);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SelectDrawingActivity.class)
                .putExtra("attachmentMode", SelectDrawingActivity.MODE_NORMAL).putExtra("folderInfo", folder);
        return Robolectric.buildActivity(SelectDrawingActivity.class, intent).setup().get();
    }

    /** The folder's "more" (the title bar's rightmost button), "上传文件": picks the named file of the phone. */
    private static void uploadFile(SelectDrawingActivity folder, String name) throws Exception {
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), "pdf".getBytes(StandardCharsets.UTF_8));
        shadowOf(folder.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.view.ViewGroup right = folder.findViewById(com.telverex.R.id.llRight);
        Backend.tap(right.getChildAt(right.getChildCount() - 1));
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View item = Backend.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上传文件");
        Backend.tap(((android.view.View) item.getParent()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(folder).getNextStartedActivityForResult().intent;
        Backend.returnResult(folder, picker, Backend.pickFile(picker, name));
    }

    @Test
    public void pickedFilesGoToStorageThenIntoTheFolder() throws Exception {
        SelectDrawingActivity folder = openFolder("2");
        uploadFile(folder, "基础平面图.pdf");
        waitFor(() -> {
            try {
                return !requests("attachment/uploadImages").isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("基础平面图.pdf", requests("oss/upload").get(0).getJSONObject("files").values().iterator().next());
        JSONObject fields = requests("attachment/uploadImages").get(0).getJSONObject("fields");
        assertEquals("d1", fields.getString("dirId"));
        assertEquals("p1", fields.getString("projectId"));
        assertEquals("基础平面图.pdf", fields.getString("fileName"));
        assertTrue(!fields.getString("filePath").isEmpty());
    }

    /** One picked file in a receipt folder asks for its name first; gives the toast the confirm showed. */
    private static String pickOneAndName(SelectDrawingActivity folder, String name) throws Exception {
        uploadFile(folder, "发票0001.pdf");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.View root = dialog.getWindow().getDecorView();
        ((android.widget.EditText) root.findViewById(com.telverex.R.id.dialog_select_named)).setText(name);
        Backend.tap(Backend.withText(root, "确        认"));
        // read before idling: answers still queued for the folder's first load reuse the one shared toast
        String toast = ShadowToast.getTextOfLatestToast();
        shadowOf(Looper.getMainLooper()).idle();
        return toast;
    }

    @Test
    public void receiptNeedsANameAndIsUploadedUnderIt() throws Exception {
        SelectDrawingActivity folder = openFolder("11");
        assertEquals("文件名不可为空 ", pickOneAndName(folder, ""));
        assertTrue(requests("oss/upload").isEmpty());

        pickOneAndName(folder, "三月材料发票");
        waitFor(() -> {
            try {
                return !requests("attachment/uploadAttachment").isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject fields = requests("attachment/uploadAttachment").get(0).getJSONObject("fields");
        assertEquals("d1", fields.getString("dirId"));
        assertTrue(fields.getString("attachmentList"), fields.getString("attachmentList").contains("三月材料发票"));
    }

    /** A drawing folder holding one file of two versions, as its first page shows it. */
    private static androidx.recyclerview.widget.RecyclerView openDrawingFolder() throws Exception {
        File answer = new File(sData, "yushi/api/attachment/selectAttachmentListPage.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":{\"attList\":{\"countX\":\"1\",\"list\":"
                + "[{\"id\":\"a1\",\"displayName\":\"结构图.pdf\",\"userId\":\"u1\",\"userName\":\"张工\",\"uploadDate\":\"1767571200000\",\"fileSize\":\"1024\",\"childList\":[{\"id\":\"v2\",\"displayName\":\"结构图 第二版.pdf\",\"userName\":\"张工\",\"uploadDate\":\"1767571200000\"},"
                + "{\"id\":\"v1\",\"displayName\":\"结构图 第一版.pdf\",\"userName\":\"张工\",\"uploadDate\":\"1767484800000\"}]}]}}}").getBytes(StandardCharsets.UTF_8));
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectDrawingActivity folder = openFolder("2");
        androidx.recyclerview.widget.RecyclerView list = folder.findViewById(com.telverex.R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    @Test
    public void drawingHistoryShowsItsVersions() throws Exception {
        androidx.recyclerview.widget.RecyclerView list = openDrawingFolder();
        assertEquals("u1", JSON.parseObject(requests("attachment/selectAttachmentListPage").get(0).toJSONString())
                .getJSONObject("fields").getString("operatorId"));
        Backend.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.telverex.R.id.drawing_history_iv));
        android.app.Dialog history = ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView versions = history.findViewById(com.telverex.R.id.history_recycler_view);
        assertTrue(history.isShowing());
        assertEquals(2, versions.getAdapter().getItemCount());
    }

    @Test
    public void drawingFileIsRenamedFromItsMenu() throws Exception {
        androidx.recyclerview.widget.RecyclerView list = openDrawingFolder();
        Backend.longPress(list.findViewHolderForAdapterPosition(0).itemView);
        Backend.tap((android.view.View) Backend.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重命名").getParent());
        android.view.View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // a drawing has no amount: the dialog shows only the name and the remark, each with its word
        for (int id : new int[] {com.telverex.R.id.amount_tv, com.telverex.R.id.dialog_select_amount, com.telverex.R.id.clear_amount_iv}) {
            assertFalse(root.findViewById(id).isShown());
        }
        assertTrue(Backend.withText(root, "名        称").isShown() && Backend.withText(root, "备        注").isShown());
        android.widget.EditText name = root.findViewById(com.telverex.R.id.dialog_select_named);
        assertEquals("结构图.pdf", name.getText().toString());
        Backend.tap(root.findViewById(com.telverex.R.id.clear_name_iv));
        name.setText("结构总图.pdf");
        Backend.tap(Backend.withText(root, "确        认"));
        waitFor(() -> {
            try {
                return !requests("attachment/attachmentRename").isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject fields = requests("attachment/attachmentRename").get(0).getJSONObject("fields");
        assertEquals("结构总图.pdf", fields.getString("name"));
        assertEquals("a1", fields.getString("id"));
    }

    /** Pasting copied files into a folder: the bottom 取消 leaves the paste, and the workspace it was picked in closes too. */
    @Test
    public void cancellingAPasteClosesThePasteScreens() throws Exception {
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent toWorkspace = new Intent(ApplicationProvider.getApplicationContext(), com.telverex.app.activity.MyProjectInfoActivity.class)
                .putExtra("projectId", "p1").putExtra("projectName", "一号楼");
        com.telverex.app.activity.MyProjectInfoActivity workspace = Robolectric.buildActivity(
                com.telverex.app.activity.MyProjectInfoActivity.class, toWorkspace).setup().get();
        SelectFolder target = new SelectFolder();
        target.setId("d2");
        target.setDisplayName("竣工资料");
        target.setType("2");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SelectDrawingActivity.class)
                .putExtra("attachmentMode", SelectDrawingActivity.MODE_COPY_FILE).putExtra("folderInfo", target)
                .putExtra(SelectDrawingActivity.INTENT_KEY_COPY_INFO, new com.telverex.rebuild.dto.CopyAttachmentInfo("d1", "d2", "p1", "p1", "a1", true));
        SelectDrawingActivity paste = Robolectric.buildActivity(SelectDrawingActivity.class, intent).setup().get();
        Backend.tap(paste.findViewById(com.telverex.R.id.preview_tv));
        assertTrue(paste.isFinishing());
        assertTrue(workspace.isFinishing());
    }

    @Test
    public void videoThatCannotBeCompressedIsNotOfferedForSending() throws Exception {
        // a picked video over 20 MB whose frame size the phone can't read
        File video = new File(Environment.getExternalStorageDirectory(), "现场录像.mp4");
        try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(video, "rw")) {
            out.setLength(21L << 20);
        }
        SelectDrawingActivity folder = openFolder("2");
        android.view.ViewGroup right = folder.findViewById(com.telverex.R.id.llRight);
        Backend.tap(right.getChildAt(right.getChildCount() - 1));
        Backend.tap((android.view.View) Backend.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上传视频").getParent());
        Intent picker = shadowOf(folder).getNextStartedActivityForResult().intent;
        shadowOf(folder).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(video)));
        // the progress shown while compressing closes, and nothing comes after it
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
