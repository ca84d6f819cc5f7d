/*
 * Turns a list of Notification objects into list rows. For each type it picks the row layout,
 * image, texts and click listener. getItemViewType marks ANNOUNCEMENT rows as type 1 and b
 * inflates the matching layout, caching child views in a RowViewHolder kept in the row's tag. Each
 * click listener holds this adapter and its notification and calls back into one of the open
 * methods below. Each open method builds an Intent, adds extras keyed by string resources and
 * starts the activity; every one except openPoll then overrides the transition animation.
 */
package com.drarevex.eventtus.android.adapters;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.a_2;
import com.b.a.c_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.EventDetailsActivity;
import com.drarevex.eventtus.android.activities.MessagesActivity;
import com.drarevex.eventtus.android.activities.SessionDetailsActivity;
import com.drarevex.eventtus.android.activities.TimelineAnnouncementDetails;
import com.drarevex.eventtus.android.activities.TimelinePollActivity;
import com.drarevex.eventtus.android.activities.TimelinePostDetails;
import com.drarevex.eventtus.android.activities.UserProfileActivity;
import com.drarevex.eventtus.android.models.EventItem2;
import com.drarevex.eventtus.android.models.EventNotification;
import com.drarevex.eventtus.android.models.InviteItem;
import com.drarevex.eventtus.android.models.Notification;
import com.drarevex.eventtus.android.models.NotificationType;
import com.drarevex.eventtus.android.models.PersonItem;
import com.drarevex.eventtus.android.models.SessionNotification;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.models.UserNotification;
import com.drarevex.eventtus.android.utils.DateUtil;

import java.util.ArrayList;

public final class NotificationAdapter extends a_2 {

	private LayoutInflater inflater = null;

	/**
	 * The same list passed to super; b and getItemViewType read rows from this field by position.
	 */
	private ArrayList<Notification> notifications;
	/**
	 * Icon font applied to the announcement icon view, whose text is drawn as a glyph from this
	 * font.
	 */
	Typeface typeface;
	protected int imageSize;

	ImageLoader imageLoader;
	DisplayImageOptions roundedOptions;
	DisplayImageOptions avatarOptions;

