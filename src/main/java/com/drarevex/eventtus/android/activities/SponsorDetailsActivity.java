package com.drarevex.eventtus.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.ExhibitorLinksLoader;
import com.drarevex.eventtus.android.models.Badge;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Ticket;
import com.drarevex.eventtus.android.utils.AppUtils;

/**
 * One sponsor of an event: logo, name, headline, level, booth, bio, contacts, material and the
 * sponsor's links. SponsorRowAdapter opens it with the event under event_basic, the level (a
 * Badge) under level, the sponsor (a Ticket) under const_sponsors and the event's hashtag under
 * hashtag, which the share text uses.
 */
public class SponsorDetailsActivity extends SponsorExhibitorDetailsActivity {

    ScrollView rootView;
    LinearLayout contactsContainer;
    Event2 event;
    Badge level;
    Ticket sponsor;
    String hashtag;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= 19) {
            rootView.setLayoutParams(contentLayoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sponsor_exhibitor_details);
        rootView = (ScrollView) findViewById(R.id.root);
        contactsContainer = (LinearLayout) findViewById(R.id.contacts_container);
        linksContainer = (LinearLayout) findViewById(R.id.links_container);
        linksTitle = (TextView) findViewById(R.id.links_title);

        event = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));
        level = (Badge) getIntent().getSerializableExtra(getString(R.string.level));
        sponsor = (Ticket) getIntent().getSerializableExtra(getString(R.string.const_sponsors));
        hashtag = getIntent().getStringExtra(getString(R.string.hashtag));
        getSupportActionBar().setTitle(sponsor.name);

        imageLoader.displayImage(sponsor.imageUrl, (ImageView) findViewById(R.id.logo), displayOptions);
        ((TextView) findViewById(R.id.name)).setText(sponsor.name);
        showText(R.id.headline, sponsor.headline);
        if (level != null) showText(R.id.category, level.name);
        if (AppUtils.isNotBlank(sponsor.boothNumber))
            showText(R.id.booth, getString(R.string.booth) + " " + sponsor.boothNumber);
        showText(R.id.bio, sponsor.bio);

        // One contact row per non-blank value, in the order of linkTypes.
        String[] contacts = {sponsor.phone, sponsor.email, sponsor.website};
        for (int i = 0; i < linkTypes.length; i++) {
            if (AppUtils.isNotBlank(contacts[i])) addContact(linkTypes[i], contacts[i]);
        }
        if (AppUtils.isNotBlank(sponsor.materialLink)) {
            addRow(getString(R.string.icon_download), AppUtils.isNotBlank(sponsor.materialLabel) ? sponsor.materialLabel : sponsor.materialLink, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(sponsor.materialLink);
                }
            });
        }

        if (Build.VERSION.SDK_INT >= 19) {
            rootView.setLayoutParams(contentLayoutParams);
        }

        loadLinks();
    }

    /**
     * The links endpoint serves sponsors and exhibitors; the path segment "sponsors" picks the
     * sponsor's list.
     */
    final void loadLinks() {
        if (AppUtils.isNetworkAvailable(this)) {
            final ExhibitorLinksLoader loader = new ExhibitorLinksLoader(this, event.name, sponsor.id, "sponsors");
            loader.setListener(new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result && loader.links != null && !loader.links.isEmpty()) {
                        links = loader.links;
                        showLinks();
                    }
                }
            });
            loader.loadLinks();
        }
    }

    /**
     * type is one of linkTypes: a telephone number dials, an email address opens the mail apps, a
     * website opens in the browser.
     */
    final void addContact(String type, final String value) {
        if (type.equals("telephone")) {
            addRow(getString(R.string.icon_phone), value, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", value, null)));
                }
            });
        } else if (type.equals("email")) {
            addRow(getString(R.string.icon_envelope), value, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(createEmailChooser(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", value, null)), sponsor.name));
                }
            });
        } else {
            addRow(getString(R.string.icon_globe), value, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(value);
                }
            });
        }
    }

    /**
     * Adds a sponsor_link_layout row with an icon glyph and a text.
     */
    final void addRow(String icon, String text, View.OnClickListener listener) {
        View row = getLayoutInflater().inflate(R.layout.sponsor_link_layout, null);
        TextView iconView = (TextView) row.findViewById(R.id.link_icon);
        iconView.setText(icon);
        iconView.setTypeface(iconTypeface);
        ((TextView) row.findViewById(R.id.link)).setText(text);
        row.setOnClickListener(listener);
        contactsContainer.addView(row);
    }

    /**
     * A blank text leaves the view hidden.
     */
    private void showText(int viewId, String text) {
        if (AppUtils.isNotBlank(text)) {
            TextView textView = (TextView) findViewById(viewId);
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.timeline_items_menu, menu);
        // Only the share item is used here.
        menu.findItem(R.id.action_filter).setVisible(false);
        menu.findItem(R.id.delete_item).setVisible(false);
        RelativeLayout menuItem = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.share_item));
        TextView shareIcon = (TextView) menuItem.findViewById(R.id.actionbar_menu_icon);
        shareIcon.setText(resources.getString(R.string.icon_share_2));
        shareIcon.setTypeface(iconTypeface);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link reads /event/<event id>/sponsors/<sponsor id>; event.id is the title.
                invokeShare(sponsor.id, hashtag, sponsor.name, event.id, "sponsors", event.name);
            }
        });
        return true;
    }
}
