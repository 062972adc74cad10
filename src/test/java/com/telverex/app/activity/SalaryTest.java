package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** My salary in the project's "mine" page: the password check, the year's slips and a slip's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SalaryTest {
    private static Backend sBackend;

    @BeforeClass
    public static void start() throws Exception {
        sBackend = new Backend();
    }

    @AfterClass
    public static void stop() {
        sBackend.stop();
    }

    @Before
    public void answers() throws Exception {
        sBackend.server.getRequestLog().delete();
        Preferences.saveUserID("u1");
        Preferences.saveUserName("张工");
        Preferences.saveUserMobile("13800138000");
        sBackend.answer("project/selectProjectInfo", "{\"isSecondUser\":\"0\",\"roleList\":[],\"invitePerson\":{\"companyId\":\"c1\"}}");
        sBackend.answer("salary/getSalaryList", "{\"salaryList\":[{\"salaryBillId\":\"s1\",\"salaryBillTitle\":\"五月工资\","
                + "\"actualAmount\":\"8000\",\"readFlag\":\"0\",\"operatorName\":\"李会计\",\"sendDate\":\"2026-06-01 09:00:00\"}]}");
    }

    private void checkAnswers(String status, String message) throws Exception {
        File f = new File(sBackend.data, "yushi/api/system/checkUserLogin.json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("{\"status\":\"" + status + "\",\"message\":\"" + message + "\",\"data\":null}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** The workspace of a company-side project (viewType 2), its "mine" page, then the salary page: the password dialog. */
    private Dialog openSalary(MyProjectInfoActivity[] out) {
        Intent intent = new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), MyProjectInfoActivity.class);
        intent.putExtra("projectId", "p1");
        intent.putExtra("projectName", "一号楼");
        intent.putExtra("viewType", "2");
        MyProjectInfoActivity workspace = Robolectric.buildActivity(MyProjectInfoActivity.class, intent).setup().get();
        out[0] = workspace;
        Backend.tap(workspace.findViewById(R.id.project_info_mine_rb));
        shadowOf(Looper.getMainLooper()).idle();
        // The "mine" page's tabs show their labels; tapping 我的工资 turns to the salary page
        android.widget.RadioButton salary = workspace.findViewById(R.id.my_salary_btn);
        assertEquals("我的简介", ((android.widget.TextView) workspace.findViewById(R.id.my_introduction_btn)).getText().toString());
        assertEquals("我的公司", ((android.widget.TextView) workspace.findViewById(R.id.my_company_btn)).getText().toString());
        assertEquals("我的工资", salary.getText().toString());
        assertTrue(salary.getHeight() > 0);
        Backend.tap(salary);
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) workspace.findViewById(R.id.view_pager)).getCurrentItem());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void confirm(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.dialog_select_named)).setText(password);
        Backend.tap(dialog.findViewById(R.id.custom_dialog_positive));
    }

    @Test
    public void salaryListShowsAfterThePasswordCheck() throws Exception {
        checkAnswers("SUCCESS", "");
        MyProjectInfoActivity[] workspace = new MyProjectInfoActivity[1];
        Dialog dialog = openSalary(workspace);
        // On a phone the password field shows within the screen
        View field = dialog.findViewById(R.id.dialog_select_named);
        Backend.waitFor(() -> field.getHeight() > 0);
        int[] at = new int[2];
        field.getLocationOnScreen(at);
        assertTrue(field.getHeight() > 0 && at[1] + field.getHeight() <= field.getResources().getDisplayMetrics().heightPixels);
        confirm(dialog, "secret1");
        ListView list = workspace[0].findViewById(R.id.salary_lv);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        String check = sBackend.requests("system/checkUserLogin").get(0);
        assertTrue(check.contains("\"password\":\"secret1\"") && check.contains("\"loginName\":\"13800138000\""));
        assertTrue(sBackend.requests("salary/getSalaryList").get(0).contains("\"projectId\":\"p1\""));

        // A slip opens its detail
        Backend.tap(list.getChildAt(0));
        Intent next = Backend.nextStarted();
        while (next != null && !SalaryInfoActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = Backend.nextStarted();
        }
        assertEquals("s1", next.getStringExtra("id"));

        // The slip's detail, without a second password check
        sBackend.answer("salary/getSalaryInfo", "{\"salary\":{\"salaryBillTitle\":\"五月工资\",\"salaryDate\":\"2026-05\","
                + "\"actualAmount\":\"8000\",\"operatorName\":\"李会计\",\"sendDate\":\"2026-06-01 09:00:00\","
                + "\"relatedColumnList\":[{\"title\":\"基本工资\",\"content\":\"6000\",\"type\":\"1\"}]}}");
        SalaryInfoActivity info = Robolectric.buildActivity(SalaryInfoActivity.class, next).setup().get();
        android.widget.TextView money = info.findViewById(R.id.salary_money_tv);
        Backend.waitFor(() -> "8000".contentEquals(money.getText()));
        assertEquals("8000", money.getText().toString());
        assertTrue(sBackend.requests("salary/getSalaryInfo").get(0).contains("\"salaryBillId\":\"s1\""));
    }

    @Test
    public void emptyOrWrongPasswordIsRefused() throws Exception {
        checkAnswers("FAIL", "密码错误");
        MyProjectInfoActivity[] workspace = new MyProjectInfoActivity[1];
        Dialog dialog = openSalary(workspace);
        confirm(dialog, "");
        assertEquals("密码不可为空 ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sBackend.requests("system/checkUserLogin").size());

        confirm(dialog, "bad");
        Backend.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, sBackend.requests("salary/getSalaryList").size());
    }
}
