package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.model.MapRoles;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/** Partner companies of a project: the workspace's 参与公司 tab, inviting one, editing one from its row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class InviteCompanyTest {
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
        sBackend.answer("role/getICRoles", "[{\"role\":{\"id\":\"r1\",\"name\":\"查看项目\"}}]");
        sBackend.answer("company/selectInviteCompany", "[{\"id\":\"c9\",\"companyName\":\"监理公司\","
                + "\"contractContent\":\"监理\",\"chargeName\":\"钱七\",\"chargeMobile\":\"13600136000\"}]");
    }

    /** The workspace's people page of a project whose user may see and invite companies, turned to 参与公司 by its tab. */
    private MyProjectInfoActivity partners() {
        MyProjectInfoActivity workspace = Backend.openPeople("ckcygs", "bjcygs");
        TextView tab = workspace.findViewById(R.id.company_btn);
        assertEquals("参与公司", tab.getText().toString());
        Backend.tap(tab);
        assertEquals(1, ((ViewPager) workspace.findViewById(R.id.pager1)).getCurrentItem());
        return workspace;
    }

    /** The 邀请公司 entry of the partner page's menu. */
    private AddAccreditActivity open() {
        MyProjectInfoActivity workspace = partners();
        Backend.tap(workspace.findViewById(R.id.topRight4));
        View popup = shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow().getContentView();
        assertEquals("邀请公司", ((TextView) popup.findViewById(R.id.invite_tv)).getText().toString());
        Backend.tap(popup.findViewById(R.id.invite_ll));
        return Robolectric.buildActivity(AddAccreditActivity.class, Backend.started(AddAccreditActivity.class)).setup().get();
    }

    private static void text(AddAccreditActivity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void inviteACompanyWithRoleAndRelatedCompany() throws Exception {
        AddAccreditActivity add = open();
        ListView roles = add.findViewById(R.id.manager_roles_lv);
        Backend.waitFor(() -> roles.getChildCount() > 0);
        Backend.tap(roles.getChildAt(0).findViewById(R.id.cb));

        // related companies come from the project's company picker
        Backend.tap(add.findViewById(R.id.related_company_tv));
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        CompanyRelatedActivity related = Robolectric.buildActivity(CompanyRelatedActivity.class, started.intent).setup().get();
        ListView companies = related.findViewById(R.id.listView);
        Backend.waitFor(() -> companies.getChildCount() > 0);
        Backend.tap(companies.getChildAt(0).findViewById(R.id.cb));
        Backend.tap(related.findViewById(R.id.confirm_btn));
        Backend.returnResult(add, started.intent, related);
        assertEquals("监理公司", ((TextView) add.findViewById(R.id.related_company_tv)).getText().toString());

        text(add, R.id.et_company_name, "钢构公司");
        text(add, R.id.et_contract_content, "钢结构");
        text(add, R.id.et_charge_name, "孙八");
        text(add, R.id.et_charge_mobile, "13500135000");
        Backend.tap(add.findViewById(R.id.confirm_btn));
        Backend.waitFor(add::isFinishing);
        assertEquals(3, shadowOf(add).getResultCode());
        String sent = sBackend.requests("company/createInviteCompany").get(0);
        assertTrue(sent, sent.contains("\"companyName\":\"钢构公司\"") && sent.contains("\"chargeMobile\":\"13500135000\"")
                && sent.contains("\"roles\":\"r1\"") && sent.contains("\"relatedCompanyIds\":\"c9\"")
                && sent.contains("\"projectId\":\"p1\""));
        assertTrue(sBackend.requests("company/checkCreateInviteCompany").get(0).contains("\"companyName\":\"钢构公司\""));
    }

    @Test
    public void inviteRefusesBadFields() throws Exception {
        AddAccreditActivity add = open();
        int checks = sBackend.requests("company/checkCreateInviteCompany").size();
        Backend.tap(add.findViewById(R.id.confirm_btn));
        assertEquals("公司名称不能为空", ShadowToast.getTextOfLatestToast());
        text(add, R.id.et_company_name, "钢构公司");
        Backend.tap(add.findViewById(R.id.confirm_btn));
        assertEquals("负责人姓名不能为空", ShadowToast.getTextOfLatestToast());
        text(add, R.id.et_charge_name, "孙八");
        text(add, R.id.et_charge_mobile, "1350");
        Backend.tap(add.findViewById(R.id.confirm_btn));
        assertEquals("联系电话格式不规范", ShadowToast.getTextOfLatestToast());
        assertEquals(checks, sBackend.requests("company/checkCreateInviteCompany").size());
    }

    @Test
    public void editAnInvitedCompany() throws Exception {
        sBackend.answer("company/getInviteCompanyList", "{\"officeName\":\"建工一公司\",\"inviteCompanyList\":[{\"id\":\"ic1\","
                + "\"projectId\":\"p1\",\"invitedCompanyId\":\"c9\",\"companyName\":\"监理公司\",\"sortNum\":\"1\","
                + "\"chargeName\":\"钱七\",\"chargeMobile\":\"13600136000\",\"pNum\":\"3\"}]}");
        MyProjectInfoActivity workspace = partners();
        ListView rows = workspace.findViewById(R.id.pager1).findViewById(R.id.business_roles_lv);
        Backend.waitFor(() -> rows.getChildCount() == 1);
        Backend.tap(rows.getChildAt(0));
        ShadowActivity.IntentForResult started = shadowOf(workspace).getNextStartedActivityForResult();
        assertEquals(EditAccreditActivity.class.getName(), started.intent.getComponent().getClassName());
        EditAccreditActivity edit = Robolectric.buildActivity(EditAccreditActivity.class, started.intent).setup().get();
        assertEquals("钱七", ((TextView) edit.findViewById(R.id.et_charge_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_charge_mobile)).setText("13600");
        Backend.tap(edit.findViewById(R.id.confirm_btn));
        assertEquals("联系电话格式不规范", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_charge_mobile)).setText("13600136001");
        Backend.tap(edit.findViewById(R.id.confirm_btn));
        Backend.waitFor(edit::isFinishing);
        assertEquals("1", shadowOf(edit).getResultIntent().getStringExtra("result"));
        String sent = sBackend.requests("inviteCompany/updateInviteCompany").get(0);
        assertTrue(sent, sent.contains("\"id\":\"ic1\"") && sent.contains("\"chargeMobile\":\"13600136001\""));
    }

    @Test
    public void aPartnerRowKeepsItsProjectAfterAnotherProjectIsOpened() throws Exception {
        sBackend.answer("company/getInviteCompanyList", "{\"inviteCompanyList\":[{\"id\":\"ic1\",\"projectId\":\"p1\","
                + "\"invitedCompanyId\":\"c9\",\"companyName\":\"监理公司\",\"sortNum\":\"1\",\"pNum\":\"3\"}]}");
        MyProjectInfoActivity first = partners();
        ListView rows = first.findViewById(R.id.pager1).findViewById(R.id.business_roles_lv);
        Backend.waitFor(() -> rows.getChildCount() == 1);
        // a second project's people page opens, then the user is back on the first one's row
        Intent second = new Intent(ApplicationProvider.getApplicationContext(), MyProjectInfoActivity.class)
                .putExtra("projectId", "p2").putExtra("projectName", "二号楼").putExtra("map", new MapRoles());
        Backend.tap(Robolectric.buildActivity(MyProjectInfoActivity.class, second).setup().get().findViewById(R.id.project_info_participant_rb));
        Backend.tap(rows.getChildAt(0).findViewById(R.id.itemproStaffNum));
        Intent staff = Backend.started(ShowCompanyInvitePersonListActivity.class);
        assertEquals("p1", staff.getStringExtra("projectId"));
        assertEquals("一号楼", staff.getStringExtra("projectName"));
    }
}
