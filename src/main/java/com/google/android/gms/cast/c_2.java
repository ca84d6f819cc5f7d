/*
 * Cast operations against a connected client: launch or join an application by id, a request by
 * session id, sending a string message on a namespace, adding or removing a namespace callback,
 * and reading or setting a boolean. Methods that return t finish later through the client. The
 * void ones run directly and report service failures as IOException.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

import java.io.IOException;

public interface c_2 {
   com.google.android.gms.common.api.t<b_2> b(com.google.android.gms.common.api.p client, String appId, String sessionId);

   com.google.android.gms.common.api.t<b_2> a(com.google.android.gms.common.api.p client, String appId, LaunchOptions options);

   com.google.android.gms.common.api.t<Status> a(com.google.android.gms.common.api.p client, String sessionId);

   com.google.android.gms.common.api.t<Status> a(com.google.android.gms.common.api.p client, String namespace, String message);

   void a(com.google.android.gms.common.api.p client, String namespace, h callback) throws IOException, IllegalStateException;

   void b(com.google.android.gms.common.api.p client, String namespace) throws IOException, IllegalArgumentException;

   void a(com.google.android.gms.common.api.p client, boolean enabled) throws IOException, IllegalStateException;

   boolean a(com.google.android.gms.common.api.p client) throws IllegalStateException;
}
