/*
 * Finds one location per start(): it checks permission, keeps the newest last known fix among the
 * enabled providers, and only when there is none registers for updates on each enabled provider,
 * with a timeout posted to a main-looper handler. The searching flag is shared by the timeout
 * Runnable and onLocationChanged, so whichever comes first stops the updates and calls finish, and
 * the other then does nothing.
 */
package com.drarevex.eventtus.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.drarevex.eventtus.android.R;

import java.util.List;

/**
 * Finds the device's location once: the newest last known location of the enabled providers, else
 * the first update within TIMEOUT. Every start() ends with listener.onSearchFinished(), with or
 * without a fix (hasFix, location); without location permission or providers it ends at once.
 */
public class LocationFinder implements LocationListener {

    static final long TIMEOUT = 15000;

    final Activity activity;
    final Handler handler = new Handler(Looper.getMainLooper());
    LocationManager manager;
    /**
     * Set only while updates are registered; stopUpdates clears it.
     */
    boolean searching;

    public boolean showToasts = true;
    public LocationCallback listener;
    public boolean hasFix;
    public Location location;

    final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (searching) {
                stopUpdates();
                finish();
            }
        }
    };

    public LocationFinder(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        hasFix = false;
        location = null;
        if (listener != null) {
            listener.onSearchStarted();
        }
        manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Fine or coarse permission is enough; with neither, the search ends at once without a
        // fix.
        boolean permitted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (manager == null || !permitted) {
            finish();
            return;
        }
        List<String> providers = manager.getProviders(true);
        for (String provider : providers) {
            Location last = manager.getLastKnownLocation(provider);
            // Keeps the newest fix by time: with fixes at times 100 and 250, the one at 250 wins
            // in any provider order.
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        // With no enabled providers no update could ever arrive, so the search ends here without a
        // fix.
        if (location != null || providers.isEmpty()) {
            hasFix = location != null;
            finish();
            return;
        }
        searching = true;
        for (String provider : providers) {
            // Zero minimum time and distance ask for the first fix as soon as possible; callbacks
            // run on the main looper, the same thread the timeout is posted to.
            manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        }
        handler.postDelayed(timeout, TIMEOUT);
    }

    /**
     * Runs before finish so that neither a later update nor the timeout can end the same search a
     * second time.
     */
    void stopUpdates() {
        searching = false;
        handler.removeCallbacks(timeout);
        manager.removeUpdates(this);
    }

    void finish() {
        if (!hasFix && showToasts) {
            Toast.makeText(activity, R.string.no_location_found, Toast.LENGTH_SHORT).show();
        }
        if (listener != null) {
            listener.onSearchFinished();
        }
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        if (searching) {
            stopUpdates();
            location = newLocation;
            hasFix = true;
            finish();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
