/*
 * Network interceptor that adds JSON and gzip content headers, the stored deviceId and a fixed
 * device type to every request. It then adds credentials: the token endpoint gets a fixed Basic
 * authorization, a login marker and the stored account name, and other calls get a bearer token
 * plus account name when a token is stored. After the call, status 208 opens LoginActivity with a
 * toast and finishes every activity on ActivityStack.
 */
package com.brabefen.zhiancloud.net;

import android.content.Context;
import android.content.Intent;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.activity.LoginActivity;
import com.brabefen.zhiancloud.storage.KeyValueStore;
import com.brabefen.zhiancloud.storage.SharedPrefsStore;
import com.brabefen.zhiancloud.util.ActivityStack;
import com.brabefen.zhiancloud.util.StringUtils;
import com.brabefen.zhiancloud.util.ToastUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor
{
    private Context context;

    /**
     * Shared by all instances. It is created lazily from the application context on the first
     * intercept and initialised if it is not yet ready.
     */
    private static KeyValueStore prefs;

    public HeaderInterceptor()
    {
    }

    public HeaderInterceptor(Context context)
    {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        // 定制token请求头、设备ID
        if (prefs == null)
            prefs = SharedPrefsStore.getInstance(CustomApplication.getAppContext());
        if (!prefs.isReady()) {
            prefs.init();
        }
        // Values are read on every request, so a token stored after login is used by the next
        // call. A missing value yields an empty string.
        String token = prefs.get("token", "");
        String deviceId = prefs.get("deviceId", "");

        Request request = chain.request();

        Request.Builder builder = request.newBuilder()
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("Content-Encoding", "gzip")
                .addHeader("deviceId", deviceId)
                .addHeader("deviceType", "Android")
                .addHeader("accept", "*/*");
        //token请求头
        if (request.url().toString().contains("auth/oauth/token"))
        {
            builder.addHeader("Authorization", "Basic YnJvd3Nlcjo=");
            builder.addHeader("requestType", "login");
            builder.addHeader("loginName", prefs.get("userAccount", ""));
        }
        else
        {
            if (!StringUtils.isEmpty(token))
            {
                builder.addHeader("Authorization", "bearer " + token);
                builder.addHeader("loginName", prefs.get("userAccount", ""));
            }
        }

        Response response = chain.proceed(builder.build());

        //账号在其他地方登陆
        if (response.code() == 208)
        {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            ToastUtils.showToast(context, "您的账号已在其它地方登陆");
            ActivityStack.getInstance().finishAll();
        }

        return response;
    }
}
