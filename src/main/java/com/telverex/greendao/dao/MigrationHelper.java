package com.telverex.greendao.dao;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库升级时迁移表数据：先把旧表复制成临时表，重建表后按同名列把数据拷回
 */
public class MigrationHelper {
    private static final String TEMP_SUFFIX = "_TEMP";

    /**
     * 迁移给出的表：建临时表、删旧表、建新表、恢复数据
     */
    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        generateTempTables(db, daoClasses);
        invokeTableMethod(db, "dropTable", true, daoClasses);
        invokeTableMethod(db, "createTable", false, daoClasses);
        restoreData(db, daoClasses);
    }

    /**
     * 把每张已存在的表复制为临时表（临时表已存在时跳过）
     */
    @SafeVarargs
    public static void generateTempTables(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            String temp = table + TEMP_SUFFIX;
            if (!tableExists(db, table) || tableExists(db, temp)) {
                continue;
            }
            db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\";");
        }
    }

    private static void restoreData(Database db, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            String temp = table + TEMP_SUFFIX;
            if (!tableExists(db, temp)) {
                continue;
            }
            // 只拷回新旧表都有的列
            List<String> newColumns = getColumns(db, table);
            List<String> columns = new ArrayList<>();
            for (String column : getColumns(db, temp)) {
                if (newColumns.contains(column)) {
                    columns.add("\"" + column + "\"");
                }
            }
            if (!columns.isEmpty()) {
                String names = TextUtils.join(",", columns);
                db.execSQL("INSERT INTO \"" + table + "\" (" + names + ") SELECT " + names + " FROM \"" + temp + "\";");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static void invokeTableMethod(Database db, String name, boolean flag, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            try {
                Method method = daoClass.getDeclaredMethod(name, Database.class, boolean.class);
                method.invoke(null, db, flag);
            } catch (Exception e) {
                throw new IllegalStateException(name + " failed for " + daoClass.getSimpleName(), e);
            }
        }
    }

    private static boolean tableExists(Database db, String table) {
        // 临时表在 sqlite_temp_master 中
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM (SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?"
                + " UNION ALL SELECT name FROM sqlite_temp_master WHERE type = 'table' AND name = ?)", new String[]{table, table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> getColumns(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }
}
