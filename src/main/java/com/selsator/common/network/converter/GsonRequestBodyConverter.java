/*
 * Serializes an outgoing request object to JSON for Retrofit. The factory supplies a shared Gson
 * and the TypeAdapter for the declared body type. convert hands each value to toBody, which writes
 * it through a Gson JsonWriter into an in-memory Okio buffer and wraps the resulting bytes as a
 * UTF-8 JSON RequestBody.
 */
package com.selsator.common.network.converter;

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

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    /**
     * MediaType  is used for Retrofit
     */
    private static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");

    /**
     * UTF-8
     */
    private static final Charset charset = Charset.forName("UTF-8");

    /**
     * gson
     */
    private final Gson gson;

    /**
     * adapter
     */
    private final TypeAdapter<T> adapter;

    /**
     * 构造方法
     */
    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        return toBody(value);
    }

    /**
     * 将Obj转换为RequestBody
     */
    public RequestBody toBody(T value) throws IOException {
        Buffer buffer = new Buffer();
        // The writer encodes with UTF-8 so the bytes match the charset declared in mediaType.
        Writer writer = new OutputStreamWriter(buffer.outputStream(), charset);
        // newJsonWriter applies this Gson instance's settings, such as null serialization and HTML
        // escaping, to the output.
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        try {
            adapter.write(jsonWriter, value);
            // Flushing pushes the writer's buffered characters into the Buffer; without it
            // readByteString could return a partial or empty body.
            jsonWriter.flush();
        } catch (IOException e) {
            throw new AssertionError(e); // 没有真实的IOException。
        }
        return RequestBody.create(mediaType, buffer.readByteString());
    }
}