	public NotificationAdapter(Context context1, c_2 cache,
			ArrayList<Notification> notifications2) {
		super(context1, cache, notifications2);
		this.notifications = notifications2;

		inflater = (LayoutInflater) context1
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(context1.getAssets(),
				"fontawesome-webfont.ttf");
		Resources resources = context1.getResources();
		// Avatar side in pixels; half of it becomes the avatar corner radius below.
		imageSize = resources.getDimensionPixelSize(R.dimen.user_listing_image_size);
		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		// A corner radius of half the image size draws a square avatar as a circle, e.g. a 96 px
		// image gets a radius of 48 px.
		b.displayer(new RoundedBitmapDisplayer(imageSize/2));
		b.cacheInMemory(true);
		b = b.cacheOnDisk(true);
		b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		b.showImageOnLoading(R.drawable.default_profile);
		b.considerExifParams(true);

		// RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888, which keeps the
		// memory cache smaller.
		avatarOptions = b.bitmapConfig(Bitmap.Config.RGB_565).build();

		// A second, separate builder for event, poll and session pictures: small corners of
		// padding_2 and a rounded_background placeholder, with no fixed scale type.
		b = new DisplayImageOptions.Builder();
		b.displayer(new RoundedBitmapDisplayer(
				resources.getDimensionPixelSize(R.dimen.padding_2)));
		b.cacheInMemory(true);
		b = b.cacheOnDisk(true);
		b.showImageOnLoading(R.drawable.rounded_background);
		b.considerExifParams(true);

		roundedOptions = b.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	
	@Override
	public final View b(int position, View convertView,
			ViewGroup par) {
		RowViewHolder holder;
		// With no recycled view, a row is inflated and its children are looked up once. Otherwise
		// the holder stored in the tag is reused.
		if (convertView == null) {

			holder = new RowViewHolder();
			convertView = null;
			if (this.getItemViewType(position) == 0) {
				convertView = inflater.inflate(R.layout.not_normal_item, null);
			} else {
				convertView = inflater.inflate(R.layout.not_announce_item, null);
				// Only the announcement layout's views are read for subtitle, so for normal rows
				// holder.subtitle stays null.
				holder.subtitle = (TextView) convertView.findViewById(R.id.announce_icon);
				holder.subtitle.setTypeface(typeface);
			}
			holder.image = (ImageView) convertView.findViewById(R.id.user_image);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.detail = (TextView) convertView.findViewById(R.id.text);
			holder.extra = (TextView) convertView.findViewById(R.id.time);
			// rowView carries the background that marks the row read or unread.
			holder.rowView = convertView.findViewById(R.id.notifications_bg);
			convertView.setTag(holder);

		} else {
			holder = (RowViewHolder) convertView.getTag();
		}

		// A null entry skips all binding, so the row keeps whatever its views already show.
		final Notification notification = notifications.get(position);

		if (notification != null) {
			// The background is set on every bind, because a recycled row still has the previous
			// row's color.
			if (notification.isRead())
				holder.rowView.setBackgroundResource(R.color.white);
			else
				holder.rowView.setBackgroundResource(R.color.unread_color);
			// Each branch casts to the model class it expects for that type, so a notification of
			// another class here throws ClassCastException.
			if (notification.getType().equals(NotificationType.ANNOUNCEMENT)) {
				final EventItem2 mention = (EventItem2) notification;
				imageLoader.displayImage(mention.event.imageUrl, holder.image, roundedOptions);
				holder.name.setText(mention.event.id);
				holder.detail.setText(mention.organizer.text);
				convertView.setOnClickListener(new AnnouncementClickListener(this, mention));
			} else if (notification.getType().equals(NotificationType.REMINDER)
					|| notification.getType().equals(NotificationType.APPROVED)
					|| notification.getType().equals(NotificationType.TICKET_PAID)
					||(notification.getType().equals(NotificationType.POPULAR))
					|| (notification.getType().equals(NotificationType.CHECKIN))) {

				// Five event-based types share this binding and differ only in the detail text and
				// the listener chosen below.
				EventNotification not = (EventNotification) notification;
				imageLoader.displayImage(not.event.imageUrl, holder.image, roundedOptions);
				holder.name.setText(Html.fromHtml("<b>"+not.event.id+"</b>"));
				// For POPULAR the detail is describe(l) followed directly by the bold
				// start_networking string and a period. Other types show describe(l) alone.
				if(notification.getType().equals(NotificationType.POPULAR))
					holder.detail.setText(Html.fromHtml(notification.getType().describe(l)+"<b>"+ l.getResources().getString(R.string.start_networking)+".</b>")	);
				else 
					holder.detail.setText(notification.getType().describe(l));

				// POPULAR opens through openEventDetailsIntent, CHECKIN through
				// openEventDetailsSimple, and the rest through openEventDetails.
				if(notification.getType().equals(NotificationType.POPULAR))
					convertView.setOnClickListener(new PopularClickListener(this, not));
				else if(notification.getType().equals(NotificationType.CHECKIN))
					convertView.setOnClickListener(new CheckinClickListener(this, not));
				else
					convertView.setOnClickListener(new EventClickListener(this, not));
			} else if (notification.getType().equals(NotificationType.POLL)) {
				// POLL rows use the UserNotification's user for image and name, and append
				// userImage after ": " in the detail.
				UserNotification not = (UserNotification) notification;
				imageLoader.displayImage(not.user.imageUrl, holder.image, roundedOptions);
				holder.name.setText(Html.fromHtml("<b>"+not.user.id+"</b>"));
				holder.detail.setText(notification.getType().describe(l)+ ": "+not.userImage);
				convertView.setOnClickListener(new PollClickListener(this, not));
			}
			else {

				// user is set only by the FOLLOW, MENTION and MESSAGE branches. SESSION fills its
				// own image and name and leaves it null, so the shared user block below is
				// skipped.
				User user = null;
				if (notification.getType().equals(NotificationType.FOLLOW)) {
					PersonItem not = (PersonItem) notification;
					user = not.user;
					holder.detail.setText(notification.getType().describe(l));
					convertView.setOnClickListener(new FollowClickListener(this, not));
				} else if (notification.getType().equals(NotificationType.MENTION)) {
					EventItem2 not = (EventItem2) notification;
					// A mention shows the organizer's author as the person and the organizer's
					// text as the detail.
					user = not.organizer.author;
					holder.detail.setText(not.organizer.text);
					convertView.setOnClickListener(new MentionClickListener(this, not));
				}  else if (notification.getType().equals(NotificationType.SESSION)) {
					// The detail reads: reminder string, ": ", bold session name, a space, then
					// describe(l).
					SessionNotification not = (SessionNotification) notification;
					imageLoader.displayImage(not.event.imageUrl, holder.image, roundedOptions);
					holder.name.setText(Html.fromHtml("<b>"+not.event.id+"</b>"));
					holder.detail.setText(Html.fromHtml(
							l.getResources().getString(R.string.reminder)+": <b>"+not.session.name+"</b> "+notification.getType().describe(l)));
					convertView.setOnClickListener(new SessionClickListener(this, not));

				} else if (notification.getType().equals(NotificationType.MESSAGE)) {
					InviteItem not = (InviteItem) notification;
					user = not.user;
					// The avatar is loaded here for MESSAGE, which is why the shared block below
					// skips loading it again for this type.
					imageLoader.displayImage(user.description, holder.image, avatarOptions);
					holder.name.setText(Html.fromHtml("<b>"+user.name+"</b>"));
					holder.detail.setText(Html.fromHtml(not.getSubtitle()));
					convertView.setOnClickListener(new MessageClickListener(this, not));
				} 

				// Shared by FOLLOW, MENTION and MESSAGE rows. For MESSAGE the name line below
				// replaces the plain bold name set above.
				if (user != null) {
					if(!notification.getType().equals(NotificationType.MESSAGE))	
						imageLoader.displayImage(user.description, holder.image, avatarOptions);

					// Example: name "Sam" and subtitle "sam1" show as bold Sam, two spaces, then
					// grey @sam1.
					holder.name.setText(Html.fromHtml("<b>"+user.name+"</b>  <font color=\"#aaaaaa\">@"+user.subtitle+"</font>"));
				}			

			}
			// Every non-null notification, whatever its type, gets its time text from getLink()
			// through DateUtil.toRelativeTimeString.
			holder.extra.setText(DateUtil.toRelativeTimeString(notification.getLink()));
		} 
		return convertView;
	}

	// Announcements use their own row layout
	@Override
	public final int getItemViewType(int position) {
		// The returned value must stay within 0 to getViewTypeCount()-1. b also compares it to 0
		// to choose not_normal_item.
		Notification not = notifications.get(position);
		if (not.getType().equals(NotificationType.ANNOUNCEMENT))
			return 1;
		return 0;
	}

	/**
	 * Two types, matching the values 0 and 1 that getItemViewType returns.
	 */
	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	/**
	 * Builds the component name as package name + ".activities." + simple class name. For example,
	 * with package name com.drarevex.eventtus.android this gives
	 * com.drarevex.eventtus.android.activities.SessionDetailsActivity.
	 */
	final void openSessionDetails(SessionNotification session) {

		Intent intent = new Intent();
		intent.setComponent(new ComponentName(l.getPackageName(), 
				l.getPackageName() +
				".activities." 
				+ SessionDetailsActivity.class.getSimpleName()));
		intent.putExtra(l.getString(R.string.const_session), 
				session.session);
		intent.putExtra(l.getString(R.string.event_basic), session.event);
		// The cast throws unless l is an Activity. overridePendingTransition runs right after
		// startActivity so that open_next and close_main apply to this launch.
		l.startActivity(intent);		
		((Activity)l).overridePendingTransition(R.anim.open_next, R.anim.close_main);

	}

	/**
	 * Passes the notification's event under event_basic and its organizer as the post under
	 * const_post.
	 */
	final void openPostDetails(EventItem2 item) {		
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(l.getPackageName(), 
				l.getPackageName() +
				".activities." 
				+ TimelinePostDetails.class.getSimpleName()));
		intent.putExtra(l.getString(R.string.event_basic), item.event);
		intent.putExtra(l.getString(R.string.const_post), 
				item.organizer);					
		l.startActivity(intent);
		((Activity)l).overridePendingTransition(R.anim.open_next, R.anim.close_main);

	}

