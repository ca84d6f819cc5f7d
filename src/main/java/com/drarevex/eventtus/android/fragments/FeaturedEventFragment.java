package com.drarevex.eventtus.android.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.a.b.c.b_2;
import com.e.a.b.d_2;
import com.e.a.b.e_2;
import com.e.a.b.f_2;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.Event;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class FeaturedEventFragment extends Fragment
{
	Event event;
	d_2 logoOptions, imageOptions;
	private f_2 imageLoader;

	/**
	 * The event goes into the arguments so the page can be rebuilt when the pager recreates it.
	 */
	public static FeaturedEventFragment newInstance(Event event)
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
		// onCreateView uses event without a null check, so it must be found here.
		this.event = (Event) getArguments().getSerializable(getString(R.string.featured));
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		imageLoader = f_2.a();
		e_2 builder = new e_2();
		builder.h = true;
		e_2 imageBuilder = builder.a();
		imageBuilder.a = R.drawable.listviewplaceholder;
		imageBuilder.m = true;
		// RGB_565 bitmaps take 2 bytes per pixel instead of 4 and have no alpha; a 400x300 image
		// needs 240,000 bytes rather than 480,000.
		imageOptions = imageBuilder.a(Bitmap.Config.RGB_565).b();
		e_2 logoBuilder = new e_2();
		// padding_2 is resolved to pixels for the device's density.
		logoBuilder.q = new b_2(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_2));
		logoBuilder.h = true;
		e_2 roundedLogoBuilder = logoBuilder.a();
		roundedLogoBuilder.a = R.drawable.rounded_background;
		roundedLogoBuilder.m = true;
		logoOptions = roundedLogoBuilder.a(Bitmap.Config.RGB_565).b();
		Event event = this.event;
		View view = inflater.inflate(R.layout.featured_event_layout, null);
		ImageView image = (ImageView) view.findViewById(R.id.event_image);
		ImageView logo = (ImageView) view.findViewById(R.id.event_logo);
		TextView name = (TextView) view.findViewById(R.id.event_name);
		TextView date = (TextView) view.findViewById(R.id.event_date);
		TextView location = (TextView) view.findViewById(R.id.event_location);
		TextView month = (TextView) view.findViewById(R.id.time_icon);
		Date eventDate = event.date;
		// "dd" gives a two-digit day such as 05, and "MMM" gives the short month name in the
		// default locale, such as Mar in English.
		String dateString = new SimpleDateFormat("dd").format(eventDate.getTime()), monthString = new SimpleDateFormat("MMM").format(eventDate.getTime());
		name.setText(event.name);
		month.setText(monthString);
		date.setText(dateString);
		location.setText(event.location);
		imageLoader.a(event.logoUrl, logo, logoOptions);
		imageLoader.a(event.imageUrl, image, imageOptions);
		return view;
	}
}
