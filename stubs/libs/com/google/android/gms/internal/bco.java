package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.p;
import com.google.android.gms.common.api.t;
import com.google.android.gms.common.api.x;

/**
 * Stands in for Google Play services' API call (obfuscated "bco"; Play services is not served):
 * one call through a GoogleApiClient (p), run against the client of its API, and the pending
 * result the client sets when it answers. Calls made with the client alone run against the Cast
 * client (bcs).
 */
public abstract class bco<R extends x> implements t<R> {

    public final a_2.ClientKey<?> key;
    private R result;

    public bco(p client) {
        this(bdd.a, client);
    }

    public bco(a_2.ClientKey<?> key, p client) {
        this.key = key;
    }

    /** Runs the call against the client. */
    public abstract void a(g client) throws RemoteException;

    /** The result of a failed call: only its status. */
    public abstract x a(Status status);

    /** Sets the result. */
    @SuppressWarnings("unchecked")
    public final void a(Object result) {
        this.result = (R) result;
    }

    /** Fails the call with an internal error (8). */
    public final void b() {
        a(a(new Status(8)));
    }

    @Override
    public final R a() {
        return result;
    }
}
