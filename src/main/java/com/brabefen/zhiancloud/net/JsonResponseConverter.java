/*
 * Retrofit converter that reads a whole response body as text and checks for a server error before
 * parsing. A JSON object with both "code" and "message" counts as an error: its message is shown
 * as a toast and the result is null. Other JSON objects go to a Gson TypeAdapter. Text that is not
 * a JSON object also gives null. The body is closed in every case.
 */
package com.brabefen.zhiancloud.net;

import android.content.Context;

import com.google.gson.TypeAdapter;
import com.brabefen.zhiancloud.util.IoUtils;
import com.brabefen.zhiancloud.util.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public final class JsonResponseConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;
    private Context context;


    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    JsonResponseConverter(Context context, TypeAdapter<T> adapter) {
        this.adapter = adapter;
        this.context = context;
    }

    public T parseBody(ResponseBody body) throws IOException {
        String bodyString = readStream(body.byteStream());
        try {
            // JSONObject throws JSONException for a top-level array or malformed text, so such
            // bodies return null and never reach the adapter.
            JSONObject object = new JSONObject(bodyString);
            // an error payload carries both "code" and "message"
            if (object.has("code") && object.has("message")) {
                // Example: {"code":500,"message":"x"} shows "x" and returns null, even if the
                // other fields would fit T.
                ToastUtils.showToast(context, object.getString("message"));
                return null;
            } else {
                return adapter.fromJson(bodyString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            body.close();
        }
    }

    private static String readStream(InputStream in) throws IOException {
        BufferedReader reader = null;
        StringBuilder result = new StringBuilder();
        try {
            String line;
            // No charset is given, so the platform default is used, which is UTF-8 on Android.
            reader = new BufferedReader(new InputStreamReader(in));
            // Lines are appended without their terminators, so the returned text contains no line
            // breaks.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return result.toString();

    }


}
