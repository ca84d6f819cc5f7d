/*
 * Registers the remote display API. The factory c builds a bdt client from l options: it puts l.c
 * into a Bundle under "configuration" and passes l.a and l.b directly. a wraps c with the name
 * "CastRemoteDisplay.API" and bdd.b, and b is a bdo built on a.
 */
package com.google.android.gms.cast;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.internal.bdd;
import com.google.android.gms.internal.bdo;
import com.google.android.gms.internal.bdt;

public final class k {
   private static final com.google.android.gms.common.api.f<bdt, l> c = new com.google.android.gms.common.api.f() {
      @Override
      public final com.google.android.gms.common.api.j a(Context context, Looper looper, com.google.android.gms.common.internal.aa settings, Object options, com.google.android.gms.common.api.r callbacks, com.google.android.gms.common.api.s listener) {
         l displayOptions = (l) options;
         Bundle extras = new Bundle();
         extras.putInt("configuration", displayOptions.c);
         return new bdt(context, looper, settings, displayOptions.a, extras, displayOptions.b, callbacks, listener);
      }
   };
   public static final com.google.android.gms.common.api.a_2<l> a;
   public static final o b;

   static {
      // c is a static field declared above this block, so textual order sets it before a is built,
      // and a is set before b.
      a = new com.google.android.gms.common.api.a_2<>("CastRemoteDisplay.API", c, bdd.b);
      b = new bdo(a);
   }
}
