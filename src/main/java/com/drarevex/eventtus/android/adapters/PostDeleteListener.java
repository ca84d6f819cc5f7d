/*
 * Notifies a listener that a post was deleted from a feed.
 */
package com.drarevex.eventtus.android.adapters;

public interface PostDeleteListener {
    void onDeleted();
}
