/*
 * Shows a timeline preview for one event: a header with the current user's image that opens the
 * add-post screen, up to eight recent posts, and a link to the full timeline. onCreateView
 * configures images and the progress bar, binds views and click handlers, and restores the event
 * and feed items from saved state or the event from the arguments. It then either shows the
 * restored items or calls loadFeed. loadFeed reads a cached preview through FeedLoader when a
 * session event id exists, then fetches again when online and the cache is stale, with results
 * coming back through a BooleanCallback. Tapping a post opens a poll, announcement or post detail
 * screen, chosen by the post's PostType.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.EventTimelineActivityNew;
import com.drarevex.eventtus.android.activities.TimelineAnnouncementDetails;
import com.drarevex.eventtus.android.activities.TimelinePollActivity;
import com.drarevex.eventtus.android.activities.TimelinePostDetails;
import com.drarevex.eventtus.android.adapters.PostFeedAdapter;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.FeedLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.models.PostType;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;
import com.drarevex.eventtus.android.widget.LinearListView;
import com.drarevex.eventtus.android.widget.OnItemClickListener;

import java.util.ArrayList;

public class TimelineFragment extends BaseFragment {
	Activity activity;
	Event2 event;
	
	// to save state
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys match the string resources read back in onCreateView.
        super.onSaveInstanceState(outState);
        
        // Saves the event
		outState.putSerializable(getString(R.string.event_basic), event);
		
		// Saves the preview items arraylist
		outState.putSerializable(getString(R.string.const_feed), feedItems);
    }
	
	/**
	 * Null means nothing has loaded yet and makes onCreateView call loadFeed; an empty list counts
	 * as loaded.
	 */
	ArrayList<Post> feedItems;
	RelativeLayout timelineHeader;
	View allFeedLayout;
	View timelineMsgLayout;
	ProgressBar progressBar;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	Typeface iconFont;
	
	TextView timelineText;
	TextView timelineIcon;
	ImageView userImage;
	TextView feedIcon;
	
	LinearListView feedList;
	 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.event_details_timeline_layout, container, false);
		activity = getActivity();
		
		// Image Loader
		imageLoader = ImageLoader.getInstance();
		
		// Display Options
		int previewSize = activity.getResources().getDimensionPixelSize(R.dimen.user_listing_image_size);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Half the listing image size is used as the corner radius, so square avatars render as
        // circles, e.g. 48 px gives 24.
        builder.displayer(new RoundedBitmapDisplayer(previewSize / 2));
        builder.cacheInMemory(true);
        DisplayImageOptions.Builder optionsBuilder = builder.cacheOnDisk(true);
        optionsBuilder.showImageOnLoading(R.drawable.default_profile);
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        optionsBuilder.considerExifParams(true);
        displayOptions = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		iconFont = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		
		// Progress Bar
		progressBar = (ProgressBar) rootView.findViewById(R.id.timeline_progressbar);
		// From KitKat on, a 0xFF000000 multiplier clears the RGB channels, so the added main color
		// replaces them; older versions tint by multiplying.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// Progress bar color
			int color = activity.getResources().getColor(R.color.main_color);
			LightingColorFilter filter = new LightingColorFilter(0xFF000000, color);
			progressBar.getIndeterminateDrawable().setColorFilter(filter);
		}
		else {					
	        // Show progress bar with main color
        	progressBar.getIndeterminateDrawable().setColorFilter(
        			activity.getResources().getColor(R.color.main_color), 
        			android.graphics.PorterDuff.Mode.MULTIPLY);
		}
		
		// Initializing views
		feedList = (LinearListView) rootView.findViewById(R.id.timeline_layout);
		allFeedLayout = rootView.findViewById(R.id.all_feed_layout);
		timelineText = (TextView) rootView.findViewById(R.id.timeline_Text);
		timelineMsgLayout = rootView.findViewById(R.id.timeline_msg_layout);
		timelineIcon = (TextView) rootView.findViewById(R.id.timeline_icon);
		timelineIcon.setTypeface(iconFont);
		timelineHeader = (RelativeLayout) rootView.findViewById(R.id.timeline_header);
		userImage = (ImageView) rootView.findViewById(R.id.user_image);
		
		// The current user's description field is passed to the image loader as the image URI for
		// the header avatar.
		User user = ((EventtusApplication)activity.getApplication()).loadCurrentUser();
		imageLoader.displayImage(user.description, userImage, displayOptions);
		
		feedIcon = (TextView) rootView.findViewById(R.id.feed_icon);
		feedIcon.setTypeface(iconFont);
		
		
		// Tapping the header opens the add-post screen through post().
		timelineHeader.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Open add post screen
						post();
					}
				}		
		);
		
		// The message panel acts as a retry button after a failed load.
		timelineMsgLayout.setOnClickListener(
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Load timeline feed
					loadFeed();
				}
			}
		);
		
		allFeedLayout.setOnClickListener(
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Open all feed listing
					if (feedItems != null && feedItems.size() > 0) {
						Intent timelineIntent = new Intent();
						timelineIntent.setComponent(new ComponentName(
								activity.getPackageName(), activity.getPackageName() + ".activities." + EventTimelineActivityNew.class.getSimpleName()));
						timelineIntent.putExtra(getString(R.string.event_basic), event);
			        	startActivity(timelineIntent);
			        	activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
					}
				}
			}
		);
		
		feedList.setLinearListViewListener(
			new OnItemClickListener() {
				
				@Override
				public void onItemClick(int position) {
					// position indexes the preview adapter, whose items are the first eight or
					// fewer entries of feedItems in the same order, so it selects the same Post
					// here.
					PostType type = feedItems.get(position).type;
					Intent linkIntent;
					// POLL and ANNOUNCEMENT get their own screens; every other type opens the
					// generic post details.
					if (type.equals(PostType.POLL)) {
						linkIntent = new Intent();
						linkIntent.setComponent(new ComponentName(
								activity.getPackageName(), activity.getPackageName() + ".activities." 
								+ TimelinePollActivity.class.getSimpleName()));
					} else if(type.equals(PostType.ANNOUNCEMENT)){
						linkIntent = new Intent();
						linkIntent.setComponent(new ComponentName(
								activity.getPackageName(), activity.getPackageName() + ".activities." 
								+ TimelineAnnouncementDetails.class.getSimpleName()));
					} else {
						linkIntent = new Intent();
						linkIntent.setComponent(new ComponentName(
								activity.getPackageName(), activity.getPackageName() + ".activities." 
								+ TimelinePostDetails.class.getSimpleName()));
					}

					linkIntent.putExtra(getString(R.string.event_basic), event);
					// The tapped Post is sent along with the event, so the detail screen receives
					// both.
					linkIntent.putExtra(getString(R.string.const_post), feedItems.get(position));
		        	startActivity(linkIntent);
				}
			}
		);
		
		
		// Loading timeline
		Bundle bundle = getArguments();
		// Saved state takes precedence over the arguments after recreation.
		if(savedInstanceState != null) {				
			// get saved event from save data
			event = (Event2) savedInstanceState.getSerializable(activity.getString(R.string.event_basic));
			
			// Saved feed Items
			feedItems = (ArrayList<Post>) savedInstanceState.getSerializable(activity.getString(R.string.const_feed));
		
		} else if (bundle != null) {
			// Get event from bundle
			event = (Event2) bundle.getSerializable(activity.getString(R.string.event_basic));
            
		}
		
		// Unlike the speaker card, a restored empty list counts as loaded: the spinner is hidden
		// and no reload starts.
		if (feedItems != null) {
			progressBar.setVisibility(View.GONE);
			if (feedItems.size() > 0) {
				feedList.setVisibility(View.VISIBLE);
				allFeedLayout.setVisibility(View.VISIBLE);
				showFeed();
			}
		} else {
			loadFeed();
		}
				
		return rootView;
	}
	
	/**
	 * Public, unlike the other helpers, so code outside the fragment can trigger a reload; the
	 * retry panel and onCreateView also call it.
	 */
	public final void loadFeed() {
		if(isAdded()) {				
			// Show loader
			progressBar.setVisibility(View.VISIBLE);
			// Hides any earlier error message before the new attempt.
			timelineMsgLayout.setVisibility(View.GONE);

			// Create loader for feed
			final FeedLoader feedLoader = new FeedLoader(activity, event.name, "", 
					1, "", 0);
			
			// Load timeline preview items form cache
			if (AppUtils.isNotBlank(SessionStore.getEventId(activity))) {
				// The request name gets a /feedpreview suffix, e.g. an event named expo gives
				// expo/feedpreview.
				feedLoader.setEventName(event.name + "/feedpreview");
				// Uses the short update interval resource, not the update_minutes resource that
				// the speaker card uses.
				feedLoader.setMaxAgeMinutes(activity.getResources().getInteger(R.integer.update_short_minutes));
				feedLoader.refresh();
				
				// Get cached feed item
				feedItems = feedLoader.feedItems;
				
				// Showing cached items does not hide the spinner here; the online and offline
				// branches below hide it.
				if (feedItems != null && feedItems.size() > 0) {
					feedList.setVisibility(View.VISIBLE);
					allFeedLayout.setVisibility(View.VISIBLE);
					showFeed();
				}
			}
			
			if (isOnline()) {
				// A stale cache triggers a network load that reports through the callback; with a
				// fresh cache only the spinner is hidden.
				if (feedLoader.isStale()) {
					// Subscribe for callbacks when loading is finished
					feedLoader.setListener(
						new BooleanCallback() {
							
							@Override
							public void onResult(boolean result) {
								// The load finishes later; if the fragment was detached meanwhile,
								// getResources and getString would throw, so the result is
								// ignored.
								if(isAdded()) {	
									// Hide loader
									progressBar.setVisibility(View.GONE);
									
									if (result) {
										// Get loaded feed items
										feedItems = feedLoader.feedItems;
										// A successful load with no items leaves any preview
										// already shown as it was.
										if (feedItems != null && feedItems.size() > 0) {
											feedList.setVisibility(View.VISIBLE);
											allFeedLayout.setVisibility(View.VISIBLE);
											showFeed();
										}
										
									} else {
										// view to show loading error msg
										timelineMsgLayout.setVisibility(View.VISIBLE);
										
										// Show error icon and message
										timelineIcon.setText(activity.getResources().getString(R.string.icon_frown));
										// Tap-to-retry text; the panel's click listener calls
										// loadFeed.
										timelineText.setText(getString(R.string.problem_msg_tap));
									}
		
								}
							}
						}		
					);
					// Start loading feed
					feedLoader.loadFeed();
					
				} else {
					progressBar.setVisibility(View.GONE);
				}
				
			} else {
				// Offline, only the spinner is hidden and no message is shown, whether or not
				// cached items appeared.
				progressBar.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Needs a non-null feedItems; every caller checks that it is non-empty first.
	 */
	final void showFeed() {
		// Preview at most eight feed items
		int maxSize = feedItems.size() > 8 ? 8 : feedItems.size();
		// subList is a view of feedItems, so it is copied into a new list for the adapter, e.g. 12
		// items give the first 8, and 3 items give all 3.
		final ArrayList<Post> preview = new ArrayList<>(feedItems.subList(0, maxSize));
		PostFeedAdapter postFeedAdapter = new PostFeedAdapter(activity, preview, event, "");
		feedList.setAdapter(postFeedAdapter);
	}
	
	/**
	 * Reads the event field, so it expects onCreateView to have set it.
	 */
	final void post() {
		Intent postIntent = new Intent();
		// The target is named by a fixed string under the application package's activities
		// subpackage, not by a class reference.
		postIntent.setComponent(new ComponentName(
				activity.getPackageName(), activity.getPackageName() + ".activities.AddPostActivity"));
		postIntent.putExtra(getString(R.string.event_basic), event);
	    // Started from the activity with code 33, so its onActivityResult reloads this preview.
	    activity.startActivityForResult(postIntent, 33);		
	}
     
}
