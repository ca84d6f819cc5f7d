/*
 * Holds one link's text, its start and end values and its span for a LinkEnabledTextView.
 */
package com.drarevex.eventtus.android.widget;

public final class LinkTextState {
    final LinkEnabledTextView textView;
    CharSequence text;
    public int start;
    public int end;
    public LinkSpan linkSpan;

    LinkTextState(LinkEnabledTextView textView) {
        this.textView = textView;
    }
}
