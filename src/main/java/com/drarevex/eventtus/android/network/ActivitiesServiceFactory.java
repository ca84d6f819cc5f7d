package com.drarevex.eventtus.android.network;

import android.content.Context;

/**
 * The client of the conversation calls (threads and messages): the v2 messaging API, built by
 * ServiceFactory.
 */
public final class ActivitiesServiceFactory {

    public static <S> S create(Class<S> serviceClass, Context context) {
        return ServiceFactory.create(serviceClass, context);
    }
}
