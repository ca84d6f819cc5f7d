/*
 * Renders one featured event as a pager page: newInstance packs the event into the arguments,
 * onCreate unpacks it, and onCreateView fills in the name, day, month, address and two images.
 * Image loading goes through Universal Image Loader with two option sets that are rebuilt on each
 * view creation. The banner uses a plain set and the logo a rounded-corner set, and both cache in
 * memory and on disk.
 */
package com.drarevex.eventtus.android.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.Event2;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class FeaturedEventFragment extends Fragment
{
	Event2 event;
	DisplayImageOptions logoOptions, imageOptions;
	private ImageLoader imageLoader;

	public static FeaturedEventFragment newInstance(Event2 event)
	{
		FeaturedEventFragment pageFragment = new FeaturedEventFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("featured", event);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reads back the event stored by newInstance; the arguments must already be set when
		// onCreate runs, or getArguments returns null.
		this.event = (Event2) getArguments().getSerializable(getString(R.string.featured));
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		DisplayImageOptions.Builder imageBuilder = builder.cacheOnDisk(true);
		imageBuilder.showImageOnLoading(R.drawable.listviewplaceholder);
		imageBuilder.considerExifParams(true);
		// RGB_565 uses two bytes per pixel and no alpha, half the memory of ARGB_8888, which keeps
		// large event photos cheaper to cache.
		imageOptions = imageBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
		DisplayImageOptions.Builder logoBuilder = new DisplayImageOptions.Builder();
		// The logo's corner radius is the padding_2 dimension in pixels, so it scales with screen
		// density.
		logoBuilder.displayer(new RoundedBitmapDisplayer(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_2)));
		logoBuilder.cacheInMemory(true);
		DisplayImageOptions.Builder roundedLogoBuilder = logoBuilder.cacheOnDisk(true);
		roundedLogoBuilder.showImageOnLoading(R.drawable.rounded_background);
		roundedLogoBuilder.considerExifParams(true);
		logoOptions = roundedLogoBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
		Event2 event = this.event;
		// With a null parent, the layout parameters on the layout's root element are not applied,
		// because there is no parent to build them from.
		View view = inflater.inflate(R.layout.featured_event_layout, null);
		ImageView image = (ImageView) view.findViewById(R.id.event_image);
		ImageView logo = (ImageView) view.findViewById(R.id.event_logo);
		TextView name = (TextView) view.findViewById(R.id.event_name);
		TextView date = (TextView) view.findViewById(R.id.event_date);
		TextView location = (TextView) view.findViewById(R.id.event_location);
		TextView month = (TextView) view.findViewById(R.id.time_icon);
		Date eventDate = event.startDate;
		// Two formatters split the start date into a zero-padded day and a short month name in the
		// default locale; for example, 5 March gives "05" and "Mar" in English.
		String dateString = new SimpleDateFormat("dd").format(eventDate.getTime()), monthString = new SimpleDateFormat("MMM").format(eventDate.getTime());
		name.setText(event.id);
		month.setText(monthString);
		date.setText(dateString);
		location.setText(event.address);
		imageLoader.displayImage(event.logoUrl, logo, logoOptions);
		imageLoader.displayImage(event.imageUrl, image, imageOptions);
		return view;
	}
}
