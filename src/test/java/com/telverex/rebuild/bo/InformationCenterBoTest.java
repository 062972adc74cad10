package com.telverex.rebuild.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.Urls;
import com.telverex.model.BaseBean;
import com.telverex.model.SP;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** The rebuild screens' requests: a bo posts through BaseDao's Retrofit client and calls back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class InformationCenterBoTest {

    private static File sData;
    private static BackendServer sServer;

    private final List<String> mEvents = new ArrayList<>();
    private IResponse<?> mResponse;
    private String mError;

    private final BoCallBack mCallBack = new BoCallBack() {
        @Override
        public void onStart(IRequest request) {
            mEvents.add("start");
        }

        @Override
        public void onSuccess(IRequest request, IResponse<?> serverResp) {
            mEvents.add("success");
            mResponse = serverResp;
        }

        @Override
        public void onError(IRequest request, String errMsg) {
            mEvents.add("error");
            mError = errMsg;
        }

        @Override
        public void onFinish(IRequest request) {
            mEvents.add("finish");
        }
    };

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

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The stand-in answers the project info path with reply. */
    private static void answerProject(String reply) throws IOException {
        File answer = new File(sData, "yushi/api/project/selectProjectInfo.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), reply.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void projectInfoIsPostedWithTheTokenAndParsed() throws Exception {
        Preferences.saveUserID("u1");
        Preferences.saveServiceToken("s1");
        answerProject("{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":{\"projectName\":\"一号楼\"}}");

        new InformationCenterBo(mCallBack).getProjectInfoAsync("p1");
        waitFor(() -> mEvents.contains("finish"));

        assertEquals(List.of("start", "success", "finish"), mEvents);
        assertEquals("一号楼", ((SP) mResponse.data).getProjectName());
        List<String> lines = Files.readAllLines(sServer.getRequestLog().toPath(), StandardCharsets.UTF_8);
        JSONObject fields = JSON.parseObject(lines.get(lines.size() - 1)).getJSONObject("fields");
        assertEquals("u1", fields.getString("operatorId"));
        assertEquals("p1", fields.getString("projectId"));
        assertEquals("s1", fields.getString("encrypt"));
    }

    @Test
    public void aFailedRequestReportsErrorThenFinish() throws Exception {
        // The stand-in answers this path with HTTP 500
        File code = new File(sData, "yushi/api/attachmentdir/getAttachmentDirInfo.code");
        code.getParentFile().mkdirs();
        Files.write(code.toPath(), "500".getBytes(StandardCharsets.UTF_8));
        new InformationCenterBo(mCallBack).getFolderInfoAsync("d1");
        waitFor(() -> mEvents.contains("finish"));
        assertEquals(List.of("start", "error", "finish"), mEvents);
        assertNotNull(mError);
        assertNull(mResponse);
    }

    @Test
    public void anEnvelopeIsReadAsTheAskedBean() {
        SP project = new BaseBean<SP>().getThis("{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":{\"projectName\":\"一号楼\"}}",
                SP.class);
        assertEquals("一号楼", project.getProjectName());
    }

    @Test
    public void aGetReplyWithAListWhereAModelIsAskedReportsError() throws Exception {
        answerProject("{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":[{\"projectName\":\"一号楼\"}]}");
        IRequest request = new IRequest();
        request.setUrl(Urls.SELECT_PROJECT);
        new BaseBo(mCallBack).dao.httpGet(request, SP.class);
        waitFor(() -> mEvents.contains("finish"));
        assertEquals(List.of("start", "error", "finish"), mEvents);
        assertNull(mResponse);
    }

    @Test
    public void aPostReplyWhoseFieldsDoNotFitTheModelReportsError() throws Exception {
        Preferences.saveUserID("u1");
        answerProject("{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":{\"projectName\":{\"name\":\"一号楼\"}}}");
        new InformationCenterBo(mCallBack).getProjectInfoAsync("p1");
        waitFor(() -> mEvents.contains("finish"));
        assertEquals(List.of("start", "error", "finish"), mEvents);
        assertNull(mResponse);
    }

    @Test
    public void screensShareOneResponseCache() throws Exception {
        Preferences.saveUserID("u1");
        // two screens, each with its own bo, ask for the project
        new InformationCenterBo(mCallBack).getProjectInfoAsync("p1");
        new InformationCenterBo(mCallBack).getProjectInfoAsync("p1");
        waitFor(() -> mEvents.stream().filter("finish"::equals).count() == 2);
        // OkHttp's cache keeps its journal open: one cache on the directory holds it once
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertEquals(1, fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).endsWith("cache/journal");
                } catch (IOException closed) {
                    return false;
                }
            }).count());
        }
    }
}
