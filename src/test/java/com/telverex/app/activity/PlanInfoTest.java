package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

/** A plan of a category message that is neither by quantity nor by percent: its detail page and its edit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlanInfoTest {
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
        sBackend.answer("project/selectProjectInfo", "{\"isSecondUser\":\"0\",\"roleList\":[],\"invitePerson\":{\"companyId\":\"c1\"}}");
        sBackend.answer("mold/getMoldInfo", "{\"projectName\":\"一号楼\",\"cancelTime\":\"0\",\"appFileList\":[],"
                + "\"mold\":{\"id\":\"m1\",\"name\":\"主体计划\",\"operatorId\":\"u1\",\"operatorName\":\"张工\",\"createDate\":\"2026-05-01 08:00:00\",\"relatedInfoVoList\":[],\"appUnreadCounts\":1}}");
        sBackend.answer("apprecordchange/getPlanMessageList", "[{\"type\":\"1\",\"status\":\"1\","
                + "\"planId\":\"pl2\",\"title\":\"现场例会\",\"childCounts\":\"0\",\"unreadCounts\":\"1\",\"operatorName\":\"张工\"}]");
        sBackend.answer("plan/getPlanInfo", "{\"projectName\":\"一号楼\",\"relatedUser\":true,\"appFileList\":[],"
                + "\"plan\":{\"id\":\"pl2\",\"parentId\":\"0\",\"title\":\"现场例会\",\"content\":\"每周一例会\",\"attribute\":\"2\",\"status\":\"1\","
                + "\"operatorId\":\"u1\",\"operatorName\":\"张工\",\"createDate\":\"2026-05-01 08:00:00\",\"stage\":\"1\","
                + "\"stageList\":[{\"startTime\":\"2026-05-04 08:00\",\"endTime\":\"2026-05-08 18:00\"}],"
                + "\"relatedInfoVoList\":[{\"type\":\"2\",\"userId\":\"u2\",\"userName\":\"李四\",\"companyName\":\"建工一公司\"}]}}");
    }

    /** A view of the form itself: the principal rows' item layout repeats some of the form's ids. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T form(Activity activity, int id) {
        return (T) find(activity.getWindow().getDecorView(), id);
    }

    private static View find(View view, int id) {
        if (view.getId() == id) return view;
        if (!(view instanceof ViewGroup) || view instanceof ListView) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The category page (as PlanTest opens it), its message centre, and the message's plan. */
    private PlanInfoActivity openPlan() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlanTypeDetailsActivity.startActivity(host, "一号楼", "p1", "m1", "", null, "", "", "", "1");
        PlanTypeDetailsActivity page = Robolectric.buildActivity(PlanTypeDetailsActivity.class, Backend.started(PlanTypeDetailsActivity.class)).setup().get();
        Backend.waitFor(() -> "主体计划".equals(((TextView) page.findViewById(R.id.title_tv)).getText().toString()));
        RecyclerView list = PlanTest.messages(page);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null);
        Backend.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent intent = Backend.started(PlanInfoActivity.class);
        assertEquals("pl2", intent.getStringExtra(PlanInfoActivity.PLAN_ID));
        PlanInfoActivity info = Robolectric.buildActivity(PlanInfoActivity.class, intent).setup().get();
        Backend.waitFor(() -> "现场例会".contentEquals(((EditText) form(info, R.id.work_plan_name_et)).getText()));
        return info;
    }

    @Test
    public void categoryMessageShowsThePlan() throws Exception {
        PlanInfoActivity info = openPlan();
        assertTrue(sBackend.requests("plan/getPlanInfo").get(0).contains("\"id\":\"pl2\""));
        assertEquals("现场例会", ((TextView) info.findViewById(R.id.tv_actionbar_title)).getText().toString());
        assertTrue(((RadioButton) info.findViewById(R.id.work_plan_rb)).isChecked());
        assertEquals("每周一例会", ((EditText) form(info, R.id.content_et)).getText().toString());
        assertEquals("创建：张工  2026-05-01 08:00", ((TextView) form(info, R.id.create_person_tv)).getText().toString());
        RecyclerView stages = info.findViewById(R.id.plan_subsection_rv);
        Backend.waitFor(() -> stages.findViewHolderForAdapterPosition(0) != null);
        View stage = stages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("第一阶段", ((TextView) stage.findViewById(R.id.plan_subsection_name_tv)).getText().toString());
        assertEquals("2026-05-04 08:00", ((TextView) stage.findViewById(R.id.start_time_tv)).getText().toString());
        assertEquals("2026-05-08 18:00", ((TextView) stage.findViewById(R.id.end_time_tv)).getText().toString());
        ListView principals = info.findViewById(R.id.principal_list_view);
        View principal = principals.getAdapter().getView(0, null, principals);
        assertEquals("建工一公司", ((TextView) principal.findViewById(R.id.company_name_tv)).getText().toString());
        assertEquals("李四", ((TextView) principal.findViewById(R.id.user_name_tv)).getText().toString());
    }

    @Test
    public void creatorEditsThePlanButNotWithoutAName() throws Exception {
        PlanInfoActivity info = openPlan();
        EditText name = form(info, R.id.work_plan_name_et);
        assertTrue(name.isEnabled());
        name.setText("");
        Backend.tap(form(info, R.id.confirm_btn));
        assertEquals("工作计划名称不能为空!", ShadowToast.getTextOfLatestToast());

        name.setText("现场周例会");
        Backend.tap(form(info, R.id.confirm_btn));
        Backend.waitFor(info::isFinishing);
        String sent = sBackend.requests("plan/updatePlan").get(0);
        assertTrue(sent, sent.contains("\"id\":\"pl2\"") && sent.contains("\"title\":\"现场周例会\"")
                && sent.contains("\"stage\":\"1\"") && sent.contains("\"startTimeArrStr\":\"2026-05-04 08:00, , , \"")
                && sent.contains("\"relatedIds\":\"u2\""));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }

    /** A principal removed after a save the server refused is not sent again with the next save. */
    @Test
    public void removedPrincipalIsNotSentAfterARefusedSave() throws Exception {
        sBackend.refuse("plan/updatePlan", "计划已锁定");
        PlanInfoActivity info = openPlan();
        Backend.tap(form(info, R.id.confirm_btn));
        Backend.waitFor(() -> "计划已锁定".equals(ShadowToast.getTextOfLatestToast()));
        sBackend.answer("plan/updatePlan", "null");
        ListView principals = info.findViewById(R.id.principal_list_view);
        Backend.waitFor(() -> principals.getChildCount() == 1);
        Backend.tap(principals.getChildAt(0).findViewById(R.id.iv_del));
        assertEquals(0, principals.getAdapter().getCount());
        Backend.tap(form(info, R.id.confirm_btn));
        Backend.waitFor(info::isFinishing);
        java.util.List<String> sent = sBackend.requests("plan/updatePlan");
        assertTrue(sent.get(0), sent.get(0).contains("\"relatedIds\":\"u2\""));
        assertTrue(sent.get(1), sent.get(1).contains("\"relatedIds\":\"\""));
    }

    @Test
    public void othersOnlySeeThePlan() throws Exception {
        Preferences.saveUserID("u3");
        PlanInfoActivity info = openPlan();
        assertFalse(form(info, R.id.work_plan_name_et).isEnabled());
        assertFalse(form(info, R.id.content_layout).isEnabled());
    }
}
