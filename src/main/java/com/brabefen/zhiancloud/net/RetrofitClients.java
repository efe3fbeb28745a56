/*
 * Builds Retrofit ApiService instances. Each call creates a new HTTP client from HttpClientFactory
 * and a new Gson-backed ResponseConverterFactory. The three factories differ only in base URL and
 * in the integer given to the converter factory: 2, 1 and 3. FileUploader calls one of them for
 * every chunk, so it gets a new client each time.
 */
package com.brabefen.zhiancloud.net;

import android.content.Context;

import com.google.gson.Gson;

import retrofit2.Retrofit;

public class RetrofitClients {

    public static ApiService createGatewayService(Context context) {
        Retrofit gatewayApi = new Retrofit.Builder()
                .baseUrl("http://api.example/gateway/")
                .callFactory(HttpClientFactory.createClient(context))
                .addConverterFactory(new ResponseConverterFactory(context, new Gson(), 2))
                .build();
        return gatewayApi.create(ApiService.class);
    }

    public static ApiService createLegacyGatewayService(Context context) {
        Retrofit gatewayApi = new Retrofit.Builder()
                .baseUrl("http://api.example/gateway/")
                .callFactory(HttpClientFactory.createClient(context))
                .addConverterFactory(new ResponseConverterFactory(context, new Gson(), 1))
                .build();
        return gatewayApi.create(ApiService.class);
    }

    public static ApiService createFileSystemService(Context context) {
        // Same host as the gateway, but relative endpoint paths resolve below
        // ".../zuul/filesystem/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.example/gateway/zuul/filesystem/")
                .callFactory(HttpClientFactory.createClient(context))
                .addConverterFactory(new ResponseConverterFactory(context, new Gson(), 3))
                .build();
        return retrofit.create(ApiService.class);
    }
}
