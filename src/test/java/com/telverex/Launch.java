package com.telverex;

import com.telverex.app.activity.Backend;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.telverex.app.activity.WelcomeActivity;
import com.telverex.app.base.BaseApplication;
import com.telverex.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example (run with {@code mvn -q test -Dtest=Launch}): starts the backend stand-in, starts the
 * launcher activity and follows the app's own navigation (guide pages, terms, login, the main menu's entries, logout), printing
 * each screen it reaches and its texts. It does the host's part only: it starts the activities that the app
 * asks for, types into fields and taps views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class Launch {

    private File mData;

    @Test
    public void run() throws Exception {
        mData = Files.createTempDirectory("launch-backend").toFile();
        answer("yushi/api/system/userLogin", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":"
                + "{\"id\":\"1001\",\"name\":\"张工\",\"loginName\":\"13800138000\",\"token\":\"t1\",\"serviceToken\":\"s1\"}}");
        answer("yushi/api/version/getTermsInfo", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":\"1\"}");
        answer("yushi/api/sync/getSyncDataTest", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":{\"syncDate\":"
                + "1767225600000,\"sysUserRoleList\":[{\"id\":1,\"projectId\":\"p1\",\"enname\":\"projectManager\",\"userId\":\"1001\"}]}}");
        answer("yushi/api/project/getProjectListModel", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":"
                + "[{\"projectId\":\"p1\",\"projectName\":\"一号楼\",\"companyName\":\"建工一公司\",\"labelUserList\":"
                + "[{\"labelId\":\"G1\",\"labelName\":\"主体结构\",\"labelType\":\"0\",\"labelUserList\":"
                + "[{\"labelId\":\"L1\",\"labelName\":\"一层\",\"labelType\":\"0\"}]}]},"
                + "{\"projectId\":\"p2\",\"projectName\":\"地下车库\",\"companyName\":\"建工一公司\"}]}");
        answer("yushi/api/company/getOfficeListInfo", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":"
                + "[{\"companyName\":\"建工一公司\",\"headquarters\":\"h1\"}]}");
        answer("yushi/api/wechat/wechatScan/getWechatAcctInfo", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":"
                + "{\"nickName\":\"\",\"unionId\":\"\"}}");
        answer("yushi/api/project/selectProjectInfo", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":"
                + "{\"isSecondUser\":\"0\",\"roleList\":[],\"invitePerson\":{\"companyId\":\"c1\"}}}");
        answer("yushi/api/basicInfo/getBasicInfoListNew", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":{\"relatedQuestionNum\":0,"
                + "\"page\":{\"count\":\"1\",\"list\":[{\"id\":\"w1\",\"projectId\":\"p1\",\"title\":\"浇筑记录\",\"infoType\":\"1\",\"relatedInfo\":[]}]}}}");
        // Urls reads the address once per run, so an address given before keeps its port
        String base = System.getProperty("telverex.server");
        BackendServer server = BackendServer.start(base == null ? 0 : URI.create(base).getPort(), mData);
        System.setProperty("telverex.server", server.getBaseUrl());
        System.out.println("backend stand-in: " + server.getBaseUrl() + " data " + mData);
        try {
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            print(welcome);
            // first start: the guide pages, then the terms
            ViewPager guide = welcome.findViewById(R.id.guide_vp);
            for (int page = 1; page < guide.getAdapter().getCount(); page++) {
                System.out.println("> 滑到引导页 " + (page + 1));
                guide.setCurrentItem(page);
                settle(() -> false, 1);
                print(welcome);
            }
            System.out.println("> 立即体验");
            Backend.tap(welcome.findViewById(R.id.guide_start_btn));
            settle(() -> ShadowDialog.getLatestDialog() != null, 200);
            Dialog terms = ShadowDialog.getLatestDialog();
            printTexts("dialog", terms.getWindow().getDecorView());
            System.out.println("> 同意");
            Backend.tap(terms.findViewById(R.id.custom_dialog_positive));
            Activity login = follow();
            print(login);

            ((EditText) login.findViewById(R.id.login_mobile_et)).setText("13800138000");
            ((EditText) login.findViewById(R.id.login_password_et)).setText("secret");
            System.out.println("> 登录 13800138000");
            Backend.tap(login.findViewById(R.id.login_btn));
            Activity main = follow();
            print(main);

            int[] entries = {R.id.my_company_tv, R.id.personal_info_tv, R.id.help_center_tv, R.id.setting_tv};
            for (int entry : entries) {
                Backend.tap(main.findViewById(R.id.main_menu_iv));
                System.out.println("> 菜单 " + ((TextView) main.findViewById(entry)).getText());
                Backend.tap(main.findViewById(entry));
                settle(() -> false, 100);
                print(main);
            }

            // the project list, then a project's workspace and its pages
            Backend.tap(main.findViewById(R.id.main_menu_iv));
            System.out.println("> 菜单 " + ((TextView) main.findViewById(R.id.my_project_tv)).getText());
            Backend.tap(main.findViewById(R.id.my_project_tv));
            settle(() -> main.findViewById(R.id.item_project_name_tv) != null, 200);
            print(main);
            RecyclerView projects = main.findViewById(R.id.project_list_rv);
            System.out.println("> 项目 " + ((TextView) projects.getChildAt(0).findViewById(R.id.item_project_name_tv)).getText());
            Backend.tap(projects.getChildAt(0));
            Activity workspace = follow();
            settle(() -> false, 100);
            print(workspace);
            int[] tabs = {R.id.project_info_document_rb, R.id.project_info_participant_rb, R.id.project_info_mine_rb,
                    R.id.project_info_work_rb};
            for (int tab : tabs) {
                System.out.println("> " + ((TextView) workspace.findViewById(tab)).getText());
                Backend.tap(workspace.findViewById(tab));
                settle(() -> false, 100);
                print(workspace);
            }
            workspace.finish();

            Backend.tap(main.findViewById(R.id.main_menu_iv));
            Backend.tap(main.findViewById(R.id.setting_tv));
            settle(() -> false, 100);
            System.out.println("> 退出登录");
            Backend.tap(main.findViewById(R.id.return_login));
            Dialog dialog = ShadowDialog.getLatestDialog();
            printTexts("dialog", dialog.getWindow().getDecorView());
            Backend.tap(dialog.findViewById(R.id.custom_dialog_positive));
            print(follow());
        } finally {
            server.stop();
        }
    }

    private void answer(String path, String json) throws Exception {
        File f = new File(mData, path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the activity that the app asked for last, as the system would. */
    private Activity follow() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        final Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 500);
        if (next[0] == null) throw new IllegalStateException("no screen was opened");
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                .asSubclass(Activity.class), next[0]).setup().get();
    }

    private void settle(java.util.function.BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void print(Activity activity) {
        printTexts(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private void printTexts(String screen, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + screen + ": " + String.join(" | ", texts));
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
