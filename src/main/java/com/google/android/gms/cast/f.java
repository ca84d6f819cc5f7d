/*
 * Builder for e. The constructor passes device and listener to d.a with cannot-be-null messages
 * before storing them; c starts at 0 and d_3 stays null until set.
 */
package com.google.android.gms.cast;

import android.os.Bundle;

public final class f {
   CastDevice a;
   public Bundle d_3;
   g b;
   int c;

   public f(CastDevice device, g listener) {
      com.google.android.gms.common.internal.d.a(device, "CastDevice parameter cannot be null");
      com.google.android.gms.common.internal.d.a(listener, "CastListener parameter cannot be null");
      this.a = device;
      this.b = listener;
      this.c = 0;
   }
}
