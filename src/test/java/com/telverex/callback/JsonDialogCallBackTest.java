package com.telverex.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.activity.LoginActivity;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.model.CommonResponse;
import com.telverex.stub.server.BackendServer;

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

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** A screen's OkGo request through JsonDialogCallBack against the backend stand-in, and its error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class JsonDialogCallBackTest {

    private static File sData;
    private static BackendServer sServer;

    private Activity mActivity;
    private Response<CommonResponse<Map<String, String>>> mSuccess;
    private Response<CommonResponse<Map<String, String>>> mError;
    private boolean mFinished;

    @BeforeClass
    public static void startBackend() throws Exception {
        sData = Files.createTempDirectory("net-backend").toFile();
        // Urls reads the setting once per run: the stand-in goes on the port Urls has
        if (System.getProperty("telverex.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("telverex.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            }
        }
        sServer = BackendServer.start(URI.create(Urls.SERVER_BASE).getPort(), sData);
    }

    @AfterClass
    public static void stopBackend() {
        sServer.stop();
    }

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The request the way the screens make it; the answer lands in mSuccess or mError. */
    private void post(String url, boolean showDialog) {
        OkGo.<CommonResponse<Map<String, String>>>post(url)
                .tag(this)
                .params("operatorId", "u1")
                .params("projectId", "p1")
                .params("pageNo", 2)
                .execute(new JsonDialogCallBack<CommonResponse<Map<String, String>>>(mActivity, showDialog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Map<String, String>>> response) {
                        mSuccess = response;
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(mActivity).showDialog();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<Map<String, String>>> response) {
                        super.onError(response);
                        mError = response;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mFinished = true;
                    }
                });
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(String url, String json, String code) throws Exception {
        String path = url.replace(Urls.SERVER_BASE, "");
        File file = new File(sData, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        File codeFile = new File(sData, path + ".code");
        if (code != null) Files.write(codeFile.toPath(), code.getBytes(StandardCharsets.UTF_8));
        else codeFile.delete();
    }

    private static JSONObject lastRequest() throws Exception {
        List<String> lines = Files.readAllLines(sServer.getRequestLog().toPath(), StandardCharsets.UTF_8);
        return JSON.parseObject(lines.get(lines.size() - 1));
    }

    @Test
    public void requestReachesTheServerAndComesBackParsed() throws Exception {
        answer(Urls.SELECT_PROJECT, "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":{\"projectName\":\"一号楼\"}}", null);
        post(Urls.SELECT_PROJECT, true);
        // The progress dialog shows while the request runs
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> mFinished);

        JSONObject request = lastRequest();
        assertEquals("yushi/api/project/selectProjectInfo", request.getString("path"));
        assertEquals("u1", request.getJSONObject("fields").getString("operatorId"));
        assertEquals("p1", request.getJSONObject("fields").getString("projectId"));
        assertEquals("2", request.getJSONObject("fields").getString("pageNo"));
        assertNull(mError);
        assertEquals("SUCCESS", mSuccess.body().status);
        assertEquals("一号楼", mSuccess.body().data.get("projectName"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void status401SendsTheKickOutBroadcast() throws Exception {
        answer(Urls.SELECT_PROJECT, "{\"status\":\"ERROR\",\"message\":\"\",\"data\":null}", "401");
        post(Urls.SELECT_PROJECT, false);
        waitFor(() -> mFinished);
        assertNull(mSuccess);
        assertEquals(401, mError.getRawResponse().code());
        Application app = ApplicationProvider.getApplicationContext();
        Intent kick = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.telverex.MainActivity".equals(intent.getAction())) kick = intent;
        }
        assertNotNull(kick);
        assertEquals("KICK_OUT", kick.getStringExtra("kind"));
    }

    @Test
    public void status401AfterTheScreenLeftStillKicksOut() throws Exception {
        answer(Urls.SELECT_PROJECT, "{\"status\":\"ERROR\",\"message\":\"\",\"data\":null}", "401");
        // a fragment already off its screen asks with getActivity() == null
        mActivity = null;
        post(Urls.SELECT_PROJECT, false);
        waitFor(() -> mFinished);
        assertEquals(401, mError.getRawResponse().code());
        List<Intent> sent = shadowOf((Application) ApplicationProvider.getApplicationContext()).getBroadcastIntents();
        assertEquals("KICK_OUT", sent.get(sent.size() - 1).getStringExtra("kind"));
    }

    @Test
    public void noServerReachesOnErrorWithTheToast() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        post("http://127.0.0.1:" + port + "/yushi/api/project/selectProjectInfo", false);
        waitFor(() -> mFinished);
        assertNull(mSuccess);
        assertNull(mError.getRawResponse());
        assertNotNull(mError.getException());
        assertEquals("无法连接服务器=2", ShadowToast.getTextOfLatestToast());
    }
}
