/*
 * Renders a conversation list in which each Refresher row is a message sent by the current user, a
 * message received from the other user, or an event item. getItemViewType picks one of three
 * layouts. getView inflates that layout once per recycled row, caches its views in a
 * MessageViewHolder, then fills in the text, the avatar, the clock time and a day header. The day
 * header appears only when a message's day differs from the previous message's day, which is found
 * one or two rows up. Sent messages also get a selection background and retry controls that report
 * through retryListener.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.UserEventCardActivity;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.models.Refresher;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.DateUtil;
import com.drarevex.eventtus.android.utils.TimeFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class MessageAdapter extends ArrayAdapter<Refresher> {

	/**
	 * The other participant: its description is loaded as the avatar on every received row, and
	 * the object is passed to the user card screen.
	 */
	public User user;
	String eventId, eventName, currentUserId;
	private LayoutInflater inflater;
	/**
	 * The same list handed to ArrayAdapter, so rows are read by index straight from it and changes
	 * made through the adapter show up here too.
	 */
	ArrayList<Refresher> messages;
	boolean showTimestamps = true;
	boolean showAvatars = false;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	/**
	 * Avatar size in pixels plus the normal and dimmed text colors; grayColor marks sent messages
	 * whose retry controls are showing.
	 */
	int imageSize, textColor, grayColor;
	ListView listView;
	/**
	 * Public and assigned by the owner after construction; while it is null, tapping the retry
	 * icon does nothing.
	 */
	public MessageRetryListener retryListener;
	/**
	 * Icon font loaded from assets so the retry icon glyph renders; createFromAsset fails if the
	 * font file is absent.
	 */
	Typeface iconTypeface;

	public MessageAdapter(Context context, ArrayList<Refresher> data,
			String eventId, String eventName, User user, String currentUserId) {
		super(context, 0, data);

		this.eventId = eventId;
		this.eventName = eventName;
		this.user = user;
		this.currentUserId = currentUserId;
		messages = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = ImageLoader.getInstance();
		Resources res = context.getResources();
		imageSize = res.getDimensionPixelSize(R.dimen.user_listing_image_size);

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// A corner radius of half the image size turns a square avatar into a circle, for example
		// a 48 px image gets radius 24.
		builder.displayer(new RoundedBitmapDisplayer(imageSize / 2));
		builder.cacheInMemory(true);

		// Images are cached in memory and on disk, scaled exactly to the view, oriented by EXIF
		// data and decoded as RGB_565, which takes two bytes per pixel and drops alpha.
		DisplayImageOptions.Builder bb = builder.cacheOnDisk(true);
		bb.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		bb.considerExifParams(true);
		displayOptions = bb.bitmapConfig(Bitmap.Config.RGB_565).build();

		textColor = res.getColor(R.color.main_txt_color);
		grayColor = res.getColor(R.color.dark_gray);

		iconTypeface = Typeface.createFromAsset(context.getAssets(),
				"fontawesome-webfont.ttf");
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	// 0: message sent by the current user, 1: received message, 2: event item
	@Override
	public int getItemViewType(int position) {
		// A row with interval 1 is a message, and its endDate holds the sender id, which is
		// compared case-insensitively with the current user's id; any other interval makes an
		// event item.
		Refresher obj = messages.get(position);
		if (obj.interval == 1) {
			EventtusApplication application = new EventtusApplication();
			User u = application.loadCurrentUser();
			if (obj.endDate.equalsIgnoreCase(u.id)) {
				return 0;
			} else {
				return 1;
			}
		}
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final MessageViewHolder holder;
		// The parent is cast to ListView, so this adapter must be attached to a ListView.
		listView = (ListView) parent;
		int type = getItemViewType(position);

		// A row is inflated only when there is nothing to recycle, and the holder lets later calls
		// skip findViewById; event rows fill only text, so the holder's other fields stay null for
		// them.
		if (convertView == null) {
			holder = new MessageViewHolder();
			if (type == 0) {
				convertView = inflater.inflate(
						R.layout.msg_sent_adapter_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.time);
				holder.dayView = (TextView) convertView.findViewById(R.id.day);
				holder.retryButton = (TextView) convertView
						.findViewById(R.id.retry);
				holder.retryIcon = (TextView) convertView
						.findViewById(R.id.retry_icon);

				// The icon font is set once at inflation and stays on the view through recycling.
				holder.retryIcon.setTypeface(iconTypeface);
				holder.textLayout = (LinearLayout) convertView
						.findViewById(R.id.text_layout);
			} else if (type == 1) {
				convertView = inflater.inflate(
						R.layout.msg_recived_adapter_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.userImage = (ImageView) convertView
						.findViewById(R.id.user_image);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.time);
				holder.dayView = (TextView) convertView.findViewById(R.id.day);
			} else if (type == 2) {
				convertView = inflater.inflate(
						R.layout.messages_adapter_event_item, parent, false);
				holder.text = (TextView) convertView
						.findViewById(R.id.event_name);
			}

			convertView.setTag(holder);

		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		final Refresher message = messages.get(position);

		// Event rows show venue as their text, while message rows show title.
		if (type != 2)
			holder.text.setText(message.title);
		else
			holder.text.setText(message.venue);

		if (type == 1) {
			// Every received row shows the same avatar, the adapter's user, rather than one per
			// message.
			imageLoader.displayImage(user.description, holder.userImage, displayOptions);
			// Opens the user card screen with the user, event id and event name as extras keyed by
			// string resources; the component name is the app package name plus .activities., so
			// it resolves only when that package name matches the Java package of
			// UserEventCardActivity.
			holder.userImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent();
					myIntent.setComponent(new ComponentName(getContext()
							.getPackageName(), getContext().getPackageName()
							+ ".activities."
							+ UserEventCardActivity.class.getSimpleName()));
					myIntent.putExtra(
							getContext().getString(R.string.user),
							user);
					myIntent.putExtra(
							getContext().getString(R.string.event_id),
							eventId);
					myIntent.putExtra(
							getContext().getString(R.string.event_name),
							eventName);
					getContext().startActivity(myIntent);
				}
			});

			// If any timestamp in this block fails to parse, the remaining steps are skipped, so
			// the time and day views keep whatever they showed before.
			try {
				// Timestamps are UTC strings in this pattern; the Z is matched as a literal and
				// not read as a zone, which is why setTimeZone has to supply UTC.
				SimpleDateFormat df_input = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				SimpleDateFormat df_output = new SimpleDateFormat(
						"MMM dd, yyyy");

				df_input.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date date = df_input.parse(message.startDate);
				TimeFormat tf = new TimeFormat();
				// The clock time comes from TimeFormat, and the day header is decided below.
				String timeStr = tf.format(date);
				holder.timeView.setText(timeStr);

				Date prevDate = null;
				Calendar cal = Calendar.getInstance();
				// cal now holds this moment minus one day and is used to test for yesterday.
				cal.add(Calendar.DAY_OF_YEAR, -1);

				// the day header is shown only when the day differs from the previous message
				if (DateUtil.isToday(date)) {
					// The previous message is the row above, or two rows up when the row above is
					// an event. If position is 1 and row 0 is an event, prevDate stays null and
					// the header is shown.
					if (position > 0) {
						if (messages.get(position - 1).interval == 1)
							prevDate = df_input.parse(messages
									.get(position - 1).startDate);
						else if (position > 1)
							prevDate = df_input.parse(messages
									.get(position - 2).startDate);

						// When the previous day matches, the header is hidden, which also clears a
						// header left over on a recycled row.
						if (prevDate == null || !DateUtil.isSameDay(date, prevDate)) {
							holder.dayView.setText(R.string.today);
							holder.dayView.setVisibility(View.VISIBLE);
						} else {
							holder.dayView.setVisibility(View.GONE);
						}
					} else {
						holder.dayView.setText(getContext().getString(
								R.string.today));
						holder.dayView.setVisibility(View.VISIBLE);
					}
				} else if (DateUtil.isSameDay(date, cal.getTime())) {
					if (position > 0) {
						if (messages.get(position - 1).interval == 1)
							prevDate = df_input.parse(messages
									.get(position - 1).startDate);
						else if (position > 1)
							prevDate = df_input.parse(messages
									.get(position - 2).startDate);

						if (prevDate == null || !DateUtil.isSameDay(date, prevDate)) {
							holder.dayView.setText(R.string.yesterday);
							holder.dayView.setVisibility(View.VISIBLE);
						} else {
							holder.dayView.setVisibility(View.GONE);
						}
					} else {
						holder.dayView.setText(getContext().getString(
								R.string.yesterday));
						holder.dayView.setVisibility(View.VISIBLE);
					}
				} else {
					// Older messages are labeled with the date as month abbreviation, day and
					// year.
					String timeStr2 = df_output.format(date);
					if (position > 0) {
						if (messages.get(position - 1).interval == 1)
							prevDate = df_input.parse(messages
									.get(position - 1).startDate);
						else if (position > 1)
							prevDate = df_input.parse(messages
									.get(position - 2).startDate);

						if (prevDate == null || !DateUtil.isSameDay(date, prevDate)) {
							holder.dayView.setText(timeStr2);
							holder.dayView.setVisibility(View.VISIBLE);
						} else {
							holder.dayView.setVisibility(View.GONE);
						}
					} else {
						holder.dayView.setVisibility(View.VISIBLE);
						holder.dayView.setText(timeStr2);
					}
				}
			} catch (ParseException e) {
			}
		} else if (type == 0) {
			// Sent rows repeat the received-row date logic step for step, so any change to the
			// header rules must be made in both blocks.
			try {
				SimpleDateFormat df_input = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				SimpleDateFormat df_output = new SimpleDateFormat(
						"MMM dd, yyyy");

				df_input.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date date = df_input.parse(message.startDate);
				TimeFormat tf = new TimeFormat();
				String timeStr = tf.format(date);
				holder.timeView.setText(timeStr);

				Date prevDate = null;
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, -1);

				if (DateUtil.isToday(date)) {
					if (position > 0) {
						if (messages.get(position - 1).interval == 1)
							prevDate = df_input.parse(messages
									.get(position - 1).startDate);
						else if (position > 1)
							prevDate = df_input.parse(messages
									.get(position - 2).startDate);
						if (prevDate == null || !DateUtil.isSameDay(date, prevDate)) {
							holder.dayView.setText(getContext().getString(
									R.string.today));
							holder.dayView.setVisibility(View.VISIBLE);
						} else {
							holder.dayView.setVisibility(View.GONE);
						}
					} else {
						holder.dayView.setText(getContext().getString(
								R.string.today));
						holder.dayView.setVisibility(View.VISIBLE);
					}
				} else if (DateUtil.isSameDay(date, cal.getTime())) {
					if (position > 0) {
						if (messages.get(position - 1).interval == 1)
							prevDate = df_input.parse(messages
									.get(position - 1).startDate);
						else if (position > 1)
							prevDate = df_input.parse(messages
									.get(position - 2).startDate);

						if (prevDate == null || !DateUtil.isSameDay(date, prevDate)) {
							holder.dayView.setText(getContext().getString(
									R.string.yesterday));
							holder.dayView.setVisibility(View.VISIBLE);
						} else {
							holder.dayView.setVisibility(View.GONE);
						}
					} else {
						holder.dayView.setText(getContext().getString(
								R.string.yesterday));
						holder.dayView.setVisibility(View.VISIBLE);
					}
				} else {
					String timeStr2 = df_output.format(date);
					if (position > 0) {
						Date prevDate2 = null;
						if (messages.get(position - 1).interval == 1)
							prevDate2 = df_input.parse(messages
									.get(position - 1).startDate);
						else if (position > 1)
							prevDate2 = df_input.parse(messages
									.get(position - 2).startDate);

						if (prevDate2 == null || !DateUtil.isSameDay(date, prevDate2)) {
							holder.dayView.setText(timeStr2);
							holder.dayView.setVisibility(View.VISIBLE);
						} else {
							holder.dayView.setVisibility(View.GONE);
						}
					} else {
						holder.dayView.setVisibility(View.VISIBLE);
						holder.dayView.setText(timeStr2);
					}
				}
			} catch (ParseException e) {
			}
			// A selected message gets the green background; otherwise the default is set again so
			// a recycled row does not keep the green.
			if (message.isSelected)
				holder.textLayout.setBackgroundResource(R.drawable.msg_green_bk);
			else
				holder.textLayout
						.setBackgroundResource(R.drawable.rounded_background);

			// While running is set, the message shows both retry views and dimmed text.
			if (message.running) {
				holder.retryButton.setVisibility(View.VISIBLE);
				holder.retryIcon.setVisibility(View.VISIBLE);
				holder.text.setTextColor(grayColor);
				holder.retryIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hands the message to the listener, then hides the controls and clears
						// running so a later getView draws the row normally.
						if (retryListener != null) {
							retryListener.retryMessage(message);
							holder.retryButton.setVisibility(View.GONE);
							holder.retryIcon.setVisibility(View.GONE);
							holder.text.setTextColor(textColor);
							message.running = false;
						}
					}
				});
			} else {
				// Resets retry state that a recycled row may still carry.
				holder.retryButton.setVisibility(View.GONE);
				holder.retryIcon.setVisibility(View.GONE);
				holder.text.setTextColor(textColor);
			}
		}
		return convertView;
	}

}
