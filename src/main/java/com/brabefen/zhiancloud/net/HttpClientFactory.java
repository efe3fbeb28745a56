/*
 * Builds an OkHttp client with 40-second connect and read timeouts, retry on connection failure,
 * basic request logging, and HeaderInterceptor as a network interceptor.
 */
package com.brabefen.zhiancloud.net;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientFactory
{
    private static volatile OkHttpClient client;

    public static OkHttpClient createClient(Context context)
    {
        // Each call builds a new client and overwrites the static field with it.
        client = new OkHttpClient().newBuilder()
                .retryOnConnectionFailure(true)
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(
                        HttpLoggingInterceptor.Level.BASIC))
                .addNetworkInterceptor(new HeaderInterceptor(context))
                .build();
        return client;
    }
}
