/*
 * Binder that holds a reference to its CastRemoteDisplayLocalService; the constructor taking a
 * byte only delegates to the private one.
 */
package com.google.android.gms.cast;

import android.os.Binder;

final class p extends Binder {
   final CastRemoteDisplayLocalService a;

   private p(CastRemoteDisplayLocalService service) {
      this.a = service;
   }

   p(CastRemoteDisplayLocalService service, byte ignored) {
      this(service);
   }
}
