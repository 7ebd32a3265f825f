/*
 * Turns a Retrofit response body back into an object of the declared type. convert delegates to
 * fromBody, which streams the body's characters straight into the TypeAdapter and closes the
 * reader whether parsing succeeds or throws.
 */
package com.selsator.common.network.converter;

import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.io.Reader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return fromBody(value);
    }

    public T fromBody(ResponseBody responseBody) throws IOException {
        Reader reader = responseBody.charStream();
        try {
            return adapter.fromJson(reader);
        } finally {
            // A failure while closing is ignored so it cannot replace the parsed result or the
            // parse exception.
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException ex) {

            }
        }
    }
}
