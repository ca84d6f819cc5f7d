package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.b_2;
import com.google.android.gms.cast.h;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.j;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for Google Play services' Cast client (obfuscated "bcs"), made by Cast.API for a
 * device: it keeps what the Cast API calls (com.google.android.gms.cast.d) read and the calls that
 * wait for an answer, and q() is the device they send their requests to. The device answers
 * through the on... methods.
 */
public class bcs implements j {

    /** Guards o. */
    public static final Object p = new Object();

    /** Message callbacks by namespace. */
    public final Map<String, h> a = new HashMap<String, h>();
    /** Muted, as the device last said. */
    public boolean k;
    /** Volume, 0 to 1, as the device last said. */
    public double l;
    /** The last request id of a message. */
    public final AtomicLong m = new AtomicLong();
    /** Messages sent, by request id, until the device acknowledges them. */
    public final Map<Long, bco> n = new HashMap<Long, bco>();
    /** The stop-application call waiting for the device. */
    public bco o;

    private final CastDevice device;
    private bco applicationCall;
    private boolean connected;

    public bcs(CastDevice device) {
        this.device = device;
        device.connect(this);
        connected = true;
    }

    public CastDevice q() {
        return device;
    }

    /** Throws IllegalStateException unless connected to the device. */
    public void r() {
        if (!connected) {
            throw new IllegalStateException("Not connected to a device");
        }
    }

    /** Removes the message callback of namespace; the device stops sending on it. */
    public void a(String namespace) throws RemoteException {
        h callback;
        synchronized (a) {
            callback = a.remove(namespace);
        }
        if (callback != null) {
            q().c(namespace);
        }
    }

    /** The launch or join call waiting for the device. */
    public void a(bco call) {
        applicationCall = call;
    }

    // ---- the device's answers ----

    public void onStatus(boolean muted, double volume) {
        k = muted;
        l = volume;
    }

    public void onApplicationConnected(final ApplicationMetadata metadata, final String status, final String sessionId,
            final boolean launched) {
        bco call = applicationCall;
        applicationCall = null;
        if (call != null) {
            call.a((Object) new b_2() {
                @Override
                public Status e() {
                    return new Status(0);
                }

                @Override
                public ApplicationMetadata a() {
                    return metadata;
                }

                @Override
                public String b() {
                    return status;
                }

                @Override
                public String c() {
                    return sessionId;
                }

                @Override
                public boolean d() {
                    return launched;
                }
            });
        }
    }

    public void onApplicationConnectionFailed(int code) {
        bco call = applicationCall;
        applicationCall = null;
        if (call != null) {
            call.a(call.a(new Status(code)));
        }
    }

    public void onApplicationStopped(int code) {
        bco call;
        synchronized (p) {
            call = o;
            o = null;
        }
        if (call != null) {
            call.a((Object) new Status(code));
        }
    }

    public void onMessageSent(long requestId, int code) {
        bco call = n.remove(requestId);
        if (call != null) {
            call.a((Object) new Status(code));
        }
    }

    public void onMessageReceived(String namespace, String message) {
        h callback;
        synchronized (a) {
            callback = a.get(namespace);
        }
        if (callback != null) {
            callback.a(device, namespace, message);
        }
    }
}
