package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.fragment.SlidingHelpCenterFragment;
import com.telverex.app.fragment.SlidingManageCompanyFragment;
import com.telverex.app.fragment.SlidingMyProjectListFragment;
import com.telverex.app.fragment.SlidingPersonalInfoFragment;
import com.telverex.app.fragment.SlidingSettingFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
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
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The start of the app: welcome, login, the main screen and its menu, logout and forced logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StartTest {

    private static File sData;
    private static BackendServer sServer;

    @BeforeClass
    public static void startBackend() throws Exception {
        sData = Files.createTempDirectory("start-backend").toFile();
        sServer = startBackend(sData);
    }

    @AfterClass
    public static void stopBackend() {
        sServer.stop();
    }

    @Before
    public void clearAnswers() throws Exception {
        for (File f : Files.walk(sData.toPath()).map(p -> p.toFile()).toArray(File[]::new)) {
            if (f.getName().endsWith(".json")) f.delete();
        }
        answer("yushi/api/system/userLogin", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":"
                + "{\"id\":\"u1\",\"name\":\"张工\",\"loginName\":\"13800138000\",\"token\":\"t1\",\"serviceToken\":\"s1\"}}");
        answer("yushi/api/project/getProjectListModel", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":"
                + "[{\"projectId\":\"p1\",\"projectName\":\"一号楼\",\"companyName\":\"建工一公司\"}]}");
    }

    /** The backend stand-in; on the port a run already gave Urls.SERVER_BASE, if any, since Urls reads it once. */
    static BackendServer startBackend(File data) throws Exception {
        String base = System.getProperty("telverex.server");
        BackendServer server = BackendServer.start(base == null ? 0 : URI.create(base).getPort(), data);
        System.setProperty("telverex.server", server.getBaseUrl());
        return server;
    }

    static void answer(String path, String json) throws Exception {
        File f = new File(sData, path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        Application app = ApplicationProvider.getApplicationContext();
        return shadowOf(app).getNextStartedActivity();
    }

    private LoginActivity openLogin() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private Intent logIn(LoginActivity login, String mobile, String password) throws Exception {
        ((EditText) login.findViewById(R.id.login_mobile_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private MainActivity openMain() throws Exception {
        Intent next = logIn(openLogin(), "13800138000", "secret");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void loginRefusesEmptyFieldsWithTheAppsMessage() throws Exception {
        LoginActivity login = openLogin();
        long logged = sServer.getRequestLog().length();
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_mobile_et)).setText("13800138000");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("登录密码不可为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());
        // Nothing was sent
        assertEquals(logged, sServer.getRequestLog().length());
    }

    @Test
    public void loginSavesTheAnswerAndMainShowsTheUser() throws Exception {
        MainActivity main = openMain();
        // What was typed is what was sent
        String log = new String(Files.readAllBytes(sServer.getRequestLog().toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("\"path\":\"yushi/api/system/userLogin\",\"fields\":{\"loginName\":\"13800138000\",\"password\":\"secret\"}"));
        assertEquals("u1", Preferences.getUserID());
        assertEquals("13800138000", Preferences.getUserMobile());
        assertEquals("s1", Preferences.getServiceToken());
        assertEquals("张工", ((TextView) main.findViewById(R.id.main_user_tv)).getText().toString());
        // The project list comes from the backend
        waitFor(() -> main.findViewById(R.id.item_project_name_tv) != null);
        assertEquals("一号楼", ((TextView) main.findViewById(R.id.item_project_name_tv)).getText().toString());

        // With a login saved, the welcome screen goes straight to the main screen
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void projectRowOpensTheProjectAndCarriesThePhotosToUpload() throws Exception {
        openMain();
        // The watermark photos' "send to a project" path enters the main screen with the upload extras
        Intent fromPhotos = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class)
                .putExtra("MainActivity", "1").putExtra("actionType", "2").putExtra("fromType", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromPhotos).setup().get();
        assertTrue(MainActivity.uploadFileActivities.contains(main));
        waitFor(() -> main.findViewById(R.id.item_project_name_tv) != null);
        ((View) main.findViewById(R.id.item_project_name_tv).getParent()).performClick();
        Intent project = nextStarted();
        assertEquals("com.telverex.app.activity.MyProjectInfoActivity", project.getComponent().getClassName());
        assertEquals("p1", project.getStringExtra("projectId"));
        assertEquals("一号楼", project.getStringExtra("projectName"));
        assertNotNull(project.getSerializableExtra("map"));
        assertEquals("2", project.getStringExtra("actionType"));
    }

    @Test
    public void eachMenuEntryOpensItsPage() throws Exception {
        answer("yushi/api/wechat/wechatScan/getWechatAcctInfo", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":"
                + "{\"nickName\":\"\",\"unionId\":\"\"}}");
        MainActivity main = openMain();
        int[] entries = {R.id.my_company_tv, R.id.setting_tv, R.id.help_center_tv, R.id.personal_info_tv, R.id.my_project_tv};
        Class<?>[] pages = {SlidingManageCompanyFragment.class, SlidingSettingFragment.class,
                SlidingHelpCenterFragment.class, SlidingPersonalInfoFragment.class, SlidingMyProjectListFragment.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(R.id.main_menu_iv).performClick();
            assertTrue(main.getSlidingMenu().isMenuShowing());
            main.findViewById(entries[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
            assertEquals(pages[i], page.getClass());
            assertTrue(!main.getSlidingMenu().isMenuShowing());
        }
    }

    @Test
    public void kickOutBroadcastLogsOut() throws Exception {
        MainActivity main = openMain();
        Intent kick = new Intent("com.telverex.MainActivity").putExtra("kind", "KICK_OUT");
        main.sendBroadcast(kick);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Preferences.getUserID());
        assertTrue(main.isFinishing());
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MainActivity.KICK_OUT, false));
    }

    @Test
    public void invalidAnswerLogsOut() throws Exception {
        answer("yushi/api/project/getProjectListModel", "{\"status\":\"INVALID\",\"message\":\"\",\"data\":null}");
        MainActivity main = openMain();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前用户权限已变更，请重新登录！",
                ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Preferences.getUserID());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
