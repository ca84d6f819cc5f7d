package com.drarevex.eventtus.android.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarevex.eventtus.android.utils.AppUtils;

/**
 * Shared base for EventInformationActivity and UserEventCardActivity: text rows hidden while
 * blank, and link rows (an icon glyph and a text) that open a web page or an app.
 */
public class LinkRowsActivity extends KitkatStatusBarActivity {

    Typeface iconTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
    }

    /**
     * A blank text leaves the view hidden.
     */
    final void showText(int viewId, String text) {
        if (AppUtils.isNotBlank(text)) {
            TextView textView = (TextView) findViewById(viewId);
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a link row (icon and text) and returns it for its click listener.
     */
    final View showLink(int layoutId, int iconId, int textId, String text) {
        ((TextView) findViewById(iconId)).setTypeface(iconTypeface);
        ((TextView) findViewById(textId)).setText(text);
        View layout = findViewById(layoutId);
        layout.setVisibility(View.VISIBLE);
        return layout;
    }

    final void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
