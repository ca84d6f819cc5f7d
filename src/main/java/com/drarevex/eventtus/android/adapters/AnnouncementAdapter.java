/*
 * Binds a list of Post items to timeline announcement rows, each showing a relative time, an
 * avatar and name taken from the single event passed in, an optional post image and the post text.
 * Rows are recycled through an AnnouncementViewHolder kept as the view tag. Images load
 * asynchronously through the shared Universal Image Loader singleton, using two option sets built
 * once in the constructor. Tapping a row opens the announcement details activity with the post and
 * the event attached as extras.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.TimelineAnnouncementDetails;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.DateTimeFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public final class AnnouncementAdapter extends ArrayAdapter<Post>{
    
    /**
     * The same list handed to the ArrayAdapter superclass; getView and getCount read it directly
     * by index and size.
     */
    private ArrayList<Post> items;
    private LayoutInflater inflater;
    /**
     * Font Awesome face loaded once per adapter from assets and applied to each newly inflated
     * row's icon view so icon glyph strings render.
     */
    Typeface iconTypeface;
    Context context;
    ImageLoader imageLoader;
    DisplayImageOptions avatarOptions;
    DisplayImageOptions imageOptions;
    /**
     * Single event whose website and id supply the avatar URL and display name for every row, and
     * which is also passed to the details screen.
     */
    Event2 event;
        
    public AnnouncementAdapter(Context context, ArrayList<Post> items, Event2 _event){
        super(context, 0, items);
        this.context = context;
        this.items = items;
        event = _event;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder avatarDefaultOptionsBuilder = new DisplayImageOptions.Builder();
        // Avatars are drawn with corners rounded by the padding_2 dimension, converted to pixels.
        RoundedBitmapDisplayer displayer = new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.padding_2));
        avatarDefaultOptionsBuilder.displayer(displayer);
        avatarDefaultOptionsBuilder.cacheInMemory(true);
        // Both option sets cache in memory and on disk, show rounded_background while loading,
        // honour EXIF orientation and decode as RGB_565, which uses 2 bytes per pixel instead of 4
        // and drops alpha.
        DisplayImageOptions.Builder tempOptions = avatarDefaultOptionsBuilder.cacheOnDisk(true);
        tempOptions.showImageOnLoading(R.drawable.rounded_background);
        // Avatars are stretched to exactly fill their view; the post image options below keep the
        // library's default scale type and have no rounding.
        tempOptions.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        tempOptions.considerExifParams(true);
        avatarOptions = tempOptions.bitmapConfig(Bitmap.Config.RGB_565).build(); 
        
        DisplayImageOptions.Builder imageDefaultOptionsBuilder = new DisplayImageOptions.Builder();
        imageDefaultOptionsBuilder.cacheInMemory(true);
        tempOptions = imageDefaultOptionsBuilder.cacheOnDisk(true);
        tempOptions.showImageOnLoading(R.drawable.rounded_background);
        tempOptions.considerExifParams(true);
        imageOptions = tempOptions.bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        
        AnnouncementViewHolder viewHolder;
        final Post announcement = items.get(position);
        // A null convertView means there is no row to recycle: inflate one, look up its children
        // once and keep them in the holder tag so later binds skip findViewById.
        if(convertView == null) {
            
            viewHolder = new AnnouncementViewHolder();
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.timeline_announcement_layout, null);
            viewHolder.iconView = (TextView)convertView.findViewById(R.id.announce_icon);
            viewHolder.textView = (TextView)convertView.findViewById(R.id.text);
            viewHolder.iconView.setTypeface(iconTypeface);
            viewHolder.postImageView = (ImageView)convertView.findViewById(R.id.post_image);
            viewHolder.avatarView = (ImageView)convertView.findViewById(R.id.user_image);
            viewHolder.displayNameView = (TextView)convertView.findViewById(R.id.display_name);
            viewHolder.timeView = (TextView)convertView.findViewById(R.id.time);
                       
            convertView.setTag(viewHolder);
        }else {
            
            viewHolder = (AnnouncementViewHolder)convertView.getTag();
        }
        
        // Rows for a null post or a post without an author are not rebound, so a recycled view
        // keeps whatever the previous binding set.
        if(announcement != null &&
                announcement.author != null){
            
            DateTimeFormat formatter = new DateTimeFormat();
            try {
                
                // The parsed time becomes a relative string such as "3 hours ago" measured against
                // the current clock; if parsing throws, the raw date string is shown instead.
                Date time = formatter.parse(announcement.date);
                String timeAgo = DateUtils.getRelativeTimeSpanString(time.getTime()).toString();
                viewHolder.timeView.setText(timeAgo);
            } catch (ParseException e) {
                viewHolder.timeView.setText(announcement.date);
            }         
            
            
            // Avatar and name come from the event, not the post, so every row shows the same ones.
            imageLoader.displayImage(event.website,
                    viewHolder.avatarView, avatarOptions);
            viewHolder.displayNameView.setText(event.id);
            
            
            // The post image is shown only when eventName is non-blank, with its URL read from
            // eventId; otherwise the view is set to GONE so a recycled row does not keep an old
            // image.
            if(!AppUtils.isBlank(announcement.eventName)){
                
                viewHolder.postImageView.setVisibility(View.VISIBLE);
                imageLoader.displayImage(announcement.eventId,
                        viewHolder.postImageView, imageOptions);
            }else{
                
                viewHolder.postImageView.setVisibility(View.GONE);
            }
            
            viewHolder.textView.setText(announcement.text);
        }
        
        // A new listener is set on every bind so the captured announcement matches the row's
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                Intent intent = new Intent();
                // The target class name is built as package name plus ".activities." plus the
                // simple class name, so it resolves only while the activity sits in that
                // subpackage of the application package.
                intent.setComponent(new ComponentName(
                        context.getPackageName(), context.getPackageName()
                        + ".activities."+TimelineAnnouncementDetails.class.getSimpleName()));
                intent.putExtra(context.getString(R.string.const_post), announcement);
                intent.putExtra(context.getString(R.string.event_basic), event);
                context.startActivity(intent);
            }
        });
        
        return convertView;
    }
    
    @Override
    public int getCount(){
        
        // Counts the adapter's own list, the same one passed to the superclass.
        return items.size();
    }
}
