package com.google.android.gms.cast;

/**
 * Stands in for Google Play services' MediaQueueItem: one item of a media queue, built by s.
 */
public final class MediaQueueItem {

    final MediaInfo media;

    MediaQueueItem(MediaInfo media, byte ignored) {
        this.media = media;
    }
}
