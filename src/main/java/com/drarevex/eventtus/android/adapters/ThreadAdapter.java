/*
 * Lists conversation threads, each row showing the other member's avatar and name, a preview of
 * the thread's first update, an unread count and a relative time. getView recycles rows through
 * ThreadViewHolder. It uses the current user, loaded once in the constructor, to pick the other
 * member and to prefix the user's own previews. Tapping a row clears its unread count, redraws the
 * list and opens the messages screen for that thread.
 */
package com.drarevex.eventtus.android.adapters;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.MessagesActivity;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.models.EventCollection;
import com.drarevex.eventtus.android.models.Refresher;
import com.drarevex.eventtus.android.models.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public final class ThreadAdapter extends ArrayAdapter<EventCollection> {

	private LayoutInflater inflater;
	DisplayImageOptions displayOptions;
	ImageLoader imageLoader;
	int imageSize, textColor, grayColor;
	User currentUser;
	boolean showUnread = true;
	boolean showRead = false;
	ArrayList<EventCollection> threads;

	/**
	 * Takes an Activity because the current user is loaded from its Application, which must be an
	 * EventtusApplication.
	 */
	public ThreadAdapter(Activity context, ArrayList<EventCollection> data) {
		super(context, 0, data);
		this.threads = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		Resources res = context.getResources();
		imageSize = res.getDimensionPixelSize(R.dimen.user_listing_image_size);

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Same circular, cached, RGB_565 avatar options as the message list.
		builder.displayer(new RoundedBitmapDisplayer(imageSize / 2));
		builder.cacheInMemory(true);

		DisplayImageOptions.Builder bb = builder.cacheOnDisk(true);
		bb.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		bb.considerExifParams(true);
		displayOptions = bb.bitmapConfig(Bitmap.Config.RGB_565).build();

		textColor = res.getColor(R.color.main_txt_color);
		grayColor = res.getColor(R.color.dark_gray);
		EventtusApplication application = (EventtusApplication) context
				.getApplication();
		currentUser = application.loadCurrentUser();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ThreadViewHolder holder;

		if (convertView == null) {
			holder = new ThreadViewHolder();

			convertView = inflater.inflate(R.layout.messages_list_adapter_item,
					parent, false);

			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.user_image);
			convertView.setTag(holder);

		} else {
			holder = (ThreadViewHolder) convertView.getTag();
		}

		final EventCollection thread = threads.get(position);

		// Needs at least one update; the one at index 0 is the preview.
		Refresher update = thread.updates.get(0);
		// last thread member who is not the current user
		User user = null;
		// Needs at least one member whose id differs from the current user's, since that member's
		// avatar and name are read below.
		for (int i = 0, l = thread.members.size(); i < l; i++) {
			User u = thread.members.get(i);
			if (!u.id.equals(currentUser.id))
				user = u;
		}

		imageLoader.displayImage(user.description, holder.avatar, displayOptions);

		// endDate holds the sender id; when it matches the current user, the preview is prefixed
		// with the localized me label and a colon.
		if (update.endDate.equalsIgnoreCase(currentUser.id)) {
			holder.text.setText(getContext().getResources().getString(R.string.me)
					+ ": " + update.title);
		} else {
			holder.text.setText(update.title);
		}
		holder.userName.setText(user.name);


		// Unread threads get bold text, the normal color and a visible count, and read ones get a
		// light font, gray text and no badge; each branch sets every property so a recycled row
		// does not keep the other state.
		if (thread.count > 0) {
			holder.text.setTypeface(null, Typeface.BOLD);
			holder.userName.setTypeface(null, Typeface.BOLD);
			holder.text.setTextColor(textColor);
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText(thread.count + "");
		} else {
			holder.text.setTypeface(Typeface.create("sans-serif-light",
					Typeface.NORMAL));
			holder.userName.setTypeface(null, Typeface.NORMAL);
			holder.text.setTextColor(grayColor);
			holder.count.setVisibility(View.GONE);

		}

		try {
			TimeZone tz = TimeZone.getTimeZone("UTC");
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			df.setTimeZone(tz);
			// The thread id is parsed as a UTC timestamp and shown relative to now, such as 5
			// minutes ago; if it does not parse, the raw id is shown instead.
			Date date = df.parse(thread.id);
			long stamp = date.getTime();

			CharSequence charSequence = DateUtils
					.getRelativeTimeSpanString(stamp);
			String time = charSequence.toString();

			holder.timeView.setText(time);
		} catch (ParseException e) {
			holder.timeView.setText(thread.id);
		}
		// Set on every bind so the listener refers to the thread at this position, not to one the
		// recycled view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing count and notifying redraws the row without bold or badge before the
				// messages screen opens.
				thread.count = 0;
				notifyDataSetChanged();
				Intent myIntent = new Intent();
				myIntent.setComponent(new ComponentName(getContext()
						.getPackageName(), getContext().getPackageName()
						+ ".activities."
						+ MessagesActivity.class.getSimpleName()));
				// The thread travels as an extra under the key thread, so EventCollection must be
				// Serializable or Parcelable.
				myIntent.putExtra("thread", thread);
				getContext().startActivity(myIntent);
			}
		});
		return convertView;

	}

}
