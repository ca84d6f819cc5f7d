package com.drarevex.eventtus.android.network;

import android.content.Context;

import b.ai;
import b.aj;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a fresh client and Retrofit proxy against the v2 base on every call; nothing is cached
 * between calls.
 */
public final class ServiceFactory {

    static String baseUrl;

    public static <S> S create(Class<S> serviceClass, Context context) {
        // Retrofit requires the base URL to end with "/". A service path that starts with "/"
        // would drop the "/api/v2/" part.
        baseUrl = "https://messaging.services.example/api/v2/";
        UserHeaderInterceptor interceptor = new UserHeaderInterceptor(context);
        b.b.a_2 httpLoggingInterceptor = new b.b.a_2();
        httpLoggingInterceptor.a(b.b.b_2.d);

        aj builder = new aj();
        builder.e_3.add(interceptor);
        builder.e_3.add(httpLoggingInterceptor);
        builder.b(TimeUnit.SECONDS);
        builder.a(TimeUnit.SECONDS);
        ai client = builder.a();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(serviceClass);
    }
}
