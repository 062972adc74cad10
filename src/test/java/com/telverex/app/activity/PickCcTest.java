package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.model.RelatedInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The copied-people picker, opened the way the task and record forms open it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PickCcTest {
    private static Backend sBackend;

    @BeforeClass
    public static void start() throws Exception {
        sBackend = new Backend();
        sBackend.answer("invitePerson/selectCompanyPersonContainCategoryNew", "{\"isSecondUser\":\"0\",\"invitePersonList\":"
                + "[{\"showType\":\"2\",\"type\":\"1\",\"num\":\"1\",\"userName\":\"王五\",\"job\":\"施工员\","
                + "\"user\":{\"id\":\"u2\",\"name\":\"王五\",\"mobile\":\"13700137000\"}}]}");
        sBackend.answer("invitePerson/selectRelevantPersonNew", "{\"hasRelatedSecondCompany\":\"0\","
                + "\"relatedCompanyList\":[],\"chargeCompanyPersonList\":[]}");
    }

    @org.junit.Before
    public void answers() throws Exception {
        sBackend.answerCompany();
    }

    @AfterClass
    public static void stop() {
        sBackend.stop();
    }

    @Test
    public void pickAnOwnCompanyPersonToCopy() throws Exception {
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        SelectCCActivity.startActivity(form, "p1", "一号楼", new ArrayList<RelatedInfo>(), new ArrayList<RelatedInfo>());
        Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity pick = Backend.pickPerson(SelectCCActivity.class, intent, "王五");
        assertTrue(pick.isFinishing());
        List<RelatedInfo> cc = (List<RelatedInfo>) shadowOf(pick).getResultIntent().getSerializableExtra("ccList");
        assertEquals(1, cc.size());
        assertEquals("u2", cc.get(0).getParId());
        assertTrue(sBackend.requests("invitePerson/selectCompanyPersonContainCategoryNew").get(0).contains("\"projectId\":\"p1\""));
    }
    /** On a phone the picker's 其他公司 tab switches to the other companies' page. */
    @Test
    public void otherCompaniesTabSwitchesThePage() throws Exception {
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        SelectCCActivity.startActivity(form, "p1", "一号楼", new ArrayList<RelatedInfo>(), new ArrayList<RelatedInfo>());
        Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
        SelectCCActivity pick = Robolectric.buildActivity(SelectCCActivity.class, intent).setup().get();
        TextView tab = pick.findViewById(R.id.other_company_btn);
        assertEquals("其他公司", tab.getText().toString());
        assertTrue(tab.getHeight() > 0);
        Backend.tap(tab);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) pick.findViewById(R.id.pager)).getCurrentItem());
    }

    /** Ticking another company that has no staff list leaves the picker open with nothing ticked. */
    @Test
    public void tickingAnOtherCompanyWithoutStaffKeepsThePicker() throws Exception {
        sBackend.answer("invitePerson/selectRelevantPersonNew", "{\"hasRelatedSecondCompany\":\"0\","
                + "\"relatedCompanyList\":[{\"companyName\":\"乙公司\"}],\"chargeCompanyPersonList\":[]}");
        try {
            Activity form = Robolectric.buildActivity(Activity.class).setup().get();
            SelectCCActivity.startActivity(form, "p1", "一号楼", new ArrayList<RelatedInfo>(), new ArrayList<RelatedInfo>());
            Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
            SelectCCActivity pick = Robolectric.buildActivity(SelectCCActivity.class, intent).setup().get();
            Backend.tap(pick.findViewById(R.id.other_company_btn));
            androidx.recyclerview.widget.RecyclerView list = pick.findViewById(R.id.other_company_staff_rv);
            com.telverex.app.view.StatusCheckBox company = Backend.row(list, 1).findViewById(R.id.staff_type_layout_cb);
            Backend.tap(company);
            assertEquals(0, company.getSelectStatus());
            assertTrue(!pick.isFinishing());
        } finally {
            sBackend.answer("invitePerson/selectRelevantPersonNew", "{\"hasRelatedSecondCompany\":\"0\","
                    + "\"relatedCompanyList\":[],\"chargeCompanyPersonList\":[]}");
        }
    }

    /** A project without other companies, whose people answer carries no data: the 其他公司 page still opens. */
    @Test
    public void otherCompaniesPageOpensWithoutOtherCompanies() throws Exception {
        sBackend.answer("invitePerson/selectRelevantPersonNew", "null");
        try {
            int asked = sBackend.requests("invitePerson/selectRelevantPersonNew").size();
            Activity form = Robolectric.buildActivity(Activity.class).setup().get();
            SelectCCActivity.startActivity(form, "p1", "一号楼", new ArrayList<RelatedInfo>(), new ArrayList<RelatedInfo>());
            Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
            SelectCCActivity pick = Robolectric.buildActivity(SelectCCActivity.class, intent).setup().get();
            Backend.tap(pick.findViewById(R.id.other_company_btn));
            Backend.waitFor(() -> sBackend.requests("invitePerson/selectRelevantPersonNew").size() > asked
                    && ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
            assertEquals(1, ((androidx.viewpager.widget.ViewPager) pick.findViewById(R.id.pager)).getCurrentItem());
        } finally {
            sBackend.answer("invitePerson/selectRelevantPersonNew", "{\"hasRelatedSecondCompany\":\"0\","
                    + "\"relatedCompanyList\":[],\"chargeCompanyPersonList\":[]}");
        }
    }
}
