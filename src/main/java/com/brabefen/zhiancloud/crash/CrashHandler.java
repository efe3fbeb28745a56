/*
 * Uncaught-exception handler with one shared instance. It appends the crash to a log file through
 * CrashLogger, then runs the callback set by init on a new thread.
 */
package com.brabefen.zhiancloud.crash;

import android.os.Looper;
import android.util.Log;

import java.io.File;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private static final String TAG = "CrashHandler";

    private static final CrashHandler instance = new CrashHandler();

    public static CrashHandler getInstance()
    {
        return instance;
    }
    private CrashCallback callback;

    private File logDir;


    @Override
    public void uncaughtException(final Thread t, final Throwable e)
    {
        // A failed log write is only logged as a warning, so the callback is still reached.
        try
        {
            CrashLogger.writeLog(TAG, e.getMessage(), e);

        }
        catch (Exception e1)
        {
            Log.w(TAG, e1);
        }
        // The callback gets its own thread with a prepared Looper, so code in it that needs one,
        // such as showing a Toast, can run. Looper.loop then blocks and keeps that thread alive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try
                {
                    callback.onCrash(t, e);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                Looper.loop();
            }
        }).start();
    }

    public void init(File logDir, CrashCallback callback)
    {
        this.logDir = logDir;
        this.callback = callback;
    }
}
