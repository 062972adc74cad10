package com.telverex.greendao.dao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telverex.app.base.BaseApplication;
import com.telverex.greendao.bean.BasicInformationList;
import com.telverex.greendao.bean.RelatedInformationList;
import com.telverex.greendao.bean.UserList;
import com.telverex.greendao.thread.SelectWorkThread;
import com.telverex.model.TaskBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The local database as the offline work list reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OfflineStorageTest {

    @Test
    public void offlineWorkListReadsSyncedItems() throws Exception {
        GreenDaoUtils db = GreenDaoUtils.getSingleton();
        db.deleteAll();
        db.addUserList(Collections.singletonList(new UserList(11L, "张三", "")));
        BasicInformationList task = new BasicInformationList();
        task.setId(100L);
        task.setProjectId("2");
        task.setTitle("基础验收");
        task.setInfoType("1");
        task.setDelFlag("0");
        task.setOperatorId("11");
        task.setUpdateDate("2026-12-15 10:00:00");
        db.addBasicInformationList(Collections.singletonList(task));
        RelatedInformationList related = new RelatedInformationList();
        related.setId(500L);
        related.setInfoId("100");
        related.setParId("11");
        related.setParName("执行人");
        related.setParType("0");
        related.setOperatorId("11");
        db.addRelatedInformationList(Collections.singletonList(related));

        final TaskBean[] result = new TaskBean[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = msg.what == 1 ? (TaskBean) msg.obj : null;
            }
        };
        String from = " FROM t_basic_information b LEFT JOIN t_related_information r on b.id = r.info_id"
                + " LEFT JOIN sys_user su on b.operator_id = su.id WHERE b.del_flag = 0 AND b.project_id = 2";
        SelectWorkThread thread = new SelectWorkThread("SELECT Count(*) from ( SELECT b.id" + from + " GROUP BY b.id)",
                "SELECT b.id AS id, b.title AS title, su.name AS operatorName, ('['||group_concat('{\"parId\":\"'||r.par_id||'\"||\"parType\":\"'||r.par_type||'\"}')||']') as related"
                        + from + " GROUP BY b.id", handler);
        thread.start();
        thread.join(5000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1", result[0].getCount());
        assertEquals("基础验收", result[0].getList().get(0).getTitle());
        assertEquals("张三", result[0].getList().get(0).getOperatorName());
        assertEquals(1, result[0].getList().get(0).getRelatedInfo().size());
    }
}
