/*
 * Lists the user's ticket orders and loads more orders as the last row is bound. Binding the last
 * row, while hasMore is true and loading is false, sets loading and starts a UserOrdersLoader for
 * page. PageLoadCallback later appends to tickets, advances page or clears hasMore, and resets
 * loading. tickets, page, hasMore and loading are package fields shared with that callback. Each
 * row also gets a status line and an OrdersClickListener.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.b.a.a_2;
import com.b.a.c_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.loaders.UserOrdersLoader;
import com.drarevex.eventtus.android.models.Event2;

import java.util.ArrayList;

public final class TicketAdapter extends a_2 {

	/**
	 * Reads from tickets, the same list that PageLoadCallback appends to.
	 */
	@Override
	public final Object getItem(int position) {
		return tickets.get(position);
	}

	ArrayList<Event2> tickets;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	Resources resources;
	DisplayImageOptions displayOptions;
	Typeface iconTypeface;

	/**
	 * Turned false by an empty page. After that the last row hides its spinner and no further
	 * request is made.
	 */
	boolean hasMore = true;
	/**
	 * True while a page request is in flight, so repeated binds of the last row do not start a
	 * second loader.
	 */
	boolean loading = false;
	/**
	 * The first request asks for page 2. Each non-empty page increments it.
	 */
	int page = 2;
	/**
	 * Holder of the row bound most recently. PageLoadCallback hides the progress bar of the holder
	 * that started the page.
	 */
	TicketRowHolder holder;
	/**
	 * Status colors are resolved once here instead of on every bind.
	 */
	int mainColor;
	int redColor;
	int orangeColor;

	public TicketAdapter(Context context1, c_2 cache,
			ArrayList<Event2> tickets1) {
		super(context1, cache, tickets1);

		// l is set to the constructor's context. It later serves inflation, string lookups,
		// loaders and click intents.
		this.l = context1;
		this.tickets = tickets1;
		inflater = (LayoutInflater) l
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = ImageLoader.getInstance();
		resources = context1.getResources();
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.displayer(new RoundedBitmapDisplayer(
				resources.getDimensionPixelSize(R.dimen.padding_2)));
		b.cacheInMemory(true);
		b = b.cacheOnDisk(true);
		b.showImageOnLoading(R.drawable.rounded_background);
		b.considerExifParams(true);

		displayOptions = b.bitmapConfig(Bitmap.Config.RGB_565).build();
		mainColor = resources.getColor(R.color.main_color);
		redColor = resources.getColor(R.color.red);
		orangeColor = resources.getColor(R.color.orange);

		iconTypeface = Typeface.createFromAsset(context1.getAssets(),
				"fontawesome-webfont.ttf");

	}

	@Override
	public final int getCount() {
		return tickets.size();
	}

	@Override
	protected final View b(int position, View convertView, ViewGroup par) {

		Event2 order = tickets.get(position);
		if (convertView == null) {
			holder = new TicketRowHolder();
			convertView = inflater.inflate(R.layout.ticket_row, par, false);
			holder.eventName = (TextView) convertView
					.findViewById(R.id.event_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.image = (ImageView) convertView
					.findViewById(R.id.event_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.statusIcon = (TextView) convertView
					.findViewById(R.id.status_icon);
			holder.statusIcon.setTypeface(iconTypeface);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			// Both branches tint the spinner with main_color. From KitKat on, LightingColorFilter
			// multiplies each pixel by black, which gives 0, then adds main_color, so every pixel
			// takes that color while keeping its alpha.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
				holder.progress
						.getIndeterminateDrawable()
						.setColorFilter(
								l.getResources().getColor(R.color.main_color),
								android.graphics.PorterDuff.Mode.MULTIPLY);
			} else {
				holder.progress
						.getIndeterminateDrawable()
						.setColorFilter(
								new LightingColorFilter(Color.BLACK, l
										.getResources().getColor(
												R.color.main_color)));
			}
			holder.container = convertView.findViewById(R.id.ticket_item);
			convertView.setTag(holder);
		} else {
			holder = (TicketRowHolder) convertView.getTag();
		}

		// Assumes every order has non-null details, since the image URL and the event name both
		// come from it.
		imageLoader.displayImage(order.details.imageUrl, holder.image, displayOptions);

		// Example: capacity 1 shows "1 ticket - " plus address, and capacity 3 shows "3 tickets -
		// " plus address.
		if (order.capacity == 1)
			holder.price.setText(order.capacity + " ticket - " + order.address);
		else
			holder.price.setText(order.capacity + " tickets - "
					+ order.address);
		holder.eventName.setText(order.details.id);

		// Checked in order: awaiting_approval, case-insensitive, goes orange; otherwise isFree
		// gives paid with the ok icon in main_color, and anything else gives not_paid in red.
		if (order.description.equalsIgnoreCase("awaiting_approval")) {
			holder.status.setText("Pending Approval");
			holder.statusIcon
					.setText(resources.getString(R.string.icon_warning_sign));
			holder.statusIcon.setTextColor(orangeColor);
			holder.status.setTextColor(orangeColor);
		} else if (order.isFree) {
			holder.status.setText(R.string.paid);
			holder.statusIcon
					.setText(resources.getString(R.string.icon_ok_sign));
			holder.statusIcon.setTextColor(mainColor);
			holder.status.setTextColor(mainColor);
		} else {
			holder.status.setText(R.string.not_paid);
			holder.status.setTextColor(redColor);
			holder.statusIcon
					.setText(resources.getString(R.string.icon_warning_sign));
			holder.statusIcon.setTextColor(redColor);
		}

		// A new listener is set on every bind, so a recycled row opens its current order and not a
		// previous one.
		holder.container.setOnClickListener(new OrdersClickListener(this, order));

		// Showing the last row starts loading the next page
		if (position == getCount() - 1) {
			// Example: with 20 tickets, binding position 19 shows the spinner. If a request is
			// already running, only the spinner shows.
			if (hasMore) {
				holder.progress.setVisibility(View.VISIBLE);
				if (!loading) {
					loading = true;

					UserOrdersLoader loader = new UserOrdersLoader(l, page);

					// The callback gets this bind's holder, so it hides the spinner that was shown
					// for this request.
					loader.setCallback(new PageLoadCallback(this, loader, holder));
					loader.load();

				}
			} else {
				holder.progress.setVisibility(View.GONE);
			}
		} else {
			// Rows other than the last hide the spinner, since a recycled view may have been the
			// last row before.
			holder.progress.setVisibility(View.GONE);
		}
		return convertView;
	}

}
