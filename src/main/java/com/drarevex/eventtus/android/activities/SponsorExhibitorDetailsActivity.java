/*
 * Base detail screen for a sponsor or an exhibitor. onCreate builds the shared image options and
 * icon font, inflates sponsor_exhibitor_details, and reads the event and hashtag from the intent.
 * Subclasses then call bindDetails to fill the header and contact rows, and loadLinks to fetch
 * extra links; a successful fetch stores them and calls showLinks. Contact rows and link rows both
 * use sponsor_link_layout with a glyph drawn in the icon font. The menu shows only a share item,
 * whose click calls share() for the subclass to fill in.
 */
package com.drarevex.eventtus.android.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.ExhibitorLinksLoader;
import com.drarevex.eventtus.android.models.Category;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class SponsorExhibitorDetailsActivity extends KitkatStatusBarActivity{
	
	/**
	 * The order matters: bindDetails pairs contacts[i] with linkTypes[i], so callers pass
	 * telephone, email and website values in that order.
	 */
	protected String[] linkTypes = {"telephone", "email", "website"};
	protected LinearLayout linksContainer;
	protected DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader;
	
	/**
	 * Set only by the loadLinks callback once it has a non-empty result; showLinks reads it, so it
	 * must not run before that.
	 */
	protected ArrayList<Category> links;
	protected TextView linksTitle;
	
	/**
	 * Loaded once in onCreate and reused by every icon view; the icon_* strings are glyphs in this
	 * font.
	 */
	protected Typeface iconTypeface;
	
	protected ScrollView rootView;
	protected LinearLayout contactsContainer;
	protected Event2 event;
	/**
	 * Null when the launching intent has no hashtag extra.
	 */
	protected String hashtag;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// On API 19 and above, contentLayoutParams from the base class is applied again after each
		// rotation.
		if (Build.VERSION.SDK_INT >= 19) {
			rootView.setLayoutParams(contentLayoutParams);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		imageLoader = ImageLoader.getInstance();
		
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Logos get rounded corners with a radius of padding_2 in pixels and are cached in memory
		// and on disk; a placeholder shows while one loads.
		builder.displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.padding_2)));
		builder.cacheInMemory(true);
		DisplayImageOptions.Builder optionsBuilder = builder.cacheOnDisk(true);
		optionsBuilder.showImageOnLoading(R.drawable.rounded_background);
		// EXACTLY_STRETCHED scales the image to the target size. RGB_565 stores 2 bytes per pixel
		// with no alpha, half the memory of ARGB_8888.
		optionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		optionsBuilder.considerExifParams(true);
		displayOptions = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		iconTypeface=Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		
		// Subclasses are opened with the event under event_basic and its hashtag under hashtag.
		setContentView(R.layout.sponsor_exhibitor_details);
		rootView = (ScrollView)findViewById(R.id.root);
		contactsContainer = (LinearLayout)findViewById(R.id.contacts_container);
		linksContainer = (LinearLayout)findViewById(R.id.links_container);
		linksTitle = (TextView)findViewById(R.id.links_title);
		event = (Event2)getIntent().getSerializableExtra(getString(R.string.event_basic));
		hashtag = getIntent().getStringExtra(getString(R.string.hashtag));
		if (Build.VERSION.SDK_INT >= 19) {
			rootView.setLayoutParams(contentLayoutParams);
		}
	}
	
	/**
	 * Builds a plain-text share. The text is "Check out <shareIdentifier> at <logoName>", then "
	 * #<eventHashTag>" only when the hashtag is not blank, then a link whose path ends
	 * event/<eventName>/<name>/<shareType>.
	 */
	public void invokeShare(int shareType, String eventHashTag, String shareIdentifier, String logoName, String name, String eventName)
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		if(AppUtils.isNotBlank(eventHashTag))
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out "+shareIdentifier+" at "+logoName +" #"+eventHashTag+" http://app-share.example/event/"+eventName+"/"+name+"/"+shareType);
		else
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out "+shareIdentifier+" at "+logoName +" http://app-share.example/event/"+eventName+"/"+name+"/"+shareType);
		// Wrapping the intent in a chooser makes the app picker show on every share.
		startActivity(Intent.createChooser(shareIntent, "Share"));
	}
	
	public final void openLink(String link){
		try
		{
			new StringBuilder().append(link.toLowerCase());
			// The link is opened as given, path and query case kept. A null link, or a link that
			// no app can handle, throws, and the exception is caught and only logged.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Finds every app that handles a mailto SENDTO, then copies originalIntent once per app,
	 * pinned to that app's package. The chooser therefore lists only mail apps. With none
	 * installed, a plain chooser of originalIntent is returned.
	 */
	public final Intent createEmailChooser(Intent originalIntent, CharSequence title){
		Stack<Intent> targetedShareIntents = new Stack<Intent>();
    	
	    // This intent is only used to ask which apps handle mailto; it is never started.
	    Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
	        "mailto", "info@domain.com", null));
	
	    List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(emailIntent, 0);
	    for (Iterator<ResolveInfo> i = resInfos.iterator(); i.hasNext();)
	    {
	        ResolveInfo info = i.next();
	        
	        Intent targetedShareIntent = new Intent(originalIntent);    
	
	        targetedShareIntent.setPackage(info.activityInfo.packageName);
	        targetedShareIntents.add(targetedShareIntent);
	    }
	
	    Intent chooserIntent;
		if (!targetedShareIntents.isEmpty())
		{
			// Stack is a Vector, so remove(0) takes the first intent added, not the top. The
			// remaining ones become EXTRA_INITIAL_INTENTS and are listed beside it.
			chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), title);
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
		}
		else 
		{
			chooserIntent = Intent.createChooser(originalIntent, title);
		}
	    return chooserIntent;
    }
	
	/**
	 * Rows are appended without clearing linksContainer, so each call adds another full set.
	 */
	protected final void showLinks(){
		findViewById(R.id.link_sep).setVisibility(View.VISIBLE);
		linksTitle.setVisibility(View.VISIBLE);
		for(int i = 0; i < links.size(); i++) {
			Category link = links.get(i);
            View inflatedLayout= getLayoutInflater().inflate(R.layout.sponsor_link_layout, null);
            TextView linkIcon = (TextView)inflatedLayout.findViewById(R.id.link_icon);
            // Each link arrives as a Category: its color field is drawn as the icon glyph and its
            // slug as the text.
            linkIcon.setText(link.color);
            linkIcon.setTypeface(iconTypeface);
            TextView linkText = (TextView)inflatedLayout.findViewById(R.id.link);
            linkText.setText(link.slug);
            // Only the text view is clickable here, unlike addRow, which makes the whole row
            // clickable.
            linkText.setOnClickListener(new SponsorLinkClickListener(this, link));
            linksContainer.addView(inflatedLayout);
        }
	}
	
	/**
	 * Fills the views shared by both screens; a blank text leaves its view hidden. The contact
	 * rows are rebuilt on each call: one per non-blank value of contacts, in the order of
	 * linkTypes, then the material row when materialLink is not blank.
	 */
	protected final void bindDetails(String name, String logo, String headline, String category, String booth, String bio, String[] contacts, String materialLabel, final String materialLink){
		getSupportActionBar().setTitle(name);
		imageLoader.displayImage(logo, (ImageView)findViewById(R.id.logo), displayOptions);
		((TextView)findViewById(R.id.name)).setText(name);
		showText(R.id.headline, headline);
		showText(R.id.category, category);
		// The blank check uses the raw booth value, because the prefixed label would never be
		// blank.
		if (AppUtils.isNotBlank(booth))
			showText(R.id.booth, getString(R.string.booth) + " " + booth);
		showText(R.id.bio, bio);
		
		// Clearing first means a repeated bindDetails replaces the rows instead of adding to them.
		contactsContainer.removeAllViews();
		for (int i = 0; i < linkTypes.length; i++) {
			// contacts is read at indexes 0 to 2, so an array shorter than linkTypes throws
			// ArrayIndexOutOfBoundsException.
			if (AppUtils.isNotBlank(contacts[i])) addContact(linkTypes[i], contacts[i], name);
		}
		if (AppUtils.isNotBlank(materialLink)) {
			// When the label is blank, the row shows the link itself.
			addRow(getString(R.string.icon_download), AppUtils.isNotBlank(materialLabel) ? materialLabel : materialLink, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openLink(materialLink);
				}
			});
		}
	}
	
	/**
	 * type is one of linkTypes: a telephone number dials, an email address opens the mail apps
	 * (under the title name), a website opens in the browser.
	 */
	protected final void addContact(String type, final String value, final String name){
		// Only "telephone" and "email" are matched; any other type, including "website", takes the
		// browser branch.
		if (type.equals("telephone")) {
			addRow(getString(R.string.icon_phone), value, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call, so no call permission is needed.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", value, null)));
				}
			});
		} else if (type.equals("email")) {
			addRow(getString(R.string.icon_envelope), value, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The mail chooser is titled with the sponsor's or exhibitor's name.
					startActivity(createEmailChooser(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", value, null)), name));
				}
			});
		} else {
			addRow(getString(R.string.icon_globe), value, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openLink(value);
				}
			});
		}
	}
	
	/**
	 * Adds a sponsor_link_layout row with an icon glyph and a text.
	 */
	protected final void addRow(String icon, String text, View.OnClickListener listener){
		View row = getLayoutInflater().inflate(R.layout.sponsor_link_layout, null);
		TextView iconView = (TextView)row.findViewById(R.id.link_icon);
		iconView.setText(icon);
		iconView.setTypeface(iconTypeface);
		((TextView)row.findViewById(R.id.link)).setText(text);
		// The listener sits on the whole row, so a tap on the icon works too.
		row.setOnClickListener(listener);
		contactsContainer.addView(row);
	}
	
	/**
	 * A blank text leaves the view hidden.
	 */
	private void showText(int viewId, String text){
		// A blank text leaves the view as the layout defined it.
		if (AppUtils.isNotBlank(text)) {
			TextView textView = (TextView)findViewById(viewId);
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The links endpoint serves sponsors and exhibitors; the path segment type ("sponsors" or
	 * "exhibitors") picks whose list.
	 */
	protected final void loadLinks(int id, String type){
		// event comes from the intent in onCreate, so that extra must be present before this is
		// called.
		final ExhibitorLinksLoader loader = new ExhibitorLinksLoader(this, event.name, id, type);
		loader.setListener(new BooleanCallback() {
			@Override
			public void onResult(boolean result) {
				// A failed fetch or an empty list leaves the links separator and title hidden.
				if (result && loader.links != null && !loader.links.isEmpty()) {
					links = loader.links;
					showLinks();
				}
			}
		});
		loader.loadLinks();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// The timeline menu is reused. The filter and delete items are hidden and share is the
		// only one left.
		getMenuInflater().inflate(R.menu.timeline_items_menu, menu);
		// Only the share item is used here.
		menu.findItem(R.id.action_filter).setVisible(false);
		menu.findItem(R.id.delete_item).setVisible(false);
		RelativeLayout menuItem = (RelativeLayout)MenuItemCompat.getActionView(menu.findItem(R.id.share_item));
		TextView shareIcon = (TextView)menuItem.findViewById(R.id.actionbar_menu_icon);
		shareIcon.setText(resources.getString(R.string.icon_share_2));
		shareIcon.setTypeface(iconTypeface);
		shareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		// super is not called; returning true shows the menu built here.
		return true;
	}
	
	/**
	 * The share item's click; each subclass shares its own sponsor or exhibitor.
	 */
	protected void share(){
	}
}
