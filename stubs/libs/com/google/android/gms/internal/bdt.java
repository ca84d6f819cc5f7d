package com.google.android.gms.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.m;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.api.s;
import com.google.android.gms.common.internal.aa;

/**
 * Stands in for Google Play services' remote display client (obfuscated "bdt"), made by
 * CastRemoteDisplay's builder (com.google.android.gms.cast.k): once made it shows the remote
 * display on the device, with the "configuration" of its extras, until stopped.
 */
public class bdt implements j {

    private final CastDevice device;

    public bdt(Context context, Looper looper, aa settings, CastDevice device, Bundle extras, m callbacks,
            r connectionCallbacks, s failedListener) {
        this.device = device;
        device.startRemoteDisplay(extras.getInt("configuration"));
    }

    /** Stops the remote display. */
    public void a() {
        device.stopRemoteDisplay();
    }
}
