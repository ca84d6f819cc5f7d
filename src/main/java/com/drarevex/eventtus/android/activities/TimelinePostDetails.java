/*
 * Shows the handed-in post at once when it already has an author, then reloads it and binds again
 * if the load succeeds. bindPost fills every view from post and stores its author in user. The
 * delete icon, openUser and mention all read user, so until a first bind they stay hidden or do
 * nothing. The options menu may be built before or after that bind, which is why the delete icon's
 * visibility is set in both bindPost and onCreateOptionsMenu. A delete needs confirmation, swaps
 * the icon for a progress bar while DeletePostRequest runs, and finishes the screen only on
 * success.
 */
package com.drarevex.eventtus.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.DeletePostRequest;
import com.drarevex.eventtus.android.loaders.PostDetailsLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.models.PostType;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.DateUtil;
import com.drarevex.eventtus.android.widget.LinkEnabledTextView;
import com.drarevex.eventtus.android.widget.UrlClickListener;

/**
 * A post (or check-in) of an event's timeline: author, text, picture, session. The event comes
 * under event_basic and the post under const_post; the post is then reloaded with
 * PostDetailsLoader, because posts handed in from notifications carry no author. The author may
 * delete it, which returns RESULT_OK with the post's id under post_id so the list reloads.
 */
public class TimelinePostDetails extends KitkatStatusBarActivity {

    /**
     * Read for isCurrentUser, which decides from the author's id whether delete is offered.
     */
    EventtusApplication application;

    RelativeLayout parentLayout;

    Event2 event;
    Post post;
    /**
     * Author of the last bound post; null until bindPost runs.
     */
    User user;
    ImageLoader imageLoader;
    /**
     * Built once in onCreate and reused by every bind: rounded and stretched with no placeholder
     * for the author, plain with a placeholder for the picture.
     */
    DisplayImageOptions userImageOptions, postImageOptions;
    Typeface iconFont;

    /**
     * This and deleteIcon come from the delete item's action view, so both stay null until
     * onCreateOptionsMenu runs.
     */
    ProgressBar deleteProgress;
    protected TextView deleteIcon;

    protected TextView userNameView;
    protected TextView descriptionText;
    protected TextView timeView;
    protected LinkEnabledTextView textView;
    ImageView postImage;
    ImageView userImage;
    SwipeRefreshLayout refreshLayout;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplied on each configuration change on API 19 and above, matching the call in
        // onCreate, so the root keeps the inherited contentLayoutParams after a rotation.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (EventtusApplication) getApplicationContext();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.post));

        setContentView(R.layout.timeline_post_details_activity);

        iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        parentLayout = (RelativeLayout) findViewById(R.id.parent);
        postImage = (ImageView) findViewById(R.id.post_image);
        descriptionText = (TextView) findViewById(R.id.desc);
        textView = (LinkEnabledTextView) findViewById(R.id.text);
        // A link in the text opens in the browser.
        textView.setOnLinkClickListener(new UrlClickListener() {
            @Override
            public void onUrlClick(String url) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.contains("://") ? url : "http://" + url)));
            }
        });
        // Lets clickable spans in the text receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        userImage = (ImageView) findViewById(R.id.user_image);
        userNameView = (TextView) findViewById(R.id.user_name);
        timeView = (TextView) findViewById(R.id.time);
        ((TextView) findViewById(R.id.icon_comment)).setTypeface(iconFont);

        // Four colours cycle in the spinner while a load runs.
        refreshLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        // Only a spinner while loading; no pull-to-refresh.
        refreshLayout.setEnabled(false);

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            parentLayout.setLayoutParams(contentLayoutParams);
        }

        // Both extras are required: post.author is read below, and post.id with event.name in
        // loadPost.
        event = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));
        post = (Post) getIntent().getSerializableExtra(getString(R.string.const_post));

        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder userOptionsBuilder = new DisplayImageOptions.Builder();
        // A radius of half the listing image size turns a square image of that size into a circle;
        // e.g. 96 pixels gives radius 48.
        userOptionsBuilder.displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.user_listing_image_size) / 2));
        userOptionsBuilder.cacheInMemory(true);
        DisplayImageOptions.Builder scaledUserOptionsBuilder = userOptionsBuilder.cacheOnDisk(true);
        scaledUserOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        scaledUserOptionsBuilder.considerExifParams(true);
        userImageOptions = scaledUserOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();

        DisplayImageOptions.Builder postOptionsBuilder = new DisplayImageOptions.Builder();
        postOptionsBuilder.cacheInMemory(true);
        DisplayImageOptions.Builder placeholderPostOptionsBuilder = postOptionsBuilder.cacheOnDisk(true);
        placeholderPostOptionsBuilder.showImageOnLoading(R.drawable.rounded_background);
        placeholderPostOptionsBuilder.considerExifParams(true);
        postImageOptions = placeholderPostOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();

        // A post without an author waits for the loader, since bindPost would throw on user.id.
        if (post.author != null) {
            bindPost();
        }
        // The reload always runs, even right after a bind, so the shown fields get refreshed.
        loadPost();
    }

    /**
     * Reloads the post. Offline only a toast is shown and whatever was handed in stays.
     */
    final void loadPost() {
        if (AppUtils.isNetworkAvailable(this)) {
            startRefreshing();
            // Built with the post's id and the event's name; its result is read from loader.post
            // in the callback.
            final PostDetailsLoader loader = new PostDetailsLoader(this, post.id, event.name);
            loader.setListener(new BooleanCallback() {
                @Override
                public void onResult(boolean output) {
                    // Stops on any outcome; a failed or null result keeps whatever is shown.
                    refreshLayout.setRefreshing(false);
                    if (output && loader.post != null) {
                        // Replacing post matters beyond the views: the picture tap and delete read
                        // post when they run, so they use the reloaded copy.
                        post = loader.post;
                        bindPost();
                    }
                }
            });
            loader.fetchPostDetails();
        } else {
            AppUtils.showNoInternetToast(this);
        }
    }

    protected final void bindPost() {
        // Set from post on each bind, so openUser, mention and the menu follow the latest copy.
        user = post.author;

        // Only the author may delete; the author's own view has no mention bar.
        if (application.isCurrentUser(user.id)) {
            // deleteIcon is null when the menu isn't built yet; onCreateOptionsMenu then shows it
            // from user.
            if (deleteIcon != null) deleteIcon.setVisibility(View.VISIBLE);
            findViewById(R.id.actions).setVisibility(View.GONE);
            findViewById(R.id.shadow_line).setVisibility(View.GONE);
        }

        // user.description holds the avatar's URL and user.subtitle the handle shown after @.
        imageLoader.displayImage(user.description, userImage, userImageOptions);
        // e.g. name N and subtitle n render as a bold N followed by a grey @n, two spaces apart.
        userNameView.setText(Html.fromHtml("<b>" + user.name + "</b>  <font color=\"#aaaaaa\">@" + user.subtitle + "</font>"));

        // A check-in names the event; a session comment names the session (its name is in title).
        if (PostType.CHECKIN.equals(post.type)) {
            // event.id holds the event's title, as in the announcement screen.
            descriptionText.setText(Html.fromHtml(getString(R.string.checked_in_at) + " <b>" + event.id + "</b>"));
            descriptionText.setVisibility(View.VISIBLE);
        } else if (AppUtils.isNotBlank(post.title)) {
            descriptionText.setText(Html.fromHtml(getString(R.string.commented_on) + " <b>" + post.title + "</b> " + getString(R.string.session)));
            descriptionText.setVisibility(View.VISIBLE);
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        // Blank text hides the view, so a picture-only post leaves no empty line.
        if (AppUtils.isNotBlank(post.text)) {
            textView.linkify(post.text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        timeView.setText(DateUtil.toRelativeTimeString(post.date));

        // The picture's small URL is in eventName and its large URL in eventId; a tap shows the
        // large one full screen.
        if (AppUtils.isNotBlank(post.eventName)) {
            // Each branch sets visibility explicitly because bindPost runs twice when a post with
            // an author is reloaded, and the second post may differ.
            postImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(post.eventId, postImage, postImageOptions);
            postImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Intent iv = new Intent();
                    iv.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + ImageViewActivity.class.getSimpleName()));
                    // The tap reads post.eventId when it happens, so after a reload it opens the
                    // reloaded large picture.
                    iv.putExtra(getString(R.string.img_url), post.eventId);
                    startActivity(iv);
                }
            });
        } else {
            postImage.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.timeline_items_menu, menu);

        // Loading shows in the screen's own spinner, and posts are not shared from here.
        menu.findItem(R.id.action_filter).setVisible(false);
        menu.findItem(R.id.share_item).setVisible(false);

        // The delete item's action view holds the trash icon and a progress bar, which swap while
        // a delete runs.
        RelativeLayout menuItem = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.delete_item));
        deleteIcon = (TextView) menuItem.findViewById(R.id.done_icon);
        deleteIcon.setText(resources.getString(R.string.icon_trash));
        deleteIcon.setTypeface(iconFont);
        // Shown by bindPost for the author, or here when the post is already bound.
        deleteIcon.setVisibility(user != null && application.isCurrentUser(user.id) ? View.VISIBLE : View.GONE);
        deleteProgress = (ProgressBar) menuItem.findViewById(R.id.progressBar);
        // API 19 and above use LightingColorFilter: every colour channel is multiplied by 0 (the
        // RGB of 0xFF000000) and the white colour is added, so the spinner draws white; older
        // versions tint it white with SRC_IN.
        if (Build.VERSION.SDK_INT >= 19) {
            deleteProgress.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, resources.getColor(R.color.white)));
        } else {
            deleteProgress.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the delete button of this dialog is pressed.
                final AlertDialog.Builder d = new AlertDialog.Builder(TimelinePostDetails.this);
                d.setMessage(getString(R.string.post_delete_conf)).setPositiveButton(getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Hiding the icon while the request runs keeps a second tap from
                                // starting another delete.
                                deleteProgress.setVisibility(View.VISIBLE);
                                deleteIcon.setVisibility(View.GONE);
                                DeletePostRequest deleteTask = new DeletePostRequest(TimelinePostDetails.this, post.id);
                                deleteTask.setListener(new BooleanCallback() {
                                    @Override
                                    public void onResult(boolean output) {
                                        // The icon comes back on any outcome; a failed delete
                                        // keeps the screen open with no message.
                                        deleteProgress.setVisibility(View.GONE);
                                        deleteIcon.setVisibility(View.VISIBLE);
                                        if (output) {
                                            Intent returnIntent = new Intent();
                                            // Only success sets RESULT_OK with the id; cancelling
                                            // or failing leaves the default result for the caller.
                                            returnIntent.putExtra(getString(R.string.post_id), post.id);
                                            setResult(Activity.RESULT_OK, returnIntent);
                                            finish();
                                        }
                                    }
                                });
                                deleteTask.deletePost2();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                d.create().show();
            }
        });
        return true;
    }

    /**
     * Posted so it runs after the view is laid out.
     */
    private void startRefreshing() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * The View parameter gives these methods the signature a layout onClick handler needs.
     */
    public void openUser(View view) {
        // Null until the first bind, so a tap before the post has an author does nothing.
        if (user == null) return;
        Intent intent = new Intent();
        // The component is built from the app's package name plus .activities. and the simple
        // class name, so it resolves only while the package name equals these classes' Java
        // package.
        intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + UserEventCardActivity.class.getSimpleName()));
        intent.putExtra(getString(R.string.event_basic), event);
        intent.putExtra(getString(R.string.user), user);
        startActivity(intent);
    }

    /**
     * Works before any bind, since it only needs the event from the intent.
     */
    public void openEvent(View view) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + EventDetailsActivity.class.getSimpleName()));
        intent.putExtra(getString(R.string.event_basic), event);
        startActivity(intent);
    }

    public void mention(View view) {
        // Same guard as openUser.
        if (user == null) return;
        // The trailing space lets the new post continue right after the mention.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + AddPostActivity.class.getSimpleName()));
        // e.g. subtitle n gives the text @n followed by a space.
        intent.putExtra(getString(R.string.text), "@" + user.subtitle + " ");
        intent.putExtra(getString(R.string.event_basic), event);
        startActivity(intent);
    }
}
