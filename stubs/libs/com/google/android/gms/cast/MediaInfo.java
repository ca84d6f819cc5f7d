package com.google.android.gms.cast;

/**
 * Stands in for Google Play services' MediaInfo: what a queue item (MediaQueueItem, built by s)
 * plays; nothing reads a member of it.
 */
public final class MediaInfo {
}
