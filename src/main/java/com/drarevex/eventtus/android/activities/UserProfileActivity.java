/*
 * Shows a user's profile with a header of counts, bio, avatar, cover and follow state above a
 * pull-to-refresh list of that user's activities. onCreate builds the header, wires the click
 * handlers, then reads the intent extras to decide whether to show a passed User at once and
 * whether activities can load before the profile does. UserProfileLoader fills userProfile and
 * user, and UserActivitiesLoader fills the list through setActivitiesCallback, which both onCreate
 * and onRefresh use. The follow button runs FollowRequest or UnfollowTask and restyles itself from
 * the boolean result. The settings icon opens a share menu whose items depend on which profile
 * links are present.
 */
package com.drarevex.eventtus.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.c_2;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.ActivityFeedAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.FollowRequest;
import com.drarevex.eventtus.android.loaders.UnfollowTask;
import com.drarevex.eventtus.android.loaders.UserActivitiesLoader;
import com.drarevex.eventtus.android.loaders.UserProfileLoader;
import com.drarevex.eventtus.android.models.Attendee;
import com.drarevex.eventtus.android.models.BaseItem;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SocialLauncher;

import java.util.ArrayList;

/**
 * Acts as its own refresh listener for the swipe layout and its own click listener, though onClick
 * handles only the settings icon.
 */
