/*
 * Builds a Retrofit service for the API root with V1HeaderInterceptor. Each create call makes a
 * new client with no logging interceptor.
 */
package com.drarevex.eventtus.android.network;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class V1ServiceFactory {

    /**
     * Shared across calls and rewritten on every create.
     */
    static String baseUrl;

    public static <S> S create(Class<S> serviceClass, Context context) {
        baseUrl = ServerSetting.url("https://api.service.example/api/");
        V1HeaderInterceptor interceptor = new V1HeaderInterceptor(context);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.interceptors().add(interceptor);
        // Reads and connects both time out after 30 seconds.
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return retrofit.create(serviceClass);
    }
}
