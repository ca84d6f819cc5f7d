/*
 * Binds Event2 items to calender_event_layout rows in a list whose base behaviour comes from the
 * superclass, loading two images per row through Universal Image Loader. The image options are
 * built once in the constructor and shared by every row: rounded corners, memory and disk caching,
 * and a placeholder. Row child views are cached in an EventViewHolder tag, and the holder field is
 * overwritten on each bind, so it only reflects the latest row. Tapping a row opens
 * EventDetailsActivity with the bound event as an extra and then applies a custom transition,
 * which casts the context to Activity.
 */
package com.drarevex.eventtus.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.EventDetailsActivity;
import com.drarevex.eventtus.android.models.Event2;

import java.util.ArrayList;

public final class EventAdapter extends com.b.a.a_2{
	Context context;
	LayoutInflater inflater;
	EventViewHolder holder;
	ArrayList<Event2> events;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	public EventAdapter(Context context, com.b.a.c_2 root, ArrayList<Event2> events) {
		super(context, root, events);
		this.context = context;
		this.events = events;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		// rounded-corner display options for the event images
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		// The corner radius is the padding_2 dimension converted to pixels.
		optionsBuilder.displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.padding_2)));
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		// Builder calls return the same builder, so placeholderBuilder and optionsBuilder
		// configure one object.
		DisplayImageOptions.Builder placeholderBuilder = optionsBuilder.cacheOnDisk(true);
		placeholderBuilder.showImageOnLoading(R.drawable.rounded_background);
		placeholderBuilder.considerExifParams(true);
		// RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888.
		this.displayOptions = placeholderBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected View b(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener below captures the event for this position.
		final Event2 event = events.get(position);
		

		if (convertView == null) {
			// Passing the parent with false applies its layout params without attaching the row.
			convertView = inflater.inflate(R.layout.calender_event_layout, parent, false);

			this.holder = new EventViewHolder();
			this.holder.eventImageBackground = ((ImageView) convertView.findViewById(R.id.event_image_bk));
			this.holder.eventName = ((TextView) convertView.findViewById(R.id.event_name));
			this.holder.eventLocation = ((TextView) convertView.findViewById(R.id.event_location));
			this.holder.eventImage = ((ImageView) convertView.findViewById(R.id.event_image));
			convertView.setTag(this.holder);
		} else {
			this.holder = (EventViewHolder) convertView.getTag();
		}
	

		imageLoader.displayImage(event.website, this.holder.eventImage, this.displayOptions);
		imageLoader.displayImage(event.description, this.holder.eventImageBackground, this.displayOptions);

		this.holder.eventName.setText(event.id);
		this.holder.eventLocation.setText(event.address);

		// A new listener replaces any earlier one on a recycled row, so a tap opens the event
		// bound last.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				Intent i = new Intent(context, EventDetailsActivity.class);
				// The event travels under the event_basic string key, so Event2 must be
				// Serializable or Parcelable for this overload.
				i.putExtra(context.getString(R.string.event_basic), event);
				context.startActivity(i);
				((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		return events.size();
	}
}
