package com.telverex.app.activity;

import static com.telverex.app.activity.AppRun.answer;
import static com.telverex.app.activity.AppRun.follow;
import static com.telverex.app.activity.AppRun.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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

/** My personal information, my handwritten signature and my introduction in a project. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProfileTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppRun.start();
        answer("yushi/api/user/getNormalUserInfo", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":"
                + "{\"name\":\"张工\",\"loginName\":\"13800138000\"}}");
        answer("yushi/api/user/updateNormalUserInfo", "{\"status\":\"SUCCESS\",\"message\":\"修改成功\",\"data\":null}");
    }

    @AfterClass
    public static void stopBackend() {
        AppRun.stop();
    }

    private static MainActivity openPersonalInfo() throws Exception {
        MainActivity main = AppRun.openMain();
        AppRun.openMenu(main, R.id.personal_info_tv);
        EditText name = main.findViewById(R.id.tv_name);
        StartTest.waitFor(() -> "13800138000".equals(((EditText) main.findViewById(R.id.tv_tel)).getText().toString()));
        assertEquals("张工", name.getText().toString());
        return main;
    }

    @Test
    public void editMyNameSavesIt() throws Exception {
        MainActivity main = openPersonalInfo();
        AppRun.type(main, R.id.tv_name, "张总工");
        Backend.tap(main.findViewById(R.id.confirm_btn));
        StartTest.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent("yushi/api/user/updateNormalUserInfo").contains(
                "\"operatorId\":\"1001\",\"name\":\"张总工\",\"mobile\":\"13800138000\""));
        assertEquals("张总工", Preferences.getUserName());
    }

    @Test
    public void personalInfoRefusesBadFieldsAndChecksANewMobile() throws Exception {
        answer("yushi/api/system/getCheckCodeChangeMobile", "{\"status\":\"SUCCESS\",\"message\":\"验证码已发送\",\"data\":{\"code\":\"8642\"}}");
        MainActivity main = openPersonalInfo();
        AppRun.type(main, R.id.tv_name, "");
        Backend.tap(main.findViewById(R.id.confirm_btn));
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        AppRun.type(main, R.id.tv_name, "张工");
        AppRun.type(main, R.id.tv_tel, "1390013");
        Backend.tap(main.findViewById(R.id.confirm_btn));
        assertEquals("手机号码格式不规范", ShadowToast.getTextOfLatestToast());

        // A new mobile must be confirmed with the code sent to it
        AppRun.type(main, R.id.tv_tel, "13900139000");
        Backend.tap(main.findViewById(R.id.confirm_btn));
        Dialog check = ShadowDialog.getLatestDialog();
        Backend.tap(check.findViewById(R.id.custom_dialog_positive));
        assertEquals("请获取短信验证码", ShadowToast.getTextOfLatestToast());
        Backend.tap(check.findViewById(R.id.check_code_bt));
        StartTest.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent("yushi/api/system/getCheckCodeChangeMobile").contains("\"mobile\":\"13900139000\""));
        ((EditText) check.findViewById(R.id.check_code_et)).setText("1111");
        Backend.tap(check.findViewById(R.id.custom_dialog_positive));
        assertEquals("短信验证码不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.check_code_et)).setText("8642");
        Backend.tap(check.findViewById(R.id.custom_dialog_positive));
        StartTest.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900139000", Preferences.getUserMobile());
    }

    private static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 40, 0));
    }

    @Test
    public void drawAndSaveMySignature() throws Exception {
        answer("yushi/api/user/selectSignImageUrl", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":{\"signImageUrl\":\"\"}}");
        answer("yushi/api/user/updateSignImageUrl", "{\"status\":\"SUCCESS\",\"message\":\"保存成功\",\"data\":null}");
        MainActivity main = AppRun.openMain();
        AppRun.openMenu(main, R.id.setting_tv);
        Backend.tap(main.findViewById(R.id.signature_setting_layout));
        Intent toMine = shadowOf(main).getNextStartedActivityForResult().intent;
        MySignatureActivity mine = Robolectric.buildActivity(MySignatureActivity.class, toMine).setup().get();
        StartTest.waitFor(() -> mine.findViewById(R.id.add_signature_btn).getVisibility() == View.VISIBLE);
        android.widget.Button add = mine.findViewById(R.id.add_signature_btn);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("添加签名", add.getText().toString());
        assertTrue(add.getHeight() > 0);
        Backend.tap(add);

        Intent toPad = shadowOf(mine).getNextStartedActivityForResult().intent;
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, toPad).setup().get();
        draw(pad.findViewById(R.id.hand_write_view));
        Backend.tap(pad.findViewById(R.id.clear_btn));
        Backend.tap(pad.findViewById(R.id.confirm_btn));
        assertEquals("还没有签名！", ShadowToast.getTextOfLatestToast());
        draw(pad.findViewById(R.id.hand_write_view));
        Backend.tap(pad.findViewById(R.id.confirm_btn));
        StartTest.waitFor(pad::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        String update = sent("yushi/api/user/updateSignImageUrl");
        assertTrue(update, update.contains("\"operatorId\":\"1001\",\"signImageUrl\":\"http"));
        assertTrue(update.contains(".png"));
    }

    @Test
    public void editMyIntroductionInAProject() throws Exception {
        answer("yushi/api/user/getUserInfos", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":[{\"department\":\"工程部\","
                + "\"job\":\"技术员\",\"user\":{\"name\":\"张工\",\"mobile\":\"13800138000\",\"information\":\"\",\"email\":\"\"}}]}");
        answer("yushi/api/user/updateUserInfo", "{\"status\":\"SUCCESS\",\"message\":\"修改成功\",\"data\":null}");
        Preferences.saveUserID("u1");
        // MineFragment opens it for its project (EditMyIntroductionActivity.startActivity(fragment, projectId))
        Intent open = new Intent().putExtra("projectId", "p1");
        EditMyIntroductionActivity edit = Robolectric.buildActivity(EditMyIntroductionActivity.class, open).setup().get();
        StartTest.waitFor(() -> "工程部".equals(((EditText) edit.findViewById(R.id.department_et)).getText().toString()));
        AppRun.type(edit, R.id.mail_box_et, "zhang@");
        Backend.tap(edit.findViewById(R.id.confirm_btn));
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        AppRun.type(edit, R.id.mail_box_et, "zhang@site.example");
        AppRun.type(edit, R.id.introduction_et, "十年施工经验");
        Backend.tap(edit.findViewById(R.id.confirm_btn));
        StartTest.waitFor(edit::isFinishing);
        String sent = sent("yushi/api/user/updateUserInfo");
        assertTrue(sent, sent.contains("\"userEmail\":\"zhang@site.example\",\"userInformation\":\"十年施工经验\""));
        assertTrue(sent.contains("\"projectId\":\"p1\""));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    /** Saving my company in a project without picking a business type keeps the one it showed. */
    @Test
    public void editMyCompanyKeepsItsBusinessType() throws Exception {
        answer("yushi/api/company/getCompanyInfos", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":{\"company\":"
                + "{\"companyName\":\"建工一公司\",\"contractContent\":\"总包\",\"companyTel\":\"13800138000\"}}}");
        answer("yushi/api/company/checkUpdateCompanyInfo", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":{\"pass\":\"1\"}}");
        Preferences.saveUserID("u1");
        // MineFragment opens it for its project (EditMyCompanyActivity.startActivity(fragment, projectId, isSecondUser))
        Intent open = new Intent().putExtra("projectId", "p1").putExtra("isSecondUser", "0");
        EditMyCompanyActivity edit = Robolectric.buildActivity(EditMyCompanyActivity.class, open).setup().get();
        StartTest.waitFor(() -> "总包".contentEquals(((android.widget.TextView) edit.findViewById(R.id.select_business_type)).getText()));
        AppRun.type(edit, R.id.company_address_et, "东大街1号");
        Backend.tap(edit.findViewById(R.id.confirm_btn));
        StartTest.waitFor(edit::isFinishing);
        String sent = sent("yushi/api/company/updateCompanyInfoContainCompany");
        assertTrue(sent, sent.contains("\"contractContent\":\"总包\"") && sent.contains("\"companyAddress\":\"东大街1号\""));
    }
    /** On a phone the project's 我的 page lists who invited me, one compact row each. */
    @Test
    public void myIntroductionListsWhoInvitedMe() throws Exception {
        answer("yushi/api/project/selectProjectInfo", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":"
                + "{\"isSecondUser\":\"0\",\"roleList\":[],\"invitePerson\":{\"companyId\":\"c1\"}}}");
        answer("yushi/api/invitePerson/getUserInvite", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":"
                + "[{\"operaterName\":\"李经理\",\"createDate\":\"2026-03-01\"}]}");
        Preferences.saveUserID("u1");
        Intent intent = new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), MyProjectInfoActivity.class)
                .putExtra("projectId", "p1").putExtra("projectName", "一号楼");
        MyProjectInfoActivity workspace = Robolectric.buildActivity(MyProjectInfoActivity.class, intent).setup().get();
        Backend.tap(workspace.findViewById(R.id.project_info_mine_rb));
        android.widget.ListView[] list = new android.widget.ListView[1];
        StartTest.waitFor(() -> {
            for (androidx.fragment.app.Fragment f : workspace.getSupportFragmentManager().getFragments()) {
                for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof com.telverex.app.fragment.MyIntroductionFragment && c.getView() != null) {
                        list[0] = c.getView().findViewById(R.id.invite_person_lv);
                    }
                }
            }
            return list[0] != null && list[0].getChildCount() == 1;
        });
        View row = list[0].getChildAt(0);
        assertEquals("李经理", ((android.widget.TextView) row.findViewById(R.id.mine_yaoqingren)).getText().toString());
        assertTrue(row.getHeight() > 0 && row.getHeight() < 300);
    }
}
