package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.telverex.R;
import com.telverex.app.base.BaseApplication;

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


/** Inviting a staff member into a project from the workspace's people page, with business roles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class InviteStaffTest {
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
        sBackend.answerCompany();
        sBackend.answer("role/getCheckedRoles", "[{\"role\":{\"id\":\"3\",\"name\":\"查看任务\"}},"
                + "{\"role\":{\"id\":\"7\",\"name\":\"创建任务\"}}]");
    }

    private AddAccreditStaffActivity openInvite() throws Exception {
        MyProjectInfoActivity workspace = Backend.openPeople("ckcygs", "bjcygs", "bjcyyg");
        Backend.waitFor(() -> workspace.findViewById(R.id.topRight4) != null);
        Backend.tap(workspace.findViewById(R.id.topRight4));
        Application app = ApplicationProvider.getApplicationContext();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        Backend.tap(popup.findViewById(R.id.invite_ll));
        Intent next = Backend.nextStarted();
        assertEquals(AddAccreditStaffActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra("projectId"));
        AddAccreditStaffActivity add = Robolectric.buildActivity(AddAccreditStaffActivity.class, next).setup().get();
        ListView business = add.findViewById(R.id.business_roles_lv);
        Backend.waitFor(() -> business.getChildCount() == 2);
        return add;
    }

    private static void submit(AddAccreditStaffActivity add, String name, String mobile) throws Exception {
        ((EditText) add.findViewById(R.id.et_staff_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_tel)).setText(mobile);
        Thread.sleep(1100); // taps within a second of the last one are ignored
        Backend.tap(add.findViewById(R.id.confirm_btn));
    }

    @Test
    public void inviteAStaffMemberWithRoles() throws Exception {
        AddAccreditStaffActivity add = openInvite();
        ListView business = add.findViewById(R.id.business_roles_lv);
        Backend.tap(business.getChildAt(1).findViewById(R.id.cb_roles));
        submit(add, "周九", "13300133000");
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive) != null);
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive));
        Backend.waitFor(add::isFinishing);
        assertEquals(4, shadowOf(add).getResultCode());
        String sent = sBackend.requests("invitePerson/createIPerson").get(0);
        assertTrue(sent, sent.contains("\"userName\":\"周九\"") && sent.contains("\"userMobile\":\"13300133000\"")
                && sent.contains("\"roles\":\"7\"") && sent.contains("\"projectId\":\"p1\""));
    }

    @Test
    public void inviteRefusesBadFields() throws Exception {
        AddAccreditStaffActivity add = openInvite();
        int checks = sBackend.requests("invitePerson/checkCreateInvitePerson").size();
        submit(add, "", "13300133000");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        submit(add, "周九", "");
        assertEquals("联系电话不能为空", ShadowToast.getTextOfLatestToast());
        submit(add, "周九", "1330013");
        assertEquals("联系电话格式不规范", ShadowToast.getTextOfLatestToast());
        assertEquals(checks, sBackend.requests("invitePerson/checkCreateInvitePerson").size());
    }
}
