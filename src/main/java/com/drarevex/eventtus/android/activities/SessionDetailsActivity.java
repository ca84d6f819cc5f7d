/*
 * Shows one agenda session passed in through intent extras and lets the user bookmark it, like it,
 * browse its speakers and latest comments, and add a comment. onCreate binds the passed session at
 * once, then starts asynchronous loads for the session, its comments and its speakers, plus an
 * optional track lookup; each reports through a BooleanCallback that rebinds views. All these
 * requests share the one action-bar spinner created in onCreateOptionsMenu, and whichever finishes
 * hides it. Bookmark and like toggles change flags on the held Session and create resultIntent, so
 * leaving by back or up returns the updated session with RESULT_OK. Adding a comment starts
 * AddPostActivity with request code 1, and onActivityResult then reloads the comments.
 */
package com.drarevex.eventtus.android.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.PostFeedAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.AgendaSpeakersLoader;
import com.drarevex.eventtus.android.loaders.AgendaTracksRequest;
import com.drarevex.eventtus.android.loaders.BookmarkSessionTask;
import com.drarevex.eventtus.android.loaders.SessionCommentsController;
import com.drarevex.eventtus.android.loaders.SessionController;
import com.drarevex.eventtus.android.loaders.SessionLikeTask;
import com.drarevex.eventtus.android.loaders.SessionUnlikeTask;
import com.drarevex.eventtus.android.loaders.UnbookmarkSessionRequest;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.models.PostType;
import com.drarevex.eventtus.android.models.Session;
import com.drarevex.eventtus.android.models.UserProfile;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.DateUtil;
import com.drarevex.eventtus.android.utils.DayDateFormat;
import com.drarevex.eventtus.android.utils.SessionStore;
import com.drarevex.eventtus.android.utils.TimeFormat;
import com.drarevex.eventtus.android.widget.LinearListView;
import com.drarevex.eventtus.android.widget.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fields resources and contentLayoutParams are used here but not declared, so they come from
 * KitkatStatusBarActivity.
 */
public class SessionDetailsActivity extends KitkatStatusBarActivity {
	ImageLoader imageLoader;
	/**
	 * Loaded copy of the session; its result replaces the session field and triggers a rebind.
	 */
	SessionController sessionLoader;
	/**
	 * Fetches the session's comments; replaced by a fresh instance each time a new comment is
	 * posted.
	 */
	SessionCommentsController postsLoader;
	AgendaSpeakersLoader speakersLoader;

	ProgressBar progressBar;
	FrameLayout bookmarkLayout;
	Event2 event;
	/**
	 * Starts as the extra passed in, may be swapped for the loaded copy, is changed by the
	 * bookmark and like toggles, and is what onBackPressed returns to the caller.
	 */
	Session session;
	TextView nameText;
	TextView descriptionText;
	TextView timeText;
	TextView dateText;
	TextView locationText;
	TextView trackNameText;
	View trackView;
	TextView locationIcon;
	TextView bookmarkIcon;
	/**
	 * Shows at most five posts; row positions match indices in posts because the adapter gets a
	 * prefix of that list.
	 */
	LinearListView timelineLayout;
	TextView dateIcon;
	TextView likesIcon;
	TextView commentIcon;
	TextView timeIcon;
	TextView bookmarkAddIcon;
	TextView likeCountText;
	LayoutInflater inflater;
	Typeface iconTypeface;

