package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.aa;

/**
 * Stands in for Google Play services' Api.AbstractClientBuilder (obfuscated "f"): makes an API's
 * client from the options it was added with.
 */
public abstract class f<C extends j, O> {

    public abstract C a(Context context, Looper looper, aa settings, O options, r callbacks, s listener);
}
