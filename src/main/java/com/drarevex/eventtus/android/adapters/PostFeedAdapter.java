/*
 * Binds a list of posts to list rows, using one of three row layouts: ordinary posts and
 * check-ins, announcements, and polls. getView reuses rows through a ViewHolder and loads avatars
 * and post images with three image option sets from the constructor. Each non-announcement post
 * gets a delete action when its author is the current user, and a reply action otherwise. A
 * confirmed delete runs DeletePostRequest and, on success, removes the post from the list shared
 * with the ArrayAdapter base. Binding the last row of a list of eight or more fetches and appends
 * the next batch through a loader chosen by feedType, tracked by hasMoreItems, loadingMore and
 * page.
 */
package com.drarevex.eventtus.android.adapters;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.AddPostActivity;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.DeletePostRequest;
import com.drarevex.eventtus.android.loaders.EventPollsLoader;
import com.drarevex.eventtus.android.loaders.FeedLoader;
import com.drarevex.eventtus.android.loaders.SessionCommentsController;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Option;
import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.models.PostType;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.DateUtil;

import java.util.ArrayList;

/**
 * The posts list given to the constructor is both handed to ArrayAdapter and kept in posts, so
 * removals and additions through the field change what getCount and getView see.
 */
public final class PostFeedAdapter extends ArrayAdapter<Post> {

    /**
     * Read on every bind of an ordinary post; when false the "commented on ... session" line is
     * never shown, and only the check-in text can fill that line.
     */
    public boolean showSessionName = true;
    /**
     * Passed to SessionCommentsController when feedType is "session", so it has to be set before
     * the last row is bound in that mode.
     */
    public String sessionId;
    /**
     * Optional; invoked after a successful delete and before the post is removed from the list,
     * and skipped when null.
     */
    public PostDeleteListener postDeleteListener;
    /**
     * Built once in the constructor: profile gives circular avatars, rounded gives announcement
     * avatars with small corners, plain gives post images with no displayer.
     */
    DisplayImageOptions profileImageOptions, roundedImageOptions, plainImageOptions;
    private Event2 event;

    /**
     * Becomes false once a page request succeeds with a null or empty batch, which stops all
     * further paging from this adapter.
     */
    boolean hasMoreItems = true;
    /**
     * True while a page request is running, so binding the last row again does not start a second
     * request; each loader callback clears it.
     */
    boolean loadingMore = false;
    /**
     * Last page loaded for the "all" and "posts" feeds; starting at 1 means the first request asks
     * for page 2, and a failed request rolls it back.
     */
    int page = 1;

    ImageLoader imageLoader;

    Context context;
    ArrayList<Post> posts;
    Typeface iconTypeface;

    Resources resources;
    int imageSize;

    /**
     * Chooses the paging loader: "all", "posts", "polls" or "session", with any other value
     * disabling paging. It is compared with equals, so it must not be null once a list of eight or
     * more reaches its last row.
     */
    String feedType;

    private LayoutInflater inflater;

