/*
 * Everything is set once in onCreate from the two intent extras, with no loading or refresh. The
 * avatar and title come from the event, and the relative time and text from the announcement. The
 * picture appears only when its small URL is set. On API 19 and above the scroll view gets the
 * inherited contentLayoutParams at creation and again on every configuration change.
 */
package com.drarevex.eventtus.android.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.DateUtil;

/**
 * One announcement of an event, shown in full: the announcement row layout in a scroll view.
 * The event comes under event_basic and the announcement under const_post. As in the
 * announcements list, the event's image and title stand for the author.
 */
public class TimelineAnnouncementDetails extends KitkatStatusBarActivity {

    /**
     * Built in code rather than from a layout file so the row layout scrolls; kept as a field for
     * onConfigurationChanged.
     */
    ScrollView rootView;
    Event2 event;
    Post announcement;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Must match the call at the end of onCreate, so a rotation keeps the same layout
        // parameters.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            rootView.setLayoutParams(contentLayoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.announcement));

        rootView = new ScrollView(this);
        rootView.setBackgroundColor(Color.WHITE);
        // inflate with a root attaches the row layout to the scroll view, so findViewById below
        // finds its views once the scroll view is the content view.
        getLayoutInflater().inflate(R.layout.timeline_announcement_layout, rootView);
        setContentView(rootView);

        // Both extras are required: the fields of each are read below without a check, so a
        // missing extra throws.
        event = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));
        announcement = (Post) getIntent().getSerializableExtra(getString(R.string.const_post));

        TextView iconView = (TextView) findViewById(R.id.announce_icon);
        // The icon's text is drawn with the font loaded from assets.
        iconView.setTypeface(Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf"));
        // The user name line is hidden, leaving the event's title as the only name.
        findViewById(R.id.user_name).setVisibility(View.GONE);

        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder avatarOptionsBuilder = new DisplayImageOptions.Builder();
        // The radius is half the listing image size, so a square image of that size shows as a
        // circle; e.g. 96 pixels gives radius 48.
        avatarOptionsBuilder.displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.user_listing_image_size) / 2));
        avatarOptionsBuilder.cacheInMemory(true);
        DisplayImageOptions.Builder tempOptions = avatarOptionsBuilder.cacheOnDisk(true);
        tempOptions.showImageOnLoading(R.drawable.rounded_background);
        tempOptions.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        tempOptions.considerExifParams(true);
        DisplayImageOptions avatarOptions = tempOptions.bitmapConfig(Bitmap.Config.RGB_565).build();

        // Picture options: cached like the avatar, but not rounded and with the default scale
        // type.
        DisplayImageOptions.Builder imageOptionsBuilder = new DisplayImageOptions.Builder();
        imageOptionsBuilder.cacheInMemory(true);
        tempOptions = imageOptionsBuilder.cacheOnDisk(true);
        tempOptions.showImageOnLoading(R.drawable.rounded_background);
        tempOptions.considerExifParams(true);
        DisplayImageOptions imageOptions = tempOptions.bitmapConfig(Bitmap.Config.RGB_565).build();

        // event.website holds the event's image and event.id its title.
        imageLoader.displayImage(event.website, (ImageView) findViewById(R.id.user_image), avatarOptions);
        ((TextView) findViewById(R.id.display_name)).setText(event.id);
        ((TextView) findViewById(R.id.time)).setText(DateUtil.toRelativeTimeString(announcement.date));
        ((TextView) findViewById(R.id.text)).setText(announcement.text);

        // The picture's small URL is in eventName and its large URL in eventId; a tap shows the
        // large one full screen.
        ImageView postImage = (ImageView) findViewById(R.id.post_image);
        // There is no else branch, so a blank small URL leaves the picture view with the
        // visibility set in the layout.
        if (AppUtils.isNotBlank(announcement.eventName)) {
            postImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(announcement.eventId, postImage, imageOptions);
            postImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent iv = new Intent();
                    // The component is built from the app's package name plus .activities. and the
                    // simple class name, so it resolves only while the package name equals these
                    // classes' Java package.
                    iv.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + ImageViewActivity.class.getSimpleName()));
                    iv.putExtra(getString(R.string.img_url), announcement.eventId);
                    startActivity(iv);
                }
            });
        }

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            rootView.setLayoutParams(contentLayoutParams);
        }
    }
}
