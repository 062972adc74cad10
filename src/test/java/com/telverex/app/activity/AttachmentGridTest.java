package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.fragment.ImageAttachmentShowFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** A work item's chat files: the grid of attachments, and one image opened from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AttachmentGridTest {

    private static Backend sBackend;

    @BeforeClass
    public static void start() throws Exception {
        sBackend = new Backend();
    }

    @AfterClass
    public static void stop() {
        sBackend.stop();
    }

    @Test
    public void gridShowsTheSessionsFilesAndOpensAnImage() throws Exception {
        sBackend.answerCompany();
        sBackend.answer("attachment/getChatFileList", "{\"list\":[{\"id\":\"f1\",\"msgId\":\"m1\",\"tid\":\"t1\",\"fromId\":\"u1\","
                + "\"type\":\"100\",\"sendMsTime\":\"1767571200000\",\"groupChatBody\":{\"name\":\"现场.jpg\",\"ext\":\"jpg\","
                + "\"url\":\"" + sBackend.server.getBaseUrl() + "files/x.jpg\",\"w\":\"40\",\"h\":\"30\",\"size\":\"12\"}}]}");
        // As the chat screens open it, for their team session
        android.app.Activity chat = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AttachmentGridActivity.startActivity(chat, "t1");
        Intent next = Backend.nextStarted();
        AttachmentGridActivity grid = Robolectric.buildActivity(AttachmentGridActivity.class, next).setup().get();
        RecyclerView list = grid.findViewById(R.id.message_annex);
        Backend.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        List<String> sent = sBackend.requests("attachment/getChatFileList");
        assertEquals("t1", JSON.parseObject(sent.get(0)).getJSONObject("fields").getString("tid"));

        // A date header, then the image; tapping the image opens the viewer on it
        Backend.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        Backend.tap(list.findViewHolderForAdapterPosition(1).itemView);
        Intent show = Backend.nextStarted();
        assertEquals(AttachmentShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(0, show.getIntExtra("currentPosition", -1));
        AttachmentShowActivity viewer = Robolectric.buildActivity(AttachmentShowActivity.class, show).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        boolean imageShown = false;
        for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            imageShown |= f instanceof ImageAttachmentShowFragment;
        }
        assertTrue(imageShown);
    }

    /** The related files that a page shows in the view-only grid stay in it when the phone is turned. */
    @Test
    public void relatedFilesStayWhenTheGridIsRecreated() throws Exception {
        sBackend.answerCompany();
        sBackend.answer("attachment/findRelatedAttachmentByGroupId", "{\"attachmentList\":[{\"id\":\"f1\",\"displayName\":\"现场.jpg\","
                + "\"filePath\":\"" + sBackend.server.getBaseUrl() + "files/x.jpg\",\"fileSize\":\"12\"}]}");
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), CommonWebViewActivity.class)
                .putExtra("URL", sBackend.server.getBaseUrl() + "page.html").putExtra("title", "统计");
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, open).setup().get();
        // The page's script asks for the files of a group
        page.new AndroidInterface().showRelatedAttachment("{\"groupId\":7,\"typeFlag\":\"1\"}");
        Backend.waitFor(() -> shadowOf(page.getApplication()).peekNextStartedActivity() != null);
        Intent next = Backend.started(AttachmentGridShowActivity.class);
        ActivityController<AttachmentGridShowActivity> grid = Robolectric.buildActivity(AttachmentGridShowActivity.class, next).setup();
        grid.recreate();
        RecyclerView list = grid.get().findViewById(R.id.message_annex);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
