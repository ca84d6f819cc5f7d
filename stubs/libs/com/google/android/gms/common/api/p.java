package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.internal.aa;
import com.google.android.gms.internal.bco;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Google Play services' GoogleApiClient (obfuscated "p"): each API added makes its
 * client at once (connected), and a call is run against the client of its API.
 */
public class p {

    private final Context context;
    private final Map<a_2.ClientKey<?>, j> clients = new HashMap<a_2.ClientKey<?>, j>();

    public p(Context context) {
        this.context = context;
    }

    /** Adds an API with its options: its builder makes the client. */
    public <O extends c_2> p a(a_2<O> api, O options) {
        clients.put(api.key, api.builder.a(context, Looper.getMainLooper(), new aa(), options, null, null));
        return this;
    }

    /** The client kept under key, or null when its API was not added. */
    @SuppressWarnings("unchecked")
    public <C extends j> C a(a_2.ClientKey<C> key) {
        return (C) clients.get(key);
    }

    /** Runs a call against the client of its API; a RemoteException fails it. */
    public <R extends x> t<R> a(bco<R> call) {
        try {
            call.a(clients.get(call.key));
        } catch (RemoteException e) {
            call.b();
        }
        return call;
    }
}
