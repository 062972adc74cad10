/*
 * Appends text lines to files on external storage, creating the directory and the file first.
 * printLogMsg builds a timestamped entry for one fixed log file and passes it to writeTxtToFile.
 * That method calls makeFilePath, which calls makeRootDirectory, before it appends.
 */
package com.telverex.app.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;

public class WriteFileUtils {

    public static void printLogMsg(String msg){
        String filePath=  Environment.getExternalStorageDirectory().getPath()+"/YushiTest/log/";
        String fileName="LoginOrOut.txt";
        // The entry is the formatted time, immediately followed by the raw millisecond count, then
        // a line break and the message.
        writeTxtToFile(DateTimeUtil.dateToString(System.currentTimeMillis(),"MM-dd hh:mm:ss")+System.currentTimeMillis()+"\r\n"+msg, filePath, fileName);

    }


    // 将字符串写入到文本文件中
    public static void writeTxtToFile (String strcontent, String filePath, String fileName) {
        //生成文件夹之后，再生成文件，不然会出错
        makeFilePath(filePath, fileName);

        // filePath is joined to fileName by plain concatenation, so it must end with a separator.
        String strFilePath = filePath+fileName;
        // 每次写入时，都换行写
        String strContent = strcontent + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode rwd writes content to the device synchronously. Seeking to the current length
            // makes every call append, and the bytes use the platform default charset.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(strContent.getBytes());
            raf.close();
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    // 生成文件
    public static File makeFilePath(String filePath, String fileName) {
        makeRootDirectory(filePath);
        File file = null;
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned File may not exist if its creation threw.
        return file;
    }

    // 生成文件夹
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // mkdir creates only the last directory, so its parent must already exist. When it
                // doesn't, makeFilePath fails to create the file, and writeTxtToFile then falls
                // back to mkdirs.
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e+"");
        }
    }


}
