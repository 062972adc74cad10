package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.activity.contract.ContractBasicInfoActivity;
import com.telverex.app.activity.contract.CreatePerformActivity;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.rebuild.ui.activity.CreateHistoryRecordActivity;
import com.telverex.rebuild.ui.activity.MessageContractCompanyListActivity;
import com.telverex.rebuild.ui.activity.MessageCreateContractCompanyActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Contracts: a contract opened from a plan category's messages and its performance; contract companies and their history. */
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
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void contractFromAMessageRecordsItsPerformance() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlanTypeDetailsActivity.startActivity(host, "一号楼", "p1", "m1", "", null, "", "", "", "1");
        PlanTypeDetailsActivity page = Robolectric.buildActivity(PlanTypeDetailsActivity.class, Backend.started(PlanTypeDetailsActivity.class)).setup().get();
        page.findViewById(R.id.notification_center_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapFirst(page.findViewById(R.id.recycler_view));

        Intent contractIntent = Backend.started(ContractBasicInfoActivity.class);
        ContractBasicInfoActivity contract = Robolectric.buildActivity(ContractBasicInfoActivity.class, contractIntent).setup().get();
        contract.findViewById(R.id.contract_perform_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.waitFor(() -> !sBackend.requests("contractfeedback/getFeedbackRecord").isEmpty());
        assertTrue(sBackend.requests("contractfeedback/getFeedbackRecord").get(0).contains("\"contractId\":\"k1\""));
        // The record's answer makes the feedback entry clickable (a related user)
        Backend.waitFor(() -> contract.findViewById(R.id.perform_feedback_tv).hasOnClickListeners());

        contract.findViewById(R.id.perform_feedback_tv).performClick();
        CreatePerformActivity perform = Robolectric.buildActivity(CreatePerformActivity.class, Backend.started(CreatePerformActivity.class)).setup().get();
        ((EditText) perform.findViewById(R.id.payment_add_content_et)).setText("首批钢材到场");
        perform.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        Backend.waitFor(() -> !sBackend.requests("contractfeedback/mergeContractFeedback").isEmpty());
        String sent = sBackend.requests("contractfeedback/mergeContractFeedback").get(0);
        assertTrue(sent, sent.contains("\"contractId\":\"k1\"") && sent.contains("\"content\":\"首批钢材到场\"")
                && sent.contains("\"projectId\":\"p1\""));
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
        company.findViewById(R.id.create_contract_perform_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        company.findViewById(R.id.history_record_tv).performClick();
        CreateHistoryRecordActivity record = Robolectric.buildActivity(CreateHistoryRecordActivity.class,
                Backend.started(CreateHistoryRecordActivity.class)).setup().get();
        ((EditText) record.findViewById(R.id.add_feedback_content_et)).setText("签订补充协议");
        record.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.custom_dialog_positive).performClick();
        Backend.waitFor(record::isFinishing);
        String sent = sBackend.requests("contractcompanyrelatedrecord/mergeContractCompanyRelatedRecord").get(0);
        assertTrue(sent, sent.contains("\"contractCompanyId\":\"cc1\"") && sent.contains("\"content\":\"签订补充协议\""));
        assertEquals("创建成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
