/*
 * Holds a fresh MediaTrack in its public field a from construction.
 */
package com.google.android.gms.cast;

public final class t {
   public final MediaTrack a = new MediaTrack();

   public t() throws IllegalArgumentException {
   }
}
