package com.telverex.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONObject;
import com.telverex.app.base.BaseApplication;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.dto.ProjectBaseInfo;
import com.telverex.rebuild.ui.activity.AttachmentGridForStatisticsCopyActivity;
import com.telverex.uniapp.plugin.ChooseAttachmentModule;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The service the uni-app plug-ins bind to (action com.telverex.aidlService), as a plug-in binds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProjectInfoServiceTest {

    @Test
    public void copyingAttachmentsOpensTheCopyScreenUnderTheOpenProject() {
        UserData.setProjectInfo(new ProjectBaseInfo("c1", "p1", "一号楼", 2, null, ""));
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent bind = new Intent("com.telverex.aidlService").setPackage("com.telverex");
        shadowOf((Application) ApplicationProvider.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.telverex", ProjectInfoService.class.getName()),
                Robolectric.setupService(ProjectInfoService.class).onBind(bind));

        ChooseAttachmentModule plugin = new ChooseAttachmentModule();
        plugin.mUniSDKInstance = new UniSDKInstance(page);
        plugin.copyAttachments(JSONObject.parseObject("{\"taskId\":\"g1\",\"imgObjs\":[\"{\\\"filePath\\\":\\\"a.jpg\\\",\\\"fileType\\\":1}\"]}"), null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent copy = shadowOf(page).getNextStartedActivity();
        assertEquals(AttachmentGridForStatisticsCopyActivity.class.getName(), copy.getComponent().getClassName());
        assertEquals("p1", copy.getStringExtra("projectId"));
        assertEquals("一号楼", copy.getStringExtra("projectName"));
        assertEquals("g1", copy.getStringExtra("infoId"));
    }
}
