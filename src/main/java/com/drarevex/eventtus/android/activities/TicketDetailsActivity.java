/*
 * Shows one ticket with its event, read from the launching intent's extras. onCreate picks one of
 * two modes: with the ticket extra present, it builds image-loading options, finds every view and
 * fills them from the event and ticket; without it, it only stores a ticket id. The scroll view
 * gets the layout parameters inherited from KitkatStatusBarActivity, both at creation and on
 * configuration change. openEvent reuses the stored event to open its details screen.
 */
package com.drarevex.eventtus.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventItem;

public class TicketDetailsActivity extends KitkatStatusBarActivity {
	Event2 event;
	EventItem ticket;
	ImageView eventImage, barcodeImage;
	TextView eventName, nameView, confValue, statusIcon, attendeeName, emailView
	, codeView, priceView;
	ProgressBar progressBar;

	DisplayImageOptions eventImageOptions;
	ImageLoader imageLoader;
	String ticketId;
	ScrollView scrollView;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Repeats the KitKat-and-later step that ends onCreate, so the scroll view keeps the
		// inherited content layout after rotation or other configuration changes.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			scrollView.setLayoutParams(contentLayoutParams);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.ticket_details);

		scrollView = (ScrollView)findViewById(R.id.parent);


		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			event = (Event2) bundle.getSerializable(getString(R.string.event_basic));
			// The ticket extra selects the mode: with it the whole screen is filled below;
			// otherwise only the ticket id branch can run.
			boolean isSenderLiving = bundle.containsKey(getString(R.string.const_ticket));

			if(isSenderLiving){
				ticket = (EventItem) bundle.get(getString(R.string.const_ticket));
				// Requires the event_basic extra whenever the ticket extra is present, since event
				// fields are read with no null check.
				getSupportActionBar().setTitle(event.id);
				
				/*Set up image options for the event image*/
				DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				// Corners are rounded with a radius of padding_2 converted to pixels.
				builder.displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.padding_2)));
				builder.cacheInMemory(true);
				builder = builder.cacheOnDisk(true);
				// Stretches the bitmap to exactly fill the image view rather than keeping its
				// aspect ratio.
				builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
				builder.showImageOnLoading(R.drawable.rounded_background);
				builder.considerExifParams(true);
				// RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, so a 400x300 image
				// takes 240,000 bytes instead of 480,000.
				eventImageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
				
				
				/*Set up image options for the barcode image*/
				builder = new DisplayImageOptions.Builder();
				builder.cacheInMemory(true);
				builder = builder.cacheOnDisk(true);
				builder.showImageOnLoading(R.drawable.rounded_background);
				builder.considerExifParams(true);
				DisplayImageOptions userImageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

				imageLoader = ImageLoader.getInstance();

				// Icon font assigned to statusIcon below, so its text draws as icon glyphs.
				Typeface roboto = Typeface.createFromAsset(getAssets(),"fontawesome-webfont.ttf");

				eventName = (TextView) findViewById(R.id.event_name);
				confValue = (TextView) findViewById(R.id.conf_value);
				codeView = (TextView) findViewById(R.id.code);
				emailView = (TextView) findViewById(R.id.email);
				attendeeName = (TextView) findViewById(R.id.attendee_name);
				priceView = (TextView) findViewById(R.id.price);
				eventImage = (ImageView) findViewById(R.id.event_image);
				statusIcon = (TextView) findViewById(R.id.status_icon);
				statusIcon.setTypeface(roboto);
				barcodeImage = (ImageView) findViewById(R.id.barcode);
				nameView = (TextView) findViewById(R.id.name);

				// Both loads run asynchronously and show the rounded placeholder until the bitmap
				// arrives; ticket.code serves as the barcode image's URI.
				imageLoader.displayImage(event.website, eventImage,eventImageOptions);
				imageLoader.displayImage(ticket.code, barcodeImage,userImageOptions);

				// Each text view receives one event or ticket field as it stands, with no
				// formatting.
				eventName.setText(event.id);
				priceView.setText(ticket.subtitle);
				nameView.setText(ticket.title);
				confValue.setText(ticket.color);
				codeView.setText(ticket.note);
				attendeeName.setText(ticket.imageUrl);
				emailView.setText(ticket.url);

			} else if(bundle.containsKey(getString(R.string.ticket_id))){
				ticketId = bundle.getString(getString(R.string.ticket_id));

			}

		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			scrollView.setLayoutParams(contentLayoutParams);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// The shared menu's done icon is hidden, and its progress spinner is tinted white.
		getMenuInflater().inflate(R.menu.menu2, menu);
		MenuItem menuItem = menu.findItem(R.id.action_filter);
		RelativeLayout layout = (RelativeLayout)MenuItemCompat.getActionView(menuItem);
		TextView doneIcon = (TextView) layout.findViewById(R.id.done_icon);
		doneIcon.setVisibility(View.GONE);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// LightingColorFilter computes each channel as channel × mul / 255 + add; mul's colour
			// channels are 0, so a red of 200 gives 0 + white's 255, turning every pixel white.
			progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000,resources.getColor(R.color.white)));
		} else {
			// Before KitKat, SRC_IN paints white only where the drawable already has alpha,
			// keeping the spinner's shape.
			progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white),PorterDuff.Mode.SRC_IN);
		}
		return true;
	}
	
	/**
	 * Opens the event details screen with the same event passed under the event_basic key.
	 */
	public void openEvent(View v){
	    Intent i = new Intent(this, EventDetailsActivity.class);
	    i.putExtra(getString(R.string.event_basic),event);
	    startActivity(i);
	}

}
