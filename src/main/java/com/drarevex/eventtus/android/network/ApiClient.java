package com.drarevex.eventtus.android.network;

import android.content.Context;

/**
 * The client of the account and action calls (login, sign-up, check, RSVP, follow, ...): the v1
 * API, built by LegacyServiceFactory.
 */
public final class ApiClient {

    public static <S> S createService(Class<S> serviceClass, Context context) {
        return LegacyServiceFactory.create(serviceClass, context);
    }
}
