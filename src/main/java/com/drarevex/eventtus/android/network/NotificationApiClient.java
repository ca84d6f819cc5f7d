package com.drarevex.eventtus.android.network;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the push device calls. They pass absolute URLs and their own headers, so the base URL
 * only has to be valid and no session header is added.
 */
public final class NotificationApiClient {

    public static <S> S createService(Class<S> serviceClass, Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerSetting.url("https://notification.api.example/notification/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(serviceClass);
    }
}
