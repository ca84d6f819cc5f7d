package com.drarevex.eventtus.android.utils;

/**
 * What a LocationFinder reports: the search started, and the search ended (with or without a fix;
 * the finder's hasFix tells which).
 */
public interface LocationCallback {

    void onSearchStarted();

    void onSearchFinished();
}
