package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.fragment.SlidingHelpCenterFragment;
import com.telverex.app.fragment.SlidingManageCompanyFragment;
import com.telverex.app.fragment.SlidingMyProjectListFragment;
import com.telverex.app.fragment.SlidingPersonalInfoFragment;
import com.telverex.app.fragment.SlidingSettingFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.camera.WaterMarkCameraActivity;
import com.telverex.camera.utils.SpManager;
import com.telverex.camera.view.watermark.ProjectWaterMark;
import com.telverex.camera.view.watermark.WaterMark;
import com.telverex.greendao.dao.GreenDaoUtils;
import com.telverex.greendao.gen.UserRoleListDao;
import com.telverex.model.MapRoles;
import com.telverex.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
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
                + "{\"id\":\"1001\",\"name\":\"张工\",\"loginName\":\"13800138000\",\"token\":\"t1\",\"serviceToken\":\"s1\"}}");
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

    /** The next screen the app starts, once it has started one. */
    static Intent awaitStarted() throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** A returning user, who saw the guide pages on an earlier start, opens the app. */
    private LoginActivity openLogin() throws Exception {
        Preferences.saveUserFirstEnter("1");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = awaitStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private Intent logIn(LoginActivity login, String mobile, String password) throws Exception {
        ((EditText) login.findViewById(R.id.login_mobile_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        Backend.tap(login.findViewById(R.id.login_btn));
        return awaitStarted();
    }

    private MainActivity openMain() throws Exception {
        return openMain(openLogin());
    }

    private MainActivity openMain(LoginActivity login) throws Exception {
        Intent next = logIn(login, "13800138000", "secret");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void loginRefusesEmptyFieldsWithTheAppsMessage() throws Exception {
        LoginActivity login = openLogin();
        long logged = sServer.getRequestLog().length();
        Backend.tap(login.findViewById(R.id.login_btn));
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_mobile_et)).setText("13800138000");
        Backend.tap(login.findViewById(R.id.login_btn));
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
        assertEquals("1001", Preferences.getUserID());
        assertEquals("13800138000", Preferences.getUserMobile());
        assertEquals("s1", Preferences.getServiceToken());
        assertEquals("张工", ((TextView) main.findViewById(R.id.main_user_tv)).getText().toString());
        // The project list comes from the backend
        waitFor(() -> main.findViewById(R.id.item_project_name_tv) != null);
        assertEquals("一号楼", ((TextView) main.findViewById(R.id.item_project_name_tv)).getText().toString());

        // With a login saved, the welcome screen goes straight to the main screen
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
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
        Backend.tap(((View) main.findViewById(R.id.item_project_name_tv).getParent()));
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
            Backend.tap(main.findViewById(R.id.main_menu_iv));
            assertTrue(main.getSlidingMenu().isMenuShowing());
            Backend.tap(main.findViewById(entries[i]));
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
        confirmTheLogout(openMain());
    }

    /** The role-change dialog shows, the app stays open, and its button logs out. */
    private void confirmTheLogout(MainActivity main) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前用户权限已变更，请重新登录！",
                ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        Backend.tap(dialog.findViewById(R.id.custom_dialog_positive));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Preferences.getUserID());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The server's terms are at version 2; a user who has agreed to none is asked. */
    private static void answerNewTerms() throws Exception {
        answer("yushi/api/version/getTermsInfo", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":\"2\"}");
    }

    /** The terms dialog, once the server's version has come back. */
    private static Dialog termsDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("服务协议和隐私政策", ((TextView) dialog.findViewById(R.id.custom_dialog_title)).getText().toString());
        return dialog;
    }

    @Test
    public void firstStartShowsTheGuideThenAsksForTheTermsThenLogin() throws Exception {
        answerNewTerms();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = welcome.findViewById(R.id.guide_vp);
        View start = welcome.findViewById(R.id.guide_start_btn);
        // the user swipes through the pages; the start button waits on the last one
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            assertTrue(pager.getChildAt(0).getHeight() > 0);
            assertEquals(View.GONE, start.getVisibility());
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(start.getHeight() > 0);
        Backend.tap(start);

        // refusing the terms leaves the app
        Dialog dialog = termsDialog();
        Backend.tap(dialog.findViewById(R.id.custom_dialog_negative));
        assertTrue(welcome.isFinishing());
        assertEquals(null, nextStarted());
        assertEquals("0", Preferences.getSecretAgreement());

        // the next start skips the guide and asks again; the links open the terms
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        dialog = termsDialog();
        assertEquals(null, welcome.findViewById(R.id.guide_vp));
        assertTrue(dialog.findViewById(R.id.agreement_tv).getHeight() > 0);
        Backend.tap(dialog.findViewById(R.id.agreement_tv));
        assertEquals(AgreementActivity.class.getName(), nextStarted().getComponent().getClassName());
        Backend.tap(dialog.findViewById(R.id.privacy_tv));
        assertEquals(PrivacyClauseActivity.class.getName(), nextStarted().getComponent().getClassName());
        Backend.tap(dialog.findViewById(R.id.custom_dialog_positive));
        assertEquals("2", Preferences.getSecretAgreement());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginSyncsTheRolesThatAProjectOpensWith() throws Exception {
        answer("yushi/api/sync/getSyncDataTest", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":{\"syncDate\":"
                + "1767225600000,\"sysUserRoleList\":[{\"id\":11,\"projectId\":\"p1\",\"enname\":\"projectManager\",\"userId\":\"1001\"}]}}");
        UserRoleListDao roles = GreenDaoUtils.getSingleton().getDaoSession().getUserRoleListDao();
        roles.deleteAll();
        MainActivity main = openMain();
        waitFor(() -> roles.count() > 0 && main.findViewById(R.id.item_project_name_tv) != null);
        // the project opens with the synced role, no manual sync needed
        Backend.tap(((View) main.findViewById(R.id.item_project_name_tv).getParent()));
        MapRoles map = (MapRoles) nextStarted().getSerializableExtra("map");
        assertEquals("projectManager", map.getMap().get("projectManager"));
        // the menu names the app's version
        assertEquals("当前版本：1.0", ((TextView) main.findViewById(R.id.ver_code_tv)).getText().toString());
    }

    @Test
    public void afterTheTermsTheCameraKeepsRunningWithALocationFix() throws Exception {
        answerNewTerms();
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        new SpManager().setWaterMarkType(ProjectWaterMark.class);
        // the watermark rows outlive a test in this JVM: start from the camera's own empty rows
        GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkItemBeanDao().deleteAll();
        // the phone has a fix
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2);
        fix.setLongitude(120.2);
        fix.setAltitude(12);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // a returning user agrees to the new terms, logs in and opens the camera from the menu
        Preferences.saveUserFirstEnter("1");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Backend.tap(termsDialog().findViewById(R.id.custom_dialog_positive));
        MainActivity main = openMain(Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get());
        Backend.tap(main.findViewById(R.id.main_menu_iv));
        Backend.tap(main.findViewById(R.id.water_mark_camera_tv));
        ActivityController<WaterMarkCameraActivity> open = Robolectric.buildActivity(WaterMarkCameraActivity.class, nextStarted()).setup();
        Activity camera = open.get();
        WaterMark mark = (WaterMark) ((RelativeLayout) camera.findViewById(R.id.rlTopView)).getChildAt(0);
        // the fix fills the rows; the place follows from AMap's search where its servers are reachable
        waitFor(() -> ((TextView) mark.getView(R.id.tvProjectLong)).getText().length() > 0);
        assertEquals("12.0米", ((TextView) mark.getView(R.id.tvProjectAltitude)).getText().toString());
        assertEquals("120.2°E,30.2°N", ((TextView) mark.getView(R.id.tvProjectLong)).getText().toString());
        assertTrue(!camera.isFinishing());
        // the clock row ticks from its own thread until its window goes, so the camera is closed
        open.pause().stop().destroy();
    }

    @Test
    public void noAuthorizeAnswerShowsTheRoleChangeAndLogsOut() throws Exception {
        // the company list reads the answer's status after the dialog shows
        answer("yushi/api/company/getOfficeListInfo", "{\"status\":\"NOAUTHORIZE\",\"message\":\"\",\"data\":null}");
        MainActivity main = openMain();
        Backend.tap(main.findViewById(R.id.main_menu_iv));
        Backend.tap(main.findViewById(R.id.my_company_tv));
        confirmTheLogout(main);
    }

    @Test
    public void backFromTheNewPasswordScreenKeepsTheTypedLogin() throws Exception {
        answer("yushi/api/system/getCheckCode", "{\"status\":\"SUCCESS\",\"message\":\"验证码已发送\",\"data\":"
                + "{\"code\":\"2468\",\"mobile\":\"13900139000\"}}");
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.login_mobile_et)).setText("13900139000");
        ((EditText) login.findViewById(R.id.login_password_et)).setText("old-secret");
        Backend.tap(login.findViewById(R.id.login_forget_tv));
        Intent toFind = shadowOf(login).getNextStartedActivityForResult().intent;
        FindPWActivity find = Robolectric.buildActivity(FindPWActivity.class, toFind).setup().get();
        TextView getCode = find.findViewById(R.id.tv_yzm);
        String before = getCode.getText().toString();
        Backend.tap(getCode);
        waitFor(() -> !before.equals(getCode.getText().toString()));
        ((EditText) find.findViewById(R.id.ed_pwd)).setText("2468");
        Backend.tap(find.findViewById(R.id.nextStep));
        Intent toConfirm = shadowOf(find).getNextStartedActivityForResult().intent;

        // the user backs out of the new-password screen without setting one
        ConfirmPasswordActivity confirm = Robolectric.buildActivity(ConfirmPasswordActivity.class, toConfirm).setup().get();
        confirm.onBackPressed();
        assertTrue(confirm.isFinishing());
        Backend.returnResult(find, toConfirm, confirm);
        assertTrue(find.isFinishing());
        Backend.returnResult(login, toFind, find);
        assertEquals("13900139000", ((EditText) login.findViewById(R.id.login_mobile_et)).getText().toString());
        assertEquals("old-secret", ((EditText) login.findViewById(R.id.login_password_et)).getText().toString());
    }
}
