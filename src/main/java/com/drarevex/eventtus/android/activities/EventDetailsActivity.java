/*
 * Shows one event's detail screen. The screen has a collapsing header with the event's name,
 * images and a live marker, a floating menu for check-in, posts and polls, a paged popup menu that
 * opens the event's sub-screens, and a column of content fragments. onCreate takes the event from
 * the intent extras or from a deep link. It then either rebuilds the screen from details saved in
 * the Bundle, or starts a tickets load whose result triggers the details fetch. Each details
 * result goes through populateContent, which builds the popup menu pages and adds each fragment
 * only when no fragment with its tag exists yet. eventDetails and eventBasic are fields read by
 * every click handler and fragment argument, so their values at click or build time decide what is
 * shown.
 */
package com.drarevex.eventtus.android.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.flurry.android.FlurryAgent;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.EventMenuPagerAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.fragments.AgendaPreviewFragment;
import com.drarevex.eventtus.android.fragments.AttendeesPreviewFragment;
import com.drarevex.eventtus.android.fragments.EventActionsFragment;
import com.drarevex.eventtus.android.fragments.EventInfoFragment;
import com.drarevex.eventtus.android.fragments.ExhibitorsFragment;
import com.drarevex.eventtus.android.fragments.LocationFragment;
import com.drarevex.eventtus.android.fragments.SpeakersFragment;
import com.drarevex.eventtus.android.fragments.TimelineFragment;
import com.drarevex.eventtus.android.loaders.EventDetailsLoader;
import com.drarevex.eventtus.android.loaders.TicketsLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventStatus;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;
import com.drarevex.eventtus.android.widget.WrapContentViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDetailsActivity extends TrackedSherlockActivity {
    /**
     * Null until a details result arrives or the Bundle restores it. onSaveInstanceState saves it
     * under the event_details key. The check-in button and every menu item read it at click time,
     * so a click before the first result passes null.
     */
    protected EventStatus eventDetails;
    /**
     * The fragment references below are set in one of two ways: by populateContent when it creates
     * a fragment, or by onAttachFragment when the framework reattaches one after recreation.
     * onActivityResult and onResume call methods on actionsFragment and timelineFragment only
     * while those references are non-null.
     */
    protected EventActionsFragment actionsFragment;
    EventInfoFragment infoFragment;
    protected ExhibitorsFragment exhibitorsFragment;
    protected LocationFragment locationFragment;
    SpeakersFragment speakersFragment;
    AgendaPreviewFragment agendaFragment;
    TimelineFragment timelineFragment;
    AttendeesPreviewFragment attendeesFragment;
    /**
     * Comes from the event_basic extra or from a deep link. populateContent replaces it with
     * eventDetails.event when that is non-null. The anonymous listeners read this field when they
     * run, not when they are created, so they all see the replacement.
     */
    protected Event2 eventBasic;
    protected TextView shareIcon;
    protected TextView barsIcon;
    protected FloatingActionMenu actionsMenu;
    protected FloatingActionButton checkinButton;
    protected FloatingActionButton postButton;
    protected FloatingActionButton pollButton;
    CollapsingToolbarLayout collapsingToolbar;
    /**
     * Holds the last successful tickets result. It is false until then and keeps its previous
     * value after a failed tickets load.
     */
    boolean ticketsEnabled;
    protected ImageView eventImage;
    protected TextView eventName, liveFlag;
    protected LinearLayout liveLayout;
    protected LinearLayout menuLayout;
    ProgressBar progressBar;
    protected View menuView;
    /**
     * Both slide animations are loaded only when onCreate gets past its name check. showMenu and
     * hideMenu use them on menuLayout.
     */
    Animation slideUpAnimation;
    Animation slideDownAnimation;
    WrapContentViewPager menuPager;
    PageIndicator pageIndicator;
    /**
     * Created in onCreate only when eventBasic has a non-blank name. The bars icon, onBackPressed
     * and onOptionsItemSelected all call isShowing on it.
     */
    PopupWindow menuPopup;
    /**
     * Both option sets are built once in onCreate. updateHeader applies backgroundImageOptions to
     * eventImage.
     */
    DisplayImageOptions eventImageOptions;
    DisplayImageOptions backgroundImageOptions;
    ImageView eventImageBackground;
    protected LayoutInflater inflater;
    protected Resources resources;
    protected Typeface iconTypeface;
    protected ImageLoader imageLoader;
    /**
     * Created only when no details were restored from the Bundle, so it stays null after a
     * restore.
     */
    EventDetailsLoader detailsLoader;
    /**
     * Set to true after a successful check-in result. onResume checks it to refresh the actions
     * fragment.
     */
    boolean needsRefresh;

    /**
     * Called for each fragment the activity attaches, both those populateContent adds and those
     * the framework restores after recreation. It keeps a field pointing to each fragment and
     * shows the container of the five kinds whose container visibility is switched here.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // getClass().equals matches the exact class only, so a subclass of one of these fragments
        // would be neither stored nor shown.
        if (fragment.getClass().equals(SpeakersFragment.class)) {
            speakersFragment = (SpeakersFragment) fragment;
            // The lookup returns null when a fragment attaches before setContentView, as restored
            // fragments do inside super.onCreate. onRestoreInstanceState repeats the change once
            // the views exist.
            if (findViewById(R.id.speakers_fragment_container) != null) {
                findViewById(R.id.speakers_fragment_container).setVisibility(View.VISIBLE);
            }
        }
        if (fragment.getClass().equals(ExhibitorsFragment.class)) {
            exhibitorsFragment = (ExhibitorsFragment) fragment;
            if (findViewById(R.id.exhibitors_fragment_container) != null) {
                findViewById(R.id.exhibitors_fragment_container).setVisibility(View.VISIBLE);
            }
        }
        if (fragment.getClass().equals(AttendeesPreviewFragment.class)) {
            attendeesFragment = (AttendeesPreviewFragment) fragment;
            if (findViewById(R.id.attendees_fragment_container) != null) {
                findViewById(R.id.attendees_fragment_container).setVisibility(View.VISIBLE);
            }
        }
        // Timeline, actions and location fragments are only stored; the visibility of their
        // containers is not changed here.
        if (fragment.getClass().equals(TimelineFragment.class)) {
            timelineFragment = (TimelineFragment) fragment;
        }
        if (fragment.getClass().equals(EventActionsFragment.class)) {
            actionsFragment = (EventActionsFragment) fragment;
        }
        if (fragment.getClass().equals(LocationFragment.class)) {
            locationFragment = (LocationFragment) fragment;
        }
        if (fragment.getClass().equals(EventInfoFragment.class)) {
            infoFragment = (EventInfoFragment) fragment;
            if (findViewById(R.id.info_fragment_container) != null) {
                findViewById(R.id.info_fragment_container).setVisibility(View.VISIBLE);
            }
        }
        if (fragment.getClass().equals(AgendaPreviewFragment.class)) {
            agendaFragment = (AgendaPreviewFragment) fragment;
            if (findViewById(R.id.agenda_fragment_container) != null) {
                findViewById(R.id.agenda_fragment_container).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs after onStart, so setContentView has already run and the containers can be found. It
     * shows the container of each fragment that onAttachFragment stored during super.onCreate,
     * when the views did not exist yet. Only the five kinds with switched containers are handled.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (speakersFragment != null) {
            if (findViewById(R.id.speakers_fragment_container) != null) {
                findViewById(R.id.speakers_fragment_container).setVisibility(View.VISIBLE);
            }
        }
        if (exhibitorsFragment != null) {
            if (findViewById(R.id.exhibitors_fragment_container) != null) {
                findViewById(R.id.exhibitors_fragment_container).setVisibility(View.VISIBLE);
            }
        }
        if (attendeesFragment != null) {
            if (findViewById(R.id.attendees_fragment_container) != null) {
                findViewById(R.id.attendees_fragment_container).setVisibility(View.VISIBLE);
            }
        }
        if (infoFragment != null) {
            if (findViewById(R.id.info_fragment_container) != null) {
                findViewById(R.id.info_fragment_container).setVisibility(View.VISIBLE);
            }
        }
        if (agendaFragment != null) {
            if (findViewById(R.id.agenda_fragment_container) != null) {
                findViewById(R.id.agenda_fragment_container).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both items use custom action views, so their clicks are handled by listeners set on those
     * views. Each view's actionbar_menu_icon text is a glyph drawn with the icon font.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.event_menu, menu);

        final MenuItem item1 = menu.findItem(R.id.item1);
        final MenuItem item2 = menu.findItem(R.id.item2);

        final RelativeLayout view1 = (RelativeLayout) MenuItemCompat.getActionView(item1);
        shareIcon = (TextView) view1.findViewById(R.id.actionbar_menu_icon);
        // The string resource holds a glyph character. It renders as an icon only because
        // iconTypeface, loaded in onCreate before the menu is created, is applied next.
        shareIcon.setText(resources.getString(R.string.icon_share_2));
        shareIcon.setTypeface(iconTypeface);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                shareEvent();
            }
        });

        final RelativeLayout view2 = (RelativeLayout) MenuItemCompat.getActionView(item2);
        barsIcon = (TextView) view2.findViewById(R.id.actionbar_menu_icon);
        barsIcon.setText(resources.getString(R.string.icon_bars));
        barsIcon.setTypeface(iconTypeface);
        barsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from the analytics call is ignored, so the popup still toggles
                // when logging fails.
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Event_Id", eventBasic.name);
                    FlurryAgent.logEvent(getString(R.string.event_nav_menu), params);
                } catch (Exception e) {
                }

                // A showing popup slides down and is dismissed at the end of the animation;
                // otherwise showMenu slides it up.
                if (menuPopup.isShowing()) {
                    hideMenu();
                } else {
                    showMenu();
                }
            }
        });

        return true;
    }

    /**
     * Only eventDetails is saved. onCreate checks this key to choose between restoring the details
     * and loading them again.
     */
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putSerializable(getString(R.string.event_details), eventDetails);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event_basic extra takes priority over a deep link: the Uri is read only when no such
        // extra was found.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(getString(R.string.event_basic))) {
                eventBasic = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));
            }
        }

        // resources and inflater are set before any early finish. onCreateOptionsMenu and
        // createMenuItem rely on them.
        resources = getResources();

        inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        setContentView(R.layout.event_details_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("");
        collapsingToolbar.setExpandedTitleColor(resources.getColor(R.color.tw__transparent));

        // Every icon TextView in this class uses this one Typeface instance.
        iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        imageLoader = ImageLoader.getInstance();
        // Caches in memory and on disk, shows a placeholder while loading and honours EXIF
        // orientation. RGB_565 decoding uses 2 bytes per pixel instead of 4, so a 1000x500 image
        // takes 1,000,000 bytes instead of 2,000,000.
        DisplayImageOptions.Builder eventImageBuilder = new DisplayImageOptions.Builder();
        eventImageBuilder.cacheInMemory(true);
        DisplayImageOptions.Builder eventImageConfig = eventImageBuilder.cacheOnDisk(true);
        eventImageConfig.showImageOnLoading(R.drawable.listviewplaceholder);
        eventImageConfig.considerExifParams(true);
        eventImageOptions = eventImageConfig.bitmapConfig(Bitmap.Config.RGB_565).build();
        DisplayImageOptions.Builder backgroundImageBuilder = new DisplayImageOptions.Builder();
        // Rounds corners with a radius of padding_2 in pixels and stretches the bitmap to the
        // view's exact size. Caching and EXIF handling match the other set.
        backgroundImageBuilder.displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.padding_2)));
        backgroundImageBuilder.cacheInMemory(true);
        DisplayImageOptions.Builder backgroundImageConfig = backgroundImageBuilder.cacheOnDisk(true);
        backgroundImageConfig.showImageOnLoading(R.drawable.rounded_background);
        backgroundImageConfig.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        backgroundImageConfig.considerExifParams(true);
        backgroundImageOptions = backgroundImageConfig.bitmapConfig(Bitmap.Config.RGB_565).build();

        // event details
        if (eventBasic == null) {
            // could be called from a deep link
            Uri uri = getIntent().getData();
            if (uri != null) {
                // For a path such as "/event/abc", getPathSegments returns ["event", "abc"], so
                // "abc" becomes the first Event2 argument. A path with one segment or none shows
                // the error toast and finishes.
                List<String> segmentList = uri.getPathSegments();
                if (segmentList != null && segmentList.size() > 1) {
                    eventBasic = new Event2(segmentList.get(1), "");
                } else {
                    Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        // eventBasic.name is the loaders' key, the analytics id and the end of the share text.
        // When it is blank, the error toast is shown and the activity finishes without building
        // the views below, so menuPopup and actionsMenu stay null.
        if (eventBasic != null && AppUtils.isNotBlank(eventBasic.name)) {
            slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.event_slide_down);
            slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.event_slide_up);

            // The popup's content comes from its own layout, inflated with no parent. showMenu
            // sets it as the popup's content each time it opens.
            menuPopup = new PopupWindow(this);
            menuView = LayoutInflater.from(this).inflate(R.layout.event_menu_activity, null, false);
            menuPager = (WrapContentViewPager) menuView.findViewById(R.id.pager);
            pageIndicator = (CirclePageIndicator) menuView.findViewById(R.id.indicator);
            menuLayout = (LinearLayout) menuView.findViewById(R.id.menuLayout);
            menuLayout.setBackgroundColor(resources.getColor(R.color.white));

            eventImage = (ImageView) findViewById(R.id.event_image);
            eventName = (TextView) findViewById(R.id.event_name);
            liveLayout = (LinearLayout) findViewById(R.id.live_layout);
            liveFlag = (TextView) findViewById(R.id.live_flag);
            liveFlag.setTypeface(iconTypeface);
            eventImageBackground = (ImageView) findViewById(R.id.event_image_bk);
            progressBar = (ProgressBar) findViewById(R.id.loader);

            // From API 19, the LightingColorFilter multiplies each colour channel by 0, because
            // the RGB bytes of 0xFF000000 are zero, and then adds main_color. Every pixel of the
            // spinner therefore becomes main_color; for example, grey 0x808080 becomes main_color
            // exactly. Older versions use a MULTIPLY tint, which scales the drawable's own colours
            // by main_color instead of replacing them.
            if (Build.VERSION.SDK_INT >= 19) {
                LightingColorFilter lightingColorFilter = new LightingColorFilter(0xFF000000, resources.getColor(R.color.main_color));
                progressBar.getIndeterminateDrawable().setColorFilter(lightingColorFilter);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
            }

            actionsMenu = (FloatingActionMenu) findViewById(R.id.actions_menu);
            checkinButton = (FloatingActionButton) findViewById(R.id.checkin);
            postButton = (FloatingActionButton) findViewById(R.id.post);
            pollButton = (FloatingActionButton) findViewById(R.id.poll);

            // Touching outside the open floating menu closes it.
            actionsMenu.setClosedOnTouchOutside(true);

            checkinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The component is built from the application package plus ".activities." plus
                    // the simple class name. It therefore resolves only while the application id
                    // equals the Java package that holds these activities. onActivityResult
                    // matches request code 1 to this screen.
                    intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + QRCodeActivity.class.getSimpleName()));
                    // eventDetails is read when the button is tapped and is null if no details
                    // have arrived yet. populateContent is where actionsMenu is made visible.
                    intent.putExtra(getString(R.string.event_extra), EventDetailsActivity.this.eventDetails);
                    intent.putExtra("showCheckedin", true);
                    startActivityForResult(intent, 1);
                }
            });

            postButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + AddPostActivity.class.getSimpleName()));
                    intent.putExtra(getString(R.string.event_basic), eventBasic);
                    // Post (34) and poll (33) results both make onActivityResult reload the
                    // timeline feed. The public post and poll methods below start the same screens
                    // with the same codes.
                    startActivityForResult(intent, 34);
                }
            });

            pollButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + AddPollActivity.class.getSimpleName()));
                    intent.putExtra(getString(R.string.event_basic), eventBasic);
                    startActivityForResult(intent, 33);
                }
            });

            // The toolbar title uses eventBasic.id, while eventBasic.name serves as the key. The
            // analytics parameters and the share text use the same pairing.
            collapsingToolbar.setTitle(eventBasic.id);
            updateHeader();

            // If saved state holds event details, both loaders are skipped and the content is
            // rebuilt from the Bundle. The restored object keeps the hasTickets value it had when it
            // was saved.
            if (savedInstanceState == null || savedInstanceState.getSerializable(getString(R.string.event_details)) == null) {
                detailsLoader = new EventDetailsLoader(this, eventBasic.name);
                // When a session event id is stored, the loader is pointed at name +
                // "/eventdetails" (for example "abc/eventdetails") and refresh() is called.
                // Whatever event2 holds right after that call is shown at once, before the fetch
                // started from the tickets listener returns.
                if (AppUtils.isNotBlank(SessionStore.getEventId(EventDetailsActivity.this))) {
                    detailsLoader.setEventName(eventBasic.name+"/eventdetails");
                    detailsLoader.refresh();
                    eventDetails = detailsLoader.event2;
                    if (eventDetails != null) {
                        populateContent();
                    }
                }
                // This listener handles each later details result. The analytics event is logged
                // after failures as well as successes.
                detailsLoader.setListener(new BooleanCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            eventDetails = detailsLoader.event2;
                            if (eventDetails != null) {
                                // The tickets result may arrive before or after the details
                                // result. Copying ticketsEnabled here, and onto both objects in
                                // the tickets listener, leaves hasTickets in agreement whichever arrives
                                // first.
                                eventDetails.hasTickets = ticketsEnabled;
                                populateContent();
                            }
                        }

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Event_Id", eventBasic.name);
                        params.put("Event_Name", eventBasic.id);
                        FlurryAgent.logEvent(getString(R.string.event_event_details), params);
                    }
                });

                // Declared final so the anonymous listener below can destroy it.
                final TicketsLoader ticketsLoader = new TicketsLoader(this, eventBasic.name);
                ticketsLoader.setListener(new BooleanCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            // On failure this block is skipped, and hasTickets on the details
                            // objects keeps whatever value it had.
                            ticketsEnabled = ticketsLoader.enabled;
                            if (detailsLoader.event2 != null) {
                                detailsLoader.event2.hasTickets = ticketsEnabled;
                            }

                            if (eventDetails != null) {
                                eventDetails.hasTickets = ticketsEnabled;
                                if (eventDetails.event != null) {
                                    eventDetails.event.hasTickets = ticketsEnabled;
                                }
                            }
                        }

                        // The tickets loader is destroyed after its first result, whether or not
                        // it succeeded. The details are fetched then, so the menu and the actions
                        // are built knowing whether the event sells tickets.
                        ticketsLoader.destroy();
                        detailsLoader.fetch();
                    }
                });
                // The tickets load starts last, after both listeners are in place.
                ticketsLoader.loadTickets();
            } else {
                // populateContent runs once from the restored object, and neither loader is
                // created.
                eventDetails = (EventStatus) savedInstanceState.getSerializable(getString(R.string.event_details));

                if (eventDetails != null) {
                    populateContent();
                }
            }
        } else {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * eventBasic.description loads into the background image without options. eventBasic.website
     * loads into the event image with the rounded option set.
     */
    private void updateHeader() {
        // Called from onCreate before details exist and again at the end of populateContent. The
        // live marker changes only once eventDetails is known, so on the first call it keeps the
        // visibility set by the layout.
        eventName.setText(eventBasic.id);

        imageLoader.displayImage(eventBasic.description, new ImageViewAware(eventImageBackground), null, null);

        imageLoader.displayImage(eventBasic.website, eventImage, backgroundImageOptions);

        if (eventDetails != null) {
            if (eventDetails.isOngoing()) {
                liveLayout.setVisibility(View.VISIBLE);
            } else {
                liveLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets to the first page so each opening starts there. It sets the content, full-screen size
     * and transparent background again on every call before showing the popup at the bottom of the
     * decor view.
     */
    final void showMenu() {
        if (menuPager != null) {
            menuPager.setCurrentItem(0);
        }

        // setFillAfter keeps menuLayout at the animation's end position after it finishes, instead
        // of snapping back.
        slideUpAnimation.setFillAfter(true);
        menuLayout.startAnimation(slideUpAnimation);

        menuPopup.setContentView(menuView);
        menuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Dismissal waits for the slide-down to finish so the animation is seen. The listener is
     * replaced on each call, and the isShowing check makes a late end callback after another
     * dismissal do nothing.
     */
    protected final void hideMenu() {
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        menuLayout.startAnimation(slideDownAnimation);
    }

    /**
     * Requires a non-null eventDetails; every caller checks this first. It can run more than once,
     * from refresh, from the listener or from a restore. Each run rebuilds the menu adapter from
     * scratch, while fragments are added only when their tag is absent.
     */
    final void populateContent() {
        // From here on, the header, the attendee count check and the fragment arguments use the
        // event carried inside the details.
        if (eventDetails.event != null) {
            eventBasic = eventDetails.event;
        }

        actionsMenu.setVisibility(View.VISIBLE);
        // Check-in is hidden for events that are not ongoing. This method never makes it visible
        // again.
        if (!eventDetails.isOngoing()) {
            checkinButton.setVisibility(View.GONE);
        }

        // Menu order is fixed: information, tickets (hasTickets), attendees, agenda (hasAgenda),
        // speakers (hasSpeakers), sponsors (hasSponsors), exhibitors (hasExhibitors), announcements,
        // feed, messages. Five items are always present.
        ArrayList<View> views = new ArrayList<View>();
        views.add(createMenuItem(R.string.icon_info, R.string.information, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Event_Id", eventBasic.name);
                    FlurryAgent.logEvent(getString(R.string.event_information), params);
                } catch (Exception e) {
                }

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + InformationActivity.class.getSimpleName()));
                intent.putExtra(getString(R.string.event_extra), eventDetails);
                startActivity(intent);

                hideMenu();
            }
        }));

        // The tickets item depends on hasTickets at the moment populateContent runs. A later tickets result
        // changes hasTickets but does not rebuild this menu.
        if (eventDetails.hasTickets) {
            views.add(createMenuItem(R.string.icon_ticket, R.string.tickets, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Event_Id", eventBasic.name);
                        FlurryAgent.logEvent(getString(R.string.event_tickets), params);
                    } catch (Exception e) {
                    }

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + TicketListActivity.class.getSimpleName()));
                    intent.putExtra(getString(R.string.event_extra), eventDetails);
                    startActivity(intent);

                    hideMenu();
                }
            }));
        }
        views.add(createMenuItem(R.string.icon_group, R.string.attendees, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Event_Id", eventBasic.name);
                    FlurryAgent.logEvent(getString(R.string.event_attendees), params);
                } catch (Exception e) {
                }

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + AttendeeListActivity.class.getSimpleName()));
                intent.putExtra(getString(R.string.event_extra), eventDetails);
                startActivity(intent);

                hideMenu();
            }
        }));
        if (eventDetails.hasAgenda) {
            views.add(createMenuItem(R.string.icon_calendar_empty, R.string.agenda, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Event_Id", eventBasic.name);
                        FlurryAgent.logEvent(getString(R.string.event_agenda), params);
                    } catch (Exception e) {
                    }

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + SessionListActivity.class.getSimpleName()));
                    intent.putExtra(getString(R.string.event_extra), eventDetails);
                    startActivity(intent);

                    hideMenu();
                }
            }));
        }
        if (eventDetails.hasSpeakers) {
            views.add(createMenuItem(R.string.icon_microphone, R.string.speakers, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Event_Id", eventBasic.name);
                        FlurryAgent.logEvent(getString(R.string.event_speakers), params);
                    } catch (Exception e) {
                    }

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + SpeakerListActivity.class.getSimpleName()));
                    intent.putExtra(getString(R.string.event_extra), eventDetails);
                    startActivity(intent);

                    hideMenu();
                }
            }));
        }
        if (eventDetails.hasSponsors) {
            views.add(createMenuItem(R.string.icon_star, R.string.sponsors, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Event_Id", eventBasic.name);
                        FlurryAgent.logEvent(getString(R.string.event_sponsors), params);
                    } catch (Exception e) {
                    }

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + SponsorListActivity.class.getSimpleName()));
                    intent.putExtra(getString(R.string.event_extra), eventDetails);
                    startActivity(intent);

                    hideMenu();
                }
            }));
        }
        if (eventDetails.hasExhibitors) {
            views.add(createMenuItem(R.string.icon_lightbulb, R.string.exhibitors, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Event_Id", eventBasic.name);
                        FlurryAgent.logEvent(getString(R.string.event_exhibitors), params);
                    } catch (Exception e) {
                    }

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + ExhibitorListActivity.class.getSimpleName()));
                    intent.putExtra(getString(R.string.event_extra), eventDetails);
                    startActivity(intent);

                    hideMenu();
                }
            }));
        }

        views.add(createMenuItem(R.string.icon_bullhorn, R.string.announcements, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Event_Id", eventBasic.name);
                    FlurryAgent.logEvent(getString(R.string.event_announcements), params);
                } catch (Exception e) {
                }

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + AnnouncementListActivity.class.getSimpleName()));
                intent.putExtra(getString(R.string.event_extra), eventDetails);
                startActivity(intent);

                hideMenu();
            }
        }));
        views.add(createMenuItem(R.string.icon_newspaper, R.string.feed, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Event_Id", eventBasic.name);
                    FlurryAgent.logEvent(getString(R.string.event_feed), params);
                } catch (Exception e) {
                }

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + FeedListActivity.class.getSimpleName()));
                intent.putExtra(getString(R.string.event_extra), eventDetails);
                startActivity(intent);

                hideMenu();
            }
        }));
        // Unlike the other items, messages receives eventBasic rather than eventDetails and logs
        // no analytics event.
        views.add(createMenuItem(R.string.icon_envelope, R.string.messages, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + MessagesListActivity.class.getSimpleName()));
                intent.putExtra(getString(R.string.event_basic), eventBasic);
                startActivity(intent);

                hideMenu();
            }
        }));

        // The offscreen limit equals the adapter's page count, so every page stays created while
        // swiping. The indicator is bound to the pager only when there is more than one page.
        EventMenuPagerAdapter adapter = new EventMenuPagerAdapter(this, views);
        menuPager.setAdapter(adapter);
        menuPager.setOffscreenPageLimit(adapter.getCount());
        if (adapter.getCount() > 1) {
            pageIndicator.setViewPager(menuPager);
        }

        // Redrawn because eventBasic may have been replaced above and eventDetails can now drive
        // the live marker.
        updateHeader();

        progressBar.setVisibility(View.GONE);

        // Skipped while finish() is pending, so no fragment transactions start on a closing
        // activity.
        if (!isFinishing()) {
            // load location
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Each fragment has its own transaction and is added only when no fragment carries its
            // tag, the simple class name. This prevents a second copy after recreation, when the
            // framework has already restored one. commit throws IllegalStateException once state
            // has been saved; the catch prints it and that fragment is not added.
            if (getSupportFragmentManager().findFragmentByTag(LocationFragment.class.getSimpleName()) == null) {
                Bundle args = new Bundle();
                // Location, info and actions fragments receive eventDetails under event_details.
                // Attendees, speakers, agenda, exhibitors and timeline receive eventBasic under
                // event_basic.
                args.putSerializable(getString(R.string.event_details), eventDetails);
                locationFragment = new LocationFragment();
                locationFragment.setArguments(args);
                transaction.add(R.id.location_fragment_container, locationFragment, LocationFragment.class.getSimpleName());
                try {
                    transaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // load event description
            if (!AppUtils.isBlank(eventDetails.description.trim())) {
                transaction = getSupportFragmentManager().beginTransaction();
                if (getSupportFragmentManager().findFragmentByTag(EventInfoFragment.class.getSimpleName()) == null) {
                    Bundle args = new Bundle();
                    args.putSerializable(getString(R.string.event_details), eventDetails);
                    infoFragment = new EventInfoFragment();
                    infoFragment.setArguments(args);
                    transaction.add(R.id.info_fragment_container, infoFragment, EventInfoFragment.class.getSimpleName());
                    try {
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // load attendees
            if (eventBasic.attendeeCount > 0) {
                transaction = getSupportFragmentManager().beginTransaction();
                if (getSupportFragmentManager().findFragmentByTag(AttendeesPreviewFragment.class.getSimpleName()) == null) {
                    Bundle args = new Bundle();
                    args.putSerializable(getString(R.string.event_basic), eventBasic);
                    attendeesFragment = new AttendeesPreviewFragment();
                    attendeesFragment.setArguments(args);
                    transaction.add(R.id.attendees_fragment_container, attendeesFragment, AttendeesPreviewFragment.class.getSimpleName());
                    try {
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // load speakers
            if (eventDetails.hasSpeakers) {
                transaction = getSupportFragmentManager().beginTransaction();
                if (getSupportFragmentManager().findFragmentByTag(SpeakersFragment.class.getSimpleName()) == null) {
                    Bundle args = new Bundle();
                    args.putSerializable(getString(R.string.event_basic), eventBasic);
                    speakersFragment = new SpeakersFragment();
                    speakersFragment.setArguments(args);
                    transaction.add(R.id.speakers_fragment_container, speakersFragment, SpeakersFragment.class.getSimpleName());
                    try {
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // load agenda
            if (eventDetails.hasAgenda) {
                transaction = getSupportFragmentManager().beginTransaction();
                if (getSupportFragmentManager().findFragmentByTag(AgendaPreviewFragment.class.getSimpleName()) == null) {
                    Bundle args = new Bundle();
                    args.putSerializable(getString(R.string.event_basic), eventBasic);
                    agendaFragment = new AgendaPreviewFragment();
                    agendaFragment.setArguments(args);
                    transaction.add(R.id.agenda_fragment_container, agendaFragment, AgendaPreviewFragment.class.getSimpleName());
                    try {
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // load exhibitors
            if (eventDetails.hasExhibitors) {
                transaction = getSupportFragmentManager().beginTransaction();
                if (getSupportFragmentManager().findFragmentByTag(ExhibitorsFragment.class.getSimpleName()) == null) {
                    Bundle args = new Bundle();
                    args.putSerializable(getString(R.string.event_basic), eventBasic);
                    exhibitorsFragment = new ExhibitorsFragment();
                    exhibitorsFragment.setArguments(args);
                    transaction.add(R.id.exhibitors_fragment_container, exhibitorsFragment, ExhibitorsFragment.class.getSimpleName());
                    try {
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // load actions
            transaction = getSupportFragmentManager().beginTransaction();
            if (getSupportFragmentManager().findFragmentByTag(EventActionsFragment.class.getSimpleName()) == null) {
                Bundle args = new Bundle();
                args.putSerializable(getString(R.string.event_details), eventDetails);
                actionsFragment = new EventActionsFragment();
                actionsFragment.setArguments(args);
                transaction.add(R.id.actions_fragment_container, actionsFragment, EventActionsFragment.class.getSimpleName());
                try {
                    transaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // load timeline
            transaction = getSupportFragmentManager().beginTransaction();
            if (getSupportFragmentManager().findFragmentByTag(TimelineFragment.class.getSimpleName()) == null) {
                Bundle args = new Bundle();
                args.putSerializable(getString(R.string.event_basic), eventBasic);
                timelineFragment = new TimelineFragment();
                timelineFragment.setArguments(args);
                transaction.add(R.id.timeline_fragment_container, timelineFragment, TimelineFragment.class.getSimpleName());
                try {
                    transaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only RESULT_OK results act. Code 1 (check-in) refreshes the actions fragment now and sets
     * needsRefresh, so the onResume that follows the result refreshes it again. Codes 33 and 34
     * (poll and post) reload the timeline feed. Each call is skipped when its fragment reference
     * is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (actionsFragment != null) {
                    actionsFragment.refreshActions();
                }
                needsRefresh = true;
            } else if (requestCode == 33 || requestCode == 34) {
                if (timelineFragment != null) {
                    timelineFragment.loadFeed();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes only when the flag is set, details exist and the actions fragment is attached.
        if (needsRefresh) {
            if (eventDetails != null) {
                if (actionsFragment != null) {
                    actionsFragment.refreshActions();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the popup menu, then an open floating menu (actionsMenu.isOpened()), and only
        // then leaves.
        if (menuPopup.isShowing()) {
            hideMenu();
        } else if (actionsMenu.isOpened()) {
            actionsMenu.close(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The up arrow enabled in onCreate closes an open popup first; otherwise it finishes this
     * activity rather than starting a parent screen. Other ids go to the superclass, whose result
     * is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                if (menuPopup.isShowing()) {
                    hideMenu();
                } else {
                    finish();
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * The public (View) signature is the form that android:onClick handlers take. It starts the
     * same screen with the same request code 34 as postButton.
     */
    public void post(View view) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + AddPostActivity.class.getSimpleName()));
        intent.putExtra(getString(R.string.event_basic), eventBasic);
        startActivityForResult(intent, 34);
    }

    /**
     * Same form as post, starting the poll screen with request code 33, as pollButton does.
     */
    public void poll(View view) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + AddPollActivity.class.getSimpleName()));
        intent.putExtra(getString(R.string.event_basic), eventBasic);
        startActivityForResult(intent, 33);
    }

    /**
     * Reachable from the share icon before details load; eventDetails is then null and the hashtag
     * is left out. For example, id "Summit" with hashtag "#summit" gives "Summit #summit" followed
     * by the address.
     */
    public final void shareEvent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The text is eventBasic.id, then eventDetails.hashtag when non-blank, then the share address
        // ending in eventBasic.name, separated by spaces.
        if (eventDetails != null && AppUtils.isNotBlank(eventDetails.hashtag)) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, eventBasic.id + " " + eventDetails.hashtag + " http://share.example/event/" + eventBasic.name);
        } else {
            sendIntent.putExtra(Intent.EXTRA_TEXT, eventBasic.id + " http://share.example/event/" + eventBasic.name);
        }
        // The chooser lists the apps that handle text/plain. EXTRA_INITIAL_INTENTS adds ownShare,
        // which opens ShareEventActivity with eventBasic.
        Intent chooser = Intent.createChooser(sendIntent, "Share");
        // The app's own share screen is offered beside the other apps.
        Intent ownShare = new Intent(this, ShareEventActivity.class);
        ownShare.putExtra(getString(R.string.event_basic), eventBasic);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {ownShare});
        startActivity(chooser);
    }

    /**
     * Inflated without a parent; the pager adapter decides where the view is placed. Icon and
     * caption are string resources, and the icon string shows as a glyph through iconTypeface. It
     * needs inflater, resources and iconTypeface, which are all set in onCreate.
     */
    private View createMenuItem(int icon, int caption, View.OnClickListener listener) {
        View itemView = inflater.inflate(R.layout.event_menu_item_layout, null);
        TextView menuItemIcon = (TextView) itemView.findViewById(R.id.menu_item_icon);
        menuItemIcon.setText(resources.getString(icon));
        menuItemIcon.setTypeface(iconTypeface);
        TextView menuItemText = (TextView) itemView.findViewById(R.id.menu_item_txt);
        menuItemText.setText(getString(caption));
        itemView.setOnClickListener(listener);

        return itemView;
    }
}