	/**
	 * Sends the same two extras as openPostDetails, but to TimelineAnnouncementDetails.
	 */
	final void openAnnouncementDetails(EventItem2 item) {

		Intent intent = new Intent();
		intent.setComponent(new ComponentName(l.getPackageName(), 
				l.getPackageName() +
				".activities." 
				+ TimelineAnnouncementDetails.class.getSimpleName()));
		intent.putExtra(l.getString(R.string.const_post), 
				item.organizer);

		intent.putExtra(l.getString(R.string.event_basic), item.event);
		l.startActivity(intent);		
		((Activity)l).overridePendingTransition(R.anim.open_next, R.anim.close_main);

	}

	/**
	 * Unlike most open methods here, it targets the activity by class instead of a component name
	 * string.
	 */
	final void openUserProfile(PersonItem item) {

		Intent intent = new Intent(l,
				UserProfileActivity.class);
		intent.putExtra(l.getString(R.string.user), 
				item.user);
		l.startActivity(intent);		
		((Activity)l).overridePendingTransition(R.anim.open_next, R.anim.close_main);

	}

	/**
	 * Uses the UserNotification's user as event_basic, userName as poll_id and userImage as
	 * poll_name.
	 */
	final void openPoll(UserNotification item) {

		Intent intent = new Intent();
		intent.setComponent(new ComponentName(l.getPackageName(), 
				l.getPackageName() +
				".activities." 
				+ TimelinePollActivity.class.getSimpleName()));

		intent.putExtra(l.getString(R.string.event_basic), item.user);
		intent.putExtra(l.getString(R.string.poll_id), 
				item.userName);
		intent.putExtra(l.getString(R.string.poll_name), 
				item.userImage);		

		// This is the only open method that starts its activity without calling
		// overridePendingTransition afterwards.
		l.startActivity(intent);
	}
	
