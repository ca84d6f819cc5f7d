package com.drarevex.eventtus.android.widget;

/**
 * Callback interface for when user clicks a link
 */
public interface UrlClickListener {
    /**
     * Receives the URL string exactly as its LinkSpan was given it.
     */
    void onUrlClick(String url);
}
