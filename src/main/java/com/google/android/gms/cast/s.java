/*
 * Holds one MediaQueueItem, built from the given MediaInfo at construction.
 */
package com.google.android.gms.cast;

public final class s {
   final MediaQueueItem a;

   public s(MediaInfo info) throws IllegalArgumentException {
      this.a = new MediaQueueItem(info, (byte) 0);
   }
}
