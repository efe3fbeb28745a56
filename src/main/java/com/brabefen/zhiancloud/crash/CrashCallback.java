/*
 * Hook that receives the failing thread and its throwable after a crash.
 */
package com.brabefen.zhiancloud.crash;

public interface CrashCallback
{
    void onCrash(Thread t, Throwable e);
}
