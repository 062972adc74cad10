package com.telverex.app.uikit.business.session.emoji;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

/**
 * 消息文字显示（本应用不带表情图，只识别网址和电话）
 */
public class MoonUtil {

    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        if (textView instanceof TextView) {
            TextView tv = (TextView) textView;
            tv.setText(value);
            Linkify.addLinks(tv, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        }
    }
}
