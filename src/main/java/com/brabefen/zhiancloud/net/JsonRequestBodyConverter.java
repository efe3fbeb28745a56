/*
 * Request converter that serialises a value with its Gson adapter into an in-memory buffer as
 * UTF-8 JSON. It then wraps those bytes as an application/json request body.
 */
package com.brabefen.zhiancloud.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody>
{
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    JsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter)
    {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException
    {
        return toRequestBody(value);
    }

    public RequestBody toRequestBody(T value) throws IOException
    {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8);
        // newJsonWriter applies this Gson instance's writer settings, such as null serialisation
        // and HTML escaping. Lenient mode is then forced on, so values like NaN are written rather
        // than rejected.
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        if (jsonWriter != null) {
            jsonWriter.setLenient(true);
            adapter.write(jsonWriter, value);
            // Closing flushes the OutputStreamWriter into the buffer. Without it, readByteString
            // could miss characters still held in the writer.
            jsonWriter.close();
        }
        return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString());
    }
}
