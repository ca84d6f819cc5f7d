/*
 * Fills a list with event rows and loads more search results as the user scrolls. Each row binds
 * one Event2: two images from the shared image loader, the day and month of its start date, and
 * name and address texts. Tapping a row opens the details screen with the event attached. When the
 * last row is drawn and a keyword is set, an EventSearchLoader fetches the next page. Its events
 * are appended to the same list that getCount reads, and the view is refreshed. The page, hasMore
 * and loading fields keep the paging state between calls.
 */
package com.drarevex.eventtus.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.EventDetailsActivity;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.EventSearchLoader;
import com.drarevex.eventtus.android.models.Event2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class EventListAdapter extends com.b.a.a_2 {

	int pageSize = 10;
	/**
	 * Next page number to request. It starts at 2, so the first fetch asks for page 2, and it only
	 * advances after a non-empty page arrives.
	 */
	int page = 2;

	/**
	 * Set to false once a successful fetch returns no events. After that no more requests are made
	 * and the bar stays hidden.
	 */
	boolean hasMore=true;
	String keyword=null;
	/**
	 * True while a request is in flight, so drawing the last row again does not start a second
	 * request.
	 */
	boolean loading =false;

	ImageLoader imageLoader;
	ArrayList<Event2> events;
	LayoutInflater inflater;
	DisplayImageOptions displayOptions;
	Context context;

	public EventListAdapter(final Context context, com.b.a.c_2 dataSource, ArrayList<Event2> items, String searchkey) {
		super(context, dataSource, items);
		this.keyword = searchkey;
		this.context = context;
		this.events = items;
		inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		imageLoader = ImageLoader.getInstance();
		int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_2);

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		// Corners are rounded with a radius of padding_2 pixels. Images are cached in memory and
		// on disk, and decoded as RGB_565, two bytes per pixel with no alpha.
		builder.displayer(new RoundedBitmapDisplayer(padding));
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		DisplayImageOptions.Builder options = builder.cacheOnDisk(true);
		options.showImageOnLoading(R.drawable.rounded_background);
		options.considerExifParams(true);
		displayOptions = options.bitmapConfig(Bitmap.Config.RGB_565).build();
	}	

	/**
	 * Reassigned on every call to b, so it only refers to the row being bound at that moment.
	 */
	EventViewHolder2 holder ;

	@Override
	protected View b(final int position, View rowView,ViewGroup parent) {
		final Event2 event = events.get(position);

		if (rowView == null) {
			rowView = inflater.inflate(R.layout.row, parent, false);
			holder = new EventViewHolder2();

			holder.backgroundImage=(ImageView)rowView.findViewById(R.id.event_image_bk);
			holder.nameText=(TextView)rowView.findViewById(R.id.event_name);
			holder.dayText=(TextView)rowView.findViewById(R.id.event_date);
			holder.locationText=(TextView)rowView.findViewById(R.id.event_location);
			holder.eventImage=(ImageView)rowView.findViewById(R.id.event_image);
			holder.monthText=(TextView)rowView.findViewById(R.id.time_icon);
			holder.progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar1);

			// On KitKat and up, the filter multiplies each pixel by black (zero) and adds
			// main_color, which turns the spinner solid main_color. Older versions tint the
			// drawable by multiplying it with main_color.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
				LightingColorFilter lightingColorFilter2 = new LightingColorFilter(Color.BLACK, context.getResources().getColor(R.color.main_color));
				holder.progressBar.getIndeterminateDrawable().setColorFilter(lightingColorFilter2);
			    } else {
			        holder.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.main_color), android.graphics.PorterDuff.Mode.MULTIPLY);
			    }

			// Storing the holder as the tag lets a recycled row skip the findViewById lookups.
			rowView.setTag(holder);
		} else {
			holder = (EventViewHolder2) rowView.getTag();
		}

		imageLoader.displayImage(event.website,  holder.eventImage, displayOptions);


		imageLoader.displayImage(event.description, holder.backgroundImage, displayOptions);

		Date startDate = event.startDate;

		// Example: a start date of 5 March gives "05" and, in an English locale, "Mar".
		String date = new SimpleDateFormat("dd").format(startDate.getTime());
		String month_name = new SimpleDateFormat("MMM").format(startDate.getTime());

		holder.monthText.setText(month_name);

		holder.dayText.setText(date);

		holder.nameText.setText(event.id);
		holder.locationText.setText(event.address);	

		rowView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(context,EventDetailsActivity.class);
				// The whole event is passed as an extra under the key held in the event_basic
				// string.
				i.putExtra(context.getString(R.string.event_basic), event);
				context.startActivity(i);
				((Activity)context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
			}
		});

		//load more stuff
		if(position== getCount()-1) {
			// Only the last row can trigger paging. Example: with 10 events, drawing position 9
			// requests page 2. A non-empty result gives 20 rows and sets page to 3 for when
			// position 19 is drawn.
			if(!keyword.equals("") && hasMore){
				holder.progressBar.setVisibility(View.VISIBLE);
				if(!loading){
					loading=true;
					final EventSearchLoader loader = new EventSearchLoader(context, keyword, page);
					// Copied into a local because the holder field will point at other rows by the
					// time the callback runs.
					final ProgressBar loadingBar = holder.progressBar;
					loader.setCallback(new BooleanCallback() {
						@Override
						public void onResult(boolean success) {
							loadingBar.setVisibility(View.GONE);
							loading=false;
							// On failure only loading is reset, so the next draw of the last row
							// asks for the same page again.
							if(success){
								ArrayList<Event2> arrayList = loader.getEvents();
								events.addAll(arrayList);
								if(arrayList!=null&&arrayList.size()>0){
									page++;
									EventListAdapter.this.notifyDataSetChanged();	
								}else{
									hasMore=false;
								}
							}

						}
					});
					loader.load();
				}
			}else{
				// A recycled row may still show the bar from an earlier bind, so it is hidden
				// explicitly.
				holder.progressBar.setVisibility(View.GONE);
			}
		}else{
			holder.progressBar.setVisibility(View.GONE);
		}

		return rowView;
	}

	@Override
	public int getCount() {
		return events.size();
	}


}
