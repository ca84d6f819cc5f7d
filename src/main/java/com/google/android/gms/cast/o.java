/*
 * Single operation on a client, implemented by bdo as k's b.
 */
package com.google.android.gms.cast;

public interface o {
   com.google.android.gms.common.api.t<n> a(com.google.android.gms.common.api.p client);
}
