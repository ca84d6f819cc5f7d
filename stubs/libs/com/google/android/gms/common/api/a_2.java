package com.google.android.gms.common.api;

/**
 * Stands in for Google Play services' Api (obfuscated "a"): a named API, the builder of its client
 * (f) and the key a GoogleApiClient (p) keeps that client under.
 */
public final class a_2<O extends c_2> {

    /** The key of one API's client in a GoogleApiClient. */
    public static final class ClientKey<C extends j> {
    }

    public final String name;
    final f<? extends j, O> builder;
    public final ClientKey<?> key;

    public <C extends j> a_2(String name, f<C, O> builder, ClientKey<C> key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }
}
