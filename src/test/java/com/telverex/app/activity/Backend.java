package com.telverex.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ess.filepicker.FileBrowserActivity;
import com.telverex.R;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.model.MapRoles;
import com.telverex.rebuild.ui.fragment.MessageCenterFragment;
import com.telverex.stub.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The backend stand-in for the company and project tests: canned answers in, logged requests out. */
public class Backend {
    final File data;
    final BackendServer server;

    public Backend() throws Exception {
        data = Files.createTempDirectory("company-backend").toFile();
        // Urls reads the address once, so a later run reuses the port it got
        String base = System.getProperty("telverex.server");
        server = BackendServer.start(base == null ? 0 : URI.create(base).getPort(), data);
        System.setProperty("telverex.server", server.getBaseUrl());
    }

    /** Answers api path P (after yushi/api/) with the success envelope around data. */
    public void answer(String path, String dataJson) throws Exception {
        File f = new File(data, "yushi/api/" + path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("{\"status\":\"SUCCESS\",\"message\":\"操作成功\",\"data\":" + dataJson + "}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Answers api path P with the failure envelope that carries message; returns the answer's file. */
    public File refuse(String path, String message) throws Exception {
        File f = new File(data, "yushi/api/" + path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("{\"status\":\"FAIL\",\"message\":\"" + message + "\",\"data\":null}")
                .getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** The logged request lines for api path P. */
    public List<String> requests(String path) {
        File log = server.getRequestLog();
        List<String> lines;
        try {
            lines = log.exists() ? Files.readAllLines(log.toPath()) : new java.util.ArrayList<>();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        lines.removeIf(l -> !l.contains("\"path\":\"yushi/api/" + path + "\""));
        return lines;
    }

    public void stop() {
        server.stop();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        Application app = ApplicationProvider.getApplicationContext();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The first started screen of class cls, skipping others. */
    static Intent started(Class<?> cls) {
        Intent next;
        while ((next = nextStarted()) != null) {
            if (cls.getName().equals(next.getComponent().getClassName())) return next;
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /**
     * Taps view as a finger does: it must show, with a width and a height, on the screen (a scroll view brings
     * it in first); a row of a list is tapped as the list's item.
     */
    public static void tap(View view) {
        touch(view, false);
    }

    /** Holds a finger on view, which must show as for a tap. */
    public static void longPress(View view) {
        touch(view, true);
    }

    /** A finger pulls list down far enough to refresh it and lets go. */
    public static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, step = list.getResources().getDisplayMetrics().density * 30;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + step * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 10 + step * 10, 0));
    }

    private static void touch(View view, boolean hold) {
        assertNotNull("no view to tap", view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        String name = view.toString();
        assertTrue(name + " is hidden", view.isShown());
        assertTrue(name + " is " + view.getWidth() + "x" + view.getHeight() + " px", view.getWidth() > 0 && view.getHeight() > 0);
        Rect on = new Rect();
        if (!view.getGlobalVisibleRect(on)) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(name + " is off-screen", view.getGlobalVisibleRect(on));
        View root = view.getRootView();
        if (hold) {
            view.performLongClick();
        } else if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // the host draws no frames: draw them while the screen changes, so a page that a tab turned slides in
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (!root.isDirty()) break;
            root.draw(canvas);
        }
    }

    /** The row at position as the list lays it out on the screen. */
    public static View row(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands screen's result to the screen that asked with request, its extras parcelled as the system does. */
    public static void returnResult(Activity asker, Intent request, Activity screen) {
        shadowOf(asker).receiveResult(request, shadowOf(screen).getResultCode(), resultOf(screen));
    }

    /** The result screen set, parcelled as the system hands it on. */
    public static Intent resultOf(Activity screen) {
        Intent data = shadowOf(screen).getResultIntent();
        if (data != null) {
            Parcel parcel = Parcel.obtain();
            data.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            data = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }
        return data;
    }

    /** Opens the phone's file picker the app started, ticks the named file of the storage root and confirms. */
    public static Activity pickFile(Intent request, String name) {
        Activity browser = Robolectric.buildActivity(FileBrowserActivity.class, request).setup().get();
        ListView files = (ListView) withListView(browser.getWindow().getDecorView());
        for (int i = 0; i < files.getChildCount(); i++) {
            if (files.getAdapter().getItem(files.getFirstVisiblePosition() + i).toString().trim().equals(name)) tap(files.getChildAt(i));
        }
        tap(withText(browser.getWindow().getDecorView(), "确定(1/"));
        return browser;
    }

    private static View withListView(View view) {
        if (view instanceof ListView) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withListView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The row opens the people picker, which lists 李四 of the own company; 李四 is ticked and handed back. */
    void pickLiSi(Activity screen, View row) throws Exception {
        answer("invitePerson/selectCompanyPersonContainCategoryNew", "{\"isSecondUser\":\"0\",\"invitePersonList\":[{\"showType\":\"2\","
                + "\"type\":\"1\",\"num\":\"1\",\"userName\":\"李四\",\"companyName\":\"建工一公司\",\"user\":{\"id\":\"r1\",\"name\":\"李四\"}}]}");
        answer("invitePerson/selectRelevantPersonNew", "{\"hasRelatedSecondCompany\":\"0\",\"relatedCompanyList\":[],\"chargeCompanyPersonList\":[]}");
        tap(row);
        Intent picker = started(SelectPartakerActivity.class);
        returnResult(screen, picker, pickPerson(SelectPartakerActivity.class, picker, "李四"));
    }

    /** Opens the people picker the app started, ticks the named person of the own company and confirms. */
    static Activity pickPerson(Class<? extends Activity> picker, Intent request, String name) throws Exception {
        Activity pick = Robolectric.buildActivity(picker, request).setup().get();
        View[] row = new View[1];
        waitFor(() -> (row[0] = personRow(pick.findViewById(R.id.own_company_staff_rv), name)) != null);
        Dialog before = ShadowDialog.getLatestDialog();
        tap(row[0].findViewById(R.id.staff_one_level_cb));
        // an executor is picked with a deadline: take the one its time picker offers
        Dialog time = ShadowDialog.getLatestDialog();
        if (time != null && time != before && time.isShowing()) {
            tap(withText(time.getWindow().getDecorView(), "确定"));
        }
        tap(pick.findViewById(R.id.confirm_btn));
        return pick;
    }

    /** The first view under view whose text starts with start. */
    public static View withText(View view, String start) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), start);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the row of the latest dialog's list whose text starts with start. */
    public static void tapDialogRow(String start) {
        View item = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), start);
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        tap(item);
    }

    private static View personRow(RecyclerView rv, String name) {
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.name_et);
            if (tv != null && tv.isShown() && name.contentEquals(tv.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    /** The company list (as the app shows it after activating a company) opens the company's page. */
    static MyCompanyInfoActivity openCompany() throws Exception {
        MyCompanyListActivity list = Robolectric.buildActivity(MyCompanyListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> rv.getAdapter().getItemCount() > 0 && rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("建工一公司", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.my_company_name_tv)).getText().toString());
        tap(rv.findViewHolderForAdapterPosition(0).itemView);
        Intent next = Backend.nextStarted();
        assertEquals(MyCompanyInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("h1", next.getStringExtra("headquarters"));
        return Robolectric.buildActivity(MyCompanyInfoActivity.class, next).setup().get();
    }


    /** The workspace of project p1 for a user with these roles, turned to its 人员 page by the tab. */
    static MyProjectInfoActivity openPeople(String... roles) {
        Map<String, String> map = new HashMap<>();
        for (String role : roles) map.put(role, role);
        MapRoles mapRoles = new MapRoles();
        mapRoles.setMap(map);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyProjectInfoActivity.class)
                .putExtra("projectId", "p1").putExtra("projectName", "一号楼").putExtra("map", mapRoles);
        MyProjectInfoActivity workspace = Robolectric.buildActivity(MyProjectInfoActivity.class, intent).setup().get();
        tap(workspace.findViewById(R.id.project_info_participant_rb));
        return workspace;
    }

    /** The workspace of project p1 with the side menu's template label t1 chosen, "+", then the create menu's given entry. */
    static void createFromTemplate(String labelName, int item) {
        com.telverex.model.LabelUserListBean label = new com.telverex.model.LabelUserListBean();
        label.setLabelId("t1");
        label.setLabelName(labelName);
        label.setLabelType("1");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyProjectInfoActivity.class)
                .putExtra("projectId", "p1").putExtra("projectName", "一号楼").putExtra("selectLabelBean", label);
        MyProjectInfoActivity workspace = Robolectric.buildActivity(MyProjectInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(workspace.getSupportFragmentManager().findFragmentByTag("page" + MyProjectInfoActivity.PAGE_WORK)
                .getView().findViewById(R.id.my_work_add_iv));
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildAt(item));
    }

    /** The workspace of project p1 on its documents tab: the information centre it shows. */
    static MessageCenterFragment openDocuments() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyProjectInfoActivity.class)
                .putExtra("projectId", "p1").putExtra("projectName", "一号楼");
        MyProjectInfoActivity workspace = Robolectric.buildActivity(MyProjectInfoActivity.class, intent).setup().get();
        tap(workspace.findViewById(R.id.project_info_document_rb));
        shadowOf(Looper.getMainLooper()).idle();
        return (MessageCenterFragment) workspace.getSupportFragmentManager().findFragmentByTag("page" + MyProjectInfoActivity.PAGE_DOCUMENT);
    }

    /** A logged-in user with one company, its one project and one staff member. */
    void answerCompany() throws Exception {
        Preferences.saveUserID("u1");
        Preferences.saveUserName("张工");
        answer("company/getOfficeListInfo",
                "[{\"companyName\":\"建工一公司\",\"headquarters\":\"h1\",\"hasOfficeProject\":\"0\"}]");
        answer("project/getProjectListInfo", "{\"hideProjectCounts\":0,\"office\":{\"name\":\"建工一公司\"},"
                + "\"officeRoleList\":[{\"id\":\"r1\"}],\"projectList\":[{\"id\":\"p1\",\"projectName\":\"一号楼\","
                + "\"isOwnerProject\":\"1\",\"projectType\":\"房建\",\"contractContent\":\"总包\",\"companyName\":\"建工一公司\",\"operatorName\":\"张工\",\"createDate\":\"2026-01-05 08:00:00\",\"chargeName\":\"李四\",\"chargeMobile\":\"13900139000\"}]}");
        answer("user/selectSuperUserContainCategoryAndCounts", "[{\"showType\":\"2\",\"id\":\"s1\","
                + "\"user\":{\"id\":\"u1\",\"name\":\"张工\",\"mobile\":\"13800138000\"}}]");
        answer("category/getCategoryContainDepartment",
                "{\"categoryList\":[],\"jobList\":[],\"departmentList\":[]}");
    }
}
