/*
 * Opens a SQLite database at a fixed path, first copying a bundled database resource there when
 * the file is missing. After a successful copy, the method calls itself; that second call finds
 * the file and opens it. If an IOException occurs during the copy, the partial file is deleted and
 * null is returned.
 */
package com.telverex.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SQLdm {
    String filePath = "data/data/com.telverex/databases/yushitest.db";
    String pathStr = "data/data/com.telverex/databases";

    SQLiteDatabase database;

    public SQLiteDatabase openDatabase(Context context) {
        System.out.println("filePath:" + filePath);
        File jhPath = new File(filePath);
        // 查看数据库文件是否存在
        if (jhPath.exists()) {
            // 存在则直接返回打开的数据库
            return SQLiteDatabase.openOrCreateDatabase(jhPath, null);
        } else {
            // 不存在先创建文件夹
            File path = new File(pathStr);
            path.mkdir();
            try {
                // 得到资源
                InputStream is = context.getClass().getClassLoader().getResourceAsStream("assets/" + "yushi2.db");
                // 用输出流写到数据库文件
                FileOutputStream fos = new FileOutputStream(jhPath);
                byte[] buffer = new byte[10240];
                int count = 0;
                // 开始复制db文件
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Removing the partial copy keeps the next call from opening a truncated file
                // through the exists branch.
                jhPath.delete();
                return null;
            }
            // 再次尝试打开
            return openDatabase(context);
        }
    }
}
