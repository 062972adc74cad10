package com.telverex.greendao.thread;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telverex.greendao.dao.GreenDaoUtils;
import com.telverex.model.TaskBean;
import com.telverex.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 在子线程中查询离线库的事项列表：先查总数再查当前页，结果交给 handler
 * （what 1 带 TaskBean，what 0 带错误提示）
 */
public class SelectWorkThread extends Thread {
    private final String mCountSql;
    private final String mQuerySql;
    private final Handler mHandler;

    public SelectWorkThread(String countSql, String querySql, Handler handler) {
        mCountSql = countSql;
        mQuerySql = querySql;
        mHandler = handler;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        try {
            SQLiteDatabase db = GreenDaoUtils.getSingleton().getDb();
            TaskBean taskBean = new TaskBean();
            taskBean.setPage(new TaskBean.PageBean());
            taskBean.setCount(String.valueOf(queryCount(db)));
            taskBean.setList(queryList(db));
            msg.what = 1;
            msg.obj = taskBean;
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 0;
            msg.obj = "查询离线数据失败";
        }
        mHandler.sendMessage(msg);
    }

    private long queryCount(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery(mCountSql, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private List<TaskInfo> queryList(SQLiteDatabase db) {
        List<TaskInfo> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(mQuerySql, null);
        try {
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < names.length; i++) {
                    if (!cursor.isNull(i)) {
                        row.put(names[i], cursor.getString(i));
                    }
                }
                row.put("relatedInfo", parseRelated(row.getString("related")));
                list.add(row.toJavaObject(TaskInfo.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * related 列由 group_concat 拼成，字段之间以 "||" 相连，这里换成逗号后按 JSON 数组解析
     */
    static JSONArray parseRelated(String related) {
        if (related == null || related.length() < 2) {
            return new JSONArray();
        }
        try {
            return JSON.parseArray(related.replace("\"||\"", "\",\""));
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
