/*
 * Progress hook carrying a progress value plus done and failure flags.
 */
package com.brabefen.zhiancloud.net;

public abstract class ProgressObserver
{
    public abstract void onProgress(long progress, boolean isDone, boolean fail);
}
