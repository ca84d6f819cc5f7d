package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.internal.bcs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for Google Play services' CastDevice (Play services is not served). Here it is the
 * device itself: a receiver that keeps its mute state and volume, the application it runs, the
 * namespaces it sends on, the messages it was sent and its remote display. Its single-letter
 * methods are the requests the Cast API calls (d) send through the Cast client (bcs.q()); it
 * answers each at once through that client.
 */
public class CastDevice {

    public final String friendlyName;
    public boolean muted;
    public double volume = 1.0;
    /** The running application and its session, null when none runs. */
    public String applicationId;
    public String sessionId;
    /** Namespaces the client listens on: the device answers messages sent on them. */
    public final Set<String> namespaces = new HashSet<String>();
    /** Every message sent to the device, as "namespace message". */
    public final List<String> received = new ArrayList<String>();
    public boolean remoteDisplay;
    public int remoteDisplayConfiguration;

    private bcs client;
    private int sessions;

    public CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /** A client connects: the device tells it its mute state and volume. */
    public void connect(bcs client) {
        this.client = client;
        client.onStatus(muted, volume);
    }

    /** Mutes or unmutes at the volume the client knows. */
    public void a(boolean mute, double level, boolean wasMuted) throws RemoteException {
        muted = mute;
        volume = level;
        client.onStatus(muted, volume);
    }

    /** Launches an application in a new session. */
    public void a(String appId, LaunchOptions options) throws RemoteException {
        applicationId = appId;
        sessionId = "session-" + (++sessions);
        namespaces.clear();
        client.onApplicationConnected(new ApplicationMetadata(appId), "running", sessionId, true);
    }

    /** Joins the running application (any session of it when sessionId is null). */
    public void a(String appId, String session, zzf options) throws RemoteException {
        if (appId.equals(applicationId) && (session == null || session.equals(sessionId))) {
            client.onApplicationConnected(new ApplicationMetadata(appId), "running", sessionId, false);
        } else {
            // application not running
            client.onApplicationConnectionFailed(2005);
        }
    }

    /** Stops the application of a session. */
    public void a(String session) throws RemoteException {
        if (session.equals(sessionId)) {
            applicationId = null;
            sessionId = null;
            namespaces.clear();
            client.onApplicationStopped(0);
        } else {
            client.onApplicationStopped(2005);
        }
    }

    /** A message on a namespace: acknowledged, and answered (sent back) when the client listens there. */
    public void a(String namespace, String message, long requestId) throws RemoteException {
        received.add(namespace + " " + message);
        client.onMessageSent(requestId, 0);
        if (namespaces.contains(namespace)) {
            client.onMessageReceived(namespace, message);
        }
    }

    /** The client listens on a namespace. */
    public void b(String namespace) throws RemoteException {
        namespaces.add(namespace);
    }

    /** The client no longer listens on a namespace. */
    public void c(String namespace) throws RemoteException {
        namespaces.remove(namespace);
    }

    public void startRemoteDisplay(int configuration) {
        remoteDisplay = true;
        remoteDisplayConfiguration = configuration;
    }

    public void stopRemoteDisplay() {
        remoteDisplay = false;
    }
}
