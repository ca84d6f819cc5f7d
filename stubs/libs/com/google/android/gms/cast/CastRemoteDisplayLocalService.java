package com.google.android.gms.cast;

import android.app.Service;

/**
 * Stands in for Google Play services' CastRemoteDisplayLocalService: the service the local binder
 * (p) hands out; no manifest names one.
 */
public abstract class CastRemoteDisplayLocalService extends Service {
}
