/*
 * Shows an event's name and formatted description, taking the event from saved state when the
 * fragment is re-created and otherwise from its arguments, and opens the full event information
 * screen when the view is tapped. The same string-resource key is used to save, read and forward
 * the event, so all three uses must stay in step.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.EventInformationActivity;
import com.drarevex.eventtus.android.models.EventStatus;
import com.drarevex.eventtus.android.utils.AppUtils;

public class EventInfoFragment extends BaseFragment
{
	Activity activity;
	EventStatus eventDetails;

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saving the event here lets a re-created fragment rebuild its view without relying on the
		// arguments.
		outState.putSerializable(getString(R.string.event_details), eventDetails);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.event_details_info_fragment, container, false);
		activity = getActivity();
		Bundle extras = this.getArguments();
		// Saved state takes priority over the arguments; one of the two bundles must carry the
		// event, since the text setup below dereferences it directly.
		if (savedInstanceState != null)
		{
			eventDetails = (EventStatus) savedInstanceState.getSerializable(activity.getString(R.string.event_details));
		}
		else if (extras != null)
		{
			eventDetails = (EventStatus) extras.getSerializable(activity.getString(R.string.event_details));
		}
		TextView name = (TextView) view.findViewById(R.id.info_event_name), desc = (TextView) view.findViewById(R.id.event_description);
		desc.setText(AppUtils.formatDescription(eventDetails.description.trim()));
		name.setText(eventDetails.event.id);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent();
				// The target class name is built from the package name plus the activities
				// subpackage, so it resolves only while that activity class stays in that
				// subpackage.
				intent.setComponent(new ComponentName(activity.getPackageName(), activity.getPackageName() + ".activities" + "." + EventInformationActivity.class.getSimpleName()));
				intent.putExtra(getString(R.string.event_details), eventDetails);
				startActivity(intent);
			}
		});
		return view;
	}
}
