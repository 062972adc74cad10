package com.telverex.app.activity;

import static com.telverex.app.activity.AppRun.answer;
import static com.telverex.app.activity.AppRun.follow;
import static com.telverex.app.activity.AppRun.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.telverex.R;
import com.telverex.app.base.BaseApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The help centre: guide videos, the office document service (through the server setting), documents and terms; sharing the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HelpCenterTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppRun.start();
    }

    @AfterClass
    public static void stopBackend() {
        AppRun.stop();
    }

    private static MainActivity openHelp() throws Exception {
        MainActivity main = AppRun.openMain();
        AppRun.openMenu(main, R.id.help_center_tv);
        return main;
    }

    private static Intent nextWeb() {
        Intent next = StartTest.nextStarted();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void guideVideoListOpensTheVideo() throws Exception {
        answer("yushi/api/system/getDictInfo", "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":"
                + "[{\"label\":\"新建任务\",\"description\":\"http://videos.example/task.mp4\"}]}");
        MainActivity main = openHelp();
        Backend.tap(main.findViewById(R.id.guide_video_layout));
        GuideVideoListActivity list = follow(GuideVideoListActivity.class);
        ListView videos = list.findViewById(R.id.guide_video_list);
        StartTest.waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 1);
        assertTrue(sent("yushi/api/system/getDictInfo").contains("\"dictType\":\"video_guide\""));
        Backend.tap(videos.getChildAt(0));
        GuideVideoActivity video = follow(GuideVideoActivity.class);
        assertEquals("http://videos.example/task.mp4", video.getIntent().getStringExtra("url"));
        assertEquals("新建任务", video.getIntent().getStringExtra("name"));
    }

    @Test
    public void officeEditGoesToTheDocumentServiceOfTheSetting() throws Exception {
        answer("api.do", "{\"errorCode\":\"0\",\"result\":\"{\\\"urls\\\":\\\"http://office.example/edit/1\\\"}\"}");
        MainActivity main = openHelp();
        Backend.tap(main.findViewById(R.id.office_edit));
        // the service's edit page opens once the server answers, and no other page opens
        org.robolectric.shadows.ShadowApplication app = shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext());
        StartTest.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent edit = nextWeb();
        assertTrue(sent("api.do").contains("\"jsonParams\":"));
        assertEquals("http://office.example/edit/1", edit.getStringExtra("URL"));
        assertEquals("修改office", edit.getStringExtra("title"));
        assertEquals(null, app.peekNextStartedActivity());
    }

    @Test
    public void documentsAndTermsOpenInTheWebPage() throws Exception {
        MainActivity main = openHelp();
        ListView docs = main.findViewById(R.id.office_lv);
        assertEquals(5, docs.getAdapter().getCount());
        Backend.tap(docs.getChildAt(3).findViewById(R.id.text_tv));
        Intent pdf = nextWeb();
        assertTrue(pdf.getStringExtra("URL").endsWith(".pdf"));
        assertEquals("在线看office", pdf.getStringExtra("title"));
        Backend.tap(main.findViewById(R.id.service_agreement_rl));
        assertEquals("服务协议", nextWeb().getStringExtra("title"));
        Backend.tap(main.findViewById(R.id.privacy_policy_rl));
        assertEquals("隐私政策", nextWeb().getStringExtra("title"));
    }
    /** On a phone the menu's share sheet shows its targets; 复制链接 puts the app's link on the clipboard. */
    @Test
    public void shareSheetCopiesTheAppLink() throws Exception {
        MainActivity main = AppRun.openMain();
        AppRun.openMenu(main, R.id.share_tv);
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View copy = sheet.findViewById(R.id.copy_url_tv);
        assertTrue(copy.getHeight() > 0 && sheet.findViewById(R.id.we_chat_tv).getHeight() > 0);
        Backend.tap(copy);
        assertEquals("复制成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.content.ClipboardManager clip = (android.content.ClipboardManager) main.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("pkgname=com.telverex"));
    }
}
