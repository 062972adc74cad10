// Stand-in for com.baidu.ocr.ui.util.DimensionUtil (Baidu OCR UI; not served): dp to pixels on the system display.
package com.baidu.ocr.ui.util;

import android.content.res.Resources;

public class DimensionUtil {
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
