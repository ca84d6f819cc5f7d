/*
 * Lists speaker profiles with a rounded, cached profile image, opens a details screen when a row
 * is tapped, and supports text filtering. getView binds the current speakers list and getCount
 * reports its size. The Filter replaces that field with its result and then calls
 * notifyDataSetChanged. The unfiltered list is saved into originalSpeakers on the first filter
 * run, and every later search scans that copy, so clearing the query brings back all speakers.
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
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.SpeakerDetailsActivity;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.UserProfile;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;

public final class SpeakerAdapter extends ArrayAdapter<UserProfile> {

	/**
	 * Null until the first filter pass, then a copy of speakers taken at that moment; later
	 * changes to the list passed to the constructor do not reach this copy.
	 */
	ArrayList<UserProfile> originalSpeakers;
	/**
	 * The list currently shown; it starts as the constructor's list and is replaced by each filter
	 * result.
	 */
	ArrayList<UserProfile> speakers;
	private LayoutInflater inflater;
	Event2 eventInfo;
	Context context;
	int imageSize;
	DisplayImageOptions imageOptions;
	ImageLoader imageLoader;
	

	public SpeakerAdapter(Context context, ArrayList<UserProfile> speakers,
			Event2 eventInfo) {
		super(context, 0, speakers);
		this.eventInfo = eventInfo;
		this.context = context;
		imageSize = context.getResources().getDimensionPixelSize(
				R.dimen.user_listing_image_size);
		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder odb = new DisplayImageOptions.Builder();
		// A corner radius of half the image size makes square images render as circles, e.g. a 96
		// px image gets a 48 px radius.
		odb.displayer(new RoundedBitmapDisplayer((int) (imageSize / 2)));
		odb.cacheInMemory(true);
		odb = odb.cacheOnDisk(true);
		odb.showImageOnLoading(R.drawable.default_profile);
		odb.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
	
		odb.considerExifParams(true);
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
		imageOptions = odb.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.speakers = speakers;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = null;

		v = convertView;
		SpeakerViewHolder holder;

		if (v == null) {

			v = inflater.inflate(R.layout.speakers_viewflow_layout, null);
			holder = new SpeakerViewHolder();
			holder.name = (TextView) v.findViewById(R.id.user_name);
			holder.image = (ImageView) v.findViewById(R.id.user_image);
			holder.title = (TextView) v.findViewById(R.id.title);
			holder.company = (TextView) v.findViewById(R.id.company);
			v.setTag(holder);
		} else {
			holder = (SpeakerViewHolder) v.getTag();
		}

		// Captured as final by the click listener. Because the listener is set again on every
		// call, a recycled row opens the speaker it currently shows.
		final UserProfile speaker = speakers.get(position);
		holder.name.setText(speaker.lastName);
		imageLoader.displayImage(speaker.getPictureUrl(), holder.image,
				imageOptions);
		// Title and company are set to GONE when their values are blank, so the row collapses
		// instead of leaving empty space. Visibility is set in both branches because a recycled
		// row may carry the previous row's state.
		if (AppUtils.isNotBlank(speaker.email)){
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(speaker.email);	
		}else{
			holder.title.setVisibility(View.GONE);
		}
		if (AppUtils.isNotBlank(speaker.facebookId)){
			holder.company.setVisibility(View.VISIBLE);
			holder.company.setText(speaker.facebookId);	
		}else{
			holder.company.setVisibility(View.GONE);	
		}
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				// The target activity is named by the package name plus ".activities." plus the
				// class's simple name, so that path must match where SpeakerDetailsActivity sits
				// in the package.
				ComponentName comp = new ComponentName(context.getPackageName(),
						context.getPackageName() + ".activities." +
								SpeakerDetailsActivity.class.getSimpleName());

				intent.setComponent(comp);
				intent.putExtra(context.getString(R.string.event_basic), eventInfo);
				intent.putExtra("speaker", speaker);
				context.startActivity(intent);
			}
		});

		return v;
	}

	@Override
	public int getCount() {

		return speakers.size();
	}

	@Override
	public Filter getFilter() {

		Filter filter = new Filter() {

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// NOTE: this function is *always* called from the UI thread.
				speakers = (ArrayList<UserProfile>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				// NOTE: this function is *always* called from a background
				// thread, and
				// not the UI thread.
				FilterResults result = new FilterResults();
				ArrayList<UserProfile> filteredArrayList = new ArrayList<UserProfile>();

				// On the first run speakers still holds the full list, so it is copied here before
				// publishResults overwrites speakers.
				if (originalSpeakers == null) {
					originalSpeakers = new ArrayList<UserProfile>(
							speakers); // saves the original data
				}

				/********
				 * 
				 * If the constraint is null or empty, returns the original
				 * speakers, else does the filtering and returns the filtered
				 * list
				 * 
				 ********/
				if (constraint == null || constraint.length() == 0) {

					// set the Original
					// result to return
					result.count = originalSpeakers.size();
					result.values = originalSpeakers;

				} else {

					// Matching is a case-insensitive substring test on last name, email and
					// facebookId joined by spaces, e.g. the query "ann" matches a lastName of
					// "Hanna". A null field is joined as the text "null".
					String query = constraint.toString().toLowerCase();
					for (int i = 0; i < originalSpeakers
							.size(); i++) {

						String search = originalSpeakers.get(i).lastName + " "
								+ originalSpeakers.get(i).email + " " + originalSpeakers.get(i).facebookId;
						search = search.toLowerCase();
						if (search.contains(query)) {

							filteredArrayList
									.add(originalSpeakers
											.get(i));

						}
					}
					// set
					// the
					// Filtered
					// result
					// to
					// return
					result.count = filteredArrayList.size();
					result.values = filteredArrayList;

				}

				return result;
			}

		};
		return filter;
	}

}
