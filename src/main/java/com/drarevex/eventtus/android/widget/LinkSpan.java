/*
 * A clickable text span that hands its URL to a UrlClickListener when tapped and is drawn without
 * an underline.
 */
package com.drarevex.eventtus.android.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class LinkSpan extends ClickableSpan {
    final LinkEnabledTextView textView;
    private String url;

    private UrlClickListener callback;

    public LinkSpan(LinkEnabledTextView linkEnabledTextView, String url, UrlClickListener callback) {
        super();
        textView = linkEnabledTextView;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onClick(View widget) {
        // A kind of link with no listener set is shown but does nothing.
        if (callback != null) {
            callback.onUrlClick(url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The base call applies the link color and an underline; only the underline is removed
        // here.
        ds.setUnderlineText(false);
    }
}
