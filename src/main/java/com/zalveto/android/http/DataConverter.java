/*
 * Retrofit response converter that lets a delegate parse the body as an Envelope and hands back
 * only its data payload, so the envelope's status and code never reach the caller.
 */
package com.zalveto.android.http;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class DataConverter<T> implements Converter<ResponseBody, T> {

    final Converter<ResponseBody, Envelope<T>> delegate;

    DataConverter(Converter<ResponseBody, Envelope<T>> converter) {
        this.delegate = converter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return delegate.convert(value).data;
    }
}
