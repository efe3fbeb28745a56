/*
 * Writes a crash report to a file in StoragePaths.logDir named after the current time. The report
 * is a logcat-style header line ("timestamp E/tag message") followed by the throwable's stack
 * trace.
 */
package com.brabefen.zhiancloud.crash;

import com.brabefen.zhiancloud.storage.StoragePaths;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CrashLogger
{
    /**
     * SimpleDateFormat is not thread-safe, and every use of it here is inside writeLog, which is
     * synchronized on the class.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());

    public static synchronized void writeLog(String tag, String msg, Throwable t)
    {
        Date now = Calendar.getInstance().getTime();
        final String timestamp = dateFormat.format(now);

        // The name is the millisecond timestamp plus "_crash.log". Because the writer appends, two
        // reports in the same millisecond share one file.
        File logFile = new File(StoragePaths.logDir, timestamp + "_crash.log");
        synchronized (logFile) {
            FileWriter fw = null;
            BufferedWriter bw = null;
            PrintWriter pw = null;
            try {
                fw = new FileWriter(logFile, true);
                bw = new BufferedWriter(fw);
                // The PrintWriter writes straight to fw, not through bw. The header must be
                // flushed from bw first, or it would land after the stack trace.
                pw = new PrintWriter(fw);
                bw.append(timestamp)
                        .append(" ")
                        .append("E")
                        .append('/')
                        .append(tag)
                        .append(" ")
                        .append(msg)
                        .append('\n');
                bw.flush();
                t.printStackTrace(pw);
                pw.flush();
                fw.flush();

            } catch (IOException e) {
                // Passed on, so the caller can warn that the report was lost.
                throw new RuntimeException(e);
            } finally {
                closeQuietly(fw);
                closeQuietly(bw);
                closeQuietly(pw);
            }

        }

    }

    /**
     * Closes the given stream, skipping null and ignoring any IOException thrown by close.
     */
    public static void closeQuietly(Closeable closeable) {
        if(closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
            }
        }

    }
}
