/*
 * Opens the greenDAO database through DaoMaster.OpenHelper and, on a schema upgrade, hands the
 * data tables to MigrationHelper so their rows are carried into the new schema.
 */
package com.telverex.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telverex.greendao.gen.BasicInformationListDao;
import com.telverex.greendao.gen.DaoMaster;
import com.telverex.greendao.gen.InvitePersonListDao;
import com.telverex.greendao.gen.LoginInformationDao;
import com.telverex.greendao.gen.OfficeListDao;
import com.telverex.greendao.gen.OfflineMessageDao;
import com.telverex.greendao.gen.ProjectListDao;
import com.telverex.greendao.gen.RelatedInformationListDao;
import com.telverex.greendao.gen.UserListDao;
import com.telverex.greendao.gen.UserRoleListDao;

import org.greenrobot.greendao.database.Database;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {


    /**
     * Both constructors forward their arguments to DaoMaster.OpenHelper unchanged; name is the
     * database file name and factory the SQLite cursor factory.
     */
    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    public MySQLiteOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // 在这里将需要修改的表进行迁移数据操作

        MigrationHelper.generateTempTables(db, OfflineMessageDao.class);
        // Only the DAO classes passed here reach MigrationHelper. OfflineMessageDao appears in
        // both calls, and its temporary table is generated before migrate runs.
        MigrationHelper.migrate(db, BasicInformationListDao.class,InvitePersonListDao.class,
                LoginInformationDao.class, OfflineMessageDao.class, ProjectListDao.class,
                RelatedInformationListDao.class, UserListDao.class, UserRoleListDao.class,OfficeListDao.class);

    }
}
