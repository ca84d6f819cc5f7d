/*
 * Shows a horizontal strip of exhibitor cards for one event, with a spinner and a message area for
 * empty or failed loads. onCreateView builds the views and restores the event and list from saved
 * state, or reads the event from arguments. It then either draws a saved list at once or asks an
 * ExhibitorsLoader for data: whatever the loader returns after refresh is drawn first, and a
 * network fetch follows when the loader reports itself stale. ExhibitorsLoadListener and the two
 * click listeners work through this fragment's package-private fields.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.loaders.ExhibitorsLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.PlaceInfo;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.util.ArrayList;

public class ExhibitorsFragment extends BaseFragment {

    Activity activity;

    ArrayList<PlaceInfo> exhibitors;

    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    Event2 event;

    ProgressBar progressBar;
    TextView seeMoreView, messageView, iconView;
    View messageLayout;
    Typeface iconTypeface;
    HorizontalScrollView scrollView;
    LinearLayout container;
    LayoutInflater inflater;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The event and the list go under resource-string keys that onCreateView reads back, so
        // after recreation a non-empty saved list is redrawn without touching the loader.
        outState.putSerializable(getString(R.string.event_basic), event);
        outState.putSerializable(getString(R.string.const_exhibitors), exhibitors);
    }



    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle savedInstanceState) {
        inflater = i;
        View contentView = inflater.inflate(R.layout.event_details_exhibitors_layout, container, false);

        activity = getActivity();

        iconTypeface = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");

        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, stretched to the view's exact size and decoded
        // as RGB_565 with EXIF orientation applied, and a rounded placeholder shows while each one
        // loads.
        DisplayImageOptions.Builder imageOptionsBuilder = new DisplayImageOptions.Builder();
        imageOptionsBuilder.cacheInMemory(true);
        imageOptionsBuilder = imageOptionsBuilder.cacheOnDisk(true);
        imageOptionsBuilder.showImageOnLoading(R.drawable.rounded_background);
        imageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        imageOptionsBuilder.considerExifParams(true);
        displayOptions = imageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();

        progressBar = (ProgressBar) contentView.findViewById(R.id.exhibitor_progressbar);
        // On KITKAT and later, LightingColorFilter multiplies each pixel's RGB by black, zeroing
        // it, and then adds main_color, so the spinner draws in exactly main_color; older versions
        // instead multiply the drawable's colours by main_color.
        if (android.os.Build.VERSION.SDK_INT  >= Build.VERSION_CODES.KITKAT){
            progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, activity.getResources().getColor(R.color.main_color)));
        } else{
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
        }


        seeMoreView = (TextView) contentView.findViewById(R.id.exhibitors_seemore);
        messageView = (TextView) contentView.findViewById(R.id.exhibitor_Text);
        messageLayout = contentView.findViewById(R.id.exhibitor_msg_layout);
        iconView = (TextView)contentView.findViewById(R.id.exhibitor_icon);
        iconView.setTypeface(iconTypeface);

        scrollView = (HorizontalScrollView) contentView.findViewById(R.id.exhibitors_layout);
        this.container = (LinearLayout) contentView.findViewById(R.id.linear);
        View card = contentView.findViewById(R.id.exhibitor_Card);
        card.setOnClickListener(new OpenExhibitorsClickListener(this));

        Bundle args = getArguments();

        if (savedInstanceState != null) {
            // Restore the event and its exhibitors.
            event = (Event2) savedInstanceState.getSerializable(activity.getString(R.string.event_basic));
            exhibitors = (ArrayList<PlaceInfo>) savedInstanceState.getSerializable(activity.getString(R.string.const_exhibitors));
        } else if (args!=null){
            event = (Event2) args.getSerializable(activity.getString(R.string.event_basic));
        }

        if (exhibitors!=null && exhibitors.size()>0){
            populateExhibitors();
        } else {
            if (isAdded()){
                progressBar.setVisibility(View.VISIBLE);
                messageLayout.setVisibility(View.GONE);
                // After refresh, any exhibitors the loader returns are drawn at once, but only
                // when SessionStore has a non-blank event id; the loader's event name gets the
                // exhibitors suffix, and its maximum age comes from the update_minutes resource.
                ExhibitorsLoader loader = new ExhibitorsLoader(activity, this.event.name, 1, 5);
                if (AppUtils.isNotBlank(SessionStore.getEventId(activity))){
                    loader.setEventName(this.event.name + "/exhibitors");
                    loader.setMaxAgeMinutes(getResources().getInteger(R.integer.update_minutes));
                    loader.refresh();
                    exhibitors = loader.getExhibitors();
                    if (exhibitors!=null && exhibitors.size()>0){
                        populateExhibitors();
                    }
                }

                // When online, a stale loader starts a fetch with ExhibitorsLoadListener, while a
                // fresh one just hides the spinner. When offline, the no-internet message appears
                // only if nothing was drawn, so a list that is already on screen stays untouched.
                if (isOnline()){
                    // refresh from network
                    if (loader.isStale()){
                        loader.setListener(new ExhibitorsLoadListener(this, loader));
                        loader.fetch();
                    } else{
                        progressBar.setVisibility(View.GONE);
                    }
                } else if (exhibitors==null || exhibitors.size()==0){ // show message only if there are no recent exhibitors
                    messageLayout.setVisibility(View.VISIBLE);
                    iconView.setText(getString(R.string.icon_cloud));
                    messageView.setText(getString(R.string.no_internet_msg_tap));
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
        return contentView;
    }



    /**
     * Redraws the strip from exhibitors, which must be non-null. It serves saved, early and
     * fetched lists alike, and it also reveals the scroll view and the see-more label while hiding
     * the spinner.
     */
    final void populateExhibitors(){
        scrollView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        seeMoreView.setVisibility(View.VISIBLE);

        // Clearing first stops a second call, such as early data followed by fetched data, from
        // doubling the cards.
        container.removeAllViews();

        for (int i=0; i<exhibitors.size(); i++){
            PlaceInfo exhibitor = exhibitors.get(i);
            View view = inflater.inflate(R.layout.exhibitor_preview_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            // The exhibitor's zip field supplies the image URI, id fills the name text and name
            // fills the category text; each card passes its own exhibitor to the details listener.
            imageLoader.displayImage(exhibitor.zip, imageView, displayOptions);
            TextView nameView = (TextView) view.findViewById(R.id.exhibitor_name);
            TextView categoryView = (TextView) view.findViewById(R.id.exhibitor_cat);
            nameView.setText(exhibitor.id);
            categoryView.setText(exhibitor.name);
            view.setOnClickListener(new OpenExhibitorDetailsClickListener(this, exhibitor));
            container.addView(view);
        }
    }


}