	/**
	 * Filled from postsLoader.comments; the timeline click handler indexes into it by row
	 * position.
	 */
	ArrayList<Post> posts;
	TextView bookmarkText;
	TextView speakerLabel;
	LinearLayout speakersLayout;
	RelativeLayout commentsLayout;
	RelativeLayout parentLayout;
	ArrayList<UserProfile> speakers;
	TextView doneIcon;
	TextView viewAllCommentsText;
	/**
	 * Stays null until a bookmark or like click; once non-null, leaving the screen returns the
	 * session with RESULT_OK.
	 */
	Intent resultIntent;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// contentLayoutParams are applied again here, matching what onCreate does on the same API
		// levels.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			parentLayout.setLayoutParams(contentLayoutParams);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one post() uses for AddPostActivity, so RESULT_OK means a comment
		// was added and the list must be fetched again.
		if (resultCode == RESULT_OK && requestCode == 1) {
			postsLoader = new SessionCommentsController(this, event.name, session.title);
			postsLoader.setListener(new BooleanCallback() {
				@Override
				public void onResult(boolean status) {
					if (status) {

						// A true status alone does not mean there are comments; an empty or null
						// list hides the whole comments block instead.
						posts = postsLoader.comments;
						if (posts != null && posts.size() > 0) {
							showSessions(posts);
							commentsLayout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									openAllComments(v);
								}
							});
						} else {
							commentsLayout.setVisibility(View.GONE);
						}
					}
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
				}
			});
			postsLoader.load();

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics errors are swallowed so logging can never stop the screen; event and session
		// are already set because onCreate runs first.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("Event_Id", event.name);
			params.put("Session_Id", session.title);
			params.put("Session_Name", session.subtitle);
			FlurryAgent.logEvent(getString(R.string.event_session_view), params);
		} catch (Exception e) {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.session));

		// Icon TextViews use this icon font, so their text strings are drawn as glyphs rather than
		// letters.
		this.iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		imageLoader = ImageLoader.getInstance();

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// A corner radius of half the image size makes the speaker avatars circular; for an 80px
		// image the radius is 40px.
		builder.displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.user_listing_image_size) / 2));
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);

		DisplayImageOptions.Builder options = builder.cacheOnDisk(true);
		options.considerExifParams(true);
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, halving the memory of
		// cached avatars.
		speakerImageOptions = options.bitmapConfig(Bitmap.Config.RGB_565).build();

		DisplayImageOptions.Builder builder2 = new DisplayImageOptions.Builder();
		// Unlike the avatar options, these use a small fixed corner radius and a rounded
		// placeholder while an image loads.
		builder2.displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.padding_2)));
		builder2.cacheInMemory(true);

		builder2 = builder2.cacheOnDisk(true);

		builder2.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		builder2.showImageOnLoading(R.drawable.rounded_background);
		builder2.considerExifParams(true);

		roundedImageOptions = builder2.bitmapConfig(Bitmap.Config.RGB_565).build();

		setContentView(R.layout.session_details_activity);
		parentLayout = (RelativeLayout) findViewById(R.id.parent);
		// The launching intent must carry both the event and the session under these
		// resource-string keys; all later requests are keyed by event.name and session.title.
		Bundle bundle = getIntent().getExtras();
		event = (Event2) bundle.get(getString(R.string.event_basic));
		session = (Session) bundle.get(getString(R.string.const_session));

		bookmarkText = (TextView) findViewById(R.id.bookmark_txt);
		bookmarkAddIcon = (TextView) findViewById(R.id.icon_bookmark_add);
		bookmarkLayout = (FrameLayout) findViewById(R.id.bookmark_layout);

		bookmarkLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// resultIntent is created before the request finishes, so the caller gets
				// RESULT_OK with the session even if the toggle fails.
				resultIntent = new Intent();
				// isPublic is the bookmark state: true sends an unbookmark request, false sends a
				// bookmark request.
				if (session.isPublic) {
					progressBar.setVisibility(View.VISIBLE);
					// The icon is disabled while a request is in flight and enabled again in the
					// callback, whatever the outcome.
					bookmarkIcon.setEnabled(false);
					UnbookmarkSessionRequest request = new UnbookmarkSessionRequest(SessionDetailsActivity.this, event.name, session.title);
					request.setListener(new BooleanCallback() {
						@Override
						public void onResult(boolean status) {
							progressBar.setVisibility(View.GONE);
							bookmarkIcon.setEnabled(true);
							// The flag and the colors change only on success, so a failed request
							// leaves the screen and session as they were.
							if (status) {
								session.isPublic = false;
								bookmarkIcon.setTextColor(resources.getColor(R.color.dark_gray));
								bookmarkAddIcon.setTextColor(resources.getColor(R.color.dark_gray));
								bookmarkText.setTextColor(resources.getColor(R.color.dark_gray));
								bookmarkAddIcon.setText(resources.getString(R.string.icon_plus_sign));
								bookmarkText.setText(getString(R.string.add_to_my_agenda));
							}
						}
					});
					request.unbookmark();
				} else {
					// flurry a publicity
					Map<String, String> params = new HashMap<String, String>();
					params.put("Session", session.subtitle);
					params.put("Session_Id", session.title);
					params.put("Event_Id", event.name);
					params.put("Loc", "Session_Details");
					// Only adding a bookmark is logged to analytics; removing one is not.
					FlurryAgent.logEvent(getString(R.string.event_session_bookmark), params);
					progressBar.setVisibility(View.VISIBLE);
					bookmarkIcon.setEnabled(false);
					BookmarkSessionTask task = new BookmarkSessionTask(SessionDetailsActivity.this, event.name, session.title);
					task.setListener(new BooleanCallback() {
						@Override
						public void onResult(boolean status) {
							progressBar.setVisibility(View.GONE);
							bookmarkIcon.setEnabled(true);
							if (status) {
								session.isPublic = true;

								bookmarkIcon.setTextColor(resources.getColor(R.color.bookmark_color));
								bookmarkAddIcon.setTextColor(resources.getColor(R.color.bookmark_color));

								bookmarkAddIcon.setText(resources.getString(R.string.icon_ok_sign));
								bookmarkText.setText(getString(R.string.added_to_agenda));
								bookmarkText.setTextColor(resources.getColor(R.color.bookmark_color));
							}
						}
					});
					task.execute();
				}
			}
		});
		timelineLayout = (LinearListView) findViewById(R.id.session_timeline_layout);
		timelineLayout.setLinearListViewListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The post type picks the detail screen: polls and announcements get their own
				// screens, and every other type opens the generic post details.
				PostType type = posts.get(position).type;
				Intent i = null;

				if (type.equals(PostType.POLL)) {
					i = new Intent();
					// The component is built from the package name plus ".activities." plus the
					// simple class name, so the target must live in that package.
					i.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + TimelinePollActivity.class.getSimpleName()));
				} else if (type.equals(PostType.ANNOUNCEMENT)) {
					i = new Intent();
					i.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + TimelineAnnouncementDetails.class.getSimpleName()));
				} else {
					i = new Intent();
					i.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + TimelinePostDetails.class.getSimpleName()));
				}
				i.putExtra(getString(R.string.event_basic), event);
				i.putExtra(getString(R.string.const_post), posts.get(position));
				startActivity(i);
			}
		});
		this.trackView = findViewById(R.id.track);
		this.trackNameText = (TextView) findViewById(R.id.track_name);
		this.speakersLayout = (LinearLayout) findViewById(R.id.speakers_layout);
		this.commentsLayout = (RelativeLayout) findViewById(R.id.comments_layout);
		this.viewAllCommentsText = (TextView) findViewById(R.id.view_all_comments);
		this.speakerLabel = (TextView) findViewById(R.id.speaker_label);

		this.nameText = (TextView) findViewById(R.id.name);
		this.descriptionText = (TextView) findViewById(R.id.session_description);
		this.timeText = (TextView) findViewById(R.id.session_time);
		this.dateText = (TextView) findViewById(R.id.session_date);
		this.locationText = (TextView) findViewById(R.id.session_location);
		this.dateIcon = (TextView) findViewById(R.id.icon_date);
		this.locationIcon = (TextView) findViewById(R.id.icon_loc);
		this.timeIcon = (TextView) findViewById(R.id.icon_time);
		this.likesIcon = (TextView) findViewById(R.id.icon_likes);
		this.commentIcon = (TextView) findViewById(R.id.icon_comment);
		this.bookmarkIcon = (TextView) findViewById(R.id.icon_bookmark);
		this.likeCountText = (TextView) findViewById(R.id.like_count);

		timeIcon.setTypeface(this.iconTypeface);
		locationIcon.setTypeface(this.iconTypeface);
		dateIcon.setTypeface(this.iconTypeface);
		likesIcon.setTypeface(this.iconTypeface);
		commentIcon.setTypeface(this.iconTypeface);
		bookmarkIcon.setTypeface(this.iconTypeface);
		bookmarkAddIcon.setTypeface(this.iconTypeface);

		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
		// track.third must be a valid color string.
		if (session.track != null) {
			trackView.setBackgroundColor(Color.parseColor(session.track.third));
			trackNameText.setBackgroundColor(Color.parseColor(session.track.third));
			trackNameText.setText(session.track.second);
		} else {
			// With no track on the session, a non-blank imageUrl is used as the key to look the
			// track up for this event.
			if (AppUtils.isNotBlank(session.imageUrl)) {
				final AgendaTracksRequest loader = new AgendaTracksRequest(SessionDetailsActivity.this, event.name, session.imageUrl);
				loader.setListener(new BooleanCallback() {
					@Override
					public void onResult(boolean status) {
						if (status) {
							// A successful lookup that finds no track hides the track name, while
							// a failed lookup leaves it as it was.
							if (loader.track != null) {
								session.track = loader.track;
								trackView.setBackgroundColor(Color.parseColor(session.track.third));
								trackNameText.setBackgroundColor(Color.parseColor(session.track.third));
								trackNameText.setText(session.track.second);
							} else {
								trackNameText.setVisibility(View.GONE);
							}
						}
					}
				});
				loader.enqueueAgendaTracks();
			}
		}
		// loading dynamic data
		bindSession();

		// progressBar is assigned only in onCreateOptionsMenu, so every use in these callbacks
		// checks it for null first.
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}

		sessionLoader = new SessionController(this, event.name, session.title);
		sessionLoader.setListener(new BooleanCallback() {
			@Override
			public void onResult(boolean status) {
				if (status) {
					// The loaded session replaces the held one entirely, and bindSession is run
					// again so the views reflect the server copy.
					if (sessionLoader.session != null) {
						session = sessionLoader.session;
						bindSession();
					}
				}

				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		sessionLoader.load();

		postsLoader = new SessionCommentsController(this, event.name, session.title);
		postsLoader.setListener(new BooleanCallback() {
			@Override
			public void onResult(boolean status) {
				if (status) {

					posts = postsLoader.comments;
					if (posts != null && posts.size() > 0) {
						showSessions(posts);
						commentsLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								openAllComments(v);
							}
						});
					} else {
						commentsLayout.setVisibility(View.GONE);
					}
				}
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		postsLoader.load();

		speakersLoader = new AgendaSpeakersLoader(this, event.name, session.title);

		// When an event id is stored, the loader is pointed at the session's speakers path and
		// refreshed, and any speakers it already holds are shown before the network fetch below
		// completes.
		if (AppUtils.isNotBlank(SessionStore.getEventId(this))) {
			speakersLoader.setEventName(event.name + "/" + session.title + "/sessionspeakers");
			speakersLoader.refresh();
			speakers = speakersLoader.speakers;
			if (speakers != null && speakers.size() > 0) {
				loadSpeakers();
			}
		}
		speakersLoader.setListener(new BooleanCallback() {
			@Override
			public void onResult(boolean status) {
				if (status) {
					speakers = speakersLoader.speakers;
					if (speakers != null && speakers.size() > 0) {
						loadSpeakers();
					} else {
						// The speaker label and list are hidden only when a successful fetch
						// returns no speakers; a failed fetch leaves them as they are.
						speakersLayout.setVisibility(View.GONE);
						speakerLabel.setVisibility(View.GONE);
					}
				}
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		speakersLoader.fetch();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Applied on KitKat and later, where the base activity provides contentLayoutParams.
			parentLayout.setLayoutParams(contentLayoutParams);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		getMenuInflater().inflate(R.menu.menu2, menu);
		// Get the ActionView for the filter menu item.
		RelativeLayout view = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_filter));
		// The done icon shares the action view with the spinner and is hidden on this screen.
		doneIcon = (TextView) view.findViewById(R.id.done_icon);
		doneIcon.setVisibility(View.GONE);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// The spinner is visible from the start because the loads begun in onCreate are already
		// running.
		progressBar.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Multiplying by black and adding white turns every pixel of the spinner white. Older
			// versions paint it white with SRC_IN instead.
			progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, resources.getColor(R.color.white)));
		} else {
			// SRC_IN keeps the spinner's shape and replaces its color with white.
			progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
		}

		return true;
	}

	/**
	 * Built once in onCreate and reused for every image load.
	 */
	DisplayImageOptions speakerImageOptions;
	DisplayImageOptions roundedImageOptions;

	void loadSpeakers() {
		// Clearing first stops rows from piling up when speakers are shown twice, once from the
		// refreshed data and again from the fetch.
		speakersLayout.removeAllViews();

		// The label is singular for exactly one speaker and plural for two or more.
		if (speakers.size() == 1) {
			speakerLabel.setText(getString(R.string.speaker));
		} else {
			speakerLabel.setText(getString(R.string.speakers));
		}
		speakerLabel.setVisibility(View.VISIBLE);

		for (int i = 0, c = speakers.size(); i < c; i++) {
			final UserProfile speaker = speakers.get(i);

			// Inflating with a null parent drops the row root's layout params, and addView then
			// gives the row the LinearLayout defaults.
			View view = inflater.inflate(R.layout.session_speaker_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			imageLoader.displayImage(speaker.getPictureUrl(), image, speakerImageOptions);

			TextView nameText = (TextView) view.findViewById(R.id.name);
			// The row's name comes from lastName, the company line from facebookId and the title
			// line from email.
			nameText.setText(speaker.lastName);

			TextView company = (TextView) view.findViewById(R.id.speaker_session_company);
			TextView title = (TextView) view.findViewById(R.id.speaker_session_title);

			company.setText(speaker.facebookId);
			title.setText(speaker.email);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + SpeakerDetailsActivity.class.getSimpleName()));
					i.putExtra(getString(R.string.event_basic), event);
					// The speaker object itself is passed under the key "speaker" so the details
					// screen needs no further lookup.
					i.putExtra("speaker", speaker);
					startActivity(i);
				}
			});
			speakersLayout.addView(view);
		}
	}

	void bindSession() {
		// bookmark icon
		if (session.isPublic) {
			bookmarkIcon.setTextColor(resources.getColor(R.color.bookmark_color));
			bookmarkAddIcon.setTextColor(resources.getColor(R.color.bookmark_color));
			bookmarkText.setTextColor(resources.getColor(R.color.bookmark_color));
			bookmarkAddIcon.setText(resources.getString(R.string.icon_ok_sign));
			bookmarkText.setText(getString(R.string.added_to_agenda));
		}
		nameText.setText(session.subtitle);
		// The field speaker holds the description text, rendered as HTML.
		if (!AppUtils.isBlank(session.speaker)) {
			descriptionText.setText(AppUtils.fromHtml(session.speaker));
			// Text that already has anchor tags gets LinkMovementMethod so those links are
			// clickable; otherwise Linkify turns bare web addresses into links.
			if (session.speaker.contains("<a href=") && session.speaker.contains("</a>")) {
				this.descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				Linkify.addLinks(descriptionText, Linkify.WEB_URLS);
			}
		} else {
			descriptionText.setVisibility(View.GONE);
		}

		String time;
		// The time line shows "start - end", or just the start when there is no end; with no start
		// time it is empty.
		if (session.startTime != null) {
			SimpleDateFormat timeFormat = new TimeFormat();
			time = session.endTime == null ? timeFormat.format(session.startTime)
					: timeFormat.format(session.startTime) + " - " + timeFormat.format(session.endTime);
		} else {
			time = "";
		}
		timeText.setText(time);

		// a period within a single day shows only its start date
		String day;
		if (session.startTime != null) {
			SimpleDateFormat dayFormat = new DayDateFormat();
			// A session that starts and ends on the same day shows one date; one running into the
			// next day shows both dates joined by " - ".
			day = session.endTime == null ? dayFormat.format(session.startTime)
					: DateUtil.isSameDay(session.startTime, session.endTime) ? dayFormat.format(session.startTime)
					: dayFormat.format(session.startTime) + " - " + dayFormat.format(session.endTime);
		} else {
			day = "";
		}
		dateText.setText(day);

		// A blank room hides both the location text and its icon.
		if (!AppUtils.isBlank(session.room)) {
			locationText.setText(session.room);
		} else {
			locationText.setVisibility(View.GONE);
			locationIcon.setVisibility(View.GONE);
		}
		// capacity holds the like count shown here, and the like toggle writes the new count back
		// into it.
		showLikeCount(session.capacity);
		// isBookmarked is the like state: when true, the like count and icon take the active
		// color.
		if (session.isBookmarked) {
			likeCountText.setTextColor(resources.getColor(R.color.like_active));
			likesIcon.setTextColor(resources.getColor(R.color.like_active));
		}
	}

	public void likeOnClick(View view) {
		// Without a network connection no request is sent and only a toast is shown.
		if (AppUtils.isNetworkAvailable(this)) {
			resultIntent = new Intent();
			if (session.isBookmarked) {
				progressBar.setVisibility(View.VISIBLE);
				// The like icon is disabled and hidden until the callback restores it, so a second
				// tap cannot start a second request.
				lockLikeButton();
				final SessionUnlikeTask task = new SessionUnlikeTask(SessionDetailsActivity.this, event.name, session.title);
				task.setListener(new BooleanCallback() {
					@Override
					public void onResult(boolean status) {
						progressBar.setVisibility(View.GONE);
						likesIcon.setEnabled(true);
						AppUtils.showView(likesIcon);
						if (status) {
							likeCountText.setTextColor(resources.getColor(R.color.dark_gray));
							likesIcon.setTextColor(resources.getColor(R.color.dark_gray));
							// The count comes from the server reply, not a local plus or minus
							// one, so the displayed number matches the server.
							showLikeCount(task.likesCount);
							session.capacity = task.likesCount;
							session.isBookmarked = false;
						}
					}
				});
				task.execute();
			} else {
				progressBar.setVisibility(View.VISIBLE);
				lockLikeButton();
				final SessionLikeTask task = new SessionLikeTask(SessionDetailsActivity.this, event.name, session.title);
				task.setListener(new BooleanCallback() {
					@Override
					public void onResult(boolean status) {
						progressBar.setVisibility(View.GONE);
						likesIcon.setEnabled(true);
						AppUtils.showView(likesIcon);
						if (status) {
							likeCountText.setTextColor(resources.getColor(R.color.like_active));
							likesIcon.setTextColor(resources.getColor(R.color.like_active));
							showLikeCount(task.likesCount);
							session.capacity = task.likesCount;
							session.isBookmarked = true;
						}
					}
				});
				task.execute();
				// Only a like is logged to analytics, not an unlike, and analytics errors are
				// swallowed.
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Session", session.subtitle);
					params.put("Session_Id", session.title);
					params.put("Event_Id", event.name);
					FlurryAgent.logEvent(getString(R.string.event_session_like), params);
				} catch (Exception e) {
				}
			}
		} else {
			AppUtils.showNoInternetToast(this);
		}
	}

	public void openAllComments(View view) {
		Intent i = new Intent();
		// Only the session id (title) and name (subtitle) are passed, not the Session object.
		i.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + SessionTimeline.class.getSimpleName()));
		i.putExtra(getString(R.string.event_basic), event);
		i.putExtra(getString(R.string.const_session), session.title);
		i.putExtra(getString(R.string.session_name), session.subtitle);
		startActivity(i);
	}

	public void post(View view) {
		Intent i = new Intent();
		i.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + AddPostActivity.class.getSimpleName()));
		i.putExtra(getString(R.string.event_basic), event);
		i.putExtra(getString(R.string.const_session), session.title);
		i.putExtra(getString(R.string.session_name), session.subtitle);
		// Request code 1 is what onActivityResult checks before reloading the comments.
		startActivityForResult(i, 1);
		// flurry a publicity
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("Session", session.subtitle);
			params.put("Session_Id", session.title);
			params.put("Event_Id", event.name);

			FlurryAgent.logEvent(getString(R.string.event_session_comment), params);
		} catch (Exception e) {
		}
	}

	/**
	 * Disables and hides the like icon; both like callbacks enable and show it again.
	 */
	private void lockLikeButton() {
		likesIcon.setEnabled(false);
		AppUtils.hideView(likesIcon);
	}

	/**
	 * Zero or a negative count shows just the singular word; for example 1 gives "1 " plus the
	 * singular word and 7 gives "7 " plus the plural word.
	 */
	private void showLikeCount(int likes) {
		if (likes > 0) {
			if (likes == 1) {
				likeCountText.setText((likes) + " " + getString(R.string.like));
			} else {
				likeCountText.setText((likes) + " " + getString(R.string.likes));
			}
		} else {
			likeCountText.setText(getString(R.string.like));
		}
	}

	@Override
	public void onBackPressed() {
		// save session
		if (resultIntent != null) {
			// The result must be set before super.onBackPressed, which finishes the activity.
			resultIntent.putExtra(getString(R.string.const_session), session);
			setResult(RESULT_OK, resultIntent);
		}
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// save session
			if (resultIntent != null) {
				resultIntent.putExtra(getString(R.string.const_session), session);
				setResult(RESULT_OK, resultIntent);
			}
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	void showSessions(ArrayList<Post> sessions) {

		int count = sessions.size();
		// The list is capped at five posts; for example 8 posts show the first 5 and reveal the
		// "view all" link, while 3 posts show all 3 and hide it.
		if (count > 5) {
			viewAllCommentsText.setVisibility(View.VISIBLE);
			count = 5;
		} else {
			viewAllCommentsText.setVisibility(View.GONE);
		}

		if (count > 0) {
			commentsLayout.setVisibility(View.VISIBLE);
			// The first count posts are copied into a new list so the adapter does not hold a
			// subList view backed by posts.
			PostFeedAdapter adpt = new PostFeedAdapter(SessionDetailsActivity.this, new ArrayList<Post>(sessions.subList(0, count)), event, "");
			timelineLayout.setAdapter(adpt);
		} else {
			commentsLayout.setVisibility(View.GONE);

		}

	}
}
