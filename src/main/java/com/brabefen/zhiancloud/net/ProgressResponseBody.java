/*
 * Wraps a response body so that each read from its source reports the cumulative bytes read to a
 * ProgressListener. Content type and length are taken unchanged from the wrapped body.
 */
package com.brabefen.zhiancloud.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody
{
    private final ResponseBody delegate;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType()
    {
        return delegate.contentType();
    }

    @Override
    public long contentLength()
    {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source()
    {
        // The buffered source is built once and reused, so every read passes through the same
        // counting wrapper and the total keeps growing across calls.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(delegate.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source)
    {
        return new ForwardingSource(source)
        {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException
            {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (listener != null) {
                    // contentLength may be -1 when unknown. Example: a 2048-byte body read in two
                    // 1024-byte chunks reports 1024, then 2048, then 2048 with done true on the
                    // final -1 read.
                    listener.onProgress(totalBytesRead, delegate.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
