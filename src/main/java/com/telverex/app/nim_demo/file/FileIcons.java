package com.telverex.app.nim_demo.file;

import com.telverex.R;

/**
 * 按文件扩展名取大图标
 */
public class FileIcons {

    public static int bigIcon(String fileName) {
        // FileColors 对未知扩展名返回颜色值，这里换成未知文件图标
        int res = FileColors.bgColor(fileName == null ? "" : fileName);
        return res == R.color.zip ? R.drawable.file_ic_session_unknow : res;
    }
}
