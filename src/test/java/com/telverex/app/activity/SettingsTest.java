package com.telverex.app.activity;

import static com.telverex.app.activity.AppRun.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.FileUtils;
import com.telverex.greendao.dao.GreenDaoUtils;
import com.telverex.greendao.gen.ProjectListDao;
import com.telverex.netmonitor.OfflineWorkUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Settings: clean cached files, sync offline data, about, log out; and the offline page with its way back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SettingsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppRun.start();
    }

    @AfterClass
    public static void stopBackend() {
        AppRun.stop();
    }

    private static File file(String path, int size) throws Exception {
        File f = new File(FileUtils.SD_PATH + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cleanCachedFilesKeepsTheChatCache() throws Exception {
        // FileUtils keeps the storage path it first saw; the device's storage stays there
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(FileUtils.SD_PATH));
        File shared = file("telverex_share/a.bin", 3072);
        File chat = file("com.telverex/nim/image/b.jpg", 2048);
        MainActivity main = AppRun.openMain();
        AppRun.openMenu(main, R.id.setting_tv);
        Backend.tap(main.findViewById(R.id.clean_ll));
        CleanFilesActivity clean = follow(CleanFilesActivity.class);
        assertEquals("3.00KB", text(clean, R.id.files_size_tv));
        assertEquals("2.00KB", text(clean, R.id.chat_files_size_tv));

        // The cache row shows its size and can be tapped on a phone
        View row = clean.findViewById(R.id.clean_files_ll);
        assertTrue(row.getHeight() > 0);
        assertEquals(row, clean.findViewById(R.id.files_size_tv).getParent().getParent());
        Backend.tap(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("共有3.00KB缓存，确认清除缓存数据？",
                ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        Backend.tap(dialog.findViewById(R.id.custom_dialog_positive));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shared.exists());
        assertTrue(chat.exists());
        assertEquals("0K", text(clean, R.id.files_size_tv));
    }

    @Test
    public void syncFillsTheOfflineTablesAndSendsTheLastSyncTimeNextTime() throws Exception {
        AppRun.answer("yushi/api/sync/getSyncDataTest", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":{\"syncDate\":"
                + "1767225600000,\"projectList\":[{\"id\":7,\"projectName\":\"一号楼\"}]}}");
        ProjectListDao projects = GreenDaoUtils.getSingleton().getDaoSession().getProjectListDao();
        projects.deleteAll();
        GreenDaoUtils.getSingleton().getDaoSession().getLoginInformationDao().deleteAll();
        // the login's own sync asks for everything and fills the tables
        MainActivity main = AppRun.openMain();
        StartTest.waitFor(() -> projects.load(7L) != null);
        assertTrue(AppRun.sent("yushi/api/sync/getSyncDataTest").contains("\"syncDate\":\"0\",\"operatorId\":\"1001\""));
        assertEquals("一号楼", projects.load(7L).getProjectName());

        // 设置 → 同步离线数据 asks only for what changed since then
        AppRun.openMenu(main, R.id.setting_tv);
        Backend.tap(main.findViewById(R.id.sync_offline_data));
        String since = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(1767225600000L));
        StartTest.waitFor(() -> {
            try {
                return AppRun.sent("yushi/api/sync/getSyncDataTest").contains(since);
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(AppRun.sent("yushi/api/sync/getSyncDataTest").contains(since));
        StartTest.waitFor(() -> "同步离线数据成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("同步离线数据成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheTermsPages() throws Exception {
        MainActivity main = AppRun.openMain();
        AppRun.openMenu(main, R.id.setting_tv);
        Backend.tap(main.findViewById(R.id.about_project));
        AboutTelveRexActivity about = follow(AboutTelveRexActivity.class);
        assertTrue(text(about, R.id.about_version).startsWith("版本"));
        Backend.tap(about.findViewById(R.id.about_agreement));
        assertTrue(text(follow(AgreementActivity.class), R.id.agreement_text_tv).startsWith("本协议"));
        Backend.tap(about.findViewById(R.id.about_privacy));
        assertTrue(text(follow(PrivacyClauseActivity.class), R.id.privacy_clause_text_tv).contains("个人信息"));
    }

    @Test
    public void logoutAsksThenGoesToLogin() throws Exception {
        MainActivity main = AppRun.openMain();
        AppRun.openMenu(main, R.id.setting_tv);
        Backend.tap(main.findViewById(R.id.return_login));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出登录吗？", ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        Backend.tap(dialog.findViewById(R.id.custom_dialog_positive));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Preferences.getUserID());
        assertTrue(main.isFinishing());
        Intent next;
        while ((next = StartTest.nextStarted()) != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) { }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlinePageShowsOnReturnAndLeadsBackToMain() throws Exception {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        screen.stop();
        OfflineWorkUtils.getInstance().setOfflineWindBack(true);
        screen.restart();
        TranslucentActivity offline = follow(TranslucentActivity.class);
        assertTrue(OfflineWorkUtils.getInstance().isOfflineWindBack() == false);
        // Back is blocked; the button is the way back
        assertFalse(offline.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Backend.tap(offline.findViewById(R.id.sure_text));
        Intent next = StartTest.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));
        assertTrue(offline.isFinishing());
    }
}
