/*
 * Response converter for the server's code/message envelope. It reads the body as text and checks
 * the "code" field. A code other than "0" shows the "message" field as a toast and yields null;
 * code "0" parses the whole text with the Gson adapter.
 */
package com.brabefen.zhiancloud.net;

import android.content.Context;

import com.google.gson.TypeAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

import com.brabefen.zhiancloud.util.IoUtils;
import com.brabefen.zhiancloud.util.StringUtils;
import com.brabefen.zhiancloud.util.ToastUtils;

public final class ApiResponseConverter<T> implements Converter<ResponseBody, T>
{
    private final TypeAdapter<T> adapter;
    private Context context;

    ApiResponseConverter(Context context, TypeAdapter<T> adapter) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public T convert(ResponseBody value) throws IOException
    {
        return parse(value);
    }

    public T parse(ResponseBody value) throws IOException
    {
        final String result = readStream(value.byteStream());
        try
        {
            JSONObject jObj = new JSONObject(result);
            // If "code" is absent, getString throws JSONException, and the catch turns that into a
            // null result, as it does for text that is not a JSON object.
            String code = jObj.getString("code");
            if (StringUtils.isEmpty(code))
            {
                return null;
            }
            else
            {
                //返回码不为0，请求失败
                if (!code.equals("0"))
                {
                    ToastUtils.showToast(context, jObj.getString("message"));
                    return null;
                }
            }

            // The adapter gets the full text with the envelope included, so T is parsed from the
            // envelope object itself.
            return adapter.fromJson(result);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            // The body is closed on every path, including when the adapter throws.
            value.close();
        }
    }

    /**
     * Joins the lines without their line breaks and decodes with the platform default charset. The
     * reader is closed even if reading fails.
     */
    private static String readStream(InputStream stream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        String line = "";
        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return sb.toString();
    }
}
