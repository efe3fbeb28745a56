/*
 * Response converter with no envelope check: it reads the body as text and hands it straight to
 * the Gson adapter.
 */
package com.brabefen.zhiancloud.net;

import android.content.Context;

import com.google.gson.TypeAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import com.brabefen.zhiancloud.util.IoUtils;

public class JsonBodyConverter<T> implements Converter<ResponseBody, T>
{
    private final TypeAdapter<T> adapter;
    private Context context;

    JsonBodyConverter(Context context, TypeAdapter<T> adapter)
    {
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
        // readStream closes the reader, and with it the body's stream, whether or not reading
        // succeeds.
        final String result = readStream(value.byteStream());

        // Unlike ApiResponseConverter, nothing is caught here. Text the adapter cannot parse makes
        // the adapter throw, rather than producing null.
        return adapter.fromJson(result);
    }

    /**
     * A read error is thrown on to the caller. The reader is closed either way.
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
