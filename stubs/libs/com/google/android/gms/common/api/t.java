package com.google.android.gms.common.api;

/**
 * Stands in for Google Play services' PendingResult (obfuscated "t"): the result of a call through
 * a GoogleApiClient (p). The stand-in clients answer at once, so the result is there when the call
 * returns.
 */
public interface t<R extends x> {

    /** The result, or null while the client has not answered. */
    R a();
}
