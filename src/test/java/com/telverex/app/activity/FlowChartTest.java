package com.telverex.app.activity;

import static com.telverex.app.activity.ApprovalTest.OK;
import static com.telverex.app.activity.ApprovalTest.answer;
import static com.telverex.app.activity.ApprovalTest.lastRequest;
import static com.telverex.app.activity.ApprovalTest.nextStarted;
import static com.telverex.app.activity.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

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
import org.robolectric.shadows.ShadowAlertDialog;

/** A project's flow chart: a tapped node opens with its base information, copied people and records; its manager starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FlowChartTest {

    private static final String NODE_INFO = "yushi/api/flowchartrenode/getFlowChartNodeInfo";
    private static final String NODE_RECORDS = "yushi/api/flowchartrecordchange/selectFlowChartRecordChanges";
    private static final String NODE_START = "yushi/api/flowchartrenode/updateStartTime";

    @BeforeClass
    public static void startBackend() throws Exception {
        ApprovalTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        ApprovalTest.stopBackend();
    }

    @Before
    public void login() throws Exception {
        new ApprovalTest().login();
        // The current user manages the node, which has not started yet
        answer(NODE_INFO, OK + "{\"appFileList\":[],\"flowChartNode\":{\"id\":\"n1\",\"title\":\"主体验收\","
                + "\"statusFlag\":\"1\",\"startDate\":\"\",\"yunxinId\":\"t9\",\"relatedLabelList\":[],"
                + "\"relatedInfo\":[{\"parId\":\"u1\",\"parType\":\"3\",\"delFlag\":\"0\",\"userName\":\"张工\",\"parName\":\"建工一公司\"}]}}}");
    }

    /** The chart page, its node n1 tapped: the node's page it opens. */
    private static FlowChartActivity openNode() {
        Intent chart = new Intent(ApplicationProvider.getApplicationContext(), FlowChartWebViewActivity.class)
                .putExtra("projectId", "p1").putExtra("projectName", "一号楼").putExtra("map", new MapRoles());
        FlowChartWebViewActivity web = Robolectric.buildActivity(FlowChartWebViewActivity.class, chart).setup().get();
        assertTrue(web.getChartUrl().contains("flowchart/showFlowChart?projectId=p1&operatorId=u1"));
        web.new AndroidInterface().showNodeInfo("{\"keyId\":\"n1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent node = nextStarted(FlowChartActivity.class);
        assertNotNull(node);
        return Robolectric.buildActivity(FlowChartActivity.class, node).setup().get();
    }

    @Test
    public void tappedNodeOpensAndItsManagerStartsIt() throws Exception {
        FlowChartActivity flow = openNode();
        waitFor(() -> lastRequest(NODE_INFO) != null && lastRequest(NODE_RECORDS) != null);
        assertEquals("n1", lastRequest(NODE_INFO).getString("id"));
        TextView title = flow.findViewById(R.id.flow_chart_title_tv);
        TextView status = flow.findViewById(R.id.flow_chart_status_tv);
        waitFor(() -> "主体验收".equals(title.getText().toString()));
        assertEquals("主体验收", title.getText().toString());
        assertEquals("开始", status.getText().toString());
        assertEquals(View.VISIBLE, flow.findViewById(R.id.flow_chart_chat_iv).getVisibility());

        FlowChartWebViewActivity.NEED_REFRESH = false;
        Backend.tap(status);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Backend.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> lastRequest(NODE_START) != null);
        assertEquals("n1", lastRequest(NODE_START).getString("id"));
        assertEquals("u1", lastRequest(NODE_START).getString("operatorId"));
        waitFor(() -> "结束".equals(status.getText().toString()));
        assertEquals("结束", status.getText().toString());
        // The chart reloads when the user goes back to it
        assertTrue(FlowChartWebViewActivity.NEED_REFRESH);
    }
    /** On a phone the node's copied people each show as one compact row with their names. */
    @Test
    public void copiedPeopleShowAsCompactRows() throws Exception {
        answer(NODE_INFO, OK + "{\"appFileList\":[],\"flowChartNode\":{\"id\":\"n1\",\"title\":\"主体验收\","
                + "\"statusFlag\":\"1\",\"startDate\":\"\",\"yunxinId\":\"t9\",\"relatedLabelList\":[],\"relatedInfo\":["
                + "{\"parId\":\"u1\",\"parType\":\"3\",\"delFlag\":\"0\",\"userName\":\"张工\",\"parName\":\"建工一公司\"},"
                + "{\"parId\":\"u3\",\"parType\":\"1\",\"delFlag\":\"0\",\"userName\":\"王五\",\"parName\":\"建工一公司_王五\"}]}}}");
        FlowChartActivity flow = openNode();
        View page = flow.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.telverex.app.fragment.FlowChartBaseInfoFragment).findFirst().get().getView();
        android.widget.ListView copied = page.findViewById(R.id.flow_copy_to_people_lv);
        waitFor(() -> copied.getChildCount() == 1);
        View cc = copied.getChildAt(0);
        assertEquals("王五", ((TextView) cc.findViewById(R.id.parName2)).getText().toString());
        assertTrue(cc.getHeight() > 0 && cc.getHeight() < 300);
    }
}
