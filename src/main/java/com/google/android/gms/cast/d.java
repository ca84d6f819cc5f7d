/*
 * Implements c_2 on top of the bcs client fetched from the connection with bdd.a. The void methods
 * call bcs directly and turn a RemoteException into an IOException with the text "service error",
 * dropping the original as cause. The methods returning t hand an anonymous bcx or i operation to
 * client.a. Its a(bcs) runs later against the client, and input or state errors end in b() instead
 * of reaching the caller as exceptions.
 */
package com.google.android.gms.cast;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.bcs;
import com.google.android.gms.internal.bcv;
import com.google.android.gms.internal.bcx;
import com.google.android.gms.internal.bdd;

import java.io.IOException;

public final class d implements c_2 {
   @Override
   public final boolean a(com.google.android.gms.common.api.p client) throws IllegalStateException {
      bcs castClient = client.a(bdd.a);
      // r() runs before field k is read and returned.
      castClient.r();
      return castClient.k;
   }

   @Override
   public final void a(com.google.android.gms.common.api.p client, boolean enabled) throws IOException, IllegalStateException {
      try {
         bcs castClient = client.a(bdd.a);
         // The new flag is sent along with the client's current l and k values.
         castClient.q().a(enabled, castClient.l, castClient.k);
      } catch (RemoteException e) {
         throw new IOException("service error");
      }
   }

   @Override
   public final void b(com.google.android.gms.common.api.p client, String namespace) throws IOException, IllegalArgumentException {
      try {
         bcs castClient = client.a(bdd.a);
         castClient.a(namespace);
      } catch (RemoteException e) {
         throw new IOException("service error");
      }
   }

   @Override
   public final com.google.android.gms.common.api.t<Status> a(com.google.android.gms.common.api.p client, final String sessionId) {
      return client.a(new bcx(client) {
         @Override
         public final void a(bcs castClient) throws RemoteException {
            // TextUtils.isEmpty is true for both null and "", so either one fails the operation
            // with status 2001 and no service call.
            if(TextUtils.isEmpty(sessionId)) {
               this.a(this.a(new Status(2001, "IllegalArgument: sessionId cannot be null or empty", null)));
            } else {
               try {
                  // The check of o and the store of this happen under the static lock bcs.p, so
                  // two callers cannot both see o as null and both register.
                  synchronized(bcs.p) {
                     // only one such request may be pending at a time
                     if(castClient.o != null) {
                        this.a((Object) new Status(2001));
                     } else {
                        castClient.o = this;
                     }
                  }

                  castClient.q().a(sessionId);
               } catch (IllegalStateException e) {
                  this.b();
               }
            }
         }
      });
   }

   @Override
   public final com.google.android.gms.common.api.t<Status> a(com.google.android.gms.common.api.p client, final String namespace, final String message) {
      return client.a(new bcx(client) {
         @Override
         public final void a(bcs castClient) throws RemoteException {
            try {
               // Checks run before any state changes. A null or empty payload, or one over 65536
               // chars, throws IllegalArgumentException, which the outer catch turns into b().
               // String.length counts UTF-16 units, so 65536 passes and 65537 fails.
               if(TextUtils.isEmpty(message)) {
                  throw new IllegalArgumentException("The message payload cannot be null or empty");
               }
               if(message.length() > 65536) {
                  throw new IllegalArgumentException("Message exceeds maximum size");
               }
               bcv.a(namespace);
               castClient.r();
               // The operation is stored in n under a fresh id from m before the service call, so
               // the entry exists before the request goes out.
               long requestId = castClient.m.incrementAndGet();

               try {
                  castClient.n.put(requestId, this);
                  castClient.q().a(namespace, message, requestId);
                  return;
               } catch (Throwable e) {
                  castClient.n.remove(requestId);
                  throw e;
               }
            } catch (IllegalArgumentException e) {
               // rejected input: the operation fails below
            } catch (IllegalStateException e) {
               // unusable connection: the operation fails below
            }

            // Reached only after a caught IllegalArgumentException or IllegalStateException,
            // because the success path returns.
            this.b();
         }
      });
   }

   @Override
   public final com.google.android.gms.common.api.t<b_2> a(com.google.android.gms.common.api.p client, final String appId, final LaunchOptions options) {
      return client.a(new i(client) {
         @Override
         public final void a(bcs castClient) throws RemoteException {
            try {
               // This operation is registered on the client before the launch call is made.
               castClient.a(this);
               castClient.q().a(appId, options);
            } catch (IllegalStateException e) {
               this.b();
            }
         }
      });
   }

   @Override
   public final com.google.android.gms.common.api.t<b_2> b(com.google.android.gms.common.api.p client, final String appId, final String sessionId) {
      return client.a(new i(client) {
         // This field is final and null, so every join builds a fresh zzf below.
         private final zzf joinOptions = null;

         @Override
         public final void a(bcs castClient) throws RemoteException {
            zzf options = this.joinOptions;

            try {
               castClient.a(this);
               if(options == null) {
                  options = new zzf();
               }

               castClient.q().a(appId, sessionId, options);
            } catch (IllegalStateException e) {
               this.b();
            }
         }
      });
   }

   @Override
   public final void a(com.google.android.gms.common.api.p client, String namespace, h callback) throws IOException, IllegalStateException {
      try {
         bcs castClient = client.a(bdd.a);
         // The namespace passes bcv.a first, then castClient.a(namespace) runs as in b(client,
         // namespace) before any callback is stored.
         bcv.a(namespace);
         castClient.a(namespace);
         // With a null callback only the steps above run: nothing is stored and q().b is not
         // called.
         if(callback != null) {
            // Writes to castClient.a are made under that object's own lock.
            synchronized(castClient.a) {
               castClient.a.put(namespace, callback);
            }

            castClient.q().b(namespace);
         }
      } catch (RemoteException e) {
         throw new IOException("service error");
      }
   }
}
