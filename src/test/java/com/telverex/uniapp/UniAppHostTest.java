package com.telverex.uniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONObject;
import com.telverex.app.activity.CommonWebViewActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.R;
import com.telverex.app.activity.Backend;
import com.telverex.app.activity.MySignatureActivity;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.rebuild.ui.activity.AttachmentGridForStatisticsCopyActivity;
import com.telverex.service.ProjectInfoService;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The uni-app host's part, done here: it loads the plug-in modules the app registered and calls
 * their @UniJSMethod methods by name, the way the mini-program's JS calls reach them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UniAppHostTest {
    private FragmentActivity mPage;
    private final List<Object> mAnswers = new ArrayList<>();

    @Before
    public void openHostPage() {
        UniAppModules.register();
        mPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The app's own service answers the plug-ins' binding (action com.telverex.aidlService)
        Intent bind = new Intent("com.telverex.aidlService").setPackage("com.telverex");
        shadowOf((Application) ApplicationProvider.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.telverex", ProjectInfoService.class.getName()),
                Robolectric.setupService(ProjectInfoService.class).onBind(bind));
    }

    /** As the host: a module instance bound to the page, then the named JS method with its arguments. */
    private UniModule call(String module, String method, String json) throws Exception {
        UniModule instance = (UniModule) Class.forName("com.telverex.uniapp.plugin." + module).newInstance();
        instance.mUniSDKInstance = new UniSDKInstance(mPage);
        for (Method m : instance.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(UniJSMethod.class)) {
                io.dcloud.feature.uniapp.bridge.UniJSCallback callback = mAnswers::add;
                if (m.getParameterCount() == 1) {
                    m.invoke(instance, callback);
                } else {
                    m.invoke(instance, JSONObject.parseObject(json), callback);
                }
                shadowOf(Looper.getMainLooper()).idle();
                return instance;
            }
        }
        throw new AssertionError("no @UniJSMethod " + module + "." + method);
    }

    private Intent nextScreen() {
        return shadowOf(mPage).getNextStartedActivity();
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf((Application) ApplicationProvider.getApplicationContext()).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        return actions;
    }

    @Test
    public void signatureChangeOpensMySignatureAndAnswersWithThePath() throws Exception {
        Backend backend = new Backend();
        try {
            backend.answer("user/selectSignImageUrl", "{\"signImageUrl\":\"http://files/sign.png\"}");
            UniModule plugin = call("WorkLogicPlugin", "changeSignImage", "{\"isUse\":true}");
            Intent sign = shadowOf(mPage).getNextStartedActivityForResult().intent;
            assertEquals(MySignatureActivity.class.getName(), sign.getComponent().getClassName());
            // The saved signature loads, and the user takes it
            MySignatureActivity mine = Robolectric.buildActivity(MySignatureActivity.class, sign).setup().get();
            Backend.waitFor(() -> !mine.findViewById(R.id.no_signature_iv).isShown());
            Backend.tap(mine.findViewById(R.id.use_btn));
            // The host hands the page's result to its modules
            plugin.onActivityResult(43, shadowOf(mine).getResultCode(), Backend.resultOf(mine));
        } finally {
            backend.stop();
        }
        JSONObject answer = (JSONObject) mAnswers.get(0);
        assertEquals("true", answer.getString("isUse"));
        assertEquals("http://files/sign.png", answer.getString("signatureUrl"));
    }

    @Test
    public void templateWebViewOpensWithTheServiceUrl() throws Exception {
        Preferences.saveUserID("u7");
        call("WorkLogicPlugin", "pushTpTemplateWebView", "{\"taskId\":\"t1\",\"taskName\":\"浇筑\",\"projectId\":\"p1\",\"typeFlag\":\"2\"}");
        Intent web = nextScreen();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("URL").contains("?operatorId=u7&infoId=t1&typeFlag=2&projectId=p1"));
        assertEquals("浇筑", web.getStringExtra("title"));
    }

    @Test
    public void sameTermsWebViewOpensWithoutColumnsToFill() throws Exception {
        Preferences.saveUserID("u7");
        call("WorkLogicPlugin", "jumpToAssetWebView", "{\"title\":\"同类条款\",\"projectId\":\"p1\",\"groupId\":\"g1\"}");
        Intent web = shadowOf(mPage).getNextStartedActivityForResult().intent;
        assertTrue(web.getStringExtra("URL").endsWith("?operatorId=u7&groupId=g1&projectId=p1&fromFlag=1&autoFillColumns="));
    }

    @Test
    public void previewOpensTheImageViewerAtTheIndex() throws Exception {
        call("ChooseAttachmentModule", "previewAttachments", "{\"index\":\"1\",\"imgObjs\":["
                + "\"{\\\"filePath\\\":\\\"a.jpg\\\",\\\"fileType\\\":1}\",\"{\\\"filePath\\\":\\\"b.jpg\\\",\\\"fileType\\\":1}\"]}");
        Intent viewer = nextScreen();
        assertEquals(ImageViewGlideActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(2, ((List<?>) viewer.getSerializableExtra("attachments")).size());
    }

    @Test
    public void notificationsAndUnreadQueriesGoOutAsBroadcasts() throws Exception {
        // As after login: the draft hint counts per mobile (the app's receiver reads it)
        Preferences.saveUserMobile("13800138000");
        Preferences.initSaveDraftFrequencyByMobile("13800138000");
        call("UniNotificationCenter", "initSaveDraftGoBack", "{}");
        call("UniNotificationCenter", "saveGoBackResetSearch", "{}");
        call("WorkLogicPlugin", "getChatSessionUnRead", "{\"yunxinId\":\"team1\"}");
        call("ChooseAttachmentModule", "copyRelatedWorkAttachment", "{\"taskId\":\"t1\",\"relatedWork\":\"{\\\"titleList\\\":[\\\"钢筋\\\"]}\"}");
        assertTrue(broadcasts().containsAll(java.util.Arrays.asList("com.telverex.action.createDraftSuccess",
                "com.telverex.action.submitDraftSuccess", "com.bjzoo.action.getUnReadNum",
                "com.telverex.action.copyStatisticsAttachment")));
    }

    @Test
    public void copyOfARelatedWorksAttachmentsOpensTheCopyScreen() throws Exception {
        call("ChooseAttachmentModule", "copyRelatedWorkAttachment", "{\"taskId\":\"t1\",\"projectId\":\"p1\",\"projectName\":\"一号楼\","
                + "\"relatedWork\":\"{\\\"titleList\\\":[\\\"钢筋\\\"],\\\"relatedWorkGroupModel\\\":{\\\"basicInformationList\\\":[{\\\"id\\\":\\\"w1\\\","
                + "\\\"title\\\":\\\"钢筋验收\\\",\\\"attachmentList\\\":[{\\\"id\\\":\\\"a1\\\",\\\"displayName\\\":\\\"验收记录.pdf\\\",\\\"filePath\\\":\\\"a.pdf\\\"}]}]}}\"}");
        Intent copy = nextScreen();
        assertEquals(AttachmentGridForStatisticsCopyActivity.class.getName(), copy.getComponent().getClassName());
        assertEquals("t1", copy.getStringExtra("infoId"));
        AttachmentGridForStatisticsCopyActivity screen = Robolectric.buildActivity(AttachmentGridForStatisticsCopyActivity.class, copy).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The statistics' name, the related work's title row, then its attachment
        androidx.recyclerview.widget.RecyclerView grid = screen.findViewById(com.telverex.R.id.message_annex);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(grid.getChildAt(2).getHeight() > 0);
    }

    @Test
    public void alertAnswersSuccessOnConfirm() throws Exception {
        call("WorkLogicPlugin", "showAlert", "{\"title\":\"确定提交吗？\"}");
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        Backend.tap(alert.findViewById(com.telverex.R.id.btn_ok));
        assertEquals("success", mAnswers.get(0));
    }
}
