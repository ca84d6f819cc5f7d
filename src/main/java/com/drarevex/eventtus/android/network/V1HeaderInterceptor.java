package com.drarevex.eventtus.android.network;

import android.content.Context;

import b.ac;
import b.ad;
import b.ao;
import b.ar;

import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.io.IOException;

final class V1HeaderInterceptor implements ac {
    final Context context;

    V1HeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public final ar a(ad chain) throws IOException {
        // Besides Accept-Encoding gzip and the X-User token, this sends the session's user id as
        // User-Agent.
        ao request1 = chain.a()
                .a()
                .b("Accept-Encoding", "gzip")
                .b("User-Agent", SessionStore.getUserId(context))
                .b("X-User", SessionStore.getUserToken(context))
                .a();
        ao eventRequest;
        // The event id entry is added only when SessionStore holds a non-blank one; otherwise
        // request1 goes out as it is.
        if (AppUtils.isNotBlank(SessionStore.getEventId(context))) {
            eventRequest = chain.a()
                    .a()
                    .b("Accept-Encoding", "gzip")
                    .b("User-Agent", SessionStore.getUserId(context))
                    .b("X-User", SessionStore.getUserToken(context))
                    .b("X-Eventtus-WLEventId", SessionStore.getEventId(context))
                    .a();
        } else
            eventRequest = request1;

        return chain.a(eventRequest);
    }
}