	/**
	 * Reached from REMINDER, APPROVED and TICKET_PAID rows. It targets EventDetailsActivity
	 * through a component name string.
	 */
	protected final void openEventDetails(EventNotification item) {

		Intent intent = new Intent();
		intent.setComponent(new ComponentName(l.getPackageName(), 
				l.getPackageName() +
				".activities." 
				+ EventDetailsActivity.class.getSimpleName()));
		intent.putExtra(l.getString(R.string.event_basic), item.event);
		l.startActivity(intent);		
		((Activity)l).overridePendingTransition(R.anim.open_next, R.anim.close_main);

	}

	/**
	 * Reached from POPULAR rows. Same extras and animation as openEventDetails, but the activity
	 * is targeted by class.
	 */
	protected final void openEventDetailsIntent(EventNotification item) {

		Intent intent = new Intent(l,
				EventDetailsActivity.class);
		intent.putExtra(l.getString(R.string.event_basic), item.event);
		l.startActivity(intent);		
		((Activity)l).overridePendingTransition(R.anim.open_next, R.anim.close_main);

	}

	/**
	 * Reached from CHECKIN rows. Its body matches openEventDetailsIntent line for line.
	 */
	protected final void openEventDetailsSimple(EventNotification item) {

		Intent intent = new Intent(l,
				EventDetailsActivity.class);
		intent.putExtra(l.getString(R.string.event_basic), item.event);
		l.startActivity(intent);
		((Activity)l).overridePendingTransition(R.anim.open_next, R.anim.close_main);

	}

	final void openMessages(InviteItem item) {

		Intent intent = new Intent();
		intent.setComponent(new ComponentName(l.getPackageName(), 
				l.getPackageName() +
				".activities." 
				+ MessagesActivity.class.getSimpleName()));
		// The message value travels as the thread id, and the sender's user rides along under the
		// user key.
		intent.putExtra(l.getString(R.string.thread_id), item.message);		
		intent.putExtra(l.getString(R.string.user), 
				item.user);
		l.startActivity(intent);
		((Activity)l).overridePendingTransition(R.anim.open_next, R.anim.close_main);

	}
}