    /**
     * The event supplies announcement avatars, paging arguments and the reply extra; the posts
     * list is shared with the caller, not copied.
     */
    public PostFeedAdapter(Context context, ArrayList<Post> posts, Event2 event, String feedType) {
        // Resource 0 is never inflated by the base class because getView is overridden and builds
        // every row itself.
        super(context, 0, posts);

        resources = context.getResources();
        imageSize = resources.getDimensionPixelSize(R.dimen.user_listing_image_size);

        this.context = context;
        this.feedType = feedType;
        this.posts = posts;
        this.event = event;

        // The literal is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");

        // Action icons, the announce icon and poll option icons are glyphs of this bundled icon
        // font, so each of those TextViews is given this typeface before text is set.
        iconTypeface = Typeface.createFromAsset(context.getAssets(),
                "fontawesome-webfont.ttf");

        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder profileBuilder = new DisplayImageOptions.Builder();
        // A corner radius of half the avatar size turns the square bitmap into a circle; for
        // example a 48px avatar gets radius 24.
        profileBuilder.displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.user_listing_image_size) / 2));
        profileBuilder.cacheInMemory(true);
        // The builder setters return the same builder, so the chained and separate calls all
        // configure one object.
        DisplayImageOptions.Builder profileOptionsBuilder = profileBuilder.cacheOnDisk(true);
        profileOptionsBuilder.showImageOnLoading(R.drawable.default_profile);
        // EXACTLY_STRETCHED scales the decoded image to the target view's size in either
        // direction, and RGB_565 drops alpha so each pixel takes two bytes instead of four.
        profileOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        profileOptionsBuilder.considerExifParams(true);
        profileImageOptions = profileOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();

        DisplayImageOptions.Builder roundedBuilder = new DisplayImageOptions.Builder();
        // Announcement avatars use a small fixed corner radius from the padding_2 dimension rather
        // than a full circle.
        roundedBuilder.displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.padding_2)));
        roundedBuilder.cacheInMemory(true);
        DisplayImageOptions.Builder roundedOptionsBuilder = roundedBuilder.cacheOnDisk(true);
        roundedOptionsBuilder.showImageOnLoading(R.drawable.rounded_background);
        roundedOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        roundedOptionsBuilder.considerExifParams(true);
        roundedImageOptions = roundedOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();

        // No displayer or scale type is set here, so post images keep the library's defaults for
        // both.
        DisplayImageOptions.Builder plainBuilder = new DisplayImageOptions.Builder();
        plainBuilder.cacheInMemory(true);
        DisplayImageOptions.Builder plainOptionsBuilder = plainBuilder.cacheOnDisk(true);
        plainOptionsBuilder.showImageOnLoading(R.drawable.rounded_background);
        plainOptionsBuilder.considerExifParams(true);
        plainImageOptions = plainOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Works in three stages: create or reuse the row and its holder by view type, fill it from the
     * post and its author, then possibly start loading the next page when this is the last row.
     */
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        // The list read here is the same one the ArrayAdapter base holds, so it matches
        // getItem(position).
        final Post post = posts.get(position);

        // The type decides which layout is inflated and which holder fields exist: 2 gets text,
        // image, session line and action views; 0 gets the announce icon, text and image; 3 gets
        // poll views and action views. Fields a layout lacks stay null, so binding below touches
        // them only for the matching post types.
        int viewType = getItemViewType(position);

        final ViewHolder holder;

        // Android hands back only views of the same item type, so a non-null convertView already
        // has a holder whose fields suit this type.
        if (convertView == null) {
            holder = new ViewHolder();
            if (viewType == 2) {
                convertView = inflater.inflate(R.layout.timeline_post_layout, null);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.postImage = (ImageView) convertView.findViewById(R.id.post_image);
                holder.sessionName = (TextView) convertView
                        .findViewById(R.id.session_name);
                holder.deleteLoader = (ProgressBar) convertView
                        .findViewById(R.id.delete_loader);
                // On KitKat and later, a LightingColorFilter that multiplies by black and adds
                // main_color sets every pixel's colour to main_color and keeps its alpha. Older
                // versions tint with a MULTIPLY filter instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    holder.deleteLoader.getIndeterminateDrawable().setColorFilter(
                            new LightingColorFilter(Color.BLACK, context.getResources()
                                    .getColor(R.color.main_color)));
                } else {
                    holder.deleteLoader
                            .getIndeterminateDrawable()
                            .setColorFilter(
                                    context.getResources().getColor(
                                            R.color.main_color),
                                    PorterDuff.Mode.MULTIPLY);
                }

                holder.actionText = (TextView) convertView.findViewById(R.id.action);
                holder.actionIcon = (TextView) convertView
                        .findViewById(R.id.icon_action);
                // The action icon shows a font glyph chosen later: trash for delete or reply.
                holder.actionIcon.setTypeface(iconTypeface);

            } else if (viewType == 0) {
                convertView = inflater.inflate(
                        R.layout.timeline_announcement_layout, null);

                holder.announceIcon = (TextView) convertView.findViewById(R.id.announce_icon);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.announceIcon.setTypeface(iconTypeface);
                holder.postImage = (ImageView) convertView
                        .findViewById(R.id.post_image);

            } else if (viewType == 3) {
                // Poll rows have no post text, image or session line; the holder gets the options
                // container, name, description, view-all link, and the same action and
                // delete-spinner views as posts.
                convertView = inflater.inflate(R.layout.polls_list_item, null);
                holder.optionsLayout = (LinearLayout) convertView
                        .findViewById(R.id.options);
                holder.pollName = (TextView) convertView.findViewById(R.id.name);
                holder.pollDescription = (TextView) convertView
                        .findViewById(R.id.description);
                holder.viewAll = (TextView) convertView.findViewById(R.id.view_all);
                holder.deleteLoader = (ProgressBar) convertView
                        .findViewById(R.id.delete_loader);
                // Same spinner tint as for view type 2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    holder.deleteLoader.getIndeterminateDrawable().setColorFilter(
                            new LightingColorFilter(Color.BLACK, context.getResources()
                                    .getColor(R.color.main_color)));
                } else {
                    holder.deleteLoader
                            .getIndeterminateDrawable()
                            .setColorFilter(
                                    context.getResources().getColor(
                                            R.color.main_color),
                                    PorterDuff.Mode.MULTIPLY);
                }
                holder.actionText = (TextView) convertView.findViewById(R.id.action);
                holder.actionIcon = (TextView) convertView
                        .findViewById(R.id.icon_action);
                holder.actionIcon.setTypeface(iconTypeface);
            }

            // Each of the three layouts must contain progressBar1, user_image, user_name,
            // display_name and time, because these are looked up for every view type.
            holder.loadingProgress = (ProgressBar) convertView.findViewById(R.id.progressBar1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                holder.loadingProgress.getIndeterminateDrawable().setColorFilter(
                        new LightingColorFilter(Color.BLACK, context.getResources()
                                .getColor(R.color.main_color)));
            } else {
                holder.loadingProgress
                        .getIndeterminateDrawable()
                        .setColorFilter(
                                context.getResources().getColor(
                                        R.color.main_color),
                                PorterDuff.Mode.MULTIPLY);
            }

            holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.displayName = (TextView) convertView.findViewById(R.id.display_name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            // Storing the holder on the view lets a recycled row skip every findViewById call.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null post or author skips all content binding; the paging check below still runs.
        if (post != null) {
            final User user = post.author;
            PostType type = post.type;
            if (user != null) {
                holder.time
                        .setText(DateUtil.toRelativeTimeString(post.date));

                // Announcements show the event as the author: the avatar is loaded from
                // event.website with rounded corners, display_name shows event.id, and user_name
                // is not set.
                if (type.equals(PostType.ANNOUNCEMENT)) {
                    imageLoader.displayImage(event.website, holder.userImage,
                            roundedImageOptions);
                    holder.displayName.setText(event.id);
                } else {
                    // Other posts load the avatar from user.description as a circle and show
                    // user.name with "@" plus user.subtitle, for example subtitle "abc" gives
                    // "@abc".
                    imageLoader.displayImage(user.description, holder.userImage,
                            profileImageOptions);

                    holder.displayName.setText(user.name);
                    holder.userName.setText("@" + user.subtitle);
                }

                if (type.equals(PostType.POLL)) {
                    // Option rows are rebuilt on every bind because a recycled row still holds the
                    // rows of the poll it showed before.
                    holder.optionsLayout.removeAllViews();
                    ArrayList<Option> options = post.comments;

                    // At most three options are shown in the list row
                    int count = options.size();
                    // The view-all link appears only when options are cut off: five options show
                    // the first three plus the link, while exactly three show all three without
                    // it.
                    if (count > 3) {
                        count = 3;
                        holder.viewAll.setVisibility(View.VISIBLE);
                    } else {
                        holder.viewAll.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < count; i++) {
                        Option option = options.get(i);
                        View pollOptionView = inflater.inflate(
                                R.layout.poll_option_layout, null);
                        TextView optionHits = (TextView) pollOptionView
                                .findViewById(R.id.option_hits);
                        // option.position is shown as a percentage, for example 45 gives "45%".
                        optionHits
                                .setText(option.position + "%");
                        ((TextView) pollOptionView.findViewById(R.id.option_name))
                                .setText(option.value);
                        View bar = pollOptionView
                                .findViewById(R.id.poll_result_bar);
                        // A positive value sizes the result bar by layout weight alone, because
                        // its base width is 0: 45 gives weight 0.45.
                        if (option.position > 0) {
                            float weight = ((float) option.position) / 100;
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    0,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    weight);
                            bar.setLayoutParams(layoutParams);
                        } else {
                            // At zero or below there is no bar to draw, so the bar is hidden and
                            // the percentage label is moved to the left edge.
                            optionHits.setGravity(Gravity.LEFT);
                            View l = pollOptionView.findViewById(R.id.l);
                            RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) l
                                    .getLayoutParams();
                            labelParams
                                    .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            l.setLayoutParams(labelParams);
                            pollOptionView.findViewById(R.id.bar).setVisibility(
                                    View.GONE);
                        }

                        TextView optionIcon = (TextView) pollOptionView
                                .findViewById(R.id.option_icon);
                        // Checked options get the check-sign glyph in btn_blue, others the empty
                        // circle in gray_body, both in the icon font.
                        if (option.checked) {
                            optionIcon.setText(resources
                                    .getString(R.string.icon_ok_sign));
                            optionIcon.setTypeface(iconTypeface);
                            optionIcon.setTextColor(resources
                                    .getColor(R.color.btn_blue));
                        } else {
                            optionIcon.setText(resources
                                    .getString(R.string.icon_circle_blank));
                            optionIcon.setTextColor(resources
                                    .getColor(R.color.gray_body));
                            optionIcon.setTypeface(iconTypeface);
                        }

                        holder.optionsLayout.addView(pollOptionView);
                    }
                    // The poll title comes from post.location, and the optional description comes
                    // from post.address; a blank description hides the view instead of leaving an
                    // empty line.
                    holder.pollName.setText(post.location);
                    if (AppUtils.isBlank(post.address)) {
                        holder.pollDescription.setVisibility(View.GONE);
                    } else {
                        holder.pollDescription.setText(post.address);
                        holder.pollDescription.setVisibility(View.VISIBLE);
                    }
                } else {

                    // A post image is shown only when post.eventName is non-blank, and it is then
                    // loaded from post.eventId with the plain options; otherwise the view is
                    // hidden so a recycled row shows no stale image.
                    if (!AppUtils.isBlank(post.eventName)) {
                        holder.postImage.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(post.eventId, holder.postImage,
                                plainImageOptions);
                    } else {
                        holder.postImage.setVisibility(View.GONE);
                    }

                    // The session line is hidden first so a recycled row never keeps another
                    // post's line; announcements skip it because the holder looks it up only for
                    // view type 2.
                    if (!type.equals(PostType.ANNOUNCEMENT)) {
                        holder.sessionName.setVisibility(View.GONE);
                        if (showSessionName) {
                            // The session title is placed in bold between the commented_on and
                            // session strings through Html.fromHtml, for example "<commented_on>
                            // <b>Keynote</b> <session>".
                            if (AppUtils.isNotBlank(post.title)
                                    && holder.sessionName != null) {
                                holder.sessionName.setVisibility(View.VISIBLE);
                                holder.sessionName
                                        .setText(Html
                                                .fromHtml(resources
                                                        .getString(R.string.commented_on)
                                                        + " <b>"
                                                        + post.title
                                                        + "</b> "
                                                        + resources
                                                        .getString(R.string.session)));
                            }
                        }
                    }

                    // Check-ins always show the text view. With no text it reads checked_in. With
                    // text it shows the post text, and checked_in goes to the session line,
                    // replacing any session title set just above.
                    if (type.equals(PostType.CHECKIN)) {
                        holder.text.setVisibility(View.VISIBLE);
                        if (AppUtils.isBlank(post.text)) {
                            holder.text
                                    .setText(context
                                            .getResources()
                                            .getString(R.string.checked_in));
                        } else {
                            holder.text.setText(post.text);
                            holder.sessionName
                                    .setText(context
                                            .getResources()
                                            .getString(R.string.checked_in));
                            holder.sessionName.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Other posts hide the text view when the text is blank, so no empty gap
                        // is left in the row.
                        if (AppUtils.isNotBlank(post.text)) {
                            holder.text.setText(post.text);
                            holder.text.setVisibility(View.VISIBLE);
                        } else {
                            holder.text.setVisibility(View.GONE);
                        }
                    }
                }

                // Announcements get no action and their holder has no action views; for every
                // other post the action depends on whether the author is the signed-in user.
                if (!type.equals(PostType.ANNOUNCEMENT)) {
                    // Ownership is decided by the application object, so the context's application
                    // must be an EventtusApplication or this cast throws.
                    if (((EventtusApplication) context.getApplicationContext())
                            .isCurrentUserId(user.id)) {
                        holder.actionIcon.setText(context.getString(R.string.icon_trash));
                        holder.actionText.setText(context.getString(R.string.delete));
                        holder.actionIcon.setTextColor(context.getResources().getColor(
                                R.color.red));
                        holder.actionText.setTextColor(context.getResources().getColor(
                                R.color.red));

                        // The icon and the label carry identical listeners, so tapping either one
                        // starts the same delete flow.
                        holder.actionIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Deleting needs confirmation first; AlertDialog needs a context
                                // that can show windows, such as an activity, so the adapter's
                                // context has to be one.
                                final AlertDialog.Builder builder = new AlertDialog.Builder(
                                        context);
                                builder.setMessage(
                                        context.getString(R.string.post_delete_conf))
                                        .setPositiveButton(context.getString(R.string.delete),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            final DialogInterface dialog,
                                                            int id) {

                                                        // While the request runs, the action is swapped for
                                                        // the delete spinner, so the row offers no second
                                                        // delete tap.
                                                        holder.actionIcon.setVisibility(View.GONE);
                                                        holder.actionText.setVisibility(View.GONE);
                                                        holder.deleteLoader.setVisibility(View.VISIBLE);

                                                        // post and holder are captured at bind time, so the
                                                        // request deletes the post this row showed when
                                                        // tapped, and the callback updates that holder.
                                                        DeletePostRequest deletePostRequest = new DeletePostRequest(
                                                                context, post.id);
                                                        deletePostRequest.setCallback(new BooleanCallback() {

                                                            @Override
                                                            public void onResult(boolean result) {
                                                                // The action views come back whatever the outcome;
                                                                // only on success is the listener told and the post
                                                                // removed.
                                                                holder.actionIcon.setVisibility(View.VISIBLE);
                                                                holder.actionText.setVisibility(View.VISIBLE);
                                                                holder.deleteLoader.setVisibility(View.GONE);
                                                                if (result) {
                                                                    if (postDeleteListener != null) {
                                                                        postDeleteListener
                                                                                .onDeleted();
                                                                    }
                                                                    // Removing from posts also shrinks the
                                                                    // ArrayAdapter's data, since both hold one list;
                                                                    // notifyDataSetChanged then rebinds the visible
                                                                    // rows.
                                                                    posts.remove(post);
                                                                    notifyDataSetChanged();
                                                                }
                                                            }
                                                        });
                                                        deletePostRequest.execute();
                                                    }
                                                })
                                        .setNegativeButton(context.getString(R.string.cancel),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {
                                                        // Cancel only dismisses the dialog and leaves the
                                                        // row unchanged.
                                                        dialog.cancel();
                                                    }
                                                });
                                builder.create().show();
                            }
                        });

                        // Same confirmation and delete flow as the icon listener above.
                        holder.actionText.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(
                                        context);
                                builder.setMessage(
                                        context.getString(R.string.post_delete_conf))
                                        .setPositiveButton(context.getString(R.string.delete),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            final DialogInterface dialog,
                                                            int id) {

                                                        holder.actionIcon.setVisibility(View.GONE);
                                                        holder.actionText.setVisibility(View.GONE);
                                                        holder.deleteLoader.setVisibility(View.VISIBLE);

                                                        DeletePostRequest deletePostRequest = new DeletePostRequest(
                                                                context, post.id);
                                                        deletePostRequest.setCallback(new BooleanCallback() {

                                                            @Override
                                                            public void onResult(boolean result) {
                                                                holder.actionIcon.setVisibility(View.VISIBLE);
                                                                holder.actionText.setVisibility(View.VISIBLE);
                                                                holder.deleteLoader.setVisibility(View.GONE);
                                                                if (result) {
                                                                    if (postDeleteListener != null) {
                                                                        postDeleteListener
                                                                                .onDeleted();
                                                                    }
                                                                    posts.remove(post);
                                                                    notifyDataSetChanged();
                                                                }
                                                            }
                                                        });
                                                        deletePostRequest.execute();
                                                    }
                                                })
                                        .setNegativeButton(context.getString(R.string.cancel),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                builder.create().show();
                            }
                        });

                    } else {
                        // Posts by others get a reply action in main_color. Visibility is reset
                        // here because a recycled row may have come from a delete-mode row with
                        // its action hidden and the spinner showing.
                        holder.actionIcon.setText(context.getString(R.string.icon_reply));
                        holder.actionText.setText(context.getString(R.string.reply));
                        holder.actionIcon.setTextColor(context.getResources().getColor(
                                R.color.main_color));

                        holder.actionText.setTextColor(context.getResources().getColor(
                                R.color.main_color));

                        holder.actionIcon.setVisibility(View.VISIBLE);
                        holder.actionText.setVisibility(View.VISIBLE);
                        holder.deleteLoader.setVisibility(View.GONE);

                        // The icon and the label each open a reply that starts with a mention of
                        // this post's author.
                        holder.actionIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openReply(user);
                            }
                        });

                        holder.actionText.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openReply(user);
                            }
                        });
                    }
                }
            }
        }

        // Load the next page once the last row of a full list is shown
        if (getCount() >= 8) {
            // Lists shorter than eight rows never page. Only binding the very last position
            // triggers a load, for example position 19 of 20 posts.
            if (position == getCount() - 1) {
                // The spinner shows on every bind of the last row while more items may exist,
                // including while a request is already running.
                if (hasMoreItems) {
                    holder.loadingProgress.setVisibility(View.VISIBLE);
                    if (!loadingMore) {
                        // The "all" and "posts" feeds page through FeedLoader, passing the event
                        // name, the last post's imageUrl, the next page number, "past", and a
                        // final argument of 0 or 1. page is pre-incremented, so from 1 this asks
                        // for page 2.
                        if (feedType.equals("all")) {
                            loadingMore = true;
                            String imageUrl = posts.get(position).imageUrl;
                            final FeedLoader feedLoader = new FeedLoader(context,
                                    event.name, imageUrl,
                                    ++page, "past", 0);
                            feedLoader
                                    .setCallback(new BooleanCallback() {

                                        @Override
                                        public void onResult(boolean result) {
                                            // loadingMore is cleared so a later last-row bind can
                                            // retry; on failure page goes back one step, for
                                            // example from 2 to 1, so the retry asks for the same
                                            // page again.
                                            loadingMore = false;
                                            if (!result) {
                                                page--;
                                            }
                                            holder.loadingProgress
                                                    .setVisibility(View.GONE);
                                            if (result) {
                                                // The local list shadows the field, hence
                                                // PostFeedAdapter.this.posts for the append. A
                                                // non-empty batch is appended and the list
                                                // refreshed, which binds new rows and can trigger
                                                // the next page; a null or empty batch ends paging.
                                                ArrayList<Post> posts = feedLoader.feedItems;
                                                if (posts != null
                                                        && posts.size() > 0) {
                                                    PostFeedAdapter.this.posts
                                                            .addAll(posts);
                                                    notifyDataSetChanged();
                                                } else {
                                                    hasMoreItems = false;
                                                }
                                            }
                                        }
                                    });
                            feedLoader.execute();
                        } else if (feedType.equals("posts")) {
                            // Same as the "all" case except that FeedLoader gets 1 as its final
                            // argument.
                            loadingMore = true;
                            String imageUrl = posts.get(position).imageUrl;
                            final FeedLoader feedLoader = new FeedLoader(context,
                                    event.name, imageUrl,
                                    ++page, "past", 1);
                            feedLoader
                                    .setCallback(new BooleanCallback() {

                                        @Override
                                        public void onResult(boolean result) {
                                            loadingMore = false;
                                            if (!result) {
                                                page--;
                                            }
                                            holder.loadingProgress
                                                    .setVisibility(View.GONE);
                                            if (result) {
                                                ArrayList<Post> posts = feedLoader.feedItems;
                                                if (posts != null
                                                        && posts.size() > 0) {
                                                    PostFeedAdapter.this.posts
                                                            .addAll(posts);
                                                    notifyDataSetChanged();
                                                } else {
                                                    hasMoreItems = false;
                                                }
                                            }
                                        }
                                    });
                            feedLoader.execute();
                        } else if (feedType.equals("polls")) {
                            // Polls page through EventPollsLoader without a page number; the event
                            // name, the last post's imageUrl and "past" are all it receives, and
                            // page is not changed.
                            loadingMore = true;
                            String imageUrl = posts.get(position).imageUrl;
                            final EventPollsLoader pollsLoader = new EventPollsLoader(
                                    context, event.name, imageUrl,
                                    "past");
                            pollsLoader
                                    .setCallback(new BooleanCallback() {

                                        @Override
                                        public void onResult(boolean result) {
                                            // No page rollback here because this feed does not use
                                            // page; a failure only clears loadingMore and the
                                            // spinner.
                                            loadingMore = false;
                                            holder.loadingProgress
                                                    .setVisibility(View.GONE);
                                            if (result) {
                                                ArrayList<Post> posts = pollsLoader.polls;
                                                if (posts != null
                                                        && posts.size() > 0) {
                                                    PostFeedAdapter.this.posts
                                                            .addAll(posts);
                                                    notifyDataSetChanged();
                                                } else {
                                                    hasMoreItems = false;
                                                }
                                            }
                                        }
                                    });
                            pollsLoader.execute();
                        } else if (feedType.equals("session")) {
                            // Session comments need sessionId along with the event name and the
                            // last post's imageUrl; as with polls, no page number is sent.
                            loadingMore = true;
                            String imageUrl = posts.get(position).imageUrl;
                            final SessionCommentsController commentsLoader = new SessionCommentsController(
                                    context, event.name, sessionId,
                                    imageUrl, "past");
                            commentsLoader.setCallback(new BooleanCallback() {

                                @Override
                                public void onResult(boolean result) {
                                    loadingMore = false;
                                    holder.loadingProgress
                                            .setVisibility(View.GONE);
                                    if (result) {
                                        ArrayList<Post> posts = commentsLoader.comments;
                                        if (posts != null && posts.size() > 0) {
                                            PostFeedAdapter.this.posts
                                                    .addAll(posts);
                                            notifyDataSetChanged();
                                        } else {
                                            hasMoreItems = false;
                                        }
                                    }
                                }
                            });
                            commentsLoader.execute();
                        } else {
                            // An unknown feedType hides the spinner at once and loads nothing;
                            // hasMoreItems stays true, so the spinner shows and hides again on
                            // each bind of the last row.
                            holder.loadingProgress.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Rows other than the last hide the spinner, which matters when a recycled view
                // was once the last row.
                holder.loadingProgress.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Maps check-in to 2, announcement to 0, poll to 3, and every other type to 2, so ordinary
     * posts and check-ins share timeline_post_layout.
     */
    @Override
    public final int getItemViewType(int position) {
        return posts.get(position).type.equals(PostType.CHECKIN) ? 2
                : posts.get(position).type.equals(PostType.ANNOUNCEMENT) ? 0 : posts
                        .get(position).type.equals(PostType.POLL) ? 3 : 2;
    }

    /**
     * ListView needs every value from getItemViewType to fall in 0 to this count minus one; 4
     * covers the largest value returned, 3.
     */
    @Override
    public final int getViewTypeCount() {
        return 4;
    }

    /**
     * Counts the field list, which is also the ArrayAdapter's list, so additions and removals
     * through either show up here.
     */
    @Override
    public final int getCount() {
        return posts.size();
    }

    final void openReply(User user) {
        String text = "@" + user.subtitle + " ";
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), context
                .getPackageName() + ".activities." + AddPostActivity.class.getSimpleName()));
        // Both extra keys are string resources, so the receiving activity has to read them through
        // the same R.string.text and R.string.event_basic values.
        intent.putExtra(context.getString(R.string.text), text);
        intent.putExtra(context.getString(R.string.event_basic), event);
        context.startActivity(intent);
    }
}
