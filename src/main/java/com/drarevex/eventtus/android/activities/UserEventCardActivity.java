/*
 * Shows one person's card at one event and lets the viewer follow, unfollow, message them or open
 * their profile. onCreate reads the person and the event from the intent and fills in the picture,
 * name and username at once. loadCard then fetches the rest with EventCardLoader, and bindCard
 * fills the card in when it arrives. follow reads card, which is null until a load succeeds;
 * bindCard is where the follow button is made visible.
 */
package com.drarevex.eventtus.android.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.EventCardLoader;
import com.drarevex.eventtus.android.loaders.FollowRequest;
import com.drarevex.eventtus.android.loaders.UnfollowTask;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventInfo;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SocialLauncher;

import java.util.ArrayList;

/**
 * The card a person shows at one event: picture, name, title and company, bio, tags, social
 * accounts and what the viewer has in common with them, with follow and message buttons. The
 * person comes under user; the event under event_basic, or as event_id and event_name (from a
 * conversation). The card itself is loaded with EventCardLoader.
 */
public class UserEventCardActivity extends LinkRowsActivity {

    EventtusApplication application;
    RelativeLayout parentLayout;
    SwipeRefreshLayout refreshLayout;

    /**
     * Must be in the intent: onCreate reads its fields with no null check, so a missing user
     * throws NullPointerException.
     */
    User user;
    /**
     * Set from event_basic or from the two string extras, then passed on to MessagesActivity by
     * message.
     */
    String eventId, eventName;
    /**
     * Stays null until a load succeeds, and is replaced on each successful load.
     */
    EventInfo card;

    Button followButton, messageButton;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // contentLayoutParams is applied again on API 19 and later so the layout keeps it after a
        // configuration change, as onCreate applies it.
        if (Build.VERSION.SDK_INT >= 19) {
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (EventtusApplication) getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.user_event_card_activity);
        parentLayout = (RelativeLayout) findViewById(R.id.parent);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        // The refresh layout serves only as a loading spinner, so pull-to-refresh is turned off.
        refreshLayout.setEnabled(false);
        followButton = (Button) findViewById(R.id.follow_btn);
        messageButton = (Button) findViewById(R.id.message_btn);

