/*
 * Options read by k's factory: device a, m b, configuration int c.
 */
package com.google.android.gms.cast;

public final class l implements com.google.android.gms.common.api.c_2 {
   CastDevice a;
   m b;
   int c;
}
