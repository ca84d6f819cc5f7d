/*
 * Builds find-friends list rows that show a user's photo and name with a follow or unfollow
 * button, and starts the matching request when that button is tapped. Each row view is inflated
 * once and then reused, with its FindFriendViewHolder kept as the view's tag and the button's tag
 * holding the id of the user the row currently shows. pendingUserIds is shared between b and the
 * request callbacks: an id is added when a request starts and removed when its result arrives. b
 * reads that list so a row redrawn mid-request still shows the spinner and a locked button. Each
 * callback updates User.isFriend, restyles the row if it still shows that user, and otherwise
 * redraws the list.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.MyProfileActivity;
import com.drarevex.eventtus.android.activities.UserProfileActivity;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.FollowRequest;
import com.drarevex.eventtus.android.loaders.UnfollowTask;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;

public final class FindFriendsAdapter extends com.b.a.a_2
{
    EventtusApplication application;
    LayoutInflater inflater;
    Context context;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    /**
     * Text colour of the button while it reads "following"; the "follow" state uses white instead.
     */
    int followingColor;
    int smallPadding;
    int largePadding;
    int imageSize;
    //list of user ids for which follow/unfollow is in progress
    ArrayList<String> pendingUserIds;
    /**
     * The same list handed to the superclass; b indexes it by position and getCount returns its
     * size.
     */
    ArrayList<User> friends;

    /**
     * Reads the inflater, image size, colours and image options once here, so binding a row builds
     * none of them again.
     */
    public FindFriendsAdapter(Context ctx, com.b.a.c_2 cac, ArrayList<User> friends)
    {
        super(ctx, cac, friends);
        application = (EventtusApplication)ctx.getApplicationContext();
        this.context = ctx;
        this.friends = friends;
        pendingUserIds = new ArrayList<String>();
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources res = ctx.getResources();
        imageSize = res.getDimensionPixelSize(R.dimen.user_listing_image_size);
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // A corner radius of half the image size turns a square photo into a circle, e.g. an 80px
        // image gets a radius of 40.
        builder.displayer(new RoundedBitmapDisplayer(imageSize / 2));
        builder.cacheInMemory(true);
        builder = builder.cacheOnDisk(true);
        builder.showImageOnLoading(R.drawable.default_profile);
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        builder.considerExifParams(true);
        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving bitmap
        // memory at the cost of transparency.
        this.displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        followingColor = res.getColor(R.color.btn_blue);
        smallPadding  = res.getDimensionPixelSize(R.dimen.padding_6);
        largePadding = res.getDimensionPixelSize(R.dimen.padding_12);
    }

    @Override
    protected View b(int position, View convertView, ViewGroup parent)
    {
        final FindFriendViewHolder holder;

        final User user = friends.get(position);
        final Intent intent;
        if (convertView == null)
        {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it; the list attaches the returned view itself.
            convertView = inflater.inflate(R.layout.find_friend_list_row, parent, false);

            holder = new FindFriendViewHolder();
            holder.imageView = (ImageView)convertView.findViewById(R.id.user_image);
            holder.nameView = (TextView)convertView.findViewById(R.id.display_name);
            holder.followButton = (Button)convertView.findViewById(R.id.follow);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.follow_progressBar);
            convertView.setTag(holder);
        }
        else
        {
            holder = (FindFriendViewHolder)convertView.getTag();
        }

        // Records which user the row's button now belongs to, so request callbacks can tell.
        holder.followButton.setTag(user.id);

        // The button style always follows user.isFriend. The request callbacks below flip that
        // flag and restyle the button while the row still shows that user.
        if (user.isFriend)
        {
            holder.followButton.setBackgroundResource(R.drawable.rounded_with_blue_border);
            holder.followButton.setText(context.getResources().getString(R.string.following));
            holder.followButton.setTextColor(followingColor);
        }
        else
        {
            holder.followButton.setBackgroundResource(R.drawable.follow_rounded_bk);
            holder.followButton.setText(context.getResources().getString(R.string.follow_txt));
            holder.followButton.setTextColor(Color.WHITE);
        }

        // Re-targets the reused image view at this user's photo, showing default_profile while it
        // loads.
        imageLoader.displayImage(user.photoUrl, holder.imageView, displayOptions);
        holder.nameView.setText(user.name);

        // Only a rebind can reach this with a request in flight, so a row that scrolled away and
        // back keeps its spinner and locked button; the isEnabled checks skip redundant lock and
        // unlock calls.
        if (pendingUserIds.contains(user.id))
        {
            holder.progressBar.setVisibility(View.VISIBLE);
            if(holder.followButton.isEnabled())
            {
                lockFollowButton(holder.followButton);
            }
        }
        else
        {
            if (!holder.followButton.isEnabled())
            {
                unlockFollowButton(holder.followButton);
            }

            holder.progressBar.setVisibility(View.GONE);
        }

        //Check if user is self or not
        if (EventtusApplication.isCurrentUserEmail(user.subtitle))
        {
            // The signed-in user's own row has no follow button, and tapping it opens
            // MyProfileActivity with the loggedUserActivity flag set.
            holder.followButton.setVisibility(View.GONE);
            intent = new Intent(context, MyProfileActivity.class);
            intent.putExtra("loggedUserActivity", true);
            intent.putExtra(context.getString(R.string.user), user);
        }
        else
        {
            holder.followButton.setVisibility(View.VISIBLE);
            //Intent for opening the user profile
            intent = new Intent(context, UserProfileActivity.class);
            intent.putExtra(context.getString(R.string.user), user);
        }

        // Name and photo taps both start the intent chosen above; a fresh listener on each bind
        // keeps it pointing at the current user.
        holder.nameView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                context.startActivity(intent);
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                context.startActivity(intent);
            }
        });

        // Without a network connection only a toast is shown; no flag, list or view changes.
        holder.followButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (AppUtils.isNetworkAvailable(context))
                {
                    // Locking first stops a second tap from starting a duplicate request for the
                    // same user.
                    lockFollowButton(holder.followButton);
                    // The current isFriend flag picks the request: a friend gets unfollowed,
                    // anyone else gets followed.
                    if (user.isFriend)
                    {
                        UnfollowTask task = new UnfollowTask(context, user.id);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        pendingUserIds.add(user.id);
                        task.execute();
                        task.setListener(new BooleanCallback()
                        {
                            @Override
                            public void onResult(boolean result)
                            {
                                // The id leaves the pending list before any redraw, so a later
                                // bind of this user unlocks the button and hides the spinner.
                                pendingUserIds.remove(user.id);
                                // If the row now shows another user, only the flag changes here and
                                // the list is redrawn, so the row showing this user is restyled.
                                boolean stillBound = user.id.equals(holder.followButton.getTag());
                                if (stillBound)
                                {
                                    holder.progressBar.setVisibility(View.GONE);
                                    unlockFollowButton(holder.followButton);
                                }

                                // On failure the flag stays as it was, and the unlocked button
                                // keeps the style it had before the tap.
                                if (result)
                                {
                                    user.isFriend = false;
                                    if (stillBound)
                                    {
                                        holder.followButton.setBackgroundResource(R.drawable.follow_rounded_bk);
                                        holder.followButton.setText(context.getResources().getString(R.string.follow_txt));
                                        holder.followButton.setTextColor(Color.WHITE);
                                    }
                                }
                                // Redrawing rebinds whichever row now shows this user from the
                                // updated isFriend flag and the pending list.
                                if (!stillBound)
                                {
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    else
                    {
                        //Call the Follow Task and update UI in the listener
                        FollowRequest req = new FollowRequest(context, user.id);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        pendingUserIds.add(user.id);
                        // Follow requests are queued through enqueueFollow, while unfollow runs as
                        // a task via execute.
                        req.enqueueFollow();
                        req.setListener(new BooleanCallback()
                        {
                            @Override
                            public void onResult(boolean result)
                            {
                                // Same handling as the unfollow callback, except that success sets
                                // isFriend to true and applies the "following" style.
                                pendingUserIds.remove(user.id);
                                boolean stillBound = user.id.equals(holder.followButton.getTag());
                                if (stillBound)
                                {
                                    holder.progressBar.setVisibility(View.GONE);
                                    unlockFollowButton(holder.followButton);
                                }

                                if (result)
                                {
                                    user.isFriend = true;
                                    if (stillBound)
                                    {
                                        holder.followButton.setBackgroundResource(R.drawable.rounded_with_blue_border);
                                        holder.followButton.setText(context.getResources().getString(R.string.following));
                                        holder.followButton.setTextColor(followingColor);
                                    }
                                }
                                if (!stillBound)
                                {
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
                else
                {
                    AppUtils.showNoInternetToast(context);
                }
            }
        });

        return (convertView);
    }

    /**
     * Disables and hides only the view passed in; unlockFollowButton undoes both, and b pairs them
     * through the pending list.
     */
    static void lockFollowButton(View followButton)
    {
        followButton.setEnabled(false);
        AppUtils.hideView(followButton);
    }

    static void unlockFollowButton(View followButton)
    {
        followButton.setEnabled(true);
        AppUtils.showView(followButton);
    }

    /**
     * Counts users, not rows, so users added to or removed from friends appear after
     * notifyDataSetChanged.
     */
    @Override
    public int getCount()
    {
       return friends.size();
    }
}
