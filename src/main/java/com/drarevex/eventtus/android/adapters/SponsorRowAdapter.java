/*
 * Lays out sponsor tickets two per row, and each half shows a name and a rounded, cached image and
 * opens a sponsor details screen when tapped. Row p shows tickets 2p and 2p+1. The constructor
 * turns the caller's row count into the real number of rows by adding one when the list length is
 * odd, and getView then hides the second half of that last row. The event, level and hashtag
 * passed in are sent to the details screen together with the tapped ticket.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.SponsorDetailsActivity;
import com.drarevex.eventtus.android.models.Badge;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Ticket;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;

public final class SponsorRowAdapter
        extends ArrayAdapter {
    Event2 eventInfo;
    String hashtag;
    Badge level;
    /**
     * Flat list of tickets; row p reads entries 2p and 2p+1.
     */
    private ArrayList<Ticket> sponsors;
    Context context;
    DisplayImageOptions imageOptions;
    ImageLoader imageLoader;
    private LayoutInflater inflater;

    @Override
    public final Object getItem(int position) {
        return (Ticket) sponsors.get(position);
    }

    /**
     * rowCount is expected to be list.size() / 2, which is what SponsorSectionAdapter passes; the
     * body below rounds it up for an odd list.
     */
    public SponsorRowAdapter(Context context, ArrayList<Ticket> list, int rowCount, Event2 eventInfo, String hashtag, Badge level) {
        super(context, 0, list);
        this.hashtag = hashtag;
        this.eventInfo = eventInfo;
        this.context = context;
        this.level = level;
        this.rowCount = rowCount;
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder odb = new DisplayImageOptions.Builder();
        odb.displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(
                R.dimen.padding_2)));
        odb.cacheInMemory(true);
        odb = odb.cacheOnDisk(true);
        odb.showImageOnLoading(R.drawable.rounded_background);
        odb.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        odb.considerExifParams(true);
        imageOptions = odb.bitmapConfig(Bitmap.Config.RGB_565).build();
        sponsors = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Example: 5 tickets with rowCount 2 give oddCount 1 and rowCount 3, with ticket 4 alone
        // on the last row, while 4 tickets stay at 2 rows.
        oddCount = sponsors.size() % 2;
        if (oddCount > 0)
            this.rowCount++;
    }

    /**
     * Field initializers run before the constructor body, so the value assigned in the constructor
     * is kept even though this field is declared later in the class.
     */
    int oddCount = 0;
    int rowCount;

    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = null;

        v = convertView;
        SponsorRowHolder holder;
        if (v == null) {

            v = inflater.inflate(R.layout.sponsors_adapter_layout, null);
            holder = new SponsorRowHolder();

            holder.name1 = (TextView) v.findViewById(R.id.sponsor_name);
            holder.image1 = (ImageView) v.findViewById(R.id.sponsor_image);
            holder.name2 = (TextView) v.findViewById(R.id.sponsor_name2);
            holder.image2 = (ImageView) v.findViewById(R.id.sponsor_image2);

            holder.row1 = (LinearLayout) v.findViewById(R.id.sp1);
            holder.row2 = (LinearLayout) v.findViewById(R.id.sp2);
            holder.root = (LinearLayout) v.findViewById(R.id.root);

            v.setTag(holder);
        } else {
            holder = (SponsorRowHolder) v.getTag();
        }
        // Reset to visible because a recycled row may have been the short last row with its second
        // half hidden.
        holder.row2.setVisibility(View.VISIBLE);
        final Ticket ticket = sponsors.get(position * 2);


        if (AppUtils.isNotBlank(ticket.name))
            holder.name1.setText(ticket.name);


        imageLoader.displayImage(ticket.imageUrl,
                holder.image1, imageOptions);


        Ticket ticket2 = null;

        // Only the last row of an odd-length list lacks a second ticket; reading index 2p+1 there
        // would go past the end, e.g. index 5 of 5 tickets.
        if (oddCount == 1 && position == rowCount - 1) {
            holder.row2.setVisibility(View.GONE);
        } else {
            ticket2 = sponsors.get((position * 2) + 1);
            if (AppUtils.isNotBlank(ticket2.name))
                holder.name2.setText(ticket2.name);
            imageLoader.displayImage(ticket2.imageUrl,
                    holder.image2, imageOptions);

        }

        // Final copies let the anonymous listeners capture the tickets bound in this call;
        // sponsor2 stays null for a hidden half.
        final Ticket sponsor1 = ticket;
        holder.row1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // The component is the package name plus ".activities." plus the activity's simple
                // name, the same naming the speaker and ticket adapters use.
                ComponentName comp = new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".activities." +
                                SponsorDetailsActivity.class.getSimpleName());

                intent.setComponent(comp);
                intent.putExtra(context.getString(R.string.event_basic), eventInfo);
                intent.putExtra(context.getString(R.string.level), level);
                intent.putExtra(context.getString(R.string.const_sponsors), sponsor1);
                intent.putExtra(context.getString(R.string.hashtag), hashtag);
                context.startActivity(intent);
            }
        });
        final Ticket sponsor2 = ticket2;
        holder.row2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                ComponentName comp = new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".activities." +
                                SponsorDetailsActivity.class.getSimpleName());

                intent.setComponent(comp);
                intent.putExtra(context.getString(R.string.event_basic), eventInfo);
                intent.putExtra(context.getString(R.string.level), level);
                intent.putExtra(context.getString(R.string.const_sponsors), sponsor2);
                intent.putExtra(context.getString(R.string.hashtag), hashtag);
                context.startActivity(intent);
            }
        });

        return v;
    }

    @Override
    public int getCount() {

        // Reports rows, not tickets, so the list calls getView once per pair.
        return rowCount;
    }


}
