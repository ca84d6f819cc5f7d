/*
 * OkHttp interceptor for the legacy API client. It adds gzip and user token headers to every
 * outgoing request, plus the event id header when one is stored.
 */
package com.drarevex.eventtus.android.network;

import android.content.Context;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.io.IOException;

final class LegacyHeaderInterceptor implements Interceptor {
    final Context context;

    LegacyHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        // Setting Accept-Encoding by hand means OkHttp does not unzip the response, so
        // BaseController's callback does it itself.
        Request request1 = chain.request().newBuilder()
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("X-User", SessionStore.getUserToken(context))
                .build();
        Request eventRequest;
        // Both candidates are built from the original request. When an event id is stored, the
        // copy that also carries X-Eventtus-WLEventId is sent.
        if (AppUtils.isNotBlank(SessionStore.getEventId(context)))
            eventRequest = chain.request().newBuilder().addHeader("Accept-Encoding", "gzip")
                    .addHeader("X-User", SessionStore.getUserToken(context))
                    .addHeader("X-Eventtus-WLEventId", SessionStore.getEventId(context))
                    .build();
        else
            eventRequest = request1;

        return chain.proceed(eventRequest);
    }
}
