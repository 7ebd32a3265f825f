/*
 * Plugs Gson into Retrofit as its JSON converter. create builds a factory around a default Gson.
 * For each body type Retrofit asks about, the factory looks up a TypeAdapter from that Gson and
 * wraps it in the request or response converter, so both directions share one Gson configuration.
 * Annotations are ignored and a converter is returned for any type, so a converter factory
 * registered after this one is never consulted for bodies.
 */
package com.selsator.common.network.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class JsonConverterFactory extends Converter.Factory {

    /**
     * 使用默认的Gson创建JsonConverterFactory对象
     */
    public static JsonConverterFactory create() {
        return wrap(new Gson());
    }

    /**
     * 使用Gson包装成JsonConverterFactory对象
     */
    private static JsonConverterFactory wrap(Gson gson) {
        return new JsonConverterFactory(gson);
    }

    private final Gson gson;

    /**
     * 构造方法
     */
    private JsonConverterFactory(Gson gson) {
        // Rejects null at construction so a bad factory fails immediately rather than at its first
        // conversion.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                         Annotation[] annotations, Retrofit retrofit) {
        // Gson caches adapters per type, so repeated lookups for the same type reuse one adapter.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                        Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // The Gson instance is passed along as well so the request side can create its JsonWriter
        // with the same settings.
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
