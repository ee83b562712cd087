package com.zalveto.android.http;

import com.squareup.moshi.Types;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads every reply body as an Envelope of the wanted type through the next converter and hands
 * back its data.
 */
public class ConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Type envelopeType = Types.newParameterizedType(Envelope.class, type);
        Converter<ResponseBody, Envelope<Object>> delegate = retrofit.nextResponseBodyConverter(this, envelopeType, annotations);
        return new DataConverter<>(delegate);
    }
}
