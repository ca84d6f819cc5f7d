package com.drarevex.eventtus.android.network;

import android.content.Context;

import b.ac;
import b.ad;
import b.ao;
import b.ar;

import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.io.IOException;

final class LegacyHeaderInterceptor implements ac {
    final Context context;

    LegacyHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public final ar a(ad chain) throws IOException {
        // Every request gets Accept-Encoding gzip and the session's user token as X-User.
        // BaseController's callback unzips gzip bodies itself.
        ao request1 = chain.a().a()
                .b("Accept-Encoding", "gzip")
                .b("X-User", SessionStore.getUserToken(context))
                .a();
        ao eventRequest;
        // The event id entry is added only when SessionStore holds a non-blank one; otherwise
        // request1 goes out as it is.
        if (AppUtils.isNotBlank(SessionStore.getEventId(context)))
            eventRequest = chain.a().a().b("Accept-Encoding", "gzip")
                    .b("X-User", SessionStore.getUserToken(context))
                    .b("X-Eventtus-WLEventId", SessionStore.getEventId(context))
                    .a();
        else
            eventRequest = request1;

        return chain.a(eventRequest);
    }
}
