/*
 * Builds OkHttp clients for downloads that need progress. A network interceptor swaps each
 * response body for a ProgressResponseBody tied to the caller's listener, while the request itself
 * goes on unchanged.
 */
package com.brabefen.zhiancloud.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ProgressClientFactory
{
    /**
     * Each call builds a new client whose response bodies report download progress to listener.
     */
    public static OkHttpClient createClient(final ProgressListener listener)
    {
        // Connection failures are retried, and both connect and read give up after 40 seconds.
        return new OkHttpClient().newBuilder()
                .retryOnConnectionFailure(true)
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor()
                {
                    @Override
                    public Response intercept(Chain chain) throws IOException
                    {
                        Response response = chain.proceed(chain.request());
                        // Only the body is replaced; status and headers are copied from the real
                        // answer.
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), listener))
                                .build();
                    }
                })
                .build();
    }
}
