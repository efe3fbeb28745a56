package com.brabefen.zhiancloud.crash;

import android.content.Context;

import com.brabefen.zhiancloud.storage.StoragePaths;

import java.io.File;

/**
 * Installs CrashHandler as the default uncaught-exception handler with the callback set here.
 */
public class CrashHandlerManager
{
    private static final CrashHandlerManager instance = new CrashHandlerManager();

    private CrashCallback callback;

    public static CrashHandlerManager getInstance()
    {
        return instance;
    }

    public CrashHandlerManager setCallback(CrashCallback callback)
    {
        this.callback = callback;
        return this;
    }

    public void init(Context context)
    {
        File logDir = new File(StoragePaths.logDir);
        // CrashLogger writes into this folder and does not create it.
        logDir.mkdirs();
        CrashHandler.getInstance().init(logDir, callback);
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
    }
}
