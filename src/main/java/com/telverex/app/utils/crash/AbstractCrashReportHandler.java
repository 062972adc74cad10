package com.telverex.app.utils.crash;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常的处理：把崩溃写进 crash 目录下的日志文件，再交给子类上报，最后交回系统原来的处理器
 */
public abstract class AbstractCrashReportHandler implements Thread.UncaughtExceptionHandler, CrashListener {
    protected final Context mContext;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public AbstractCrashReportHandler(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 上报一份崩溃日志
     */
    protected abstract void sendReport(String subject, String body, File crash);

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File file = new File(mContext.getFilesDir(), "crash/crash_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".txt");
        CrashLogUtil.writeLog(file, "CrashHandler", throwable.getMessage(), throwable);
        afterSaveCrash(file);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    @Override
    public void afterSaveCrash(final File file) {
        Thread sender = new Thread(() -> sendReport("崩溃日志 " + mContext.getPackageName(),
                "设备：" + Build.MANUFACTURER + " " + Build.MODEL + "，系统：Android " + Build.VERSION.RELEASE, file));
        sender.start();
        try {
            // 进程随后会退出，稍等上报
            sender.join(5000);
        } catch (InterruptedException ignored) {
        }
    }
}
