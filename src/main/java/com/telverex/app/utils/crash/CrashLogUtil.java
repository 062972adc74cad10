/*
 * Appends one header line and a throwable's stack trace to a log file. writeLog is static
 * synchronized, so calls from different threads run one at a time. It creates the parent directory
 * and file if needed, opens the file in append mode, and writes "time E/tag msg" followed by the
 * trace.
 */
package com.telverex.app.utils.crash;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CrashLogUtil {
    /**
     * SimpleDateFormat is not thread-safe; this shared instance is used only inside the
     * synchronized writeLog.
     */
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS",
            Locale.getDefault());

    public static synchronized void writeLog(File target, String tag, String msg, Throwable t) {

        // mkdir creates only the last directory level, and its result is ignored; if the file
        // still cannot be created, the IOException is only printed.
        target.getParentFile().mkdir();
        if (!target.exists()) {
            try {
                target.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        Calendar now = Calendar.getInstance();
        String time = timeFormat.format(now.getTime());
        synchronized (target) {
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            PrintWriter printWriter = null;
            try {
                fileWriter = new FileWriter(target, true);
                bufferedWriter = new BufferedWriter(fileWriter);
                printWriter = new PrintWriter(fileWriter);
                // The header goes through the buffered writer and is flushed before the trace is
                // written through printWriter. Both end on the same fileWriter, so the header
                // lands ahead of the trace.
                bufferedWriter.append(time).append(" ").append("E").append('/').append(tag)
                        .append(" ").append(msg).append('\n');
                bufferedWriter.flush();
                // t must be non-null: a NullPointerException here is not caught, because only
                // IOException is.
                t.printStackTrace(printWriter);
                printWriter.flush();
                fileWriter.flush();
            } catch (IOException e) {
                // ignore
            } finally {
                // Runs even if a write threw, so all three writers are closed in every case.
                closeQuietly(fileWriter);
                closeQuietly(bufferedWriter);
                closeQuietly(printWriter);
            }
        }
    }

    /**
     * Accepts null and swallows any IOException from close, so cleanup can never throw.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }
}
