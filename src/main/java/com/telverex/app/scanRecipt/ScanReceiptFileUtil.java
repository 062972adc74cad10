package com.telverex.app.scanRecipt;

import android.content.Context;

import java.io.File;

/**
 * 票据扫描的图片文件：每次扫描都写入并读取同一个文件
 */
public class ScanReceiptFileUtil {

    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "scan_receipt.jpg");
    }
}
