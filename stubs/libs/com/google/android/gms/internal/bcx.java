package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.p;
import com.google.android.gms.common.api.x;

/**
 * Stands in for Google Play services' Cast call with a Status result (obfuscated "bcx"): runs
 * against the Cast client (bcs).
 */
public abstract class bcx extends bco<Status> {

    public bcx(p client) {
        super(client);
    }

    @Override
    public x a(Status status) {
        return status;
    }

    @Override
    public void a(g client) throws RemoteException {
        a((bcs) client);
    }

    public void a(bcs client) throws RemoteException {
    }
}
