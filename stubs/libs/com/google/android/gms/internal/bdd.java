package com.google.android.gms.internal;

import com.google.android.gms.common.api.a_2;

/**
 * Stands in for Google Play services' Cast client keys (obfuscated "bdd"): a is the Cast client's
 * (bcs), b the remote display client's (bdt).
 */
public final class bdd {

    public static final a_2.ClientKey<bcs> a = new a_2.ClientKey<bcs>();
    public static final a_2.ClientKey<bdt> b = new a_2.ClientKey<bdt>();

    private bdd() {
    }
}