        user = (User) getIntent().getSerializableExtra(getString(R.string.user));
        // Event2.name holds the event's id and Event2.id its title.
        Event2 event = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));
        // event_basic takes precedence when present; the string extras are read only when it is
        // absent.
        if (event != null) {
            eventId = event.name;
            eventName = event.id;
        } else {
            eventId = getIntent().getStringExtra(getString(R.string.event_id));
            eventName = getIntent().getStringExtra(getString(R.string.event_name));
        }
        getSupportActionBar().setTitle(eventName);

        int imageSize = resources.getDimensionPixelSize(R.dimen.event_card_user_size);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // A corner radius of half the image size makes the picture a circle; an 80 px image gets a
        // radius of 40.
        builder.displayer(new RoundedBitmapDisplayer(imageSize / 2));
        builder.cacheInMemory(true);
        builder = builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        builder.considerExifParams(true);
        // user.description is passed as the image URI.
        ImageLoader.getInstance().displayImage(user.description, (ImageView) findViewById(R.id.user_image),
                builder.bitmapConfig(Bitmap.Config.RGB_565).build());
        ((TextView) findViewById(R.id.user_name)).setText(user.name);
        ((TextView) findViewById(R.id.user_username)).setText("@" + user.subtitle);

        if (Build.VERSION.SDK_INT >= 19) {
            parentLayout.setLayoutParams(contentLayoutParams);
        }

        loadCard();
    }

    final void loadCard() {
        if (AppUtils.isNetworkAvailable(this)) {
            // setRefreshing is posted so it runs once the view is laid out, since at this point
            // onCreate has not yet drawn the layout.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            final EventCardLoader loader = new EventCardLoader(this, eventId, user.id);
            loader.setListener(new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    refreshLayout.setRefreshing(false);
                    // On a failed or empty load only the spinner stops, and card and the views
                    // keep what they had.
                    if (result && loader.card != null) {
                        card = loader.card;
                        bindCard();
                    }
                }
            });
            loader.fetchCard();
        } else AppUtils.showNoInternetToast(this);
    }

    final void bindCard() {
        // With both set the line is title, the at string, then company, e.g. "Designer at Studio".
        // With only one set, that one is shown. When the title is blank, company is shown even if
        // it is blank too.
        showText(R.id.user_title, AppUtils.isNotBlank(card.company) && AppUtils.isNotBlank(card.title)
                ? card.title + " " + getString(R.string.at) + " " + card.company
                : (AppUtils.isNotBlank(card.title) ? card.title : card.company));
        // EventInfo.name holds the bio.
        showText(R.id.user_bio, card.name);
        if (card.tags != null && !card.tags.isEmpty()) {
            // The tags ["java", "android"] become "#java  #android".
            showText(R.id.user_tags, "#" + TextUtils.join("  #", card.tags));
        }

        if (card.commonFollows != null && !card.commonFollows.isEmpty()) {
            ArrayList<String> names = new ArrayList<String>();
            for (User follow : card.commonFollows) names.add(follow.name);
            showText(R.id.common_follows, getString(R.string.common_follows) + " " + TextUtils.join(", ", names));
        }
        if (card.commonEvents != null && !card.commonEvents.isEmpty()) {
            ArrayList<String> titles = new ArrayList<String>();
            // As with event_basic, Event2.id holds each common event's title.
            for (Event2 event : card.commonEvents) titles.add(event.id);
            showText(R.id.common_events, getString(R.string.common_events) + " " + TextUtils.join(", ", titles));
        }

        if (AppUtils.isNotBlank(card.facebook)) {
            // The click listener goes on the view that showLink returns for the row.
            showLink(R.id.facebook_layout, R.id.facebook_icon, R.id.facebook, card.facebook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(card.facebook);
                }
            });
        }
        // twitter holds the handle.
        if (AppUtils.isNotBlank(card.twitter)) {
            showLink(R.id.twitter_layout, R.id.twitter_icon, R.id.twitter, "@" + card.twitter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialLauncher.openTwitter(card.twitter, UserEventCardActivity.this);
                }
            });
        }
        if (AppUtils.isNotBlank(card.linkedin)) {
            showLink(R.id.linkedin_layout, R.id.linkedin_icon, R.id.linkedin, card.linkedin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(card.linkedin);
                }
            });
        }

        // One's own card has no follow or message button.
        if (!application.isCurrentUser(user.id)) {
            // The label names the action a tap will take: unfollow while following, follow
            // otherwise.
            followButton.setText(getString(card.isFollowing ? R.string.unfollow : R.string.follow_txt));
            followButton.setVisibility(View.VISIBLE);
            // Messaging is offered only when the card allows it.
            if (card.canMessage) messageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Follows, or unfollows when already following. The button is disabled while the request
     * runs. Wired with android:onClick.
     */
    public void follow(View view) {
        if (AppUtils.isNetworkAvailable(this)) {
            // Disabling the button stops a second tap from sending a second request before the
            // first one answers.
            followButton.setEnabled(false);
            BooleanCallback callback = new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    followButton.setEnabled(true);
                    if (result) {
                        // The state is flipped only on success. After a failure the button is
                        // re-enabled with its old label, still matching card.isFollowing.
                        card.isFollowing = !card.isFollowing;
                        followButton.setText(getString(card.isFollowing ? R.string.unfollow : R.string.follow_txt));
                    }
                }
            };
            // Unfollowing runs UnfollowTask.execute, while following goes through
            // FollowRequest.enqueueFollow. Both report to the same callback.
            if (card.isFollowing) {
                UnfollowTask unfollowTask = new UnfollowTask(this, user.id);
                unfollowTask.setListener(callback);
                unfollowTask.execute();
            } else {
                FollowRequest followRequest = new FollowRequest(this, user.id);
                followRequest.setListener(callback);
                followRequest.enqueueFollow();
            }
        } else AppUtils.showNoInternetToast(this);
    }

    /**
     * Opens the conversation with this person at this event, sending the same event id, event name
     * and user that this card was opened with.
     */
    public void message(View view) {
        Intent intent = new Intent();
        // The target is named through the package name plus ".activities." and the simple class
        // name, not by class reference.
        intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + MessagesActivity.class.getSimpleName()));
        intent.putExtra(getString(R.string.event_id), eventId);
        intent.putExtra(getString(R.string.event_name), eventName);
        intent.putExtra(getString(R.string.user), user);
        startActivity(intent);
    }

    /**
     * The picture and name open the full profile: one's own or another user's.
     */
    public void openProfile(View view) {
        Intent intent;
        // Your own profile opens MyProfileActivity with the loggedUserActivity flag. Anyone else's
        // opens UserProfileActivity with the user.
        if (application.isCurrentUser(user.id)) {
            intent = new Intent(this, MyProfileActivity.class);
            intent.putExtra("loggedUserActivity", true);
        } else {
            intent = new Intent(this, UserProfileActivity.class);
            intent.putExtra(getString(R.string.user), user);
        }
        startActivity(intent);
    }
}
