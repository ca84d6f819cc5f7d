package com.drarevex.eventtus.android.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.Category;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Shared base for sponsor and exhibitor detail screens. Subclasses must set links, linksTitle and
 * linksContainer before calling showLinks.
 */
public class SponsorExhibitorDetailsActivity extends KitkatStatusBarActivity{
	
	protected String[] linkTypes = {"telephone", "email", "website"};
	protected LinearLayout linksContainer;
	protected DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader;
	
	protected ArrayList<Category> links;
	protected TextView linksTitle;
	
	protected Typeface iconTypeface;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		imageLoader = ImageLoader.getInstance();
		
		// The display options are built once here, and subclasses reuse them through
		// displayOptions.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.padding_2)));
		builder.cacheInMemory(true);
		DisplayImageOptions.Builder optionsBuilder = builder.cacheOnDisk(true);
		optionsBuilder.showImageOnLoading(R.drawable.rounded_background);
		optionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		optionsBuilder.considerExifParams(true);
		displayOptions = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// The icon font must exist in assets, or createFromAsset throws. Link icons are glyph
		// characters taken from link.color and drawn in this font.
		iconTypeface=Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
	}
	
	/**
	 * Builds text such as "Check out X at Y #tag" followed by the share link made of eventName,
	 * name and shareType. The hashtag part is dropped when eventHashTag is blank.
	 */
	public void invokeShare(int shareType, String eventHashTag, String shareIdentifier, String logoName, String name, String eventName)
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		if(AppUtils.isNotBlank(eventHashTag))
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out "+shareIdentifier+" at "+logoName +" #"+eventHashTag+" http://app-share.example/event/"+eventName+"/"+name+"/"+shareType);
		else
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out "+shareIdentifier+" at "+logoName +" http://app-share.example/event/"+eventName+"/"+name+"/"+shareType);
		startActivity(Intent.createChooser(shareIntent, "Share"));
	}
	
	public final void openLink(String link){
		try
		{
			new StringBuilder().append(link.toLowerCase());
			// The whole link is lower-cased, path and query included. A null link, or a link that
			// no app can handle, throws, and the exception is caught and only logged.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.toLowerCase())));
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds a chooser limited to apps that handle mailto, each getting a copy of originalIntent
	 * pinned to its package. For example, with three mail apps the first becomes the chooser
	 * target and the other two go into EXTRA_INITIAL_INTENTS.
	 */
	public final Intent createEmailChooser(Intent originalIntent, CharSequence title){
		Stack<Intent> targetedShareIntents = new Stack<Intent>();
    	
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
			// remove(0) takes the first app that was added, so it is not offered twice.
			chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), title);
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
		}
		else 
		{
			// With no mail app installed, the chooser falls back to every app that handles
			// originalIntent.
			chooserIntent = Intent.createChooser(originalIntent, title);
		}
	    return chooserIntent;
    }
	
	/**
	 * Each call appends a new row per link, so calling it twice shows every link twice. A null
	 * links list throws NullPointerException.
	 */
	protected final void showLinks(){
		findViewById(R.id.link_sep).setVisibility(View.VISIBLE);
		linksTitle.setVisibility(View.VISIBLE);
		for(int i = 0; i < links.size(); i++) {
			Category link = links.get(i);
            View inflatedLayout= getLayoutInflater().inflate(R.layout.sponsor_link_layout, null);
            TextView linkIcon = (TextView)inflatedLayout.findViewById(R.id.link_icon);
            linkIcon.setText(link.color);
            linkIcon.setTypeface(iconTypeface);
            TextView linkText = (TextView)inflatedLayout.findViewById(R.id.link);
            // slug is both the text shown and the target that the click opens.
            linkText.setText(link.slug);
            linkText.setOnClickListener(new SponsorExhibitorDetailsActivity$1(this, link));
            linksContainer.addView(inflatedLayout);
        }
	}
}
