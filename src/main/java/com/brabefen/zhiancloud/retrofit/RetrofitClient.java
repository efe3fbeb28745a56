/*
 * Builds ApiInterface implementations that share the call factory from OkHttpUtil.getInstance and
 * decode replies with a GsonConverterFactory. The three factories differ only in base URL and in
 * the integer handed to the converter (2, 1 or 3), which GsonConverterFactory interprets. Each
 * call builds a new Retrofit instance and proxy.
 */
package com.brabefen.zhiancloud.retrofit;

import static com.brabefen.zhiancloud.config.Urls.BASE_URL;
import static com.brabefen.zhiancloud.config.Urls.FILE_URL;

import android.content.Context;

import com.google.gson.Gson;

import retrofit2.Retrofit;

/**
 * Retrofit客户端
 */
public class  RetrofitClient {

    /**
     * Same base URL as getApiInterface; only the converter argument differs (2 instead of 1).
     */
    public static ApiInterface getLocalApiInterface(Context context) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .callFactory(OkHttpUtil.getInstance(context))
                .addConverterFactory(new GsonConverterFactory(context,new Gson(),2))
                .build();
        return retrofit.create(ApiInterface.class);
    }

    public static ApiInterface getApiInterface(Context context) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .callFactory(OkHttpUtil.getInstance(context))
                .addConverterFactory(new GsonConverterFactory(context,new Gson(),1))
                .build();
        return retrofit.create(ApiInterface.class);
    }


    /**
     * Uses FILE_URL, so relative paths such as file/upload or file/convertresult/{id} resolve
     * under zuul/filesystem/ rather than gateway/.
     */
    public static ApiInterface getFileSystemInterface(Context context) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(FILE_URL)
                .callFactory(OkHttpUtil.getInstance(context))
                .addConverterFactory(new GsonConverterFactory(context,new Gson(),3))
                .build();
        return retrofit.create(ApiInterface.class);
    }

}
