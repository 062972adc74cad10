package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telverex.R;
import com.telverex.stub.server.BackendServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Test support for the account, settings and help jobs: the backend stand-in, its answers and log, and the login. */
final class AppRun {
    static File sData;
    static BackendServer sServer;

    private AppRun() {
    }

    /** Starts the backend stand-in on the port Urls already read, if any (Urls reads it once per JVM). */
    static void start() throws Exception {
        sData = Files.createTempDirectory("acct-backend").toFile();
        sServer = StartTest.startBackend(sData);
        answer("yushi/api/system/userLogin", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":"
                + "{\"id\":\"1001\",\"name\":\"张工\",\"loginName\":\"13800138000\",\"token\":\"t1\",\"serviceToken\":\"s1\"}}");
        answer("yushi/api/wechat/wechatScan/getWechatAcctInfo", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":{\"nickName\":\"\",\"unionId\":\"\"}}");
    }

    static void stop() {
        sServer.stop();
    }

    static void answer(String path, String json) throws Exception {
        File f = new File(sData, path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The last request logged for path, or null. */
    static String sent(String path) throws Exception {
        File log = sServer.getRequestLog();
        if (!log.exists()) return null;
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).contains("\"path\":\"" + path + "\"")) return lines.get(i);
        }
        return null;
    }

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in through the login screen and opens the main screen it leads to. */
    static MainActivity openMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_mobile_et, "13800138000");
        type(login, R.id.login_password_et, "secret");
        Backend.tap(login.findViewById(R.id.login_btn));
        final Intent[] next = new Intent[1];
        StartTest.waitFor(() -> (next[0] = StartTest.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens a left-menu page of the main screen. */
    static void openMenu(MainActivity main, int entry) {
        Backend.tap(main.findViewById(R.id.main_menu_iv));
        Backend.tap(main.findViewById(entry));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app started, as the activity it names. */
    static <T extends android.app.Activity> T follow(Class<T> type) {
        Intent next = StartTest.nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
