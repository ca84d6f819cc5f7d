/*
 * Shows an event's location card, with the address as text and, when the event has coordinates, a
 * Google map with a marker on them. The event details come from the saved state or the fragment
 * arguments. They are saved again in onSaveInstanceState, so a recreated fragment rebuilds the
 * same card.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventStatus;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The event's location card: its address and a map with a marker on it. The address row is hidden
 * without an address, the map without coordinates, and the whole card without both.
 */
public class LocationFragment extends BaseFragment
{
	Activity activity;
	/**
	 * The details shown on the card. They are set in onCreateView and written out under the
	 * event_details string key in onSaveInstanceState.
	 */
	EventStatus eventDetails;

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable(getString(R.string.event_details), eventDetails);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.event_details_location_fragment, container, false);
		activity = getActivity();
		Bundle extras = this.getArguments();
		// Saved state takes precedence over the arguments, as in EventInfoFragment.
		if (savedInstanceState != null)
		{
			// Both branches read the same key. One of them must supply details with a non-null
			// event, since event is used below without a check.
			eventDetails = (EventStatus) savedInstanceState.getSerializable(activity.getString(R.string.event_details));
		}
		else if (extras != null)
		{
			eventDetails = (EventStatus) extras.getSerializable(activity.getString(R.string.event_details));
		}
		final Event2 event = eventDetails.event;
		TextView icon = (TextView) view.findViewById(R.id.location_icon);
		icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf"));
		TextView address = (TextView) view.findViewById(R.id.location_address);
		boolean hasAddress = AppUtils.isNotBlank(event.address);
		if (hasAddress)
		{
			address.setText(event.address);
		}
		else
		{
			view.findViewById(R.id.location_address_layout).setVisibility(View.GONE);
		}
		if (event.location != null)
		{
			// The map is a child fragment; one the child fragment manager restored is reused.
			SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.location_map);
			// Adding a map only when none was found keeps a second map from being added when the
			// fragment is recreated.
			if (mapFragment == null)
			{
				mapFragment = new SupportMapFragment();
				getChildFragmentManager().beginTransaction().add(R.id.location_map, mapFragment).commit();
			}
			// The callback runs once the map is ready, which can be after onCreateView has
			// returned; the final event is captured for it.
			mapFragment.getMapAsync(new OnMapReadyCallback()
			{
				@Override
				public void onMapReady(GoogleMap map)
				{
					// Event2.id holds the event's title.
					LatLng position = event.location.location;
					map.addMarker(new MarkerOptions().position(position).title(event.id));
					// The bounds hold only the one position and the padding is 0, so the camera is
					// fitted around the marker.
					map.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(position).build(), 0));
				}
			});
		}
		else
		{
			view.findViewById(R.id.location_map).setVisibility(View.GONE);
			// With neither coordinates nor an address the whole card is hidden; with an address
			// only the map is hidden.
			if (!hasAddress)
			{
				view.setVisibility(View.GONE);
			}
		}
		return view;
	}
}
