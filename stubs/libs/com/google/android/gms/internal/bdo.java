package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.cast.l;
import com.google.android.gms.cast.n;
import com.google.android.gms.cast.o;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.p;
import com.google.android.gms.common.api.t;
import com.google.android.gms.common.api.x;

/**
 * Stands in for Google Play services' CastRemoteDisplayApi implementation (obfuscated "bdo"):
 * stopping the remote display of a client made with CastRemoteDisplay's API.
 */
public class bdo implements o {

    private final a_2<l> api;

    public bdo(a_2<l> api) {
        this.api = api;
    }

    private static n result(final Status status) {
        return new n() {
            @Override
            public Status e() {
                return status;
            }
        };
    }

    @Override
    public t<n> a(p client) {
        return client.a(new bco<n>(api.key, client) {
            @Override
            public void a(g remoteDisplay) throws RemoteException {
                ((bdt) remoteDisplay).a();
                // Answers success (status 0) as soon as the display stops, while real Play
                // services answers once its service process reports back.
                a(result(new Status(0)));
            }

            @Override
            public x a(Status status) {
                return result(status);
            }
        });
    }
}
