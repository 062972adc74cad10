// Stand-in for SmartTable's FontStyle: the text size every table draws with.
package com.bin.david.form.data.style;

public class FontStyle {
    private static int sDefaultTextSize = 28;

    public static void setDefaultTextSize(int defaultTextSize) {
        sDefaultTextSize = defaultTextSize;
    }

    public static int getDefaultTextSize() {
        return sDefaultTextSize;
    }
}
