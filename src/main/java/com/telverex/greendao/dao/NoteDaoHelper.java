/*
 * Implements DaoHelperInterface without storing anything: the constructor ignores its database,
 * reads give null or false, deletes do nothing, and the count is fixed.
 */
package com.telverex.greendao.dao;

import android.database.sqlite.SQLiteDatabase;

import com.telverex.greendao.bean.UserList;

import java.util.List;

@Deprecated
public class NoteDaoHelper implements DaoHelperInterface {

    public NoteDaoHelper(SQLiteDatabase db) {

    }

    @Override
    public <T> void addData(T data) {
        boolean isUserList = data instanceof UserList;
    }

    @Override
    public <T> T getDataById(String id) {
        return null;
    }

    @Override
    public List getAllData() {
        return null;
    }

    @Override
    public void deleteData(String id) {
    }

    @Override
    public void deleteAll() {
    }

    @Override
    public boolean hasKey(String id) {
        return false;
    }

    @Override
    public long getTotalCount() {
        // The result is 100000 whatever was added or deleted, because no data is kept.
        return 100000;
    }

}
