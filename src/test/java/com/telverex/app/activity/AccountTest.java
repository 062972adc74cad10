package com.telverex.app.activity;

import static com.telverex.app.activity.AppRun.answer;
import static com.telverex.app.activity.AppRun.follow;
import static com.telverex.app.activity.AppRun.sent;
import static com.telverex.app.activity.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: register, reset a forgotten password, change the password, cancel the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountTest {
    private static final String CODE = "yushi/api/system/getCheckCode";

    @BeforeClass
    public static void startBackend() throws Exception {
        AppRun.start();
        answer(CODE, "{\"status\":\"SUCCESS\",\"message\":\"验证码已发送\",\"data\":{\"code\":\"2468\",\"mobile\":\"13900139000\"}}");
    }

    @AfterClass
    public static void stopBackend() {
        AppRun.stop();
    }

    private static void waitForToast(String text) throws InterruptedException {
        StartTest.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private RegisterInformationActivity openRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Backend.tap(login.findViewById(R.id.login_register_tv));
        return follow(RegisterInformationActivity.class);
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        RegisterInformationActivity info = openRegister();
        type(info, R.id.register_tel, "13900139000");
        Backend.tap(info.findViewById(R.id.captcha_btn));
        waitForToast("验证码已发送");
        assertTrue(sent(CODE).contains("\"codeFlag\":\"1\",\"mobile\":\"13900139000\""));
        type(info, R.id.register_name, "李工");
        type(info, R.id.register_captcha, "2468");
        Backend.tap(info.findViewById(R.id.next_step));

        RegisterConfirmActivity confirm = follow(RegisterConfirmActivity.class);
        type(confirm, R.id.ed_register_login_password, "abc123");
        type(confirm, R.id.ed_register_confirm_password, "abc123");
        Backend.tap(confirm.findViewById(R.id.btn_register_confirm));
        Intent[] next = new Intent[1];
        StartTest.waitFor(() -> (next[0] = StartTest.nextStarted()) != null);
        assertTrue(sent("yushi/api/system/registerBeforeCompany").contains(
                "\"mobile\":\"13900139000\",\"name\":\"李工\",\"newPassword\":\"abc123\",\"oldPassword\":\"abc123\""));
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("13900139000", next[0].getStringExtra("mobile"));
        assertEquals("abc123", next[0].getStringExtra("password"));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void registerRefusesMissingOrWrongFields() throws Exception {
        RegisterInformationActivity info = openRegister();
        Backend.tap(info.findViewById(R.id.next_step));
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(info, R.id.register_name, "李工");
        type(info, R.id.register_tel, "12345");
        Backend.tap(info.findViewById(R.id.next_step));
        assertEquals("手机号码格式不规范", ShadowToast.getTextOfLatestToast());
        type(info, R.id.register_tel, "13900139000");
        Backend.tap(info.findViewById(R.id.next_step));
        assertEquals("短信验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(info, R.id.register_captcha, "2468");
        Backend.tap(info.findViewById(R.id.next_step));
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
        Backend.tap(info.findViewById(R.id.captcha_btn));
        waitForToast("验证码已发送");
        type(info, R.id.register_captcha, "1111");
        Backend.tap(info.findViewById(R.id.next_step));
        assertEquals("短信验证码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(StartTest.nextStarted());

        // The password pair must match; a mismatch clears both
        Intent in = new Intent().putExtra("backMobile", "13900139000").putExtra("name", "李工");
        RegisterConfirmActivity confirm = Robolectric.buildActivity(RegisterConfirmActivity.class, in).setup().get();
        Backend.tap(confirm.findViewById(R.id.btn_register_confirm));
        assertEquals("登录密码不可为空", ShadowToast.getTextOfLatestToast());
        type(confirm, R.id.ed_register_login_password, "abc123");
        type(confirm, R.id.ed_register_confirm_password, "abc124");
        Backend.tap(confirm.findViewById(R.id.btn_register_confirm));
        assertEquals("密码两次输入不一致请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) confirm.findViewById(R.id.ed_register_login_password)).getText().toString());
    }

    @Test
    public void resetForgottenPasswordFillsTheLogin() throws Exception {
        answer("yushi/api/system/resetPassword", "{\"status\":\"SUCCESS\",\"message\":\"密码已重置\",\"data\":null}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_mobile_et, "13900139000");
        Backend.tap(login.findViewById(R.id.login_forget_tv));
        Intent toFind = shadowOf(login).getNextStartedActivityForResult().intent;
        FindPWActivity find = Robolectric.buildActivity(FindPWActivity.class, toFind).setup().get();
        assertEquals("13900139000", ((EditText) find.findViewById(R.id.ed_tel)).getText().toString());
        Backend.tap(find.findViewById(R.id.nextStep));
        assertEquals("请获取短信验证码", ShadowToast.getTextOfLatestToast());
        android.widget.TextView getCode = find.findViewById(R.id.tv_yzm);
        String before = getCode.getText().toString();
        Backend.tap(getCode);
        StartTest.waitFor(() -> !before.equals(getCode.getText().toString()));
        assertTrue(sent(CODE).contains("\"codeFlag\":\"2\",\"mobile\":\"13900139000\""));
        type(find, R.id.ed_pwd, "0000");
        Backend.tap(find.findViewById(R.id.nextStep));
        assertEquals("短信验证码不正确", ShadowToast.getTextOfLatestToast());
        type(find, R.id.ed_pwd, "2468");
        Backend.tap(find.findViewById(R.id.nextStep));
        Intent toConfirm = shadowOf(find).getNextStartedActivityForResult().intent;

        ConfirmPasswordActivity confirm = Robolectric.buildActivity(ConfirmPasswordActivity.class, toConfirm).setup().get();
        type(confirm, R.id.ed_tel, "new123");
        type(confirm, R.id.ed_pwd, "new123");
        Backend.tap(confirm.findViewById(R.id.confirm));
        StartTest.waitFor(confirm::isFinishing);
        assertTrue(sent("yushi/api/system/resetPassword").contains(
                "\"newPassword\":\"new123\",\"oldPassword\":\"new123\",\"mobile\":\"13900139000\""));
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());

        // The new password travels back to the login form
        Backend.returnResult(find, toConfirm, confirm);
        assertTrue(find.isFinishing());
        Backend.returnResult(login, toFind, find);
        assertEquals("new123", ((EditText) login.findViewById(R.id.login_password_et)).getText().toString());
        assertEquals("13900139000", ((EditText) login.findViewById(R.id.login_mobile_et)).getText().toString());
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        answer("yushi/api/system/changePwd", "{\"status\":\"SUCCESS\",\"message\":\"修改成功\",\"data\":null}");
        MainActivity main = AppRun.openMain();
        AppRun.openMenu(main, R.id.setting_tv);
        Backend.tap(main.findViewById(R.id.change_password));
        ChangePasswordActivity change = follow(ChangePasswordActivity.class);
        Backend.tap(change.findViewById(R.id.confirm_btn));
        assertEquals("旧密码不可为空", ShadowToast.getTextOfLatestToast());
        type(change, R.id.current_pwd, "secret");
        type(change, R.id.new_pwd, "abc123");
        type(change, R.id.confirm_new_pwd, "abc999");
        Backend.tap(change.findViewById(R.id.confirm_btn));
        assertEquals("新密码两次输入不一致请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) change.findViewById(R.id.new_pwd)).getText().toString());
        assertEquals("secret", ((EditText) change.findViewById(R.id.current_pwd)).getText().toString());
        assertNull(sent("yushi/api/system/changePwd"));

        type(change, R.id.new_pwd, "abc123");
        type(change, R.id.confirm_new_pwd, "abc123");
        Backend.tap(change.findViewById(R.id.confirm_btn));
        StartTest.waitFor(change::isFinishing);
        assertTrue(sent("yushi/api/system/changePwd").contains(
                "\"operatorId\":\"1001\",\"oldPassword\":\"secret\",\"newPassword\":\"abc123\""));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelAccountLogsOut() throws Exception {
        MainActivity main = AppRun.openMain();
        AppRun.openMenu(main, R.id.setting_tv);
        Backend.tap(main.findViewById(R.id.llCancelAccount));
        CancelAccountActivity cancel = follow(CancelAccountActivity.class);
        // the password field, then the button that says what it does
        EditText password = cancel.findViewById(R.id.etPassword);
        android.widget.Button button = cancel.findViewById(R.id.btnCancel);
        assertEquals("注销账号", button.getText().toString());
        assertTrue(password.getHint().length() > 0 && password.getBottom() <= button.getTop());
        Backend.tap(button);
        assertEquals("请输入密码.", ShadowToast.getTextOfLatestToast());
        type(cancel, R.id.etPassword, "secret");
        Backend.tap(cancel.findViewById(R.id.btnCancel));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Backend.tap(dialog.findViewById(R.id.custom_dialog_positive));
        StartTest.waitFor(cancel::isFinishing);
        assertTrue(sent("yushi/api/user/cancelUserAccount").contains("\"password\":\"secret\",\"operatorId\":\"1001\""));
        assertEquals("注销成功.", ShadowToast.getTextOfLatestToast());
        assertEquals("", Preferences.getUserID());
        Intent next;
        while ((next = StartTest.nextStarted()) != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) { }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
