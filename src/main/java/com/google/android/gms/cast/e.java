/*
 * Options copied from builder f. The names cross over: the builder's c becomes d here, and its d_3
 * becomes c.
 */
package com.google.android.gms.cast;

import android.os.Bundle;

public final class e implements com.google.android.gms.common.api.c_2 {
   final CastDevice a;
   final Bundle c;
   final g b;
   final int d;

   private e(f builder) {
      this.a = builder.a;
      this.b = builder.b;
      this.d = builder.c;
      this.c = builder.d_3;
   }

   public e(f builder, byte ignored) {
      this(builder);
   }
}
