/*
 * Result of the launch and join calls in c_2: metadata, two strings, one flag.
 */
package com.google.android.gms.cast;

public interface b_2 extends com.google.android.gms.common.api.x {
   ApplicationMetadata a();

   String b();

   String c();

   boolean d();
}
