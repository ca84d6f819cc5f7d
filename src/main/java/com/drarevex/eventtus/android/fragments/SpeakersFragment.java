/*
 * Shows a speaker preview card for one event: a total count, the first two speakers with rounded
 * photos, and a tap target that opens the full speaker list. onCreateView sets up image and
 * progress styling, binds the views, and restores the event and speaker list from saved state
 * (preferred) or the event from the arguments. It then either shows the restored speakers or calls
 * loadSpeakers. loadSpeakers first reads a cached copy through SpeakersLoader when a session event
 * id is set. Then, when online and the cache is stale, it fetches again and reports through a
 * BooleanCallback. A failed or offline load shows a tap-to-retry message that calls loadSpeakers
 * again. The event and speakers fields are shared by all of these paths and saved in
 * onSaveInstanceState.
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
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.SpeakersListActivity;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.SpeakersLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.UserProfile;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.util.ArrayList;

public class SpeakersFragment extends BaseFragment {
	Activity activity;
	/**
	 * Comes from saved state or the fragment arguments; loadSpeakers reads event.name, so it must
	 * be set before any load starts.
	 */
	Event2 event;
	// to save state
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys are string resources that onCreateView reads back, so both places must use the
        // same resources.
        super.onSaveInstanceState(outState);
        
        // Saves the event
		outState.putSerializable(getString(R.string.event_basic), event);
		
		// Saves the speakers arraylist
		outState.putSerializable(getString(R.string.const_speakers), speakers);
    }
	
	TextView speakersNumText;
	TextView speakerIconText;
	TextView speakerText;
	TextView speakerName;
	TextView speakerName2;
	TextView speakerTitle;
	TextView speakerTitle2;
	TextView speakerCompany;
	TextView speakerCompany2;
	TextView seeMoreText;
	
	/**
	 * Shared by every path: restored from saved state, replaced by each loader result, read by
	 * showSpeakers, and passed to the speakers list screen on a card tap.
	 */
	public ArrayList<UserProfile> speakers;
	View speakerMsgLayout;
	ProgressBar progressBar;
	int previewSize;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	Typeface iconFont;
	LinearLayout speakersLayout;
	LinearLayout speakerLayout2;
	ImageView speakerImage;
	ImageView speakerImage2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.event_details_spearker_layout, container, false);
		activity = getActivity();
		
		// Image Loader
		previewSize = activity.getResources().getDimensionPixelSize(R.dimen.speaker_preview);
		imageLoader = ImageLoader.getInstance();
		
		// Display Options
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // The corner radius is half the preview size, e.g. 80 px gives 40, which rounds a square
        // preview into a circle.
        builder.displayer(new RoundedBitmapDisplayer(previewSize / 2));
        builder.cacheInMemory(true);
        DisplayImageOptions.Builder optionsBuilder = builder.cacheOnDisk(true);
        optionsBuilder.showImageOnLoading(R.drawable.default_profile);
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        optionsBuilder.considerExifParams(true);
        // RGB_565 stores two bytes per pixel instead of four and drops alpha; memory and disk
        // caching let repeated photos show without decoding or downloading them again.
        displayOptions = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		iconFont = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		
		// Progress Bar
		progressBar = (ProgressBar) rootView.findViewById(R.id.speaker_progressbar);
		// From KitKat on, a LightingColorFilter with multiplier 0xFF000000 zeroes each RGB channel
		// and adds the main color, so the spinner takes that color while keeping its alpha; older
		// versions tint by multiplying instead.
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
		speakersNumText = (TextView) rootView.findViewById(R.id.speakers_num);
		speakerText = (TextView) rootView.findViewById(R.id.speaker_Text);
		speakerMsgLayout = rootView.findViewById(R.id.speaker_msg_layout);
		speakerIconText = (TextView) rootView.findViewById(R.id.speaker_icon);
		speakerIconText.setTypeface(iconFont);
		speakersLayout = (LinearLayout) rootView.findViewById(R.id.speakers_horizontal_layout);
		speakerLayout2 = (LinearLayout) rootView.findViewById(R.id.speaker_layout2);
		speakerImage = (ImageView) rootView.findViewById(R.id.speaker_image);
		speakerImage2 = (ImageView) rootView.findViewById(R.id.speaker_image2);
		seeMoreText = (TextView) rootView.findViewById(R.id.speakers_seemore);
		speakerName = (TextView) rootView.findViewById(R.id.speaker_name);
		speakerName2 = (TextView) rootView.findViewById(R.id.speaker_name2);
		speakerTitle = (TextView) rootView.findViewById(R.id.speaker_title);
		speakerTitle2 = (TextView) rootView.findViewById(R.id.speaker_title2);
		speakerCompany = (TextView) rootView.findViewById(R.id.speaker_company);
		speakerCompany2 = (TextView) rootView.findViewById(R.id.speaker_company2);
		
		// The message panel doubles as a retry button after a failed or offline load.
		speakerMsgLayout.setOnClickListener(
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Load speakers
					loadSpeakers();
				}
			}
		);
		
		rootView.findViewById(R.id.speaker_Card).setOnClickListener(
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Open speakers list activity
					Intent speakersIntent = new Intent();
					// The class name is assembled from the application package name, so this
					// resolves only while the activity lives in that package's activities
					// subpackage.
					speakersIntent.setComponent(new ComponentName(
							activity.getPackageName(), activity.getPackageName() + ".activities." 
							+ SpeakersListActivity.class.getSimpleName()));
					speakersIntent.putExtra(getString(R.string.event_basic), event);
					// The list may still be null or empty at this point; it is passed as it is.
					speakersIntent.putExtra(getString(R.string.const_speakers), speakers);
		        	startActivity(speakersIntent);
                    activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);

				}
			}
		);
		
		// Loading speakers
		Bundle bundle = getArguments();
		// Saved state takes precedence, so after recreation the arguments are not read at all.
		if(savedInstanceState != null) {				
			// get saved event from save data
			event = (Event2) savedInstanceState.getSerializable(activity.getString(R.string.event_basic));
			
			// Saved speakers
			speakers = (ArrayList<UserProfile>) savedInstanceState.getSerializable(activity.getString(R.string.const_speakers));
		
		} else if (bundle != null) {
			// Get event from bundle
			event = (Event2) bundle.getSerializable(activity.getString(R.string.event_basic));	
		}
		
		// A restored non-empty list skips loading; anything else, including a restored empty list,
		// triggers loadSpeakers.
		if (speakers != null && speakers.size() > 0) {
			showSpeakers();
			
		} else {
			loadSpeakers();
		}
		
		return rootView;
	}
	
	/**
	 * Called from onCreateView and from the retry panel. It shows the spinner, may show cached
	 * speakers at once, and still refreshes them from the network when the cache is stale.
	 */
	final void loadSpeakers() {
		if(isAdded()) {
			
			// Show loader
			progressBar.setVisibility(View.VISIBLE);
			// Hides any earlier error so that a retry does not leave the old message beside the
			// spinner.
			speakerMsgLayout.setVisibility(View.GONE);

			// Create loader for speakers
			final SpeakersLoader speakersLoader = new SpeakersLoader(activity, event.name);
			
			// Load speakers from cache
			if (AppUtils.isNotBlank(SessionStore.getEventId(activity))) {
				// The loader's name gets a /speakers suffix for this request, e.g. an event named
				// expo becomes expo/speakers.
				speakersLoader.setEventName(event.name + "/speakers");
				// Maximum cache age in minutes, read from an integer resource.
				speakersLoader.setMaxAgeMinutes(activity.getResources().getInteger(R.integer.update_minutes));
				speakersLoader.refresh();
				
				// Get cached speakers
				speakers = speakersLoader.speakers;
				
				// The loader's list replaces the field even when it is null, and a null or empty
				// list later decides whether the offline message appears.
				if (speakers != null && speakers.size() > 0) {
					// showSpeakers also hides the spinner, so cached speakers appear and the
					// spinner stays hidden while any network refresh below runs.
					showSpeakers();
				}
			}
			
			// Offline, the tap-to-retry message appears only when speakers is still null or empty.
			if (isOnline()) {
				// Only a stale cache triggers a network load; with fresh data, what is already
				// shown is kept.
				if (speakersLoader.isStale()) {
					// Subscribe for callbacks when loading is finished
					speakersLoader.setListener(
							new BooleanCallback() {
								
								@Override
								public void onResult(boolean result) {
									// The load finishes later; if the fragment was detached
									// meanwhile, getString would throw, so the result is ignored.
									if(isAdded()) {	
										// Hide loader
										progressBar.setVisibility(View.GONE);
										
										if (result) {
											// A successful load with no speakers neither calls
											// showSpeakers nor sets a message, so the card shows
											// neither.
											speakers = speakersLoader.speakers;
											if (speakers != null && speakers.size() > 0) {
												showSpeakers();
											}
											
										} else {		
											// view to show loading error msg
											speakerMsgLayout.setVisibility(View.VISIBLE);
											
											// Show error icon and message
											speakerIconText.setText(getString(R.string.icon_frown));
											// Tapping this message runs loadSpeakers again through
											// the panel's click listener.
											speakerText.setText(getString(R.string.problem_msg_tap));
										}
			
									}
								}
							}		
					);
					// Start loading speakers
					speakersLoader.loadFeed();
					
				} else {
					// The cache is still fresh, so only the spinner is removed; any cached
					// speakers are already shown.
					progressBar.setVisibility(View.GONE);
				}
				
			} else if (speakers == null || speakers.size() == 0) {
				// Show error msg to reload otherwise
				speakerMsgLayout.setVisibility(View.VISIBLE);
				
				// Show cloud icon and error msg
				speakerIconText.setText(getString(R.string.icon_cloud));
				// Shown only when nothing was cached; offline with cached speakers, the card keeps
				// showing them.
				speakerText.setText(getString(R.string.no_internet_msg_tap));
				
				// Remove progress bar
				progressBar.setVisibility(View.GONE);

			}
		}		
	}
	
	/**
	 * Callers check that speakers is non-null and non-empty first, since size() is read here
	 * without a guard.
	 */
	final void showSpeakers() {
		speakersLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);

		seeMoreText.setVisibility(View.VISIBLE);
		int numSpeakers = speakers.size();
		// The count comes in bold, followed by the label, e.g. 5 speakers give a bold 5 and then
		// the total_speakers string.
		speakersNumText.setText(
				Html.fromHtml("<b><font color='#202020'>" 
					+ speakers.size() + "</font></b> "
					+ getString(R.string.total_speakers)));
		
		// Preview at most two speakers
		int count = (numSpeakers > 2) ? 2 : numSpeakers;
		// count is the smaller of the size and 2: with 7 speakers only indices 0 and 1 fill the
		// two slots; with 1 speaker only the first slot is set.
		if (count > 0) {
			for (int index = 0; index < count; index++) {
				
				UserProfile user = speakers.get(index);
				// Index 0 fills the first slot; index 1 reveals the second slot, which is made
				// visible only here and which nothing in this class hides again.
				if (index == 0) {
					// The name, title and company lines of each slot are filled from lastName,
					// email and facebookId.
					speakerName.setText(user.lastName);
					speakerTitle.setText(user.email);
					speakerCompany.setText(user.facebookId);
					
					imageLoader.displayImage(user.getPictureUrl(),	speakerImage, 
	        				displayOptions);
					
				} else {
					speakerLayout2.setVisibility(View.VISIBLE);
					speakerName2.setText(user.lastName);
					speakerTitle2.setText(user.email);
					speakerCompany2.setText(user.facebookId);
					
					imageLoader.displayImage(user.getPictureUrl(),	speakerImage2, 
	        				displayOptions); 
				}
			}
			
		}
		
	}
     
}
