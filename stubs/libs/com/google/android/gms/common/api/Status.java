package com.google.android.gms.common.api;

import android.app.PendingIntent;

/**
 * Stands in for Google Play services' Status: a call's outcome, code 0 for success (the Cast
 * codes are 2000 and up, 8 is an internal error).
 */
public final class Status implements x {

    private final int code;
    private final String message;

    public Status(int code) {
        this(code, null, null);
    }

    public Status(int code, String message, PendingIntent resolution) {
        this.code = code;
        this.message = message;
    }

    public int getStatusCode() {
        return code;
    }

    public String getStatusMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code <= 0;
    }

    @Override
    public Status e() {
        return this;
    }
}
