/*
 * Maps a file name's extension to an Android resource id for display. Two static lookup tables are
 * filled once when the class loads and back a small-icon lookup and a larger colored-image lookup.
 * Both lookups take the extension from FileUtil, lowercase it, and fall back to a fixed default
 * when the table has no entry. The tables are only read after loading, so the methods need no call
 * order.
 */
package com.telverex.app.nim_demo.file;

import com.telverex.R;
import com.telverex.app.uikit.common.util.file.FileUtil;

import java.util.HashMap;
import java.util.Map;

public class FileColors {
    /**
     * Extension, lowercase and without the dot, to a small session-icon drawable; its keys differ
     * from bigIconMap, for example tif appears only here.
     */
    private static final Map<String, Integer> smallIconMap = new HashMap<String, Integer>();
    /**
     * Extension to a large colored drawable; it covers more Office variants (xlsm, xlt, dotx,
     * docm) than the small map, so a.xlsm gets the colored Excel image from bgColor but the
     * unknown icon from smallIcon.
     */
    private static final Map<String, Integer> bigIconMap = new HashMap<String, Integer>();

    static {
        smallIconMap.put("xls", R.drawable.file_ic_session_excel);
        smallIconMap.put("ppt", R.drawable.file_ic_session_ppt);
        smallIconMap.put("doc", R.drawable.file_ic_session_word);
        smallIconMap.put("xlsx", R.drawable.file_ic_session_excel);
        smallIconMap.put("pptx", R.drawable.file_ic_session_ppt);
        smallIconMap.put("docx", R.drawable.file_ic_session_word);
        smallIconMap.put("pdf", R.drawable.file_ic_session_pdf);
        smallIconMap.put("html", R.drawable.file_ic_session_html);
        smallIconMap.put("htm", R.drawable.file_ic_session_html);
        smallIconMap.put("txt", R.drawable.file_ic_session_txt);
        smallIconMap.put("rar", R.drawable.file_ic_session_rar);
        smallIconMap.put("zip", R.drawable.file_ic_session_zip);
        smallIconMap.put("tif",R.drawable.ic_compressed_files);
        smallIconMap.put("7z", R.drawable.file_ic_session_zip);
        smallIconMap.put("mp4", R.drawable.file_ic_session_mp4);
        smallIconMap.put("mp3", R.drawable.file_ic_session_mp3);
        smallIconMap.put("png", R.drawable.file_ic_session_png);
        smallIconMap.put("gif", R.drawable.file_ic_session_gif);
        smallIconMap.put("jpg", R.drawable.file_ic_session_jpg);
        smallIconMap.put("jpeg", R.drawable.file_ic_session_jpg);
        smallIconMap.put("dwg", R.drawable.file_ic_detail_cad);
        smallIconMap.put("dxf", R.drawable.file_ic_detail_cad);

        bigIconMap.put("xls", R.drawable.color_img_excel);
        bigIconMap.put("xlsx", R.drawable.color_img_excel);
        bigIconMap.put("xlsm", R.drawable.color_img_excel);
        bigIconMap.put("xlt", R.drawable.color_img_excel);
        bigIconMap.put("xltx", R.drawable.color_img_excel);
        bigIconMap.put("ppt", R.drawable.color_img_ppt);
        bigIconMap.put("doc", R.drawable.color_img_word);
        bigIconMap.put("docx", R.drawable.color_img_word);
        bigIconMap.put("dot", R.drawable.color_img_word);
        bigIconMap.put("dotx", R.drawable.color_img_word);
        bigIconMap.put("docm", R.drawable.color_img_word);
        bigIconMap.put("dotm", R.drawable.color_img_word);
        bigIconMap.put("pptx", R.drawable.color_img_ppt);
        bigIconMap.put("pdf", R.drawable.color_img_pdf);
        bigIconMap.put("html", R.drawable.color_img_html);
        bigIconMap.put("htm", R.drawable.color_img_html);
        bigIconMap.put("txt", R.drawable.color_img_txt);
        bigIconMap.put("rar", R.drawable.color_img_rar);
        bigIconMap.put("zip", R.drawable.color_img_zip);
        bigIconMap.put("7z", R.drawable.color_img_zip);
        bigIconMap.put("mp4", R.drawable.color_img_mp4);
        bigIconMap.put("mp3", R.drawable.color_img_mp3);
        bigIconMap.put("png", R.drawable.color_img_png);
        bigIconMap.put("gif", R.drawable.color_img_gif);
        bigIconMap.put("jpg", R.drawable.color_img_jpg);
        bigIconMap.put("jpeg", R.drawable.color_img_jpg);
        bigIconMap.put("dwg", R.drawable.color_img_cad);
        bigIconMap.put("dxf", R.drawable.color_img_cad);
        bigIconMap.put("mpp", R.drawable.color_img_zip);

    }

    /**
     * Because the extension is lowercased before lookup, Report.PDF resolves to the pdf key and
     * returns file_ic_session_pdf; any extension without a key, such as xlsm or mpp, yields
     * file_ic_session_unknow.
     */
    public static int smallIcon(String fileFullName) {
        Integer resId = smallIconMap.get(FileUtil.getExtensionName(fileFullName).toLowerCase());

        return resId == null ? R.drawable.file_ic_session_unknow : resId;
    }

    /**
     * A hit returns a drawable id from bigIconMap, while a miss returns the color resource
     * R.color.zip, so the result can be either kind of resource id; lookup is lowercased the same
     * way as in smallIcon.
     */
    public static int bgColor(String fileFullName) {
        Integer res = bigIconMap.get(FileUtil.getExtensionName(fileFullName).toLowerCase());

        return res == null ? R.color.zip : res;
    }
}
