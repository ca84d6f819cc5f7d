/*
 * Shows one poll post (author, optional image, question, percentage bars per option) and lets the
 * user vote, share it, or delete it when they wrote it. The poll arrives either as a serialized
 * Post extra, which is bound at once, or as an id that PollQuestionLoader fetches, with the
 * refresh spinner showing meanwhile. onCreateOptionsMenu wires the action-bar spinner, delete and
 * share views and then calls loadPoll, which re-fetches only when poll is set; onResume repeats
 * this once the menu exists. Voting disables every option icon and sends ChoosePollAnswerRequest:
 * success re-fetches through loadPoll, failure redraws the rows from the current poll.
 */
package com.drarevex.eventtus.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.ScaleAnimation;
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
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.ChoosePollAnswerRequest;
import com.drarevex.eventtus.android.loaders.DeletePollRequest;
import com.drarevex.eventtus.android.loaders.PollQuestionLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Option;
import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * contentLayoutParams and resources are used but not declared here, so they come from
 * KitkatStatusBarActivity.
 */
public class TimelinePollActivity extends KitkatStatusBarActivity {

    EventtusApplication application;

    RelativeLayout parentLayout;

    Event2 event;
    ImageLoader imageLoader;
    DisplayImageOptions userImageOptions, postImageOptions;
    /**
     * Set only when the activity is opened with a poll id rather than a Post; the share text falls
     * back to it while poll is still null.
     */
    String pollId;
    Post poll;
    User user;
    private LayoutInflater inflater;

    LinearLayout optionsContainer;
    Typeface iconFont;
    ChoosePollAnswerRequest voteTask;
    String selectedOptionId;
    /**
     * Filled by populateOptions in the same order as poll.comments, so index i in this list and in
     * the options list refer to the same option.
     */
    ArrayList<TextView> optionIcons;
    int selectedIndex;
    /**
     * Stays null until onCreateOptionsMenu runs; onResume checks for that, and loadPoll,
     * bindPoll's callers and the vote handler use it.
     */
    ProgressBar headerProgress;
    ProgressBar deleteProgress;

    TextView filterDoneIcon;
    protected TextView deleteIcon;

    protected TextView nameView;
    protected TextView descriptionView;
    protected TextView userNameView;
    protected TextView timeView;
    protected TextView commentIcon;
    protected TextView descriptionText;
    protected TextView votesCountView;
    ImageView postImage;
    ImageView userImage;
    SwipeRefreshLayout refreshLayout;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the superclass layout params after a configuration change on API 19+, matching
        // what onCreate does.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (EventtusApplication) getApplicationContext();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.poll));

        setContentView(R.layout.time_line_poll_details_activity);

        iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        parentLayout = (RelativeLayout) findViewById(R.id.parent);

        votesCountView = (TextView) findViewById(R.id.votes_count);
        commentIcon = (TextView) findViewById(R.id.icon_comment);
        postImage = (ImageView) findViewById(R.id.post_image);
        descriptionText = (TextView) findViewById(R.id.desc);
        optionsContainer = (LinearLayout) findViewById(R.id.options);

        nameView = (TextView) findViewById(R.id.name);
        descriptionView = (TextView) findViewById(R.id.description);
        userImage = (ImageView) findViewById(R.id.user_image);
        userNameView = (TextView) findViewById(R.id.user_name);
        timeView = (TextView) findViewById(R.id.time);

        refreshLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        // Pull-to-refresh is turned off, so this spinner only appears when startRefreshing is
        // called from code.
        refreshLayout.setEnabled(false);

