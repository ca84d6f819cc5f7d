/*
 * Builds a Retrofit service for the messaging API root. Each create call makes a fresh OkHttp
 * client with UserHeaderInterceptor and basic logging, plus a Retrofit instance on the base URL
 * from ServerSetting.
 */
package com.drarevex.eventtus.android.network;

import android.content.Context;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ServiceFactory {

    /**
     * Shared across calls and rewritten on every create.
     */
    static String baseUrl;

    public static <S> S create(Class<S> serviceClass, Context context) {
        baseUrl = ServerSetting.url("https://messaging.services.example/api/v2/");
        UserHeaderInterceptor interceptor = new UserHeaderInterceptor(context);
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Interceptors run in the order added, so the logger sees the request after the headers
        // are added.
        builder.interceptors().add(interceptor);
        builder.interceptors().add(httpLoggingInterceptor);
        // Reads and connects both time out after 30 seconds.
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(serviceClass);
    }
}
