package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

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

/** My companies: the list, a company's staff and projects, adding a staff member. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CompanyStaffTest {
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
    }

    @Test
    public void listCompaniesAndOpenOne() throws Exception {
        MyCompanyInfoActivity info = Backend.openCompany();
        assertEquals("建工一公司", ((TextView) info.findViewById(R.id.title_tv)).getText().toString());
        // The project page loads the company's projects; an office role lets the user add
        Backend.waitFor(() -> info.findViewById(R.id.add_iv).getVisibility() == View.VISIBLE);
        assertTrue(MyCompanyInfoActivity.permission);
        ListView projects = info.findViewById(R.id.business_roles_lv);
        Backend.waitFor(() -> projects.getAdapter() != null && projects.getAdapter().getCount() > 0);
        assertEquals(1, projects.getAdapter().getCount());
        assertTrue(sBackend.requests("project/getProjectListInfo").get(0).contains("\"headquarters\":\"h1\""));
    }

    /** On a phone the company's staff list opens a category by its header and shows each person in a row holding their name. */
    @Test
    public void staffListShowsThePeople() throws Exception {
        MyCompanyInfoActivity info = Backend.openCompany();
        RecyclerView list = openStaffList(info);
        View[] header = new View[1];
        Backend.waitFor(() -> (header[0] = row(list, R.id.category_name_tv, "其他人员")) != null);
        View open = header[0].findViewById(R.id.staff_type_layout);
        assertTrue(open.getHeight() > 0);
        Backend.tap(open);
        View[] person = new View[1];
        Backend.waitFor(() -> (person[0] = row(list, R.id.name_et, "张工")) != null);
        View name = person[0].findViewById(R.id.name_et);
        assertEquals(R.id.level_two_layout, ((View) name.getParent().getParent()).getId());
        assertTrue(name.getHeight() > 0);
    }

    /** After a category member is edited, the reload opens that member's category again, not 其他人员. */
    @Test
    public void editedMembersCategoryOpensAgainAfterTheEdit() throws Exception {
        String staff = "[{\"showType\":\"1\",\"id\":\"g1\",\"categoryId\":\"c1\",\"categoryName\":\"钢筋班\",\"sonList\":[{\"id\":\"s2\","
                + "\"categoryId\":\"c1\",\"user\":{\"id\":\"u2\",\"name\":\"NAME\"}}]},{\"showType\":\"2\",\"id\":\"s1\","
                + "\"user\":{\"id\":\"u1\",\"name\":\"张工\",\"mobile\":\"13800138000\"}}]";
        sBackend.answer("user/selectSuperUserContainCategoryAndCounts", staff.replace("NAME", "李四"));
        MyCompanyInfoActivity info = Backend.openCompany();
        Backend.waitFor(() -> MyCompanyInfoActivity.permission);
        RecyclerView list = openStaffList(info);
        View[] row = new View[1];
        Backend.waitFor(() -> (row[0] = row(list, R.id.category_name_tv, "钢筋班")) != null);
        Backend.tap(row[0].findViewById(R.id.staff_type_layout));
        Backend.waitFor(() -> (row[0] = row(list, R.id.name_et, "李四")) != null);
        Backend.tap(row[0].findViewById(R.id.level_two_layout));
        org.robolectric.shadows.ShadowActivity.IntentForResult edit;
        do {
            edit = org.robolectric.Shadows.shadowOf(info).getNextStartedActivityForResult();
        } while (!EditMyCompanyStaffActivity.class.getName().equals(edit.intent.getComponent().getClassName()));
        // the edit renamed 李四, and the list reloads
        sBackend.answer("user/selectSuperUserContainCategoryAndCounts", staff.replace("NAME", "李小四"));
        org.robolectric.Shadows.shadowOf(info).receiveResult(edit.intent, android.app.Activity.RESULT_OK, null);
        Backend.waitFor(() -> row(list, R.id.name_et, "李小四") != null || row(list, R.id.name_et, "张工") != null);
        assertNotNull(row(list, R.id.name_et, "李小四"));
        assertEquals(null, row(list, R.id.name_et, "张工"));
    }

    /** A server search by a member's full pinyin shows that member, its name marked. */
    @Test
    public void serverSearchByFullPinyinShowsTheMember() throws Exception {
        String staff = "[{\"showType\":\"1\",\"id\":\"g1\",\"categoryId\":\"c1\",\"categoryName\":\"钢筋班\",\"sonList\":[{\"id\":\"s2\","
                + "\"categoryId\":\"c1\",\"user\":{\"id\":\"u2\",\"name\":\"李四\"}}]}]";
        sBackend.answer("user/selectSuperUserContainCategoryAndCounts", staff);
        sBackend.answer("invitePerson/getCategorySuperUserList", "{\"categoryList\":" + staff + "}");
        MyCompanyInfoActivity info = Backend.openCompany();
        RecyclerView list = openStaffList(info);
        Backend.waitFor(() -> row(list, R.id.category_name_tv, "钢筋班") != null);
        Backend.tap(info.findViewById(R.id.my_company_search_iv));
        EditText search = info.findViewById(R.id.search_et);
        search.setText("lisi");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Backend.waitFor(() -> row(list, R.id.name_et, "李四") != null);
        assertNotNull(row(list, R.id.name_et, "李四"));
    }

    /** The company's staff list that its 人员 button opens. */
    private static RecyclerView openStaffList(MyCompanyInfoActivity info) {
        Backend.tap(info.findViewById(R.id.my_staff_btn));
        return info.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.telverex.app.fragment.HeadOfficeStaffsFragment).findFirst().get()
                .getView().findViewById(R.id.staffs_rv);
    }

    /** The shown row of list whose view textId reads text, or null. */
    private static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(textId);
            if (tv != null && text.contentEquals(tv.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void partnerCompaniesShowOneRowEach() throws Exception {
        sBackend.answer("company/getOfficeListInfo",
                "[{\"companyName\":\"建工一公司\",\"headquarters\":\"h1\",\"hasOfficeProject\":\"1\"}]");
        sBackend.answer("inviteCompany/officeInviteCompanyList", "{\"inviteCompanyList\":["
                + "{\"companyName\":\"监理公司\",\"sortNum\":\"1\",\"chargeName\":\"钱七\",\"pNum\":\"3\"},"
                + "{\"companyName\":\"钢构公司\",\"sortNum\":\"2\",\"chargeName\":\"孙八\",\"pNum\":\"5\"}]}");
        MyCompanyInfoActivity info = Backend.openCompany();
        Backend.tap(info.findViewById(R.id.all_company_btn));
        // The partner companies' page: both show, one row each
        androidx.recyclerview.widget.RecyclerView rows = info.getSupportFragmentManager().getFragments().stream()
                .filter(com.telverex.app.fragment.AllCompanyFragment.class::isInstance).findFirst().get()
                .getView().findViewById(R.id.recycler_view);
        Backend.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("钢构公司", ((TextView) rows.getChildAt(1).findViewById(R.id.itemName)).getText().toString());
        assertTrue(rows.getChildAt(1).getBottom() <= rows.getHeight());
    }

    @Test
    public void editTheCompanysInformation() throws Exception {
        sBackend.answer("company/getOfficeInfo", "{\"id\":\"h1\",\"name\":\"建工一公司\",\"phone\":\"13800138000\"}");
        MyCompanyInfoActivity info = Backend.openCompany();
        Backend.waitFor(() -> MyCompanyInfoActivity.permission);
        Backend.tap(info.findViewById(R.id.title_tv));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = org.robolectric.Shadows.shadowOf(info).getNextStartedActivityForResult();
        assertEquals(32, started.requestCode);
        EditMyOfficeActivity edit = Robolectric.buildActivity(EditMyOfficeActivity.class, started.intent).setup().get();
        Backend.waitFor(() -> "建工一公司".contentEquals(((TextView) edit.findViewById(R.id.company_name)).getText()));
        // the creator gets a join code and sends it to a phone
        sBackend.answer("companycoderecord/getCompanyCode", "\"683102\"");
        Backend.tap(edit.findViewById(R.id.make_code_tv));
        Backend.waitFor(() -> "683102".contentEquals(((TextView) edit.findViewById(R.id.company_code_tv)).getText()));
        ((EditText) edit.findViewById(R.id.phone_number_et)).setText("137 0013 7000");
        int toasts = ShadowToast.shownToastCount();
        Backend.tap(edit.findViewById(R.id.send_code_tv));
        Backend.waitFor(() -> ShadowToast.shownToastCount() > toasts); // the server's answer is shown
        String code = sBackend.requests("companycoderecord/sendCompanyCode").get(0);
        assertTrue(code, code.contains("\"code\":\"683102\"") && code.contains("\"phone\":\"13700137000\"")
                && code.contains("\"headquarters\":\"h1\""));
        Backend.tap(edit.findViewById(R.id.btn_actionbar_r2)); // edit mode
        ((EditText) edit.findViewById(R.id.company_telephone)).setText("12ab");
        Backend.tap(edit.findViewById(R.id.confirm_btn));
        assertEquals("联系电话格式不规范", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.company_telephone)).setText("13800138001");
        ((EditText) edit.findViewById(R.id.company_name)).setText("建工一公司（总部）");
        Backend.tap(edit.findViewById(R.id.confirm_btn));
        Backend.waitFor(edit::isFinishing);
        String sent = sBackend.requests("company/updateOfficeInfo").get(0);
        assertTrue(sent, sent.contains("\"id\":\"h1\"") && sent.contains("\"phone\":\"13800138001\"")
                && sent.contains("\"name\":\"建工一公司（总部）\""));
        // the company page takes the new name
        Backend.returnResult(info, started.intent, edit);
        assertEquals("建工一公司（总部）", ((TextView) info.findViewById(R.id.title_tv)).getText().toString());
    }

    /** When the company's information could not be loaded, asking for a join code leaves the page as it is. */
    @Test
    public void noJoinCodeWhileTheCompanyIsNotLoaded() throws Exception {
        sBackend.refuse("company/getOfficeInfo", "公司信息加载失败");
        MyCompanyInfoActivity info = Backend.openCompany();
        Backend.waitFor(() -> MyCompanyInfoActivity.permission);
        Backend.tap(info.findViewById(R.id.title_tv));
        EditMyOfficeActivity edit = Robolectric.buildActivity(EditMyOfficeActivity.class,
                org.robolectric.Shadows.shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        Backend.waitFor(() -> "公司信息加载失败".equals(ShadowToast.getTextOfLatestToast()));
        int asked = sBackend.requests("companycoderecord/getCompanyCode").size();
        Backend.tap(edit.findViewById(R.id.make_code_tv));
        assertEquals(asked, sBackend.requests("companycoderecord/getCompanyCode").size());
    }

    private AddStaffActivity openAddStaff() throws Exception {
        MyCompanyInfoActivity info = Backend.openCompany();
        Backend.waitFor(() -> info.findViewById(R.id.add_iv).getVisibility() == View.VISIBLE);
        Backend.tap(info.findViewById(R.id.add_iv));
        Intent next = Backend.nextStarted();
        assertEquals(AddStaffActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddStaffActivity.class, next).setup().get();
    }

    private void fill(AddStaffActivity add, String name, String mobile) throws Exception {
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_tel)).setText(mobile);
        Thread.sleep(1100); // the confirm button ignores taps within a second of the last one
        Backend.tap(add.findViewById(R.id.confirm_btn));
    }

    @Test
    public void addStaffSendsWhatWasEntered() throws Exception {
        AddStaffActivity add = openAddStaff();
        ((EditText) add.findViewById(R.id.et_department)).setText("工程部");
        fill(add, "王五", "13700137000");
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Backend.tap(confirm.findViewById(R.id.custom_dialog_positive));
        Backend.waitFor(add::isFinishing);
        assertTrue(add.isFinishing());
        String sent = sBackend.requests("user/createSuperUser").get(0);
        assertTrue(sent, sent.contains("\"userName\":\"王五\"") && sent.contains("\"userMobile\":\"13700137000\"")
                && sent.contains("\"department\":\"工程部\"") && sent.contains("\"headquarters\":\"h1\""));
        assertTrue(sBackend.requests("user/checkCreateSuperUser").size() > 0);
    }

    @Test
    public void addStaffRefusesBadFields() throws Exception {
        AddStaffActivity add = openAddStaff();
        int checks = sBackend.requests("user/checkCreateSuperUser").size();
        fill(add, "", "13700137000");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        fill(add, "<b>王五", "13700137000");
        assertEquals("姓名不能含有非法字符", ShadowToast.getTextOfLatestToast());
        fill(add, "王五", "");
        assertEquals("联系电话不能为空", ShadowToast.getTextOfLatestToast());
        fill(add, "王五", "12345");
        assertEquals("联系电话格式不规范", ShadowToast.getTextOfLatestToast());
        assertEquals(checks, sBackend.requests("user/checkCreateSuperUser").size());
    }
}
