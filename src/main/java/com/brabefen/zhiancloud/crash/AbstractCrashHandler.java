/*
 * Abstract crash callback: on a crash it waits a bounded time for a subclass-supplied task, then
 * hands the exception to the earlier default uncaught-exception handler.
 */
package com.brabefen.zhiancloud.crash;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public abstract class AbstractCrashHandler implements CrashCallback
{
    protected Future task;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Read once when the class is initialised, and onCrash forwards to whatever handler was the
     * default at that moment.
     */
    private static final Thread.UncaughtExceptionHandler defaultHandler
            = Thread.getDefaultUncaughtExceptionHandler();

    private Context context;
    private int timeoutSeconds = 5;

    public AbstractCrashHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onCrash(Thread t, Throwable e)
    {
        try
        {
            // A timeout, interruption, task failure or unset task all land in the catch, so the
            // default handler still runs.
            task.get(timeoutSeconds, TimeUnit.SECONDS);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        defaultHandler.uncaughtException(t, e);
    }

}
