package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.rebuild.ui.fragment.MessageCommonFolderFragment;
import com.telverex.rebuild.ui.fragment.MessageCompanyFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The approval templates of a folder, opened from the workspace's documents page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ApprovalTemplateTest {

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
        sBackend.answerCompany();
        sBackend.answer("project/selectProjectInfo", "{\"isSecondUser\":\"1\",\"invitePerson\":{\"companyId\":\"c1\"}}");
        sBackend.answer("attachment/selectFloder", "[{\"id\":\"d1\",\"displayName\":\"采购审批\",\"childCounts\":\"0\",\"type\":\"2\"}]");
    }

    private static String field(String path, String key) {
        List<String> lines = sBackend.requests(path);
        return lines.isEmpty() ? null : JSON.parseObject(lines.get(lines.size() - 1)).getJSONObject("fields").getString(key);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void approvalFolderShowsItsTemplatesWithColumnsAndPeople() throws Exception {
        sBackend.answer("worktemplate/getWorkTemplateListNew", "{\"approvalTemplateList\":[{\"id\":\"t1\",\"title\":\"材料采购审批\","
                + "\"type\":\"3\",\"preWorkTemplateList\":[],\"sampleColumnList\":[{\"id\":\"s1\"}],\"relatedColumnList\":[{\"id\":\"c1\",\"title\":\"采购数量\"},"
                + "{\"id\":\"c2\",\"title\":\"采购金额\"}],\"relatedInfoVoList\":[],\"relatedBatchList\":[{\"relatedNodeList\":"
                + "[{\"relatedInfoVoList\":[{\"userId\":\"u2\",\"userName\":\"李工\",\"type\":\"2\",\"batchNum\":\"1\"}]}]}],"
                + "\"relatedCCPeopleList\":[{\"userId\":\"u3\",\"userName\":\"王工\",\"type\":\"3\"}],"
                + "\"operatorName\":\"张工\",\"createDate\":\"2026-01-05 08:00:00\"}]}");
        MessageCommonFolderFragment approvals = openApprovalFolders();
        RecyclerView folders = approvals.getView().findViewById(R.id.document_recycler_view);
        Backend.waitFor(() -> folders.getAdapter().getItemCount() > 0);
        assertEquals("33", field("attachment/selectFloder", "contentType"));
        Backend.tap(folders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout));
        Intent next = Backend.nextStarted();
        assertEquals(ApprovalTemplateActivity.class.getName(), next.getComponent().getClassName());

        ApprovalTemplateActivity chooser = Robolectric.buildActivity(ApprovalTemplateActivity.class, next).setup().get();
        ExpandableListView list = chooser.findViewById(R.id.list_view);
        Backend.waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals("d1", field("worktemplate/getWorkTemplateListNew", "dirId"));
        assertEquals("3", field("worktemplate/getWorkTemplateListNew", "type"));
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        View group = adapter.getGroupView(0, true, null, list);
        assertEquals("1.", text(group, R.id.template_number_tv));
        assertEquals("材料采购审批", text(group, R.id.template_title_tv));
        assertEquals(View.VISIBLE, group.findViewById(R.id.ic_weather_iv).getVisibility());
        // Only choosing a template shows the cancel and confirm bar
        assertEquals(View.GONE, chooser.findViewById(R.id.include_cancel_confirm).getVisibility());
        // weather, columns, approver header, batch header, approver, cc header, cc person, creator
        assertEquals(9, adapter.getChildrenCount(0));
        assertEquals("天气", text(adapter.getChildView(0, 0, false, null, list), R.id.column_weather_tv));
        View column = adapter.getChildView(0, 2, false, null, list);
        assertEquals("2.", text(column, R.id.column_number_tv));
        assertEquals("采购金额", text(column, R.id.column_name_tv));
        View approver = adapter.getChildView(0, 5, false, null, list);
        assertEquals("李工", text(approver, R.id.approval_person_tv));
        assertEquals("1.1", text(approver, R.id.approval_number_tv));
        View ccTitle = adapter.getChildView(0, 6, false, null, list);
        assertEquals(chooser.getString(R.string.approval_cc_person), text(ccTitle, R.id.template_title_tv));
        assertEquals("王工", text(adapter.getChildView(0, 7, false, null, list), R.id.approval_person_tv));
        View creator = adapter.getChildView(0, 8, false, null, list);
        assertNotNull(creator);
        assertEquals(true, text(creator, R.id.entering_person_tv).startsWith("张工"));
    }

    /** The bound row at position i of a column list. */
    private static View row(RecyclerView list, int i) {
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void chosenTemplateShowsEachColumnWithItsTitleAndValue() throws Exception {
        // A number, a date, an explanation, a select and a text column and a child template, as the template list answers them
        sBackend.answer("worktemplate/getWorkTemplateListNew", "{\"approvalTemplateList\":[{\"id\":\"t1\",\"title\":\"材料采购审批\",\"type\":\"3\","
                + "\"preWorkTemplateList\":[],\"sampleColumnList\":[],\"relatedColumnList\":[],\"relatedBatchList\":[],"
                + "\"relatedInfoVoList\":[],\"relatedCCPeopleList\":[],\"customColumnList\":["
                + "{\"labelId\":\"l1\",\"labelName\":\"采购数量\",\"labelType\":\"2\",\"content\":\"1200\",\"readonlyFlag\":\"0\"},"
                + "{\"labelId\":\"l2\",\"labelName\":\"到货日期\",\"labelType\":\"3\",\"content\":\"2026-01-20\"},"
                + "{\"labelId\":\"l3\",\"labelName\":\"结算说明\",\"labelType\":\"4\",\"textareaType\":\"2\",\"defaultValue\":\"按合同单价结算\"},"
                + "{\"labelId\":\"l4\",\"labelName\":\"付款方式\",\"labelType\":\"5\","
                + "\"customTemplateFieldOptionList\":[{\"optionName\":\"月结\"},{\"optionName\":\"现结\"}]},"
                + "{\"labelId\":\"l6\",\"labelName\":\"供货单位\",\"labelType\":\"1\",\"readonlyFlag\":\"0\"}],"
                + "\"childWorkTemplateList\":[{\"id\":\"ct1\",\"title\":\"到货验收\",\"customColumnList\":"
                + "[{\"labelId\":\"l5\",\"labelName\":\"验收人\",\"labelType\":\"1\"}]}]}]}");
        CreateApprovalActivity form = ApprovalTest.openFromCreateMenu(2, CreateApprovalActivity.class);
        // "?" menu, "模板": the chooser's approval folder lists its templates; the one ticked comes back to the form
        Backend.tap(form.findViewById(R.id.help_iv));
        Backend.tap(shadowOf(form.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.temp_ll));
        Intent chooser = ApprovalTest.nextStarted(SelectTemplateActivity.class);
        assertNotNull(chooser);
        SelectTemplateActivity folders = Robolectric.buildActivity(SelectTemplateActivity.class, chooser).setup().get();
        RecyclerView folderList = folders.findViewById(R.id.document_recycler_view);
        Backend.waitFor(() -> folderList.findViewHolderForAdapterPosition(0) != null);
        Backend.tap(folderList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout));
        Intent toTemplates = ApprovalTest.nextStarted(ApprovalTemplateActivity.class);
        assertNotNull(toTemplates);
        ApprovalTemplateActivity templates = Robolectric.buildActivity(ApprovalTemplateActivity.class, toTemplates).setup().get();
        ExpandableListView list = templates.findViewById(R.id.list_view);
        Backend.waitFor(() -> list.getChildCount() > 0);
        Backend.tap(list.getChildAt(0).findViewById(R.id.group_cb));
        Backend.tap(templates.findViewById(R.id.confirm_btn));
        Backend.returnResult(folders, toTemplates, templates);
        Backend.returnResult(form, chooser, folders);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView columns = form.findViewById(R.id.approval_template_rv);
        // The child template shows as one title row; its columns wait until a group is added
        assertEquals(6, columns.getAdapter().getItemCount());
        View number = row(columns, 0);
        assertEquals("采购数量", text(number, R.id.column_name_tv));
        // An editable number shows without commas, ready to type in
        assertEquals("1200", text(number, R.id.column_content_et));
        assertEquals(true, number.findViewById(R.id.column_content_et).isEnabled());
        // Only the template's first row shows its title bar with the title in it
        assertEquals(true, number.findViewById(R.id.column_title_tv).isShown());
        assertEquals("位置", text(number, R.id.column_title_tv));
        View date = row(columns, 1);
        assertEquals("到货日期", text(date, R.id.column_name_tv));
        assertEquals(false, date.findViewById(R.id.column_title_tv).isShown());
        assertEquals(false, date.findViewById(R.id.column_title_name_tv).isShown());
        assertEquals("2026-01-20", text(date, R.id.column_content_et));
        assertEquals("按合同单价结算", text(row(columns, 2), R.id.column_content_tv));
        View select = row(columns, 3);
        assertEquals("付款方式", text(select, R.id.select_title_tv));
        assertEquals("月结", text(select, R.id.column_content_tv));
        assertEquals(true, select.findViewById(R.id.select_title_tv).isShown());
        // A text column shows its name and input, not the weather, amount or file fields of other types
        View supplier = row(columns, 4);
        assertEquals("供货单位", text(supplier, R.id.column_name_tv));
        assertEquals(true, supplier.findViewById(R.id.column_content_et).isShown());
        for (int id : new int[]{R.id.temp_weather, R.id.temp_wind_tv, R.id.childtitle_amount_tv, R.id.sortable_grid_view}) {
            assertEquals(View.GONE, supplier.findViewById(id).getVisibility());
        }
        assertEquals(true, supplier.getHeight() < form.getResources().getDisplayMetrics().heightPixels / 2);
        assertEquals(true, text(row(columns, 5), R.id.child_tem_name_tv).startsWith("到货验收"));

        // The template's approvers, three on its first node, are confirmed in the picker dialog
        sBackend.answer("worktemplate/getAllTemplateUser", "{\"workTemplateBatchList\":[{\"id\":\"b1\",\"workTemplateBatchNumber\":\"1\","
                + "\"relatedNodeList\":[{\"id\":\"n1\",\"relatedInfoVoList\":[{\"userId\":\"u2\",\"userName\":\"李工\",\"companyName\":\"建工一公司\"},"
                + "{\"userId\":\"u3\",\"userName\":\"王工\",\"companyName\":\"建工一公司\"},"
                + "{\"userId\":\"u4\",\"userName\":\"赵工\",\"companyName\":\"建工一公司\"}]}]}],\"presetApprovalList\":[]}");
        sBackend.answer("worktemplate/savePresetApproval", "{}");
        Backend.tap(form.findViewById(R.id.preset_approval_person_iv));
        android.app.Dialog people = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView approvers = people.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> approvers.getAdapter() != null && approvers.getAdapter().getItemCount() == 3);
        assertEquals("t1", field("worktemplate/getAllTemplateUser", "workTemplateId"));
        Backend.tap(people.findViewById(R.id.confirm_btn));
        Backend.waitFor(() -> !people.isShowing());
        assertEquals("p1", field("worktemplate/savePresetApproval", "projectId"));
        assertEquals(false, people.isShowing());
    }

    /** Workspace, documents, "本公司", its approval-template tab. */
    private static MessageCommonFolderFragment openApprovalFolders() {
        MessageCompanyFragment company = (MessageCompanyFragment) Backend.openDocuments().requireActivity()
                .getSupportFragmentManager().getFragments().stream().filter(MessageCompanyFragment.class::isInstance).findFirst().get();
        ViewPager tabs = company.getView().findViewById(R.id.view_pager);
        assertEquals("审批模板", tabs.getAdapter().getPageTitle(5));
        Backend.tap(Backend.withText(company.getView().findViewById(R.id.sliding_tab_layout), "审批模板"));
        return (MessageCommonFolderFragment) company.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageCommonFolderFragment && "33".equals(f.getArguments().getString("CONTENT_TYPE")))
                .findFirst().get();
    }

    @Test
    public void refusedPullToRefreshStopsSpinning() throws Exception {
        MessageCommonFolderFragment approvals = openApprovalFolders();
        RecyclerView folders = approvals.getView().findViewById(R.id.document_recycler_view);
        Backend.waitFor(() -> folders.getAdapter().getItemCount() > 0);
        sBackend.refuse("attachment/selectFloder", "目录读取失败");
        int loads = sBackend.requests("attachment/selectFloder").size();
        SmartRefreshLayout pull = approvals.getView().findViewById(R.id.refresh_layout);
        Backend.pullDown(pull);
        assertEquals(RefreshState.Refreshing, pull.getState());
        Backend.waitFor(() -> sBackend.requests("attachment/selectFloder").size() > loads && pull.getState() == RefreshState.None);
        assertEquals(loads + 1, sBackend.requests("attachment/selectFloder").size());
        assertEquals(RefreshState.None, pull.getState());
    }
}
