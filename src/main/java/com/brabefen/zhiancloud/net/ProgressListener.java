/*
 * Receives the cumulative bytes read, the expected total length, and whether the end of the stream
 * was reached.
 */
package com.brabefen.zhiancloud.net;

public interface ProgressListener
{
    void onProgress(long bytesRead, long contentLength, boolean done);
}
