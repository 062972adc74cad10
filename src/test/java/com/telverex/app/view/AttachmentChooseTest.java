package com.telverex.app.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ess.filepicker.model.EssFile;
import com.telverex.R;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.model.AttachmentBean;
import com.telverex.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The attachment chooser that work-item screens open: files from the phone, or from the project's documents. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AttachmentChooseTest {

    private static File sData;
    private static BackendServer sServer;

    @BeforeClass
    public static void startBackend() throws Exception {
        sData = Files.createTempDirectory("choose-backend").toFile();
        // Urls reads the address once, so a later test class reuses the port
        String base = System.getProperty("telverex.server");
        sServer = BackendServer.start(base == null ? 0 : URI.create(base).getPort(), sData);
        System.setProperty("telverex.server", sServer.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        sServer.stop();
    }

    private final List<AttachmentBean> mReceived = new ArrayList<>();

    /** A work-item screen with its chooser, as AddDeficiencyActivity sets it up. */
    private AttachmentChooseDialog openChooser(AppCompatActivity screen) {
        AttachmentChooseDialog dialog = AttachmentChooseDialog.newInstance();
        dialog.setOnReceiveDataListener((data, requestCode) -> mReceived.addAll(data));
        dialog.initWithDefault(screen, 9, "p1", new ArrayList<>());
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void filesPickedOnThePhoneReachTheScreen() throws Exception {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AttachmentChooseDialog dialog = openChooser(screen);
        File picked = new File(screen.getCacheDir(), "验收记录.docx");
        Files.write(picked.toPath(), "doc".getBytes(StandardCharsets.UTF_8));
        ArrayList<EssFile> files = new ArrayList<>();
        files.add(new EssFile(picked));
        dialog.onActivityResult(71, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection", files));
        assertEquals(1, mReceived.size());
        assertEquals(picked.getAbsolutePath(), mReceived.get(0).getLocalPath());
        assertEquals("0", mReceived.get(0).getWorkTemplateEnclosureGroupId());
    }

    @Test
    public void projectFilesItemOpensTheProjectsFolders() throws Exception {
        Preferences.saveUserID("u1");
        File answer = new File(sData, "yushi/api/attachment/selectFloder.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":[{\"id\":\"d1\",\"displayName\":\"施工图纸\",\"childCounts\":\"0\"}]}"
                .getBytes(StandardCharsets.UTF_8));
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        openChooser(screen).onBottomDialogItemsClick(4);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), next.getComponent().getClassName());
        DocumentActivity documents = Robolectric.buildActivity(DocumentActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The folder tree is the pager's page
        RecyclerView list = documents.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.document_recycler_view);
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        String request = Files.readAllLines(sServer.getRequestLog().toPath(), StandardCharsets.UTF_8).stream()
                .filter(l -> l.contains("attachment/selectFloder")).findFirst().get();
        JSONObject fields = JSON.parseObject(request).getJSONObject("fields");
        assertEquals("p1", fields.getString("projectId"));
        assertEquals("1", fields.getString("contentType"));
    }
}
