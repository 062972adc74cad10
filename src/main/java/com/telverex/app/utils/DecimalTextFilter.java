package com.telverex.app.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits the number of digits after the decimal point
 *
 */
public class DecimalTextFilter implements InputFilter {

    private int decimalLength = 0;

    public DecimalTextFilter(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if ("".equals(source.toString())) {
            return null;
        }
        String dValue = dest.toString();
        String[] splitArray = dValue.split("\\.");
        if (splitArray.length > 1) {
            String dotValue = splitArray[1];
            // Counts the fraction digits the edit would leave when it lands after the point. With
            // decimalLength 2 and "3.14", typing at the end gives diff 1 and the character is dropped.
            if (dstart > dValue.indexOf('.')) {
                int diff = dotValue.length() - (dend - dstart) + (end - start) - decimalLength;
                if (diff > 0) {
                    return source.subSequence(start, Math.max(start, end - diff));
                }
            }
        }
        return null;
    }
}
