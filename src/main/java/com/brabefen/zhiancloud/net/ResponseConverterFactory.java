/*
 * Retrofit converter factory that builds a Gson TypeAdapter for each declared type. It picks the
 * response converter by the mode given at construction, while request bodies always use
 * JsonRequestBodyConverter.
 */
package com.brabefen.zhiancloud.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ResponseConverterFactory extends Converter.Factory
{
    private final Gson gson;
    private Context context;

    private int mode; // 1 : ApiResponseConverter; 2 : JsonResponseConverter; 其他 : JsonBodyConverter

    public ResponseConverterFactory(Context context, Gson gson, int mode) {
        this.context = context;
        this.mode = mode;
        // A null gson fails construction with a NullPointerException, after context and mode have
        // already been assigned.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                                      Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up for the full declared type, type arguments included, for
        // example BaseModel<SimplePageModel>.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // Example: with mode 1, a Call<BaseModel<X>> goes through the envelope check, so a code
        // other than "0" yields null. Any mode other than 1 or 2, such as 0, falls through to
        // JsonBodyConverter.
        if (mode == 1) { // ApiResponseConverter
            return new ApiResponseConverter<>(context, adapter);
        } else if (mode == 2) { // JsonResponseConverter
            return new JsonResponseConverter<>(context, adapter);
        } else {
            return new JsonBodyConverter<>(context, adapter);
        }
    }

    @Override public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                                    Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new JsonRequestBodyConverter<>(gson, adapter);
    }

}
