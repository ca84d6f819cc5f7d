/*
 * Shows a card with the event's attendee count and a row of round avatars for the first attendees;
 * tapping the card opens the full attendee list. Attendees come from saved state when present.
 * Otherwise an AttendeesLoader is used: first a cached read through refresh() when an event id is
 * stored, then, when online and the cache is stale, a network fetch whose callback redraws or
 * hides the card. showAttendeePreview draws the card in all three cases and relies on activity,
 * resources, inflater, the views and event having been set in onCreateView.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.AttendeesListActivity;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.AttendeesLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.UserItem;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.util.ArrayList;

public class AttendeesPreviewFragment extends BaseFragment
{
  Typeface iconFont;
  DisplayImageOptions displayOptions;
  ImageLoader imageLoader;
  Event2 event;
  /**
   * Null until saved state, the loader cache or a successful fetch supplies it. It is also passed
   * whole to the attendee list screen.
   */
  public ArrayList<UserItem> attendees;
  /**
   * Side length of each avatar in pixels. Half of it is the corner radius, which makes the avatars
   * circular.
   */
  int previewSize;
  LayoutInflater inflater;
  LinearLayout horizontalLayout;
  TextView rsvpCount;
  LinearLayout attendeesCard;
  TextView networkArrow;
  LinearLayout networkLayout;
  Activity activity;
  TextView moreAttendees;
  Resources resources;
  
  /**
   * Event and attendees are saved so that a recreated fragment can draw the preview without
   * loading again.
   */
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putSerializable(getString(R.string.event_basic), this.event);
    outState.putSerializable(getString(R.string.const_attendees), this.attendees);
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.event_details_attendee_preview_flow_fragment, container, false);
    this.activity = getActivity();
    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
    this.inflater = ((LayoutInflater)this.activity.getSystemService("layout_inflater"));
    this.resources = this.activity.getResources();
    this.iconFont = Typeface.createFromAsset(this.activity.getAssets(), "fontawesome-webfont.ttf");
    this.previewSize = this.resources.getDimensionPixelSize(R.dimen.attendee_preview);
    this.imageLoader = ImageLoader.getInstance();
    DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
    // A radius of half the side turns the square image into a circle; for example, a 48 px avatar
    // gets a 24 px radius.
    optionsBuilder.displayer(new RoundedBitmapDisplayer(this.previewSize / 2));
    optionsBuilder.cacheInMemory(true);
    // The builder's setters return the same builder, so profileOptionsBuilder and optionsBuilder
    // are one object that gathers all options.
    DisplayImageOptions.Builder profileOptionsBuilder = optionsBuilder.cacheOnDisk(true);
    profileOptionsBuilder.showImageOnLoading(R.drawable.default_profile);
    profileOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
    profileOptionsBuilder.considerExifParams(true);
    // RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
    this.displayOptions = profileOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
    this.attendeesCard = ((LinearLayout)rootView.findViewById(R.id.attendees_card));
    this.rsvpCount = ((TextView)rootView.findViewById(R.id.rsvp_count));
    this.networkArrow = ((TextView)rootView.findViewById(R.id.network_arrow));
    this.networkLayout = ((LinearLayout)rootView.findViewById(R.id.network_layout));
    this.networkArrow.setTypeface(this.iconFont);
    this.moreAttendees = ((TextView)rootView.findViewById(R.id.more_attendees));
    this.moreAttendees.setTypeface(this.iconFont);
    this.horizontalLayout = ((LinearLayout)rootView.findViewById(R.id.attendees_horizontal_layout));
    this.attendeesCard.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent = new Intent();
        // The target component is the package name plus ".activities." plus the simple class name.
        // AttendeesListActivity must therefore sit in that subpackage of the app's package.
        intent.setComponent(new ComponentName(AttendeesPreviewFragment.this.activity.getPackageName(), AttendeesPreviewFragment.this.activity.getPackageName() + ".activities." + AttendeesListActivity.class.getSimpleName()));
        intent.putExtra(AttendeesPreviewFragment.this.getString(R.string.const_attendees), AttendeesPreviewFragment.this.attendees);
        intent.putExtra(AttendeesPreviewFragment.this.getString(R.string.event_basic), AttendeesPreviewFragment.this.event);
        AttendeesPreviewFragment.this.startActivity(intent);
        AttendeesPreviewFragment.this.activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
      }
    });
    Bundle arguments = getArguments();
    // Saved state takes priority. Arguments supply only the event, so attendees are not set on a
    // first creation.
    if (savedInstanceState != null)
    {
      this.event = ((Event2)savedInstanceState.getSerializable(this.activity.getString(R.string.event_basic)));
      this.attendees = ((ArrayList)savedInstanceState.getSerializable(this.activity.getString(R.string.const_attendees)));
    }
    else if (arguments != null)
    {
      this.event = ((Event2)arguments.getSerializable(this.activity.getString(R.string.event_basic)));
    }
    // Attendees that are already available are drawn at once and no loader is created.
    if ((this.attendees != null) && (this.attendees.size() > 0))
    {
      showAttendeePreview();
    }
    else if (isAdded())
    {
      final AttendeesLoader attendeesLoader = new AttendeesLoader(this.activity, this.event.name, 1);
      // Show cached attendees first, then fetch fresh ones if the cache is stale
      if (AppUtils.isNotBlank(SessionStore.getEventId(this.activity)))
      {
        // The cached read uses the event name with "/attendees" appended and a maximum age in
        // minutes taken from the update_minutes resource.
        attendeesLoader.setEventName(this.event.name + "/attendees");
        attendeesLoader.setMaxAgeMinutes(this.activity.getResources().getInteger(R.integer.update_minutes));
        attendeesLoader.refresh();
        this.attendees = attendeesLoader.attendees;
        if ((this.attendees != null) && (this.attendees.size() > 0))
          showAttendeePreview();
      }
      // A network fetch happens only when online and when the loader reports its data as stale, so
      // a fresh cache needs no request.
      if ((isOnline()) && (attendeesLoader.isStale()))
      {
        attendeesLoader.setListener(new BooleanCallback()
        {
          @Override
          public void onResult(boolean success)
          {
            // The callback may arrive after the fragment is detached; views are then left alone. A
            // failed fetch keeps whatever was already drawn.
            if ((!AttendeesPreviewFragment.this.isAdded()) || (!success))
              return;
            AttendeesPreviewFragment.this.attendees = attendeesLoader.attendees;
            if ((AttendeesPreviewFragment.this.attendees != null) && (AttendeesPreviewFragment.this.attendees.size() > 0))
            {
              AttendeesPreviewFragment.this.showAttendeePreview();
              return;
            }
            // A successful fetch that returns no attendees hides the whole card.
            AttendeesPreviewFragment.this.attendeesCard.setVisibility(View.GONE);
          }
        });
        attendeesLoader.fetch();
      }
    }
    return rootView;
  }
  final void showAttendeePreview()
  {
    // Old avatars are cleared first, because this can run twice: once from the cache and again
    // after the fetch.
    this.horizontalLayout.removeAllViews();
    // Room for the avatars is the screen width minus two paddings. The width of the count text is
    // subtracted after it has been measured.
    int availableWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth() - this.resources.getDimensionPixelSize(R.dimen.padding_4) - this.resources.getDimensionPixelSize(R.dimen.padding_16);
    // The singular or plural label is chosen from the event's attendeeCount, not from the size of
    // the attendees list.
    if (this.event.attendeeCount == 1)
      this.rsvpCount.setText(Html.fromHtml("<b>" + this.event.attendeeCount + "</b> <font color='#999999'>" + this.activity.getString(R.string.person_attending) + "</font>"));
    else
      this.rsvpCount.setText(Html.fromHtml("<b>" + this.event.attendeeCount + "</b> <font color='#999999'>" + this.activity.getString(R.string.people_attending) + "</font>"));
    // measure(0, 0) uses UNSPECIFIED in both directions, which gives the text's natural width.
    this.rsvpCount.measure(0, 0);
    int imagesWidth = availableWidth - this.rsvpCount.getMeasuredWidth();
    int count = this.attendees.size();
    if (count > 7)
      this.networkLayout.setVisibility(View.VISIBLE);
    // With more than four attendees, the "more" indicator is shown, one avatar width is reserved
    // for it, and only four avatars are tried. For example, with 1000 px available, a 300 px count
    // and 100 px avatars, imagesWidth falls from 700 to 600.
    if (count > 4)
    {
      this.moreAttendees.setVisibility(View.VISIBLE);
      imagesWidth -= this.resources.getDimensionPixelSize(R.dimen.attendee_preview);
      count = 4;
    }
    if (count > 0)
    {
      int usedWidth = 0;
      // Only the avatars that fit beside the attendee count are added
      for (int index = 0; index < count; index++)
      {
        UserItem userItem = this.attendees.get(index);
        ImageView imageView = (ImageView)this.inflater.inflate(R.layout.attendee_imageview, null).findViewById(R.id.user_image);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.previewSize, this.previewSize);
        if (index != 0)
          layoutParams.setMargins(this.resources.getDimensionPixelSize(R.dimen.attendee_margin), 0, 0, 0);
        imageView.setLayoutParams(layoutParams);
        // The image URL is read from the user's description field.
        this.imageLoader.displayImage(userItem.user.description, imageView, this.displayOptions);
        usedWidth += this.previewSize;
        // An avatar is added only while the running total stays strictly below imagesWidth, and
        // margins are not counted. With 100 px avatars and imagesWidth 250, the totals 100 and 200
        // fit, but the third, at 300, is left out.
        if (usedWidth < imagesWidth)
          this.horizontalLayout.addView(imageView);
      }
    }
  }
}
