package com.google.android.gms.cast;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.aa;
import com.google.android.gms.internal.bcs;
import com.google.android.gms.internal.bdd;

/**
 * Stands in for Google Play services' Cast entry point: API, the API a GoogleApiClient
 * (com.google.android.gms.common.api.p) is given with the options of a device (e, made by f),
 * whose client is the Cast client bcs; and CastApi, the Cast API calls (d).
 */
public final class Cast {

    private static final com.google.android.gms.common.api.f<bcs, e> BUILDER = new com.google.android.gms.common.api.f<bcs, e>() {
        @Override
        public bcs a(Context context, Looper looper, aa settings, e options, com.google.android.gms.common.api.r callbacks,
                com.google.android.gms.common.api.s listener) {
            return new bcs(options.a);
        }
    };

    public static final com.google.android.gms.common.api.a_2<e> API = new com.google.android.gms.common.api.a_2<e>("Cast.API", BUILDER, bdd.a);
    public static final c_2 CastApi = new d();

    private Cast() {
    }
}
