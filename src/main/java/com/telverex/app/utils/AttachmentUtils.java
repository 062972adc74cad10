/*
 * Formats attachment data for upload and display. formatUploadFiles turns selected attachments
 * into a JSON upload list, and removeStatisticsFormatThings strips statistics-title rows from a
 * list in place. The two ellipsizeMiddleString overloads shorten long text to a head, "..." and
 * the last six characters. Both measure text through getWidth, and the second also sizes lines
 * from BaseApplication.screenWidth.
 */
package com.telverex.app.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.telverex.app.base.BaseApplication;
import com.telverex.model.AttachmentBean;
import com.telverex.model.AttachmentUploadBean;

import java.util.ArrayList;
import java.util.List;

public class AttachmentUtils {

    /**
     * 将已选附件转换为上传实体类
     * @param attachment 已选附件
     */
    public static String formatUploadFiles(List<AttachmentBean> attachment ){
        // Copies only amount, display name, path, size and version id; attachment must not be
        // null, and an empty list yields "[]".
        List<AttachmentUploadBean> files = new ArrayList<AttachmentUploadBean>();

        for(int i=0;i<attachment.size();i++){
            AttachmentBean file = attachment.get(i);
            AttachmentUploadBean upload = new AttachmentUploadBean();
            upload.setAmount(file.getAmount());
            upload.setFileName(file.getDisplayName());
            upload.setFilePath(file.getFilePath());
            upload.setFileSize(file.getFileSize());
            upload.setFileVersionId(file.getFileVersionId());
            files.add(upload);
        }
        return JSONArray.toJSONString(files);
    }

    /**
     * 删除统计数据
     */
    public static void removeStatisticsFormatThings(List<AttachmentBean> list) {
        if (list == null)
            return;
        // Iterates backwards so that removals do not shift the indexes still to be visited.
        for (int i=list.size()-1;i>-1;i--) {
            boolean statisticsTitle = list.get(i).isStatisticsTitle();
            if (statisticsTitle) {
                list.remove(i);
            }
        }
    }


    /**
     * Shortens only when the measured width exceeds four times width. Example: a width of 100
     * gives a limit of 400, and the prefix then grows one character at a time until head, "..."
     * and the last six characters measure at least 380.
     */
    public  static String ellipsizeMiddleString(float width, String path, Context cxt) {

        int measuredWidth = getWidth(path, cxt);
        String replaceStr = path;
        if (width * 4 < measuredWidth) {

            // When shortening happens, path needs at least six characters or substring throws.
            String lastXStr = path.substring(path.length() - 6, path.length());
            replaceStr = "";
            int n = 0;

            // 逐字加长前缀，直到宽度接近限定宽度
            while (getWidth(replaceStr, cxt) < (width * 4 - 20)) {
                n++;
                replaceStr = path.substring(0, n) + "..." + lastXStr;
            }
        }
         return replaceStr;
    }

    /**
     * Returns the string unchanged when it measures under four lines; otherwise it joins at most
     * the first three line chunks and a short tail.
     */
    public static  String ellipsizeMiddleString(String string, Context cxt) {

        String newString ;
        String dotString = "...";
        // Example: a screenWidth of 1080 gives 260 per line, so strings measuring under 1040 come
        // back unchanged.
        int maxLineWidth = BaseApplication.screenWidth / 4 - 10;
        Paint mPaint = new Paint();
        int measuredWidth = getWidth(string, cxt);

        if (measuredWidth < maxLineWidth * 4)
            return string;

        List<String> splitString = new ArrayList<>();
        int length = 0;
        int start = 0;

        while (start < string.length()) {
            length += start;
            // breakText, measuring forwards, returns how many characters from start fit within
            // maxLineWidth, so each chunk holds one line's worth of text.
            int count = mPaint.breakText(string, start, string.length(), true, maxLineWidth, null);
            String child = string.substring(start, start + count);
            splitString.add(child);
            start = start+ count;
        }


        String end = splitString.get(splitString.size()-1);
        String start2 = string.substring(string.length() - 6);
        // The tail is the last chunk's first two characters, "..." and the string's last six
        // characters; if that is a full line wide or wider, it falls back to "..." plus the six
        // characters.
        end = end.substring(0, Math.min(2, end.length()))+dotString + start2;

        if (getWidth(end, cxt) >= maxLineWidth) {
            end = dotString + start2;
        }


        newString = "";
        for (int i = 0; i <3&&i < splitString.size() ; i++) {
            newString += splitString.get(i);
        }

        newString = newString + end;

        return newString;
    }

    /**
     * Returns 0 for null or empty text; otherwise it returns the tight bounds width at the default
     * Paint text size times display density, so a box 50 wide at density 2 gives 100.
     */
    private static int getWidth(String string, Context context) {
        if (TextUtils.isEmpty(string))
            return 0;
        Paint t = new Paint();
        Rect bounds = new Rect();
        t.getTextBounds(string, 0, string.length(), bounds);
        final float scale = context.getResources().getDisplayMetrics().density;

         return (int) ((bounds.width()) * scale);
    }
}
