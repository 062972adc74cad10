package com.telverex.app.utils.oss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.telverex.app.utils.ToolUtils;
import com.telverex.model.AttachmentBean;
import com.telverex.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Attachments reach the backend stand-in's file store; the caller gets each stored file's address. */
@RunWith(RobolectricTestRunner.class)
public class OssUtilTest {
    private static BackendServer sServer;
    private static File sDataDir;

    @BeforeClass
    public static void startBackend() throws Exception {
        sDataDir = Files.createTempDirectory("backend").toFile();
        // Urls reads the address once per run, so a later class reuses the port an earlier one set.
        String base = System.getProperty("telverex.server");
        sServer = BackendServer.start(base == null ? 0 : URI.create(base).getPort(), sDataDir);
        System.setProperty("telverex.server", sServer.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        sServer.stop();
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
    public void uploadHandsStoredAddressToCallerAndDownloadBringsItBack() throws Exception {
        AttachmentBean local = localPhoto("site photo bytes");
        AttachmentBean alreadyStored = new AttachmentBean();
        alreadyStored.setFilePath("http://files.example/old.pdf");
        final List<String> events = new ArrayList<>();
        OssUtil ossUtil = new OssUtil(ApplicationProvider.getApplicationContext());
        ossUtil.ossUpload(Arrays.asList(local, alreadyStored), new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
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
        assertTrue(local.getFilePath().startsWith(OssUtil.FILE_URL));
        assertEquals("http://files.example/old.pdf", alreadyStored.getFilePath());
        String log = new String(Files.readAllBytes(sServer.getRequestLog().toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("yushi/api/oss/upload"));

        final AtomicReference<File> downloaded = new AtomicReference<>();
        ossUtil.asyncGetFile(ToolUtils.getFileName(local.getFilePath()), new DownLoadPaperCallbackListener() {
            @Override
            public void downLoadPaperCallback(File file) {
                downloaded.set(file);
            }

            @Override
            public void downLoadProgress(long currentSize, long totalSize) {
            }
        });
        waitFor(() -> downloaded.get() != null);
        assertEquals("site photo bytes", new String(Files.readAllBytes(downloaded.get().toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void refusedUploadReportsTheUnsentAttachments() throws Exception {
        File answer = new File(sDataDir, "yushi/api/oss/upload.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"status\":\"ERROR\",\"message\":\"空间不足\",\"data\":null}".getBytes(StandardCharsets.UTF_8));
        try {
            AttachmentBean local = localPhoto("receipt");
            final AtomicReference<String> result = new AtomicReference<>();
            new OssUtil(ApplicationProvider.getApplicationContext()).ossUpload(local.getLocalPath(),
                    new OssCompleteCallbackListener<String>() {
                        @Override
                        public void onComplete(String url) {
                            result.set(url);
                        }

                        @Override
                        public void onProgress(int currentSize, int totalSize) {
                        }

                        @Override
                        public void onFailure(String message, String path) {
                            result.set("failed " + path);
                        }
                    });
            waitFor(() -> result.get() != null);
            assertEquals("failed " + local.getLocalPath(), result.get());
            assertNull(local.getFilePath());
        } finally {
            answer.delete();
        }
    }
}
