/*
 * Finds the calling process's name by scanning the running app processes for the entry whose pid
 * matches its own.
 */
package com.telverex.app.nim_demo.common.util.sys;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class SystemUtil {

    /**
     * 获取当前进程名字
     */
    public static final String getProcessName(Context context) {
        //获取到正在运行的进程
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        // Loops until a non-empty name is found, rescanning every 100 ms, so the call blocks until
        // then and has no timeout.
        while (true) {
            for (ActivityManager.RunningAppProcessInfo info : activityManager
                    .getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    // Leaves only the for loop; the empty check below decides whether to return or
                    // retry.
                    break;
                }
            }
            /**
             * 取不到进程名时每隔0.1s重试一次
             */
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
