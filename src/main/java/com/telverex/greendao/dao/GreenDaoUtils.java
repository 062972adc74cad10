/*
 * Wraps one greenDAO session over the "telverex-db" SQLite database and provides the table
 * operations the sync code uses. The helper, database, DaoMaster and session are created together
 * the first time getDaoSession or getDb is called, and are reused after that. Each add method
 * upserts a whole list in one transaction and skips null input; the delete helpers clear single
 * tables or every synced data table. Offline messages and per-user sync dates have their own
 * insert and query methods.
 */
package com.telverex.greendao.dao;

import android.database.sqlite.SQLiteDatabase;

import com.telverex.app.base.BaseApplication;
import com.telverex.greendao.bean.BasicInformationList;
import com.telverex.greendao.bean.InvitePersonList;
import com.telverex.greendao.bean.LoginInformation;
import com.telverex.greendao.bean.OfficeList;
import com.telverex.greendao.bean.OfflineMessage;
import com.telverex.greendao.bean.ProjectList;
import com.telverex.greendao.bean.RelatedInformationList;
import com.telverex.greendao.bean.UserList;
import com.telverex.greendao.bean.UserRoleList;
import com.telverex.greendao.gen.DaoMaster;
import com.telverex.greendao.gen.DaoSession;

import java.util.List;

/**
 * greendao使用
 */

public class GreenDaoUtils {
    /**
     * These four fields are set together by initGreenDao and are never reset.
     */
    private SQLiteDatabase db;
    private MySQLiteOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    private GreenDaoUtils() {
    }

    public static GreenDaoUtils getSingleton() {
        return GreenDaoUtilsHolder.INSTANCE;
    }

    /**
     * Opens "telverex-db" with the application context. Called lazily on first access.
     */
    private synchronized void initGreenDao() {
        //gen 创建数据库
        mHelper = new MySQLiteOpenHelper(BaseApplication.getApplication(), "telverex-db", null);
        // Opens a writable connection for DaoMaster to wrap.
        db = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    /**
     * Checks mDaoMaster under the lock, so the database is opened only once even if several
     * threads call this.
     */
    public synchronized DaoSession getDaoSession() {
        if (mDaoMaster == null) {
            this.initGreenDao();
        }
        return mDaoSession;
    }

    /**
     * Initialises through the same path when db is still null.
     */
    public SQLiteDatabase getDb() {
        if (db == null) {
            this.initGreenDao();
        }
        return db;
    }

    /**
     * 增加用户
     *
     * @param data
     */
    void addUserList(List<UserList> data) {
        if (data != null) {
            // Rows whose primary key already exists are replaced and the rest are inserted, all in
            // one transaction.
            getDaoSession().getUserListDao().insertOrReplaceInTx(data);
        }

    }

    /**
     * 增加了基础信息
     *
     * @param data
     */
    void addBasicInformationList(List<BasicInformationList> data) {
        if (data != null) {
            getDaoSession().getBasicInformationListDao().insertOrReplaceInTx(data);
        }
    }

    /**
     * 增加邀请用户
     *
     * @param data
     */
    void addInvitePersonList(List<InvitePersonList> data) {
        if (data != null) {
            getDaoSession().getInvitePersonListDao().insertOrReplaceInTx(data);
        }

    }


    void deleteInvitePersonList(List<InvitePersonList> data) {
        if (data != null) {
            // Deletes the rows by their entity keys, in one transaction.
            getDaoSession().getInvitePersonListDao().deleteInTx(data);
        }
    }

    /**
     * 附加到数据库
     *
     * @param data
     */
    void addProjectList(List<ProjectList> data) {
        if (data != null) {
            getDaoSession().getProjectListDao().insertOrReplaceInTx(data);
        }
    }

    /**
     * 增加任务
     *
     * @param data
     */
    void addRelatedInformationList(List<RelatedInformationList> data) {
        if (data != null) {
            getDaoSession().getRelatedInformationListDao().insertOrReplaceInTx(data);
        }
    }

    /**
     * 增加 项目对用户，拥有的角色
     *
     * @param data
     */
    void addUserRoleList(List<UserRoleList> data) {
        if (data != null) {
            getDaoSession().getUserRoleListDao().insertOrReplaceInTx(data);
        }
    }

    /**
     * 增加部门
     *
     * @param data
     */
    void addOfficeList(List<OfficeList> data) {
        if (data != null) {
            getDaoSession().getOfficeListDao().insertOrReplaceInTx(data);
        }
    }

    /**
     * 删除 项目对应的角色
     *
     */
    void deleteAllUserRole() {
        // Called just before addUserRoleList, so the role table holds only the latest server list.
        getDaoSession().getUserRoleListDao().deleteAll();
    }

    /**
     * 保存同步数据的日期
     *
     * @param mAddSyncTime
     */
    void addSyncDate(LoginInformation mAddSyncTime) {
        // The row is keyed by the user id passed to LoginInformation's constructor, so an existing
        // date for that user is overwritten.
        getDaoSession().getLoginInformationDao().insertOrReplace(mAddSyncTime);
    }

    /**
     * 查询同步数据的日期
     *
     * @return
     */
    LoginInformation querySyncDate(Long currentUserID) {
        // Returns null when the user has no stored row, and DataBaseUtils then sends "0".
        return getDaoSession().getLoginInformationDao().load(currentUserID);
    }

    /**
     * 删除所有
     */
    public void deleteAll() {
        // Clears seven data tables. LoginInformation and OfflineMessage rows are left in place.
        getDaoSession().getUserListDao().deleteAll();
        getDaoSession().getBasicInformationListDao().deleteAll();
        getDaoSession().getInvitePersonListDao().deleteAll();
        getDaoSession().getProjectListDao().deleteAll();
        getDaoSession().getRelatedInformationListDao().deleteAll();
        getDaoSession().getUserRoleListDao().deleteAll();
        getDaoSession().getOfficeListDao().deleteAll();
    }

    /**
     * 新加离线消息
     *
     * @param message
     */
    public void addOfflineMessage(OfflineMessage message) {
        // A plain insert, not an upsert, unlike the list methods above.
        getDaoSession().getOfflineMessageDao().insert(message);
    }

    /**
     * 查询所离线消息
     *
     * @return
     */
    public List<OfflineMessage> queryOfflineMessage() {
        // Returns every stored offline message, with no filter or ordering.
        return getDaoSession().getOfflineMessageDao().queryBuilder().list();
    }

    public <T> void addData(T t) {
    }

    private static class GreenDaoUtilsHolder {
        /**
         * Created when the holder class is first loaded, on the first getSingleton call.
         */
        private static final GreenDaoUtils INSTANCE = new GreenDaoUtils();
    }

}
