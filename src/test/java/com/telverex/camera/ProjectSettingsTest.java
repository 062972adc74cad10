package com.telverex.camera;

import com.telverex.app.activity.Backend;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.camera.utils.DataProvider;
import com.telverex.greendao.bean.WaterMarkItemBean;
import com.telverex.greendao.dao.GreenDaoUtils;
import com.telverex.greendao.gen.WaterMarkItemBeanDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Editing a project watermark item: the text is cut to the item's length and kept once the settings are done. */
@RunWith(RobolectricTestRunner.class)
public class ProjectSettingsTest {

    @Test
    public void editedItemIsTrimmedAndSaved() {
        DataProvider.insertProjectBasicData();
        WaterMarkItemBeanDao dao = GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkItemBeanDao();
        WaterMarkItemBean content = dao.queryBuilder().where(WaterMarkItemBeanDao.Properties.ItemName.eq("施工内容")).unique();

        ProjectSettingsActivity settings = Robolectric.buildActivity(ProjectSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = settings.findViewById(R.id.rvItem);
        Backend.tap(rv.findViewHolderForAdapterPosition(content.getSort()).itemView);
        Intent edit = shadowOf(settings).getNextStartedActivityForResult().intent;

        WaterMarkItemEditActivity editor = Robolectric.buildActivity(WaterMarkItemEditActivity.class, edit).setup().get();
        EditText text = editor.findViewById(R.id.etContent);
        // longer than the item allows: only the first contentLength characters stay
        String longText = "三号楼主体结构第十二层顶板钢筋绑扎及模板支设完成, 等待监理验收后浇筑混凝土, 预计明日上午开始浇筑作业";
        text.setText(longText);
        assertEquals(content.getContentLength(), text.getText().length());
        Backend.tap(editor.findViewById(R.id.btnConfirm));
        Backend.returnResult(settings, edit, editor);

        Backend.tap(settings.findViewById(R.id.btnDone));
        GreenDaoUtils.getSingleton().getDaoSession().clear();
        assertEquals(longText.substring(0, content.getContentLength()), dao.load(content.getId()).getItemContent());
    }

    @Test
    public void editSurvivesTheSettingsScreenBeingRecreated() {
        DataProvider.insertProjectBasicData();
        WaterMarkItemBeanDao dao = GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkItemBeanDao();
        WaterMarkItemBean content = dao.queryBuilder().where(WaterMarkItemBeanDao.Properties.ItemName.eq("施工内容")).unique();

        ActivityController<ProjectSettingsActivity> controller = Robolectric.buildActivity(ProjectSettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.tap(((RecyclerView) controller.get().findViewById(R.id.rvItem)).findViewHolderForAdapterPosition(content.getSort()).itemView);
        Intent edit = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // the system recreates the settings screen while the editor is open (e.g. the phone is turned)
        ProjectSettingsActivity settings = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        WaterMarkItemEditActivity editor = Robolectric.buildActivity(WaterMarkItemEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.etContent)).setText("二层砌体");
        Backend.tap(editor.findViewById(R.id.btnConfirm));
        Backend.returnResult(settings, edit, editor);

        Backend.tap(settings.findViewById(R.id.btnDone));
        GreenDaoUtils.getSingleton().getDaoSession().clear();
        assertEquals("二层砌体", dao.load(content.getId()).getItemContent());
    }
}
