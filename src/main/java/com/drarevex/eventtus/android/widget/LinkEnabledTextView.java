/*
 * TextView that turns @mentions, #hashtags and links into clickable spans, each kind with its own
 * UrlClickListener. linkify gathers matches of the three patterns in that order into linkSpans and
 * then applies them all before setting the text. Matches of different patterns can overlap:
 * "@user.name" gets a mention span on "@user" and a link span on "user.name".
 */
package com.drarevex.eventtus.android.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkEnabledTextView extends TextView {

    UrlClickListener mentionClickListener;
    public UrlClickListener hashtagClickListener;
    public UrlClickListener linkClickListener;

    /**
     * An @ followed by letters, digits or underscores; a dot ends the match.
     */
    Pattern mentionPattern = Pattern.compile("(@[a-zA-Z0-9_]+)");
    /**
     * Like mentions, but hyphens are allowed too.
     */
    public Pattern hashtagPattern = Pattern.compile("(#[a-zA-Z0-9_-]+)");
    public Pattern linkPattern = Pattern.compile("(((https:[/][/]|http:[/][/]|www.)([a-z]|[A-Z]|[0-9]|[/.]|[~])*)|([a-zA-Z]+[:.][^\\s]+))");
    
    /**
     * Holds the matches of the last linkify call, in pattern order then text order.
     */
    public ArrayList<LinkTextState> linkSpans = new ArrayList<LinkTextState>();

    public LinkEnabledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void linkify(String text) {
        SpannableString linkText = new SpannableString(text);
        // the matches of an earlier text would not fit this one
        this.linkSpans.clear();
        addMatches(this.linkSpans, linkText, this.mentionPattern, this.mentionClickListener);
        addMatches(this.linkSpans, linkText, this.hashtagPattern, this.hashtagClickListener);
        addMatches(this.linkSpans, linkText, this.linkPattern, this.linkClickListener);

        int i = 0;
        for (int j = this.linkSpans.size(); i < j; i++) {
            LinkTextState linkState = this.linkSpans.get(i);
            // EXCLUSIVE_EXCLUSIVE keeps a span from growing when text is inserted at its edges.
            linkText.setSpan(linkState.linkSpan, linkState.start, linkState.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        this.setText(linkText);
    }

    public void setOnMentionClickListener(UrlClickListener listener) {
        this.mentionClickListener = listener;
    }

    public void setOnHashtagClickListener(UrlClickListener listener) {
        this.hashtagClickListener = listener;
    }

    public void setOnLinkClickListener(UrlClickListener listener) {
        this.linkClickListener = listener;
    }


    /**
     * Appends and never clears the list; the listener, possibly null, goes unchanged into each
     * LinkSpan.
     */
    public final void addMatches(ArrayList<LinkTextState> list, Spannable text, Pattern pattern, UrlClickListener listener) {
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            LinkTextState linkText = new LinkTextState(this);
            linkText.text = text.subSequence(start, end);
            linkText.linkSpan = new LinkSpan(this, linkText.text.toString(), listener);
            linkText.start = start;
            linkText.end = end;
            list.add(linkText);
        }

    }

}