        commentIcon.setTypeface(iconFont);

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            parentLayout.setLayoutParams(contentLayoutParams);
        }

        event = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));

        imageLoader = ImageLoader.getInstance();


        DisplayImageOptions.Builder userOptionsBuilder = new DisplayImageOptions.Builder();
        // The corner radius is half the listing image size, so a square avatar is drawn as a
        // circle; for example, a 48-pixel size gives a radius of 24.
        userOptionsBuilder.displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.user_listing_image_size) / 2));
        userOptionsBuilder.cacheInMemory(true);
        // cacheOnDisk returns the same builder, so the remaining settings still apply to
        // userOptionsBuilder.
        DisplayImageOptions.Builder scaledUserOptionsBuilder = userOptionsBuilder.cacheOnDisk(true);
        scaledUserOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        scaledUserOptionsBuilder.considerExifParams(true);
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, which halves memory for
        // cached avatars.
        userImageOptions = scaledUserOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();

        DisplayImageOptions.Builder postOptionsBuilder = new DisplayImageOptions.Builder();
        postOptionsBuilder.cacheInMemory(true);
        DisplayImageOptions.Builder placeholderPostOptionsBuilder = postOptionsBuilder.cacheOnDisk(true);
        // The rounded background shows while the post image loads. The post options have no
        // rounded displayer, so the image keeps its corners.
        placeholderPostOptionsBuilder.showImageOnLoading(R.drawable.rounded_background);
        placeholderPostOptionsBuilder.considerExifParams(true);
        postImageOptions = placeholderPostOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();


        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Bundle extras = getIntent().getExtras();

        // We can have one of two things here, Post Object or Just the post ID
        if (extras.containsKey(getString(R.string.const_post))) {
            // A Post extra is bound right away without a network call; loadPoll later refreshes it
            // once the menu is created.
            poll = (Post) (extras.getSerializable(getString(R.string.const_post)));
            if (poll != null) {
                bindPoll();
            }
        } else if (extras.containsKey(getString(R.string.poll_id))) {
            pollId = extras.getString(getString(R.string.poll_id));

            if (AppUtils.isNetworkAvailable(this)) {

                // Only the else branch runs here, because this path never sets poll before the
                // loader finishes, so the swipe spinner shows instead of the header one.
                if (poll != null) {
                    headerProgress.setVisibility(View.VISIBLE);
                } else {
                    startRefreshing();
                }

                // event.name is passed as the event key for the request; the loaded poll is read
                // from loader.poll in the callback.
                final PollQuestionLoader loader = new PollQuestionLoader(this, event.name, pollId);

                loader.setCallback(new BooleanCallback() {
                    @Override
                    public void onResult(boolean output) {

                        // Chooses which spinner to stop based on whether a poll is set at callback
                        // time, and re-enables any option icons that a vote disabled.
                        if (poll != null) {
                            headerProgress.setVisibility(View.GONE);
                            int size = optionIcons.size();
                            for (int i = 0; i < size; i++) {
                                optionIcons.get(i).setEnabled(true);
                            }
                        } else {
                            stopRefreshing();
                        }

                        // A false result leaves the screen as it was; only a successful, non-null
                        // load rebinds.
                        if (output) {

                            poll = loader.poll;

                            if (poll != null) {
                                bindPoll();
                                populateOptions();
                            }
                        }

                    }
                });

                loader.load();


            } else {
                AppUtils.showNoInternetToast(this);
            }
        }

    }

    /**
     * Copies the poll and its author into the views and then rebuilds the option rows. It needs
     * poll and event to be set, and it sets user, which openUser and mention read.
     */
    protected final void bindPoll() {

        user = poll.author;

        // deleteIcon is null when this runs from onCreate before the menu exists; in that case the
        // icon is revealed later, when onCreateOptionsMenu calls loadPoll and the reload binds
        // again.
        if (deleteIcon != null && (application.isCurrentUser(user.id))) {
            deleteIcon.setVisibility(View.VISIBLE);
        }
        if (application.isCurrentUser(user.id)) {
            // The author's own poll hides the actions row and its shadow line.
            findViewById(R.id.actions).setVisibility(View.GONE);
            findViewById(R.id.shadow_line).setVisibility(View.GONE);
        }


        // poll.tag holds the image URL; when it is blank the image view is hidden and no click
        // handler is set.
        if (!AppUtils.isBlank(poll.tag)) {

            postImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(poll.tag, postImage, postImageOptions);
            postImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Intent iv = new Intent();
                    // The target activity is found by the app package name plus ".activities."
                    // plus the class's simple name, so this only resolves if ImageViewActivity
                    // sits in that package.
                    iv.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + ImageViewActivity.class.getSimpleName()));
                    iv.putExtra(getString(R.string.img_url), poll.tag);
                    startActivity(iv);
                }
            });


        } else {

            postImage.setVisibility(View.GONE);
        }

        // In this screen poll.location is the question text and poll.address the optional
        // description below it.
        nameView.setText(poll.location);

        // poll.likes is the vote count: 1 gives "1 vote", while 0 or 7 take the plural string.
        if (poll.likes == 1)
            votesCountView.setText(poll.likes + " " + getString(R.string.vote));
        else
            votesCountView.setText(poll.likes + " " + getString(R.string.votes));


        if (AppUtils.isBlank(poll.address)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(poll.address);
            descriptionView.setVisibility(View.VISIBLE);
        }

        // user.description is used as the avatar URL, drawn round through userImageOptions.
        imageLoader.displayImage(user.description, userImage, userImageOptions);

        // The name is bold and user.subtitle is shown as a grey @handle.
        userNameView.setText(Html.fromHtml("<b>" + user.name + "</b>  <font color=\"#aaaaaa\">@" + user.subtitle + "</font>"));
        // event.id is the text shown in bold as the event label, while event.name is what the
        // requests use.
        descriptionText.setText(Html.fromHtml(getString(R.string.created_poll_in) + " <b>" + event.id + "</b>"));

        timeView.setText(DateUtil.toRelativeTimeString(poll.date));

        populateOptions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.timeline_items_menu, menu);

        RelativeLayout menuItem = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_filter));

        // The filter item's action view only serves as the header spinner host; its done icon is
        // hidden.
        filterDoneIcon = (TextView) menuItem.findViewById(R.id.done_icon);
        filterDoneIcon.setVisibility(View.GONE);
        headerProgress = (ProgressBar) menuItem.findViewById(R.id.progressBar);

        // On API 19+ the multiply term 0xFF000000 zeroes the RGB channels and white is added, so
        // the spinner draws white. Older versions paint it white with SRC_IN instead.
        if (Build.VERSION.SDK_INT >= 19) {
            headerProgress.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, resources.getColor(R.color.white)));
        } else {
            headerProgress.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }

        // The delete item's action view has its own done_icon and progressBar. Each lookup is
        // scoped to one action view, so these are different views from the filter item's, even
        // with the same ids.
        final MenuItem deleteItem = menu.findItem(R.id.delete_item);
        deleteItem.setVisible(true);
        menuItem = (RelativeLayout) MenuItemCompat.getActionView(deleteItem);


        deleteIcon = (TextView) menuItem.findViewById(R.id.done_icon);
        // Hidden until bindPoll finds that the current user is the poll's author.
        deleteIcon.setVisibility(View.GONE);
        deleteIcon.setText(resources.getString(R.string.icon_trash));
        deleteIcon.setTypeface(iconFont);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder d = new AlertDialog.Builder(TimelinePollActivity.this);
                d.setMessage(getString(R.string.poll_delete_conf)).setPositiveButton(getString(R.string.delete),

                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The trash icon is swapped for a spinner while the request runs
                                // and restored when it ends, whatever the result.
                                deleteProgress.setVisibility(View.VISIBLE);
                                deleteIcon.setVisibility(View.GONE);
                                DeletePollRequest deleteTask = new DeletePollRequest(TimelinePollActivity.this, event.name, poll.id);
                                deleteTask.setCallback(new BooleanCallback() {
                                    @Override
                                    public void onResult(boolean output) {
                                        deleteProgress.setVisibility(View.GONE);
                                        deleteIcon.setVisibility(View.VISIBLE);
                                        // On success the caller gets RESULT_OK with the deleted
                                        // post's id under R.string.post_id and this screen closes;
                                        // on failure it stays open.
                                        if (output) {
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra(getString(R.string.post_id), poll.id);
                                            setResult(Activity.RESULT_OK, returnIntent);
                                            finish();
                                        }


                                    }
                                });
                                deleteTask.deletePoll2();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog; nothing is sent.
                                dialog.cancel();
                            }
                        });

                // Create the AlertDialog object and show it
                d.create().show();


            }
        });


        deleteProgress = (ProgressBar) menuItem.findViewById(R.id.progressBar);

        if (Build.VERSION.SDK_INT >= 19) {
            // Applies the same white tint to the delete spinner as to the header spinner.
            deleteProgress.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, resources.getColor(R.color.white)));
        } else {
            deleteProgress.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }

        menuItem = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.share_item));
        TextView shareIcon = (TextView) menuItem.findViewById(R.id.actionbar_menu_icon);
        shareIcon.setText(resources.getString(R.string.icon_share_2));
        shareIcon.setTypeface(iconFont);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared link is built from event.name and poll.id, or from pollId while no
                // poll has been loaded yet.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this poll http://app.example/event/" + event.name + "/polls/" + (poll != null ? poll.id : pollId));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });

        // At this point the menu spinners exist, so a poll passed in as an extra is refreshed from
        // the server.
        loadPoll();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();


        // headerProgress is non-null only after onCreateOptionsMenu, which already loads the poll,
        // so this reloads on later resumes, such as returning from another screen.
        if (headerProgress != null) {
            loadPoll();
        }
    }

    /**
     * Re-fetches the poll by its current id. It does nothing until a poll has been bound, and it
     * needs headerProgress, so it must run after onCreateOptionsMenu.
     */
    public final void loadPoll() {

        if (poll != null) {

            if (poll != null) {
                headerProgress.setVisibility(View.VISIBLE);
            } else {
                startRefreshing();
            }

            final PollQuestionLoader loader = new PollQuestionLoader(this, event.name, poll.id);
            loader.setCallback(new BooleanCallback() {
                @Override
                public void onResult(boolean output) {

                    new StringBuilder().append(poll == null);
                    if (poll != null) {
                        // Re-enables the option icons that the vote handler disabled before its
                        // request; this is what makes them clickable again after a successful
                        // vote.
                        headerProgress.setVisibility(View.GONE);
                        int size = optionIcons.size();
                        for (int i = 0; i < size; i++) {
                            optionIcons.get(i).setEnabled(true);
                        }
                    } else {
                        stopRefreshing();
                    }


                    if (output) {

                        poll = loader.poll;

                        if (poll != null) {
                            bindPoll();
                            populateOptions();
                        }
                    }

                }
            });
            loader.load();
        }

    }

    public final void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void startRefreshing() {
        // Posting defers setRefreshing until the layout's message queue runs it, so the spinner is
        // not set before the view has been laid out during onCreate.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Rebuilds every option row from poll.comments; it is called on bind, after a reload, and
     * after a failed vote to undo the optimistic change. The new row views start enabled.
     */
    final void populateOptions() {
        optionsContainer.removeAllViews();

        optionIcons = new ArrayList<TextView>();

        final ArrayList<Option> options = poll.comments;

        int size = options.size();

        for (int i = 0; i < size; i++) {

            final Option option = options.get(i);

            // Inflating with a null parent drops the root's layout attributes, so addView gives
            // each row the container's default params.
            final View optionView = inflater.inflate(R.layout.poll_option_layout, null);

            final TextView iconView = (TextView) optionView.findViewById(R.id.option_icon);

            optionIcons.add(iconView);

            // option.label serves as the option id for requests; the checked option's label is
            // kept as the user's current answer.
            if (option.checked) {
                selectedOptionId = option.label;
                selectedIndex = i;
                iconView.setText(resources.getString(R.string.icon_ok_sign));
                iconView.setTypeface(iconFont);
                iconView.setTextColor(resources.getColor(R.color.btn_blue));
            } else {
                iconView.setText(resources.getString(R.string.icon_circle_blank));
                iconView.setTextColor(resources.getColor(R.color.gray_body));
                iconView.setTypeface(iconFont);
            }

            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Analytics logging is wrapped so that any exception it throws cannot stop
                        // the vote.
                        Map<String, String> parameters = new HashMap<String, String>();
                        parameters.put("Event_Id", event.name);
                        parameters.put("Post_Id", poll.id);
                        FlurryAgent.logEvent("Vote_Poll", parameters);
                    } catch (Exception e) {

                    }


                    // Tapping the option that is already checked does nothing.
                    if (!option.checked) {
                        int optionCount = options.size();
                        for (int i = 0; i < optionCount; i++) {
                            optionIcons.get(i).setText(resources.getString(R.string.icon_circle_blank));
                            optionIcons.get(i).setTextColor(resources.getColor(R.color.gray_body));
                            iconView.setTypeface(iconFont);
                        }

                        headerProgress.setVisibility(View.VISIBLE);
                        int size = optionIcons.size();
                        for (int i = 0; i < size; i++) {
                            // All icons stay disabled until loadPoll re-enables them, or until a
                            // failure rebuilds them as new, enabled views.
                            optionIcons.get(i).setEnabled(false);
                        }

                        // With no earlier answer only the new label is sent; otherwise the
                        // previous label goes too, so the server can move the vote.
                        if (AppUtils.isBlank(selectedOptionId)) {
                            voteTask = new ChoosePollAnswerRequest(TimelinePollActivity.this, event.name, poll.id, option.label);
                        } else {
                            voteTask = new ChoosePollAnswerRequest(TimelinePollActivity.this, event.name, poll.id, option.label, selectedOptionId);
                        }

                        voteTask.setCallback(new BooleanCallback() {
                            @Override
                            public void onResult(boolean output) {
                                headerProgress.setVisibility(View.GONE);
                                if (output) {
                                    // Success re-fetches so the percentages reflect the new vote;
                                    // failure redraws from the unchanged poll and restores the old
                                    // checked mark.
                                    loadPoll();
                                } else {
                                    populateOptions();
                                }
                            }
                        });

                        voteTask.choosePollAnswer();

                        // Marks the tapped option at once, before the server answers.
                        iconView.setText(resources.getString(R.string.icon_ok_sign));
                        iconView.setTypeface(iconFont);
                        iconView.setTextColor(resources.getColor(R.color.btn_blue));


                    }
                }
            });

            TextView percentageView = (TextView) optionView.findViewById(R.id.option_hits);
            // option.position is shown as the option's percentage and also drives the bar width.
            percentageView.setText(option.position + "%");

            TextView optionNameView = (TextView) optionView.findViewById(R.id.option_name);
            optionNameView.setText(option.value);

            View bar = optionView.findViewById(R.id.poll_result_bar);

            // For example, a position of 40 gives a weight of 0.4 for the zero-width bar; its
            // width depends on that weight next to the other weights in the row.
            float percentage = (float) option.position / (float) 100;

            if (option.position > 0) {
                bar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, percentage));

                // Scales X from 0 to 1 and keeps Y at 1 with the default pivot at the left edge,
                // so the bar grows rightward over one second, and fillAfter keeps it at full size.
                ScaleAnimation scale = new ScaleAnimation(0, 1, 1, 1);
                scale.setFillAfter(true);
                scale.setDuration(1000);
                bar.startAnimation(scale);

            } else {
                // With 0 percent there is no bar; the label moves to the left edge and the bar
                // view is hidden.
                percentageView.setGravity(Gravity.LEFT);

                View labelView = optionView.findViewById(R.id.l);
                // The cast requires R.id.l to sit directly inside a RelativeLayout in
                // poll_option_layout.
                RelativeLayout.LayoutParams paramsObj = (RelativeLayout.LayoutParams) labelView.getLayoutParams();
                paramsObj.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                labelView.setLayoutParams(paramsObj);

                View bar2 = optionView.findViewById(R.id.bar);
                bar2.setVisibility(View.GONE);
            }

            optionsContainer.addView(optionView);

        }

    }

    /**
     * Opens the author's card and passes event and user. user is only set once bindPoll has run.
     */
    public void openUser(View view) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + UserEventCardActivity.class.getSimpleName()));
        intent.putExtra(getString(R.string.event_basic), event);
        intent.putExtra(getString(R.string.user), user);
        startActivity(intent);
    }

    public void openEvent(View view) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + EventDetailsActivity.class.getSimpleName()));
        intent.putExtra(getString(R.string.event_basic), event);
        startActivity(intent);
    }

    public void mention(View view) {

        // Prefills a new post with the author's @handle and a trailing space, so the user can type
        // right after it.
        String text = "@" + user.subtitle + " ";

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + AddPostActivity.class.getSimpleName()));
        intent.putExtra(getString(R.string.text), text);
        intent.putExtra(getString(R.string.event_basic), event);
        startActivity(intent);


    }
}