public class UserProfileActivity extends KitkatStatusBarActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Id passed to every loader and follow task. It comes from the User extra, the user_id extra
     * or the user_name extra, and once the profile loads it is replaced by the loaded user's id.
     */
    String userId;
    /**
     * Kept as a field because the profile callback checks it again to decide whether activities
     * are still waiting to be loaded.
     */
    Bundle extras;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout frameLayout;
    UserProfileLoader userLoader;
    UserActivitiesLoader activitiesLoader;

    FollowRequest followTask;
    UnfollowTask unfollowTask;

    LinearLayout userDataLayout;
    LinearLayout followingLayout, followersLayout, eventsLayout;
    RelativeLayout coverLayout;
    TextView eventsCount, followingCount, followersCount;
    TextView settingButton, displayName, userNameText, userBio;
    Button followButton;
    ProgressBar followProgressBar;
    /**
     * Shown user. It is set from the intent extra, and after the profile loads it is the same
     * object as userProfile.user, so a change through either name is seen by both.
     */
    User user;
    /**
     * Stays null until UserProfileLoader reports success. The follow button and the settings menu
     * do nothing beyond a toast or a silent skip while it is null.
     */
    Attendee userProfile;
    ImageView userImage, coverImage;
    ImageLoader imageLoader;
    DisplayImageOptions coverOptions;
    DisplayImageOptions userImageOptions;
    ListView activitiesList;
    c_2 scrollListener;
    ArrayList<BaseItem> activities;
    /**
     * Avatar size in pixels. Half of it becomes the corner radius of the rounded avatar.
     */
    int imageSize;
    /**
     * Stays null until the first activities result arrives. The profile callback uses that null to
     * tell whether it should stop the refresh spinner itself.
     */
    ActivityFeedAdapter activitiesAdapter = null;
    public String pendingText = "";
    /**
     * Makes sure the swipe layout is enabled only once, on the first activities result or the
     * first offline attempt. Pulling to refresh is not possible before then.
     */
    boolean swipeEnabled = false;

    /**
     * Reapplies the inherited contentLayoutParams on KitKat and newer after a configuration
     * change, so the content frame keeps the same layout it was given in onCreate.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            frameLayout.setLayoutParams(contentLayoutParams);
        }
    }

    /**
     * Order matters here: the views and listeners are set up first, then the extras are read, then
     * the profile load starts. Every handler registered earlier only reads fields that the
     * callbacks fill in later.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read before the avatar options are built, because the rounded displayer needs this size.
        imageSize = resources.getDimensionPixelSize(R.dimen.event_card_user_size);
        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
        // A radius of half the size turns a square avatar into a circle. For example, an 80 px
        // avatar gets a 40 px radius.
        displayImageOptionsBuilder.displayer(new RoundedBitmapDisplayer(imageSize / 2));
        displayImageOptionsBuilder.cacheInMemory(true);
        displayImageOptionsBuilder = displayImageOptionsBuilder.cacheOnDisk(true);
        displayImageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        displayImageOptionsBuilder.considerExifParams(true);
        // RGB_565 keeps decoded bitmaps at 2 bytes per pixel instead of 4. EXACTLY_STRETCHED
        // scales the image to the exact view size.
        userImageOptions = displayImageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder = builder.cacheOnDisk(true);
        builder.showImageOnLoading(R.drawable.listviewplaceholder);
        builder.considerExifParams(true);
        // The cover uses no rounding and no fixed scale type, but it shows a placeholder drawable
        // while loading.
        coverOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

        setContentView(R.layout.profile_fragment);
        frameLayout = (LinearLayout) findViewById(R.id.viewframelayout);

        // The header is inflated with no parent and later added to the list as a header view, so
        // it scrolls together with the activities. That is why the header widgets are looked up on
        // header, while the list and the swipe layout are looked up on the activity.
        View header = LayoutInflater.from(this).inflate(R.layout.user_profile_header,
                null);

        coverImage = (ImageView) header.findViewById(R.id.cover_image);
        userDataLayout = (LinearLayout) header.findViewById(R.id.user_data);
        eventsCount = (TextView) header.findViewById(R.id.t_events);
        followersCount = (TextView) header.findViewById(R.id.t_followers);
        followingCount = (TextView) header.findViewById(R.id.t_following);
        userBio = (TextView) header.findViewById(R.id.user_bio);
        userImage = (ImageView) header.findViewById(R.id.user_image);
        coverLayout = (RelativeLayout) header.findViewById(R.id.cover_layout);
        settingButton = (TextView) header.findViewById(R.id.setting);
        activitiesList = (ListView) findViewById(R.id.activities_list);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        swipeRefresh.setColorSchemeResources(R.color.loader_green,
                R.color.loader_blue,
                R.color.loader_red,
                R.color.loader_orange);
        swipeRefresh.setOnRefreshListener(this);

        displayName = (TextView) header.findViewById(R.id.display_name);
        userNameText = (TextView) header.findViewById(R.id.user_name);

        followButton = (Button) header.findViewById(R.id.follow);
        followersLayout = (LinearLayout) header.findViewById(R.id.l_followers);
        followingLayout = (LinearLayout) header.findViewById(R.id.l_following);
        eventsLayout = (LinearLayout) header.findViewById(R.id.l_events);
        followProgressBar = (ProgressBar) header.findViewById(R.id.follow_progressBar);

        // On KitKat and newer, the lighting filter multiplies every color channel by zero and then
        // adds white. A pixel of (200, 100, 50) therefore becomes (255, 255, 255), which tints the
        // spinner white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            followProgressBar.getIndeterminateDrawable()
                    .setColorFilter(new LightingColorFilter(Color.BLACK,
                            resources.getColor(R.color.white)));
        } else {
            // Older releases use SRC_IN instead, which paints the drawable's pixels in
            // R.color.white.
            followProgressBar.getIndeterminateDrawable()
                    .setColorFilter(resources.getColor(R.color.white),
                            PorterDuff.Mode.SRC_IN);

        }

        // The check stops the same header from being added twice to a list that already has one.
        if (activitiesList.getHeaderViewsCount() == 0) {
            activitiesList.addHeaderView(header);
        }
        scrollListener = new c_2();
        activitiesList.setOnScrollListener(scrollListener);

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        settingButton.setTypeface(myTypeface);
        settingButton.setOnClickListener(this);

        // The following, events and followers handlers all follow one pattern. They open a list
        // screen with the user id and name once user is known, and otherwise show the wait toast.
        followingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user != null) {
                    Intent following = new Intent(UserProfileActivity.this, UserFollowingActiviy.class);
                    following.putExtra(getString(R.string.user_id), userId);
                    following.putExtra(getString(R.string.user_name), user.name);
                    startActivity(following);
                } else {
                    Toast.makeText(UserProfileActivity.this,
                            R.string.data_wait_msg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        eventsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user != null) {
                    Intent events = new Intent(UserProfileActivity.this, UserEventsActivity.class);
                    events.putExtra(getString(R.string.user_id), userId);
                    events.putExtra(getString(R.string.user_name), user.name);
                    startActivity(events);
                } else {
                    Toast.makeText(UserProfileActivity.this,
                            R.string.data_wait_msg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        followersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user != null) {
                    Intent intent = new Intent(UserProfileActivity.this, UserFollowersActivity.class);
                    intent.putExtra(getString(R.string.user_id), userId);
                    intent.putExtra(getString(R.string.user_name), user.name);
                    startActivity(intent);
                } else {
                    Toast.makeText(UserProfileActivity.this,
                            R.string.data_wait_msg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order: first connectivity, then whether the profile has
                // loaded, then the current follow state, which picks between the
                // confirm-and-unfollow path and the direct follow path.
                if (AppUtils.isNetworkAvailable(UserProfileActivity.this)) {
                    if (userProfile != null) {
                        // Unfollowing needs a confirmation, but following starts at once with no
                        // dialog.
                        if (userProfile.user.isFriend) {
                            AlertDialog.Builder builder;
                            // The two-argument theme constructor of AlertDialog.Builder exists
                            // only from Honeycomb on, so older releases use the plain constructor.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                builder = new AlertDialog.Builder(UserProfileActivity.this);
                            } else {
                                builder = new AlertDialog.Builder(UserProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                            }
                            builder.setMessage(getString(R.string.unfolow_conf))
                                    .setPositiveButton(getString(R.string.unfollow),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int id) {
                                                    // The task is built only after the user confirms.
                                                    // The negative button just cancels the dialog and
                                                    // sends nothing.
                                                    unfollowTask = new UnfollowTask(UserProfileActivity.this,
                                                            userId);
                                                    followProgressBar.setVisibility(View.VISIBLE);
                                                    // Disabling and hiding the button blocks a second
                                                    // request while this one runs. The callback undoes
                                                    // both whatever the result is.
                                                    disableWhileLoading(followButton);
                                                    unfollowTask.setListener(new BooleanCallback() {
                                                        @Override
                                                        public void onResult(boolean resp) {
                                                            // On any result the spinner is hidden and the button
                                                            // comes back. It is restyled as "follow" only when
                                                            // resp is true, so on failure the button keeps its
                                                            // "following" look.
                                                            followProgressBar.setVisibility(View.GONE);
                                                            followButton.setEnabled(true);
                                                            AppUtils.showView(followButton);
                                                            if (resp) {
                                                                // Only userProfile.user is updated here, but user
                                                                // points to the same object once the profile has
                                                                // loaded, so bindUser sees the new state too.
                                                                userProfile.user.isFriend = false;
                                                                followButton.setBackgroundResource(R.drawable.follow_rounded_bk);
                                                                followButton.setText(resources.getString(R.string.follow_txt));
                                                                followButton.setTextColor(getResources().getColor(R.color.white));
                                                            }
                                                        }
                                                    });
                                                    unfollowTask.execute();
                                                }
                                            })
                                    .setNegativeButton(getString(R.string.no),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            // Follow path: the listener is attached first, then the spinner is
                            // shown and the button disabled, and only then does the task run.
                            followTask = new FollowRequest(UserProfileActivity.this,
                                    userId);
                            followTask.setListener(new BooleanCallback() {
                                @Override
                                public void onResult(boolean resp) {
                                    // On any result the button is re-enabled and shown and the
                                    // spinner is hidden. Only a true result switches it to the
                                    // blue-bordered "following" style.
                                    followButton.setEnabled(true);
                                    AppUtils.showView(followButton);
                                    followProgressBar.setVisibility(View.GONE);
                                    if (resp) {
                                        user.isFriend = true;
                                        userProfile.user.isFriend = true;
                                        followButton.setBackgroundResource(R.drawable.rounded_with_blue_border);
                                        followButton.setText(resources.getString(R.string.following));
                                        followButton.setTextColor(getResources().getColor(R.color.btn_blue));

                                    }
                                }
                            });
                            followProgressBar.setVisibility(View.VISIBLE);
                            disableWhileLoading(followButton);
                            followTask.execute();
                        }
                    } else {
                        Toast.makeText(UserProfileActivity.this,
                                getResources().getString(R.string.data_wait_msg),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AppUtils.showNoInternetToast(UserProfileActivity.this);
                }
            }
        });

        // The branches below need at least one of the user, user_id or user_name extras. If none
        // is present, userId stays null and the loader gets null.
        extras = getIntent().getExtras();

        // Pull-to-refresh stays off until the first activities result or the first offline attempt
        // turns it on.
        swipeRefresh.setEnabled(false);
        // A passed User is bound at once so the screen shows something before the network answers.
        // Its id is already known, so activities can load right away.
        if (extras.containsKey(getString(R.string.user))) {
            user = (User) getIntent().getSerializableExtra(getString(R.string.user));
            userId = user.id;
            bindUser();
            loadActivities();
        } else if (extras.containsKey(getString(R.string.user_id))) {
            userId = extras.getString(getString(R.string.user_id));
            loadActivities();
        } else if (extras.containsKey(getString(R.string.user_name))) {
            userId = extras.getString(getString(R.string.user_name));
        }


        // The spinner covers the profile load. Whichever callback finishes with activitiesAdapter
        // still null, or the activities callback itself, turns it off.
        swipeRefresh.setRefreshing(true);
        userLoader = new UserProfileLoader(UserProfileActivity.this, userId);

        // On success this copies the loaded profile into userProfile, user and userId. It starts
        // the delayed activity load for the user_name case, shows the follow button, rebinds the
        // header and fills in the bio and counts.
        userLoader.setListener(new BooleanCallback() {
            @Override
            public void onResult(boolean resp) {
                if (resp) {
                    userProfile = userLoader.profile;
                    user = userProfile.user;
                    userId = user.id;

                    if (userProfile != null) {
                        // Only the user_name case postponed loadActivities, because only now is
                        // the real user id in userId.
                        if (extras.containsKey(getString(R.string.user_name))) {
                            loadActivities();
                        }
                        // The button is made visible before bindUser, so bindUser's branch for
                        // users not yet followed, which needs a visible button, applies the
                        // "follow" style.
                        followButton.setVisibility(View.VISIBLE);
                        bindUser();

                        // userProfile.id is used as the bio text. The bio view is hidden when that
                        // value is blank.
                        if (AppUtils.isBlank(userProfile.id)) {
                            userBio.setVisibility(View.GONE);
                        } else {
                            userBio.setText(userProfile.id);
                        }
                        // Appending an empty string makes each value a String, so setText takes
                        // the CharSequence overload and never the int overload, which would treat
                        // the number as a resource id. Score goes to events, votes to followers
                        // and rank to following.
                        eventsCount.setText(userProfile.score + "");
                        followersCount.setText(userProfile.votes + "");
                        followingCount.setText(userProfile.rank + "");
                    }
                }
                // If the activities result already arrived, its callback has stopped the spinner.
                // Otherwise the profile result stops it here.
                if (activitiesAdapter == null) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        userLoader.execute();

        // Same KitKat layout step as in onConfigurationChanged, applied once at creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            frameLayout.setLayoutParams(contentLayoutParams);
        }


    }

    /**
     * Starts the activities fetch for the current userId and sets activities to a one-element list
     * holding null until the callback replaces it. Offline, it shows a toast, stops the spinner
     * and enables pull-to-refresh so the user can retry.
     */
    final void loadActivities() {
        if (AppUtils.isNetworkAvailable(this)) {
            activitiesLoader = new UserActivitiesLoader(UserProfileActivity.this,
                    userId);
            setActivitiesCallback();
            activitiesLoader.fetchUserActivities();
            // The placeholder list is created after the fetch starts. The listener replaces
            // activities when the result comes in.
            activities = new ArrayList<BaseItem>();
            activities.add(null);
        } else {
            AppUtils.showNoInternetToast(this);
            swipeRefresh.setRefreshing(false);
            // Even with no network, pull-to-refresh is turned on the first time, so the user can
            // retry once connectivity returns.
            if (!swipeEnabled) {
                swipeRefresh.setEnabled(true);
                swipeEnabled = true;
            }
            activities = new ArrayList<BaseItem>();
            activities.add(null);
        }
    }

    /**
     * Copies user into the action bar title, the name and handle texts, the follow button style,
     * and the avatar and cover images. It reads user with no null check, so it must be called only
     * after user is set.
     */
    final void bindUser() {
        getSupportActionBar().setTitle(user.name);
        if (user.isFriend) {
            followButton.setBackgroundResource(R.drawable.rounded_with_blue_border);
            followButton.setText(resources.getString(R.string.following));
            followButton.setTextColor(getResources().getColor(R.color.btn_blue));
            followButton.setVisibility(View.VISIBLE);
        } else if (followButton.getVisibility() == View.VISIBLE) {
            followButton.setBackgroundResource(R.drawable.follow_rounded_bk);
            followButton.setText(resources.getString(R.string.follow_txt));
            followButton.setTextColor(getResources().getColor(R.color.white));
        }
        // The handle is the subtitle prefixed with "@". For example, a subtitle of "sam" shows as
        // "@sam".
        userNameText.setText("@" + user.subtitle);
        displayName.setText(user.name);
        // user.description is the avatar image URI and user.email is the cover image URI. Each
        // goes through its own option set built in onCreate.
        imageLoader.displayImage(user.description, userImage, userImageOptions);
        imageLoader.displayImage(user.email, coverImage, coverOptions);
    }

    /**
     * Only the settings icon is handled. The follow, counts and other layouts have their own
     * anonymous listeners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting:
                if (userProfile != null) {
                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        builder = new AlertDialog.Builder(UserProfileActivity.this);
                    } else {
                        builder = new AlertDialog.Builder(UserProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    }
                    // Four menu variants depend on whether status and eventId are non-blank. Item
                    // positions shift between variants, so each listener maps "which" on its own.
                    // For example, with only eventId set, item 0 opens SocialLauncher.openTwitter,
                    // while with both set that is item 1.
                    if (AppUtils.isNotBlank(userProfile.status) && AppUtils.isNotBlank(userProfile.eventId)) {
                        // Both links are present: item 0 opens status as a browsable view intent,
                        // item 1 passes eventId to SocialLauncher, item 2 adds a contact and item
                        // 3 shares plain text.
                        builder.setItems(new CharSequence[]
                                        {"Facebook", "Twitter", "Add to contacts", "Share"},
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            try {
                                                intent.setData(Uri.parse(userProfile.status));
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                // links that cannot be opened are ignored
                                            }
                                        } else if (which == 1) {
                                            SocialLauncher.openTwitter(userProfile.eventId, UserProfileActivity.this);
                                        } else if (which == 2) {
                                            // The contact is pre-filled with the profile name,
                                            // plus notes made of userProfile.id and a profile link
                                            // built from the subtitle. The contacts app finishes
                                            // the insert.
                                            Intent intent = new Intent(Intent.ACTION_INSERT);
                                            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                                            intent.putExtra(ContactsContract.Intents.Insert.NAME,
                                                    userProfile.user.name);
                                            intent.putExtra(ContactsContract.Intents.Insert.NOTES,
                                                    userProfile.id + "\n http://app.example/" +
                                                            userProfile.user.subtitle);
                                            startActivity(intent);
                                        } else if (which == 3) {
                                            // Plain-text share of a profile link built from the
                                            // subtitle, sent through a chooser titled "Share".
                                            Intent sendIntent = new Intent();
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            sendIntent.setType("text/plain");
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this profile http://app.example/" + userProfile.user.subtitle);
                                            startActivity(Intent.createChooser(sendIntent, "Share"));
                                        }
                                    }
                                });
                    } else if (AppUtils.isNotBlank(userProfile.status)) {
                        // Only status is present: the menu holds the status link, add contact and
                        // share, at indices 0 to 2.
                        builder.setItems(new CharSequence[]
                                        {"Facebook", "Add to contacts", "Share"},
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            try {
                                                intent.setData(Uri.parse(userProfile.status));
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                // links that cannot be opened are ignored
                                            }
                                        } else if (which == 1) {
                                            Intent intent = new Intent(Intent.ACTION_INSERT);
                                            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                                            intent.putExtra(ContactsContract.Intents.Insert.NAME,
                                                    userProfile.user.name);
                                            intent.putExtra(ContactsContract.Intents.Insert.NOTES,
                                                    userProfile.id + "\n http://app.example/" +
                                                            userProfile.user.subtitle);
                                            startActivity(intent);
                                        } else if (which == 2) {
                                            Intent sendIntent = new Intent();
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            sendIntent.setType("text/plain");
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this profile http://app.example/" + userProfile.user.subtitle);
                                            startActivity(Intent.createChooser(sendIntent, "Share"));
                                        }
                                    }
                                });
                    } else if (AppUtils.isNotBlank(userProfile.eventId)) {
                        // Only eventId is present: the menu holds the SocialLauncher item, add
                        // contact and share, at indices 0 to 2.
                        builder.setItems(new CharSequence[]
                                        {"Twitter", "Add to contacts", "Share"},
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {
                                            SocialLauncher.openTwitter(userProfile.eventId, UserProfileActivity.this);
                                        } else if (which == 1) {
                                            Intent intent = new Intent(Intent.ACTION_INSERT);
                                            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                                            intent.putExtra(ContactsContract.Intents.Insert.NAME,
                                                    userProfile.user.name);
                                            intent.putExtra(ContactsContract.Intents.Insert.NOTES,
                                                    userProfile.id + "\n http://app.example/" +
                                                            userProfile.user.subtitle);
                                            startActivity(intent);
                                        } else if (which == 2) {
                                            Intent sendIntent = new Intent();
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            sendIntent.setType("text/plain");
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this profile http://app.example/" + userProfile.user.subtitle);
                                            startActivity(Intent.createChooser(sendIntent, "Share"));
                                        }
                                    }
                                });
                    } else {
                        // Neither link is present: only add contact (0) and share (1) remain.
                        builder.setItems(new CharSequence[]
                                        {"Add to contacts", "Share"},
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {
                                            Intent intent = new Intent(Intent.ACTION_INSERT);
                                            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                                            intent.putExtra(ContactsContract.Intents.Insert.NAME,
                                                    userProfile.user.name);
                                            intent.putExtra(ContactsContract.Intents.Insert.NOTES,
                                                    userProfile.id + "\n http://app.example/" +
                                                            userProfile.user.subtitle);
                                            startActivity(intent);
                                        } else if (which == 1) {
                                            Intent sendIntent = new Intent();
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            sendIntent.setType("text/plain");
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this profile http://app.example/" + userProfile.user.subtitle);
                                            startActivity(Intent.createChooser(sendIntent, "Share"));
                                        }
                                    }
                                });
                    }

                    AlertDialog alert = builder.create();
                    // Asks for a title-less dialog before show, because window features must be
                    // requested before the dialog's content is created.
                    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alert.show();

                }
                break;
        }
    }


    /**
     * Used in pairs with setEnabled(true) and AppUtils.showView in the follow callbacks, so the
     * button can't be tapped again while a request is running.
     */
    static void disableWhileLoading(final View view) {
        view.setEnabled(false);
        AppUtils.hideView(view);
    }

    /**
     * Attaches the shared result handler to whichever activitiesLoader is current, so it must be
     * called after that loader is created and before it starts fetching. It replaces the adapter
     * on every result, including refreshes.
     */
    private void setActivitiesCallback() {

        activitiesLoader.setListener(
                new BooleanCallback() {
                    @Override
                    public void onResult(boolean resp) {

                        // The spinner stops on every outcome, before the branch that picks what
                        // the list shows.
                        swipeRefresh.setRefreshing(false);

                        if (resp) {
                            // The loader's list becomes the adapter data as it is, and the last
                            // adapter flag is false for a non-empty feed.
                            activities = activitiesLoader.activities;
                            if (activities != null &&
                                    activities.size() > 0) {
                                activitiesAdapter = new ActivityFeedAdapter(UserProfileActivity.this,
                                        scrollListener,
                                        activities,
                                        "",
                                        "",
                                        "activity",
                                        false);

                                activitiesList.setAdapter(activitiesAdapter);

                            } else {
                                // Success with a null or empty list: a one-element list holding
                                // null goes to an adapter with the last flag true, along with an
                                // empty-state icon and message.
                                activities = new ArrayList<BaseItem>();
                                activities.add(null);

                                activitiesAdapter = new ActivityFeedAdapter(UserProfileActivity.this,
                                        scrollListener,
                                        activities,
                                        "",
                                        "",
                                        "activity",
                                        true);

                                activitiesAdapter.emptyIcon = getString(R.string.icon_meh);
                                String emptyMsg = "No activities!";
                                // The message names the user when one is known. Otherwise it falls
                                // back to the generic text.
                                if (user != null) {
                                    emptyMsg = user.name + " " + getString(R.string.no_user_activities_msg);
                                }
                                activitiesAdapter.emptyMessage = emptyMsg;
                                activitiesList.setAdapter(activitiesAdapter);
                            }
                        } else {
                            // A failed load also uses the one-null placeholder, but with the frown
                            // icon and the problem message instead of the empty-feed text.
                            activities = new ArrayList<BaseItem>();
                            activities.add(null);

                            activitiesAdapter = new ActivityFeedAdapter(UserProfileActivity.this,
                                    scrollListener,
                                    activities,
                                    "",
                                    "",
                                    "activity",
                                    true);

                            activitiesAdapter.emptyIcon = getString(R.string.icon_frown);
                            activitiesAdapter.emptyMessage = getString(R.string.problem_msg);
                            activitiesList.setAdapter(activitiesAdapter);

                        }

                        // The first result of any kind turns pull-to-refresh on. Later results
                        // find swipeEnabled already true and skip this.
                        if (!swipeEnabled) {
                            swipeRefresh.setEnabled(true);
                            swipeEnabled = true;
                        }
                    }
                }
        );
    }


    /**
     * Each pull builds a new loader for the current userId and reattaches the shared callback
     * before fetching. The existing adapter stays in place until the callback replaces it.
     */
    @Override
    public final void onRefresh() {
        activitiesLoader = new UserActivitiesLoader(UserProfileActivity.this,
                userId);
        setActivitiesCallback();
        activitiesLoader.fetchUserActivities();
    }
}
