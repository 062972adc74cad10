package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.activity.contract.ContractBasicInfoActivity;
import com.telverex.app.activity.contract.CreatePerformActivity;
import com.telverex.app.activity.contract.PaymentPlanActivity;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.fragment.contract.ContractPerformFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.rebuild.ui.activity.CreateHistoryRecordActivity;
import com.telverex.rebuild.ui.activity.MessageContractCompanyListActivity;
import com.telverex.rebuild.ui.activity.MessageCreateContractCompanyActivity;

import java.io.File;
import java.time.Duration;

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

/**
 * Contracts: a contract opened from a plan category's messages, its performance table and payment plans;
 * contract companies and their history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ContractTest {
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
        sBackend.answer("mold/getMoldInfo", "{\"projectName\":\"一号楼\",\"cancelTime\":\"0\",\"appFileList\":[],"
                + "\"mold\":{\"id\":\"m1\",\"name\":\"钢材合同\",\"operatorId\":\"u1\",\"operatorName\":\"张工\",\"createDate\":\"2026-05-01 08:00:00\",\"relatedInfoVoList\":[],\"appUnreadCounts\":0}}");
        sBackend.answer("apprecordchange/getPlanMessageList", "[{\"type\":\"2\",\"status\":\"42\",\"contractId\":\"k1\","
                + "\"title\":\"钢材采购合同\",\"unreadCounts\":\"0\",\"operatorName\":\"张工\"}]");
        sBackend.answer("contractfeedback/getFeedbackRecord", "{\"isRelatedUser\":true,\"conFeedbackList\":[]}");
        sBackend.answer("contractfeedback/showContractFeedbackInfo", "{\"contractFeedback\":{\"changeAmount\":\"0\"},"
                + "\"appFileList\":[],\"changeList\":[],\"settlementList\":[],\"recordList\":[]}");
        sBackend.answer("contractCompany/getContractCompanyList", "{\"contractCompanyList\":[{\"id\":\"cc1\",\"name\":\"钢材公司\",\"chargeName\":\"王五\"}]}");
        sBackend.answer("contractcompanyrelatedrecord/getContractCompanyRelatedRecordList", "[]");
    }

    private static void tapFirst(RecyclerView list) throws Exception {
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(0) != null);
        Backend.tap(list.findViewHolderForAdapterPosition(0).itemView);
    }

    /** Opens a plan category's messages and taps the first, a contract, as a user does. */
    private static ContractBasicInfoActivity openContract() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlanTypeDetailsActivity.startActivity(host, "一号楼", "p1", "m1", "", null, "", "", "", "1");
        PlanTypeDetailsActivity page = Robolectric.buildActivity(PlanTypeDetailsActivity.class, Backend.started(PlanTypeDetailsActivity.class)).setup().get();
        Backend.tap(page.findViewById(R.id.notification_center_btn));
        tapFirst(page.findViewById(R.id.recycler_view));
        return Robolectric.buildActivity(ContractBasicInfoActivity.class, Backend.started(ContractBasicInfoActivity.class)).setup().get();
    }

    @Test
    public void contractFromAMessageRecordsItsPerformance() throws Exception {
        ContractBasicInfoActivity contract = openContract();
        Backend.tap(contract.findViewById(R.id.contract_perform_btn));
        shadowOf(Looper.getMainLooper()).idle();
        Backend.waitFor(() -> !sBackend.requests("contractfeedback/getFeedbackRecord").isEmpty());
        assertTrue(sBackend.requests("contractfeedback/getFeedbackRecord").get(0).contains("\"contractId\":\"k1\""));
        // The record's answer makes the feedback entry clickable (a related user)
        Backend.waitFor(() -> contract.findViewById(R.id.perform_feedback_tv).hasOnClickListeners());

        Backend.tap(contract.findViewById(R.id.perform_feedback_tv));
        CreatePerformActivity perform = Robolectric.buildActivity(CreatePerformActivity.class, Backend.started(CreatePerformActivity.class)).setup().get();
        ((EditText) perform.findViewById(R.id.payment_add_content_et)).setText("首批钢材到场");
        Backend.tap(perform.findViewById(R.id.btn_create_task_confirm_publish));
        Backend.waitFor(() -> !sBackend.requests("contractfeedback/mergeContractFeedback").isEmpty());
        String sent = sBackend.requests("contractfeedback/mergeContractFeedback").get(0);
        assertTrue(sent, sent.contains("\"contractId\":\"k1\"") && sent.contains("\"content\":\"首批钢材到场\"")
                && sent.contains("\"projectId\":\"p1\""));
    }

    @Test
    public void contractWithoutFilesShowsItsDetails() throws Exception {
        // A contract with no files comes without a file list
        sBackend.answer("contract/getContractInfo", "{\"contract\":{\"id\":\"k1\",\"title\":\"钢材采购合同\",\"type\":\"1\","
                + "\"projectId\":\"p1\",\"companyProjectId\":\"p1\",\"operatorId\":\"u1\",\"relatedInfoVoList\":[]}}");
        try {
            ContractBasicInfoActivity contract = openContract();
            TextView name = contract.findViewById(R.id.contract_name_tv);
            Backend.waitFor(() -> name.getText().length() > 0);
            assertEquals("钢材采购合同", name.getText().toString());
        } finally {
            new File(sBackend.data, "yushi/api/contract/getContractInfo.json").delete();
        }
    }

    @Test
    public void feedbackPeopleSavedAgainSendNoStaleIds() throws Exception {
        // The contract's one feedback person; the first save fails, the person is removed and it is saved again
        sBackend.answer("contract/getContractInfo", "{\"appFileList\":[],\"contract\":{\"id\":\"k1\",\"title\":\"钢材采购合同\",\"type\":\"1\","
                + "\"projectId\":\"p1\",\"companyProjectId\":\"p1\",\"operatorId\":\"u1\",\"relatedInfoVoList\":"
                + "[{\"type\":\"2\",\"userId\":\"u2\",\"userName\":\"李四\",\"companyName\":\"钢材公司\"}]}}");
        File failed = sBackend.refuse("contract/updateContractRelatedUser", "保存失败");
        try {
            ContractBasicInfoActivity contract = openContract();
            ListView people = contract.findViewById(R.id.contract_principal_lv);
            Backend.waitFor(() -> people.getChildCount() == 1);
            Backend.tap(contract.findViewById(R.id.basic_info_btn));

            Backend.tap(contract.findViewById(R.id.btn_create_task_confirm_publish));
            Backend.waitFor(() -> sBackend.requests("contract/updateContractRelatedUser").size() == 1);
            assertTrue(sBackend.requests("contract/updateContractRelatedUser").get(0).contains("\"relatedIds\":\"u2\""));
            Backend.tap(people.getChildAt(0).findViewById(R.id.iv_del));
            Backend.tap(contract.findViewById(R.id.btn_create_task_confirm_publish));
            Backend.waitFor(() -> sBackend.requests("contract/updateContractRelatedUser").size() == 2);
            String again = sBackend.requests("contract/updateContractRelatedUser").get(1);
            assertFalse(again, again.contains("relatedIds"));
        } finally {
            failed.delete();
            new File(sBackend.data, "yushi/api/contract/getContractInfo.json").delete();
        }
    }

    @Test
    public void performTotalsCountAMissingSumAsZero() throws Exception {
        // Payments so far, but nothing settled or changed yet: those sums are left out
        sBackend.answer("contractfeedback/showContractFeedbackInfo", "{\"contractFeedback\":{\"changeAmount\":\"0\","
                + "\"contractFeedbackStatisticsVo\":{\"sumMoney\":\"100\",\"sumApplyAmount\":\"100\"}},\"appFileList\":[],\"changeList\":[],\"settlementList\":[],\"recordList\":[]}");
        ContractBasicInfoActivity contract = openContract();
        Backend.tap(contract.findViewById(R.id.contract_perform_btn));
        Backend.waitFor(() -> contract.findViewById(R.id.perform_feedback_tv).hasOnClickListeners());
        Backend.tap(contract.findViewById(R.id.perform_feedback_tv));
        CreatePerformActivity perform = Robolectric.buildActivity(CreatePerformActivity.class, Backend.started(CreatePerformActivity.class)).setup().get();
        TextView total = perform.findViewById(R.id.total_payment_price_tv);
        Backend.waitFor(() -> "100.00".contentEquals(total.getText()));
        ((EditText) perform.findViewById(R.id.unit_price_et)).setText("20");
        assertEquals("120.00", total.getText().toString());
    }

    @Test
    public void contractCompanyGetsAHistoryRecord() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageContractCompanyListActivity.startActivity(host, "合同单位", "d1");
        MessageContractCompanyListActivity list = Robolectric.buildActivity(MessageContractCompanyListActivity.class,
                Backend.started(MessageContractCompanyListActivity.class)).setup().get();
        tapFirst(list.findViewById(R.id.contract_list));
        assertTrue(sBackend.requests("contractCompany/getContractCompanyList").get(0).contains("d1"));

        MessageCreateContractCompanyActivity company = Robolectric.buildActivity(MessageCreateContractCompanyActivity.class,
                Backend.started(MessageCreateContractCompanyActivity.class)).setup().get();
        Backend.tap(company.findViewById(R.id.create_contract_perform_btn));
        Backend.tap(company.findViewById(R.id.history_record_tv));
        CreateHistoryRecordActivity record = Robolectric.buildActivity(CreateHistoryRecordActivity.class,
                Backend.started(CreateHistoryRecordActivity.class)).setup().get();
        ((EditText) record.findViewById(R.id.add_feedback_content_et)).setText("签订补充协议");
        Backend.tap(record.findViewById(R.id.btn_create_task_confirm_publish));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Backend.tap(confirm.findViewById(R.id.custom_dialog_positive));
        Backend.waitFor(record::isFinishing);
        String sent = sBackend.requests("contractcompanyrelatedrecord/mergeContractCompanyRelatedRecord").get(0);
        assertTrue(sent, sent.contains("\"contractCompanyId\":\"cc1\"") && sent.contains("\"content\":\"签订补充协议\""));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The contract's performance page, reached from the plan category's messages, once its records arrived
     * (related: the user may add plans, so the plan header takes clicks).
     */
    private static View performPage(int rows, boolean related) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlanTypeDetailsActivity.startActivity(host, "一号楼", "p1", "m1", "", null, "", "", "", "1");
        PlanTypeDetailsActivity page = Robolectric.buildActivity(PlanTypeDetailsActivity.class, Backend.started(PlanTypeDetailsActivity.class)).setup().get();
        Backend.tap(page.findViewById(R.id.notification_center_btn));
        tapFirst(page.findViewById(R.id.recycler_view));

        ContractBasicInfoActivity contract = Robolectric.buildActivity(ContractBasicInfoActivity.class,
                Backend.started(ContractBasicInfoActivity.class)).setup().get();
        Backend.tap(contract.findViewById(R.id.contract_perform_btn));
        View[] perform = new View[1];
        Backend.waitFor(() -> {
            for (Fragment f : contract.getSupportFragmentManager().getFragments()) {
                if (f instanceof ContractPerformFragment && f.getView() != null) perform[0] = f.getView();
            }
            return perform[0] != null && !sBackend.requests("contractfeedback/getFeedbackRecord").isEmpty()
                    && ((RecyclerView) perform[0].findViewById(R.id.perfom_rc)).getAdapter().getItemCount() == rows
                    && perform[0].findViewById(R.id.perform_plan_price_bg).hasOnClickListeners() == related;
        });
        // the table sizes its columns half a second after the records arrive
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return perform[0];
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void performTableShowsTheContractsRecords() throws Exception {
        sBackend.answer("contractfeedback/getFeedbackRecord", "{\"isRelatedUser\":true,\"conFeedbackList\":["
                + "{\"id\":\"f1\",\"type\":\"1\",\"status\":\"1\",\"money\":\"10000\",\"planDate\":\"2026-05-01 00:00:00\",\"createDate\":\"2026-04-20 09:00:00\","
                + "\"contractStatusFlagStr\":\"已计划\",\"contractFeedbackStatisticsVo\":{\"sumMoney\":\"10000\"}},"
                + "{\"id\":\"f2\",\"type\":\"2\",\"status\":\"1\",\"money\":\"2500.5\",\"createDate\":\"2026-05-03 10:00:00\","
                + "\"contractStatusFlagStr\":\"已付款\",\"contractFeedbackStatisticsVo\":{\"sumMoney\":\"2500.5\"}}]}");
        View perform = performPage(2, true);
        RecyclerView rows = perform.findViewById(R.id.perfom_rc);
        RecyclerView dates = perform.findViewById(R.id.perform_time_rv);
        assertEquals("10,000.00", text(rows, 0, R.id.item_plan_tv));
        assertEquals("已计划", text(rows, 0, R.id.item_contractStatusFlagStr_tv));
        assertEquals("2,500.50", text(rows, 1, R.id.item_perform_tv));
        assertEquals("已付款", text(rows, 1, R.id.item_contractStatusFlagStr_tv));
        // The date column beside it: a plan row shows its planned date
        assertEquals("26-05-01", text(dates, 0, R.id.text_tv));
        // The payment record opens for reading (it is in force, not waiting to be filled in)
        Backend.tap(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.perform_feedback_ll));
        Intent record = Backend.started(CreatePerformActivity.class);
        assertEquals("f2", record.getStringExtra(CreatePerformActivity.ID));
        assertEquals("1", record.getStringExtra(CreatePerformActivity.TYPE));
    }

    @Test
    public void planRowShowsTheBackendsPaymentPlan() throws Exception {
        // From a plan category's messages the plan row opens the plan read-only, with a pencil to edit it
        sBackend.answer("contractfeedback/getFeedbackRecord", "{\"isRelatedUser\":false,\"conFeedbackList\":["
                + "{\"id\":\"f1\",\"type\":\"1\",\"status\":\"1\",\"money\":\"10000\",\"planDate\":\"2026-05-01 00:00:00\",\"createDate\":\"2026-04-20 09:00:00\","
                + "\"contractStatusFlagStr\":\"已计划\",\"contractFeedbackStatisticsVo\":{\"sumMoney\":\"10000\"}}]}");
        sBackend.answer("contractfeedback/showContractFeedbackInfo", "{\"contractFeedback\":{\"id\":\"f1\",\"money\":\"10000\","
                + "\"planDate\":\"2026-05-01 00:00:00\",\"content\":\"钢材到场后付款\"},"
                + "\"appFileList\":[{\"id\":\"a1\",\"filePath\":\"yushi/files/invoice.pdf\",\"displayName\":\"invoice.pdf\"}],"
                + "\"changeList\":[],\"settlementList\":[],\"recordList\":[]}");
        RecyclerView rows = performPage(1, false).findViewById(R.id.perfom_rc);
        Backend.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.plan_click_iv));

        Intent intent = Backend.started(PaymentPlanActivity.class);
        assertEquals("3", intent.getStringExtra(PaymentPlanActivity.TYPE));
        PaymentPlanActivity plan = Robolectric.buildActivity(PaymentPlanActivity.class, intent).setup().get();
        TextView date = plan.findViewById(R.id.from_to_time_tv);
        Backend.waitFor(() -> date.getText().length() > 0);
        String asked = sBackend.requests("contractfeedback/showContractFeedbackInfo").get(0);
        assertTrue(asked, asked.contains("\"id\":\"f1\"") && asked.contains("\"contractId\":\"k1\""));
        assertEquals("2026-05-01", date.getText().toString());
        assertEquals("10000", ((EditText) plan.findViewById(R.id.unit_price_et)).getText().toString());
        assertEquals("钢材到场后付款", ((EditText) plan.findViewById(R.id.payment_add_content_et)).getText().toString());
        assertTrue(((TextView) plan.findViewById(R.id.file_type_photo_num_tv)).getText().toString().startsWith("(1/"));
        assertEquals(View.GONE, plan.findViewById(R.id.payment_under_layout).getVisibility());
        assertFalse(plan.findViewById(R.id.unit_price_et).isEnabled());
        // The pencil brings the save bar back and keeps the form between it and the title bar
        Backend.tap(plan.findViewById(R.id.base_image_2));
        shadowOf(Looper.getMainLooper()).idle();
        View bar = plan.findViewById(R.id.payment_under_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(plan.findViewById(R.id.unit_price_et).isEnabled());
        assertTrue(bar.getTop() > 0);
        assertEquals(bar.getTop(), plan.findViewById(R.id.payment_plan_sv).getBottom());
    }

    @Test
    public void newPlanIsRefusedWithoutAmountOrDate() throws Exception {
        // The contract's own person adds a plan from the table's plan header
        sBackend.answer("contractfeedback/getFeedbackRecord", "{\"isRelatedUser\":true,\"conFeedbackList\":[]}");
        Backend.tap(performPage(0, true).findViewById(R.id.perform_plan_price_bg));
        PaymentPlanActivity plan = Robolectric.buildActivity(PaymentPlanActivity.class, Backend.started(PaymentPlanActivity.class)).setup().get();

        Backend.tap(plan.findViewById(R.id.btn_create_task_confirm_publish));
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive));
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());

        ((EditText) plan.findViewById(R.id.unit_price_et)).setText("5000");
        Backend.tap(plan.findViewById(R.id.btn_create_task_confirm_publish));
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive));
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        assertTrue(sBackend.requests("contractfeedback/mergeContractFeedback").isEmpty());
    }
}
