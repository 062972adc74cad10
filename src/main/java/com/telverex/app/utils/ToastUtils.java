/*
 * Keeps one shared Toast for the process, so each call replaces the text of the visible toast
 * instead of queuing a new one.
 */
package com.telverex.app.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 封装为Singleton模式
 */
public class ToastUtils {

    private static Toast mToast;

    // 提供了一个字符串
    public static void showToast(Context context, CharSequence s) {
        if (mToast == null) {
            // Only the first call's context is used, and later calls reuse the same Toast and
            // ignore the context they pass.
            mToast = Toast.makeText(context, s, Toast.LENGTH_LONG);
        } else {
            mToast.setText(s);
            mToast.setDuration(Toast.LENGTH_LONG);
        }

        mToast.show();
    }

    // 提供了一个id
    public static void showToast(Context context, int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        } else {
            // Shares mToast with the text overload, so mixing the two still updates a single
            // toast.
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_LONG);
        }

        mToast.show();
    }
}
