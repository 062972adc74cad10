/*
 * Text view that inserts explicit line breaks so text wraps one character at a time at the view's
 * inner width, not at word boundaries. setAdaptiveText sets the text, reads it back with the
 * view's paint and current width, then sets the rewrapped result, so the view must already be laid
 * out for the width to be meaningful.
 */
package com.telverex.app.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class SDAdaptiveTextView extends TextView {
    public SDAdaptiveTextView(Context context) {
        super(context);
    }

    public SDAdaptiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SDAdaptiveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdaptiveText(String text){
        // Set first because adaptiveText reads the text back from the view.
        this.setText(text);
        text = adaptiveText(this);
        this.setText(text);
    }

    private String adaptiveText(TextView textView){
        final String oldText = textView.getText().toString();
        final Paint paint = textView.getPaint();
        // Usable width excludes the left and right padding.
        float maxLength = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // Carriage returns are dropped; existing newlines stay as line boundaries.
        final String[] textGroup = oldText.replaceAll("\r","").split("\n");
        final StringBuilder newText = new StringBuilder();
        for (String string:textGroup){
            // A line that fits is copied whole.
            if (paint.measureText(string) <= maxLength){
                newText.append(string).append("\n");
                continue;
            }
            float oldLength = 0f;
            char charAt;
            for (int j = 0; j != string.length(); j++) {
                charAt = string.charAt(j);
                float charLength = paint.measureText(String.valueOf(charAt));
                oldLength = oldLength + charLength;
                // 行首字符即使超宽也放入，避免无限换行
                if (oldLength <= maxLength || oldLength == charLength) {
                    newText.append(charAt);
                } else {
                    newText.append("\n");
                    // Moves back one so the overflowing character is placed again at the start of
                    // the new line. Example: width 25 with 10-wide characters gives 10 and 20,
                    // then 30 overflows, so the third character starts the next line.
                    j--;
                    oldLength = 0f;
                }
            }
            newText.append("\n");
        }
        if (newText.length() > 0) {
            // Removes the newline appended after the last line.
            newText.setLength(newText.length() - 1);
        }
        return newText.toString();
    }
}
