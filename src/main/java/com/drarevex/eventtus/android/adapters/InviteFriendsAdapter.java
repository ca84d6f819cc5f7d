/*
 * Lays out invitable friends two per list row and keeps track of which ones are ticked. The row
 * count is the caller's row_count plus one when the friend count is odd, and row p shows the
 * friends at indexes 2p and 2p+1. On the last row of an odd list the second cell is hidden. Ticks
 * live in the public selectedIds list: the cell click handlers add or remove ids, and showTick
 * redraws a rebound row from that list.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.User;

import java.util.ArrayList;

public final class InviteFriendsAdapter extends ArrayAdapter
{
    private LayoutInflater inflater;
    ArrayList<User> friends;
    int remainder=0;
    int rowCount;
    public ArrayList<String> selectedIds;
    /**
     * Field initializers run after the super call, so getContext already returns the context the
     * constructor was given.
     */
    Resources resources = getContext().getResources();
    int imageSize = resources.getDimensionPixelSize(R.dimen.user_listing_image_size);
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions displayOptions;
    /**
     * Weight sum of the row layout's root, saved at inflation so a full row can restore it after a
     * last odd row changed it.
     */
    private float rowWeightSum;

    public InviteFriendsAdapter(Context context, ArrayList<User> friends, int row_count) {
        super(context, 0, friends);

        DisplayImageOptions.Builder imageOptionbuilder = new DisplayImageOptions.Builder();
        imageOptionbuilder.displayer(new RoundedBitmapDisplayer(imageSize));
        imageOptionbuilder.showImageOnLoading(R.drawable.default_profile);
        imageOptionbuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        imageOptionbuilder.cacheInMemory(true);
        this.displayOptions = imageOptionbuilder.cacheOnDisk(true).build();

        this.friends = friends;
        this.inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        selectedIds = new ArrayList<String>();
        // E.g. with five friends and row_count 2, the remainder is 1 and rowCount becomes 3, so
        // position 2 shows friend 4 alone.
        this.rowCount = row_count;

        remainder = friends.size() % 2;
        if(remainder > 0 )
            this.rowCount += 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final InviteFriendViewHolder holder ;
        // With an empty friends list nothing is bound and convertView is returned unchanged.
        if(friends.size()>0) {

            if (convertView == null)
            {
                convertView = this.inflater.inflate(R.layout.invite_friends_row, null);

                holder = new InviteFriendViewHolder();
                holder.nameView = (TextView)convertView.findViewById(R.id.user_name);
                holder.imageView = (ImageView)convertView.findViewById(R.id.user_image);
                holder.invite1 = (TextView)convertView.findViewById(R.id.invite1);
                holder.invite2 = (TextView)convertView.findViewById(R.id.invite2);
                holder.nameView2 = (TextView)convertView.findViewById(R.id.user_name2);
                holder.imageView2 = (ImageView)convertView.findViewById(R.id.user_image2);
                holder.row1 = (LinearLayout)convertView.findViewById(R.id.sp1);
                holder.row2 = (LinearLayout)convertView.findViewById(R.id.sp2);
                holder.root = (LinearLayout)convertView.findViewById(R.id.root);
                rowWeightSum = holder.root.getWeightSum();

                convertView.setTag(holder);
            }
            else
            {
                holder = (InviteFriendViewHolder)convertView.getTag();
            }

            // The first cell of row p always holds friend 2p; for p = 1 that is friend 2, and
            // friend 3 goes in the second cell.
            User user1 = friends.get(position*2);
            holder.nameView.setText(user1.name);
            imageLoader.displayImage(user1.photoUrl, holder.imageView, displayOptions);
            showTick(holder.invite1, selectedIds.contains(user1.id));

            // Only the last position of an odd-sized list has no second friend; there row2 is
            // hidden and the root weight sum is set to 1.0.
            if(remainder == 1 && position == rowCount -1 ){
                holder.row2.setVisibility(View.GONE);
                holder.root.setWeightSum((float) 1.0);
            }
            else{
                // Every other row shows the second cell again and restores the saved weight sum,
                // since a reused view may come from the odd last row.
                holder.row2.setVisibility(View.VISIBLE);
                holder.root.setWeightSum(rowWeightSum);
                User user2 = friends.get(position*2+1);
                showTick(holder.invite2, selectedIds.contains(user2.id));

                holder.nameView2.setText(user2.name);

                imageLoader.displayImage(user2.photoUrl, holder.imageView2, displayOptions);
            }

            // An empty invite1 text means the cell is unticked, since showTick and the branch
            // below both clear it, so a tap ticks it and adds the id; otherwise it clears the tick
            // and removes the id.
            holder.row1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder.invite1.getText().equals("")) {
                        holder.invite1.setText(resources.getString(R.string.icon_ok));
                        holder.invite1.setBackgroundResource(R.drawable.orange_circle_bk);
                        Typeface face = Typeface.createFromAsset(getContext().getAssets(),
                                "fontawesome-webfont.ttf");
                        holder.invite1.setTypeface(face);

                        // The contains check keeps selectedIds free of duplicate ids.
                        if(!selectedIds.contains(friends.get(position*2).id))
                            selectedIds.add(friends.get(position*2).id);

                    }
                    else{
                        holder.invite1.setText("");
                        holder.invite1.setBackgroundResource(R.drawable.invite_friend_circle_bk);

                        if(selectedIds.contains(friends.get(position*2).id))
                            selectedIds.remove(friends.get(position*2).id);
                    }
                }
            });

            // Mirrors the first cell's toggle for friend 2p+1; it is attached even when row2 is
            // hidden.
            holder.row2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder.invite2.getText().equals("")) {
                        holder.invite2.setText(resources.getString(R.string.icon_ok));
                        holder.invite2.setBackgroundResource(R.drawable.orange_circle_bk);
                        Typeface face = Typeface.createFromAsset(getContext().getAssets(),
                                "fontawesome-webfont.ttf");
                        holder.invite2.setTypeface(face);

                        if(!selectedIds.contains(friends.get(position*2+1).id))
                            selectedIds.add(friends.get(position*2+1).id);
                    }
                    else{
                        holder.invite2.setText("");
                        holder.invite2.setBackgroundResource(R.drawable.invite_friend_circle_bk);
                        if(selectedIds.contains(friends.get(position*2+1).id))
                            selectedIds.remove(friends.get(position*2+1).id);
                    }
                }
            });
        }



        return convertView;
    }

    @Override
    public int getCount() {
        return rowCount;
    }

    /**
     * A deselected cell keeps its current typeface; only its text and background are reset.
     */
    private void showTick(TextView invite, boolean selected) {
        if (selected) {
            invite.setText(resources.getString(R.string.icon_ok));
            invite.setBackgroundResource(R.drawable.orange_circle_bk);
            invite.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    "fontawesome-webfont.ttf"));
        } else {
            invite.setText("");
            invite.setBackgroundResource(R.drawable.invite_friend_circle_bk);
        }
    }

    @Override
    public Object getItem(int position) {
        return (User) friends.get(position);
    }
}
