package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Filling a work item from a data dictionary: pick the template, then the dictionary folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DictionaryTest {

    private static Backend sBackend;

    @BeforeClass
    public static void start() throws Exception {
        sBackend = new Backend();
    }

    @AfterClass
    public static void stop() {
        sBackend.stop();
    }

    private static String field(String path, String key) {
        List<String> lines = sBackend.requests(path);
        return lines.isEmpty() ? null : JSON.parseObject(lines.get(lines.size() - 1)).getJSONObject("fields").getString(key);
    }

    /** Taps row i of a list once it shows. */
    private static void tapRow(ListView list, int i) throws Exception {
        Backend.waitFor(() -> list.getChildCount() > i - list.getFirstVisiblePosition());
        Backend.tap(list.getChildAt(i - list.getFirstVisiblePosition()));
    }

    @Test
    public void templateAndFolderMustBeChosenAndTheChoiceIsSaved() throws Exception {
        Preferences.saveUserID("u1");
        sBackend.answer("basicInfo/selectRelatedCustomWorktemplatedList", "{\"basicInformation\":{\"title\":\"浇筑记录\"},\"workTemplate\":{\"id\":\"wt0\",\"customTemplateId\":\"\"},"
                + "\"childWorkTemplateList\":[{\"preWorkTemplateId\":\"t1\",\"relatedWorkTemplateName\":\"混凝土浇筑\"}]}");
        sBackend.answer("attachmentdir/selectDataDictionaryFloder", "{\"attachmentDirList\":[{\"id\":\"dd1\",\"displayName\":\"混凝土字典\"}]}");
        sBackend.answer("dataDictionary/saveInfoDataDictionary", "{}");
        // As the recent work list opens it for a work item
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PourDictionaryListActivity.class)
                .putExtra("projectId", "p1").putExtra("infoId", "w1");
        PourDictionaryListActivity templates = Robolectric.buildActivity(PourDictionaryListActivity.class, intent).setup().get();
        Backend.tap(templates.findViewById(R.id.confirm_btn));
        assertEquals("请选择模板！", ShadowToast.getTextOfLatestToast());

        tapRow(templates.findViewById(R.id.pour_dic_list), 0);
        assertEquals("w1", field("basicInfo/selectRelatedCustomWorktemplatedList", "infoId"));
        Backend.tap(templates.findViewById(R.id.confirm_btn));
        Intent next = shadowOf(templates).getNextStartedActivity();
        assertEquals(PourDictionaryFolderActivity.class.getName(), next.getComponent().getClassName());

        PourDictionaryFolderActivity folders = Robolectric.buildActivity(PourDictionaryFolderActivity.class, next).setup().get();
        Backend.tap(folders.findViewById(R.id.confirm_btn));
        assertEquals("请选择数据字典文件夹！", ShadowToast.getTextOfLatestToast());
        tapRow(folders.findViewById(R.id.pour_dic_list), 0);
        Backend.tap(folders.findViewById(R.id.confirm_btn));
        Backend.waitFor(folders::isFinishing);
        assertTrue(folders.isFinishing());
        assertEquals("导入成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("t1", field("dataDictionary/saveInfoDataDictionary", "relatedWorkTemplateId"));
        assertEquals("dd1", field("dataDictionary/saveInfoDataDictionary", "attDirId"));
        assertEquals("w1", field("dataDictionary/saveInfoDataDictionary", "infoId"));
    }
}
