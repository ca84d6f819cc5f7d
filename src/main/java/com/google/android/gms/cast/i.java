/*
 * Base for the operations in d whose result is b_2. a(Status) builds a result that carries only
 * the status: metadata and both strings are null, and the flag is false. a(g) casts its argument
 * to bcs and forwards it to a(bcs), which does nothing unless a subclass overrides it, as the
 * launch and join operations in d do.
 */
package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.bco;
import com.google.android.gms.internal.bcs;

abstract class i extends bco {
   public i(com.google.android.gms.common.api.p client) {
      super(client);
   }

   @Override
   public final com.google.android.gms.common.api.x a(final Status status) {
      // failed result: carries only the status
      return new b_2() {
         @Override
         public final Status e() {
            return status;
         }

         @Override
         public final ApplicationMetadata a() {
            return null;
         }

         @Override
         public final String b() {
            return null;
         }

         @Override
         public final String c() {
            return null;
         }

         @Override
         public final boolean d() {
            return false;
         }
      };
   }

   @Override
   public void a(com.google.android.gms.common.api.g client) throws RemoteException {
      // An argument that is not a bcs throws ClassCastException here.
      this.a((bcs) client);
   }

   public void a(bcs client) throws RemoteException {
   }
}
