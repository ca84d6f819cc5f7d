package com.drarevex.eventtus.android.callbacks;

/**
 * Told once whether a request ended well.
 */
public interface BooleanCallback {
    void onResult(boolean success);
}
