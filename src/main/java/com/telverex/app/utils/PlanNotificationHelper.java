/*
 * Offers one static entry point whose body is empty, so calling it has no effect.
 */
package com.telverex.app.utils;

import android.content.Context;

public class PlanNotificationHelper {

    // 空实现
    public static void startPosition(Context context, String text, String jsonStr) {

    }
}
