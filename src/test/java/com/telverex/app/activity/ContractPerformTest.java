package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.activity.contract.ContractBasicInfoActivity;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.fragment.contract.ContractPerformFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A contract's performance table, opened from a plan category's messages as in ContractTest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ContractPerformTest {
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
        sBackend.answer("contractfeedback/getFeedbackRecord", "{\"isRelatedUser\":true,\"conFeedbackList\":["
                + "{\"id\":\"f1\",\"type\":\"1\",\"status\":\"1\",\"money\":\"10000\",\"planDate\":\"2026-05-01 00:00:00\",\"createDate\":\"2026-04-20 09:00:00\","
                + "\"contractStatusFlagStr\":\"已计划\",\"contractFeedbackStatisticsVo\":{\"sumMoney\":\"10000\"}},"
                + "{\"id\":\"f2\",\"type\":\"2\",\"status\":\"1\",\"money\":\"2500.5\",\"createDate\":\"2026-05-03 10:00:00\","
                + "\"contractStatusFlagStr\":\"已付款\",\"contractFeedbackStatisticsVo\":{\"sumMoney\":\"2500.5\"}}]}");
    }

    private static Intent started(Class<?> cls) {
        Intent next;
        while ((next = Backend.nextStarted()) != null) {
            if (cls.getName().equals(next.getComponent().getClassName())) return next;
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // The pager's page is not laid out by the host here: lay the list out to get its rows
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void performTableShowsTheContractsRecords() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlanTypeDetailsActivity.startActivity(host, "一号楼", "p1", "m1", "", null, "", "", "", "1");
        PlanTypeDetailsActivity page = Robolectric.buildActivity(PlanTypeDetailsActivity.class, started(PlanTypeDetailsActivity.class)).setup().get();
        page.findViewById(R.id.notification_center_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView messages = page.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() > 0
                && messages.findViewHolderForAdapterPosition(0) != null);
        messages.findViewHolderForAdapterPosition(0).itemView.performClick();

        ContractBasicInfoActivity contract = Robolectric.buildActivity(ContractBasicInfoActivity.class,
                started(ContractBasicInfoActivity.class)).setup().get();
        contract.findViewById(R.id.contract_perform_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View[] perform = new View[1];
        Backend.waitFor(() -> {
            for (Fragment f : contract.getSupportFragmentManager().getFragments()) {
                if (f instanceof ContractPerformFragment && f.getView() != null) perform[0] = f.getView();
            }
            return perform[0] != null && ((RecyclerView) perform[0].findViewById(R.id.perfom_rc)).getAdapter().getItemCount() == 2;
        });
        RecyclerView rows = laidOut(perform[0].findViewById(R.id.perfom_rc));
        RecyclerView dates = laidOut(perform[0].findViewById(R.id.perform_time_rv));
        assertEquals("10,000.00", text(rows, 0, R.id.item_plan_tv));
        assertEquals("已计划", text(rows, 0, R.id.item_contractStatusFlagStr_tv));
        assertEquals("2,500.50", text(rows, 1, R.id.item_perform_tv));
        assertEquals("已付款", text(rows, 1, R.id.item_contractStatusFlagStr_tv));
        // The date column beside it: a plan row shows its planned date
        assertEquals("26-05-01", text(dates, 0, R.id.text_tv));
    }
}
