package com.telverex.app.utils.oss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;
import com.telverex.model.AttachmentBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Attachments reach the backend's file store and the caller gets each stored file's address.
 * The backend is a local HTTP server here (the shared backend stand-in in stubs/ had no upload
 * path yet): it keeps the last upload and answers with the stored address, or with an error.
 */
@RunWith(RobolectricTestRunner.class)
public class OssUtilTest {
    private static HttpServer sServer;
    private static final AtomicReference<String> sLastUpload = new AtomicReference<>();
    private static volatile boolean sRefuse;

    @BeforeClass
    public static void startBackend() throws Exception {
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sServer.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            sLastUpload.set(exchange.getRequestURI().getPath() + "\n" + body.toString("UTF-8"));
            String answer = sRefuse ? "{\"status\":\"ERROR\",\"message\":\"空间不足\",\"data\":null}"
                    : "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":\"" + OssUtil.FILE_URL + "stored-1.jpg\"}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        sServer.start();
        System.setProperty("telverex.server", "http://127.0.0.1:" + sServer.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopBackend() {
        sServer.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static AttachmentBean localPhoto(String content) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        AttachmentBean bean = new AttachmentBean();
        bean.setLocalPath(file.getAbsolutePath());
        return bean;
    }

    @Test
    public void uploadHandsStoredAddressesToTheCaller() throws Exception {
        sRefuse = false;
        AttachmentBean local = localPhoto("site photo bytes");
        AttachmentBean alreadyStored = new AttachmentBean();
        alreadyStored.setFilePath("http://files.example/old.pdf");
        final List<String> events = new ArrayList<>();
        new OssUtil(ApplicationProvider.getApplicationContext()).ossUpload(Arrays.asList(local, alreadyStored),
                new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                    @Override
                    public void onComplete() {
                        events.add("complete");
                    }

                    @Override
                    public void onFailure(List<AttachmentBean> failureList, String message) {
                        events.add("failure");
                    }

                    @Override
                    public void onProgress(int currentIndex, int totalSize) {
                        events.add(currentIndex + "/" + totalSize);
                    }
                });
        waitFor(() -> events.contains("complete") || events.contains("failure"));

        assertEquals(Arrays.asList("1/1", "complete"), events);
        assertEquals(OssUtil.FILE_URL + "stored-1.jpg", local.getFilePath());
        assertEquals("http://files.example/old.pdf", alreadyStored.getFilePath());
        assertTrue(sLastUpload.get().startsWith("/yushi/api/oss/upload\n"));
        assertTrue(sLastUpload.get().contains("site photo bytes"));

        final AtomicReference<String> url = new AtomicReference<>();
        new OssUtil(ApplicationProvider.getApplicationContext()).ossUpload(localPhoto("signature").getLocalPath(),
                new OssCompleteCallbackListener<String>() {
                    @Override
                    public void onComplete(String stored) {
                        url.set(stored);
                    }

                    @Override
                    public void onProgress(int currentSize, int totalSize) {
                    }

                    @Override
                    public void onFailure(String message, String path) {
                        url.set("failed");
                    }
                });
        waitFor(() -> url.get() != null);
        assertEquals(OssUtil.FILE_URL + "stored-1.jpg", url.get());
    }

    @Test
    public void refusedUploadReportsTheUnsentAttachments() throws Exception {
        sRefuse = true;
        AttachmentBean local = localPhoto("receipt");
        final AtomicReference<List<AttachmentBean>> failed = new AtomicReference<>();
        new OssUtil(ApplicationProvider.getApplicationContext()).ossUpload(Arrays.asList(local),
                new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                    @Override
                    public void onComplete() {
                        failed.set(new ArrayList<>());
                    }

                    @Override
                    public void onFailure(List<AttachmentBean> failureList, String message) {
                        failed.set(failureList);
                    }
                });
        waitFor(() -> failed.get() != null);

        assertEquals(Arrays.asList(local), failed.get());
        assertNull(local.getFilePath());
    }
}
