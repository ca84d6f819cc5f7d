/*
 * Renders one header per sponsor level, coloured from that level, with a nested LinearListView
 * that lists the level's sponsor tickets two per row. Each getView looks the level's tickets up in
 * sponsorsByLevel and builds a fresh SponsorRowAdapter for them, passing on the event and hashtag.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.Badge;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Ticket;
import com.drarevex.eventtus.android.widget.LinearListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class SponsorSectionAdapter
        extends ArrayAdapter<Badge> {

    /**
     * Holds only the adapter built by the most recent getView call.
     */
    SponsorRowAdapter sponsorAdapter;
    Event2 eventInfo;
    String hashtag;
    Context context;
    /**
     * Keyed by a level's count field. Every level shown must have an entry, because getView calls
     * size() on the list it looks up.
     */
    LinkedHashMap<Integer, ArrayList<Ticket>> sponsorsByLevel;
    private ArrayList<Badge> sections;
    private LayoutInflater inflater;

    public SponsorSectionAdapter(Context context, ArrayList<Badge> levels,
                                 LinkedHashMap<Integer, ArrayList<Ticket>> sponsorsByLevel, Event2 eventInfo, String hashtag) {
        super(context, 0, levels);
        this.eventInfo = eventInfo;
        this.hashtag = hashtag;
        this.sponsorsByLevel = sponsorsByLevel;
        this.context = context;
        sections = levels;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = null;

        v = convertView;
        SectionViewHolder holder;

        if (v == null) {

            holder = new SectionViewHolder();
            // Inflating against parent without attaching keeps the layout parameters from the XML
            // root.
            v = inflater.inflate(R.layout.sponsors_list_header, parent, false);

            holder.title = (TextView) v.findViewById(R.id.text1);
            holder.line = v.findViewById(R.id.line);
            holder.sponsorsLayout = (LinearListView) v
                    .findViewById(R.id.sponsors_layout);
            v.setTag(holder);
        } else {
            holder = (SectionViewHolder) v.getTag();
        }

        Badge level = sections.get(position);

        // Below, the level's imageUrl is parsed as a colour string such as "#FF9900" and tints the
        // title background and the divider line. The title background must be a GradientDrawable
        // for the cast, and Color.parseColor throws IllegalArgumentException on text it cannot
        // parse.
        holder.title.setText(level.name.toUpperCase());

        ((GradientDrawable) holder.title.getBackground()).setColor(Color
                .parseColor(level.imageUrl));
        holder.line
                .setBackgroundColor(Color.parseColor(level.imageUrl));
        ArrayList<Ticket> tickets = sponsorsByLevel.get(level.count);
        // tickets.size() / 2 counts whole pairs, and SponsorRowAdapter adds a row for an odd
        // count, so 7 tickets give 3 and then 4 rows.
        sponsorAdapter = new SponsorRowAdapter(context,
                tickets, tickets.size() / 2, eventInfo,
                hashtag, level);
        holder.sponsorsLayout.setAdapter(sponsorAdapter);

        return v;
    }

    @Override
    public final int getCount() {
        return sections.size();
    }


}
