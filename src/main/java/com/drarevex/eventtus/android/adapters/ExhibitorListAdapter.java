/*
 * Shows an event's exhibitors as rows and loads further pages, either of the plain listing or of
 * results for a search keyword. Each row shows the exhibitor's texts, with empty strings for blank
 * values, and an image from the shared image loader. Tapping a row opens the exhibitor details
 * screen with the event, exhibitor and hashtag attached. Drawing the last row of a list of at
 * least pageSize items starts one ExhibitorsLoader request, whose results are appended to the list
 * getCount reads. Plain and search paging use separate page counters and end flags, and loading
 * allows one request at a time.
 */
package com.drarevex.eventtus.android.adapters;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.ExhibitorDetailsActivity;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.ExhibitorsLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.PlaceInfo;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;

public final class ExhibitorListAdapter extends ArrayAdapter<PlaceInfo> {

	/**
	 * Last plain-listing page loaded. It is incremented before each request, so the first fetch
	 * asks for page 2.
	 */
	int page =1;
	int pageSize=30;

	/**
	 * Works like page but counts keyword-search pages, independently of the plain listing.
	 */
	int searchPage = 1;
	boolean hasMorePages=true;
	boolean hasMoreSearchResults=true;
	boolean loading = false;

	private LayoutInflater inflater;
	public ArrayList<PlaceInfo> exhibitors;

	/**
	 * Assigned from outside. When it is not blank, the next request searches for it instead of
	 * loading the plain listing.
	 */
	public String keyword;
	Event2 event;
	Context context;
	String hashtag;

	ImageLoader imageLoader; 
	DisplayImageOptions displayOptions;
	int imageSize;


	public ExhibitorListAdapter(Context context, ArrayList<PlaceInfo> exhibitors, Event2 event, String hashtag) {
		super(context, 0, exhibitors);
		this.event = event;
		this.hashtag= hashtag;
		this.context=context;
		Resources resources = context.getResources();
		imageSize=resources.getDimensionPixelSize(R.dimen.user_listing_image_size);

		// Get singleton instance of the image loader
		imageLoader = ImageLoader.getInstance();
		int padding = resources.getDimensionPixelSize(R.dimen.padding_2);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Same image settings as the event list: corners of padding_2 pixels, memory and disk
		// caching, a placeholder while loading, and RGB_565 decoding.
		builder.displayer(new RoundedBitmapDisplayer(padding));
		builder.cacheInMemory(true);
		DisplayImageOptions.Builder options = builder.cacheOnDisk(true);
		options.showImageOnLoading(R.drawable.rounded_background);
		options.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		options.considerExifParams(true);
		displayOptions = options.bitmapConfig(Bitmap.Config.RGB_565).build();

		this.exhibitors = exhibitors;
		inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View exhibitorView, ViewGroup parent) {
		final ExhibitorViewHolder holder;
		if (exhibitorView == null ) {
			exhibitorView = inflater.inflate(R.layout.exhibitor_list_item, null);
			holder = new ExhibitorViewHolder();
			holder.nameText = (TextView)exhibitorView.findViewById(R.id.user_name);
			holder.image = (ImageView)exhibitorView.findViewById(R.id.user_image);
			holder.boothText = (TextView)exhibitorView.findViewById(R.id.booth);
			holder.headlineText = (TextView)exhibitorView.findViewById(R.id.headline);
			holder.progressBar = (ProgressBar) exhibitorView.findViewById(R.id.progressBar1);

			// On KitKat and up the spinner becomes solid main_color, because the filter multiplies
			// by black and adds the color. Older versions multiply the drawable by main_color.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
				LightingColorFilter lightingColorFilter2 = new LightingColorFilter(Color.BLACK, context.getResources().getColor(R.color.main_color));
				holder.progressBar.getIndeterminateDrawable().setColorFilter(lightingColorFilter2);
			    } else {
			        holder.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.main_color), android.graphics.PorterDuff.Mode.MULTIPLY);
			    }

			exhibitorView.setTag(holder);
		} else {
			// reuse view
			holder = (ExhibitorViewHolder) exhibitorView.getTag();
		}

		final PlaceInfo exhibitor = exhibitors.get(position);

		// Blank values are written as empty strings so a recycled row never keeps the previous
		// exhibitor's text.
		if(AppUtils.isNotBlank(exhibitor.id)) {
			holder.nameText.setText(exhibitor.id);
		} else {
			holder.nameText.setText("");
		}

		imageLoader.displayImage(exhibitor.zip,holder.image, displayOptions);

		if(AppUtils.isNotBlank(exhibitor.website))
			holder.boothText.setText(exhibitor.website);
		else
			holder.boothText.setText("");

		if(AppUtils.isNotBlank(exhibitor.country))
			holder.headlineText.setText(exhibitor.country);
		else
			holder.headlineText.setText("");


		exhibitorView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent profileIntent = new Intent();
				// The target is named by a class-name string built from the app's package name. It
				// resolves only when that package name is the prefix of the activities package.
				profileIntent.setComponent(new ComponentName(context.getPackageName(),context.getPackageName()
						+".activities."+ExhibitorDetailsActivity.class.getSimpleName()));

				profileIntent.putExtra(context.getString(R.string.event_basic), event);
				profileIntent.putExtra(context.getString(R.string.const_exhibitors), exhibitor);
				profileIntent.putExtra(context.getString(R.string.hashtag), hashtag);
				context.startActivity(profileIntent);
			}
		});

		// Paging only starts once the list holds at least pageSize items. Example: with 30
		// exhibitors, drawing position 29 requests page 2 with 30 per page, while a list of 12
		// never pages.
		if(position==getCount()-1&&getCount()>=pageSize) {
			// The bar shows and requests continue while either the plain listing or the search
			// still has pages.
			if(hasMorePages || hasMoreSearchResults){
				holder.progressBar.setVisibility(View.VISIBLE);
				if(!loading) {
					loading = true;
					final ExhibitorsLoader userListLoader;
					// The mode is fixed here so the callback rolls back whichever counter was
					// actually incremented.
					final boolean searching = AppUtils.isNotBlank(keyword);
					if(searching)
						userListLoader=new ExhibitorsLoader(context, event.name, ++searchPage, pageSize,keyword);
					else
						userListLoader=new ExhibitorsLoader(context, event.name, ++page, pageSize);


					userListLoader.setCallback(new BooleanCallback() {
						@Override
						public void onResult(boolean success) {
							holder.progressBar.setVisibility(View.GONE);
							loading=false;
							// A failed page is asked for again by the next request.
							if(!success) {
								if(searching)
									searchPage--;
								else
									page--;
							}

							if(success) {
								ArrayList<PlaceInfo> companyUsers = userListLoader.getExhibitors();
								exhibitors.addAll(companyUsers);
								// An empty page ends paging for the mode chosen by keyword as it
								// stands when the result arrives, not when the request was made.
								if(companyUsers!=null && companyUsers.size() > 0){
									ExhibitorListAdapter.this.notifyDataSetChanged();
								} else {
									if(AppUtils.isBlank(keyword))
										hasMorePages=false;
									else
										hasMoreSearchResults=false;
								}
							}							
						}

					});
					userListLoader.load();	
				}
			}else{
				// A recycled row may still show the bar, so it is hidden when paging has ended.
				holder.progressBar.setVisibility(View.GONE);
			}	
		}else{
			holder.progressBar.setVisibility(View.GONE);
		}	
		return exhibitorView;
	}

	@Override
	public int getCount() {
		// Reads the same list the rows are taken from, so appended exhibitors become rows once
		// notifyDataSetChanged runs.
		return exhibitors.size();
	}
}
