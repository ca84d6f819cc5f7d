/*
 * Builds the rows of an activity feed list, picking one of four layouts from each item's
 * ActivityType: an event card for share, attend and create items, a text row for follow and
 * check-in items, a recommended event card, and an empty-state row for null items. Each row is
 * filled with HTML text that switches to "You ..." wording when the item's user is the logged-in
 * user, and clicks open event details, a follower list or a profile. When the last row is bound
 * and more pages may exist, a UserFeedLoader or UserActivitiesLoader is started according to
 * feedType. Its callback appends to the shared items list and refreshes the list. The loading flag
 * limits this to one request at a time, and pageId and pageDate carry the feed's paging cursor
 * between requests.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.EventDetailsActivity;
import com.drarevex.eventtus.android.activities.FeedsFollowUsers;
import com.drarevex.eventtus.android.activities.MyProfileActivity;
import com.drarevex.eventtus.android.activities.UserProfileActivity;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.UserActivitiesLoader;
import com.drarevex.eventtus.android.loaders.UserFeedLoader;
import com.drarevex.eventtus.android.models.ActivityType;
import com.drarevex.eventtus.android.models.BaseItem;
import com.drarevex.eventtus.android.models.ContentItem;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventNote;
import com.drarevex.eventtus.android.models.FriendList;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.DateTimeFormat;
import com.drarevex.eventtus.android.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The items field is the same list object passed to the constructor and to super, so pages
 * appended in loader callbacks also change the caller's list.
 */
public final class ActivityFeedAdapter extends com.b.a.a_2 {
	ArrayList<BaseItem> items;
	EventtusApplication app;
	Context context;
	DateTimeFormat helper;
	ImageLoader imageLoader;
	DisplayImageOptions profileImageOptions, eventImageOptions;
	int imageSize;
	LayoutInflater inflater;
	/**
	 * Set again on every call to b and read across its branches; because it is a field, it must be
	 * reassigned before any branch uses it.
	 */
	ActivityType itemType;
	/**
	 * Read only when a type 4 view is inflated, so they must be set before the first null item is
	 * drawn; a reused empty view keeps its text.
	 */
	public String emptyMessage, emptyIcon;
	/**
	 * Paging cursor for the "feed" loader, replaced by the constructor arguments and later by the
	 * loader's lastItemId and lastEventId after each non-empty page.
	 */
	String pageId = "", pageDate = "";
	/**
	 * hasMore stays true until a successful load returns no items; loading is true only while a
	 * request started here is pending.
	 */
	boolean hasMore = true, loading = false;
	boolean ownFeed;
	/**
	 * Compared with "feed" and "activity" to choose the loader; any other value only hides the
	 * spinner on the last row.
	 */
	String feedType;
	
	public ActivityFeedAdapter(Context context, com.b.a.c_2 configuration, ArrayList<BaseItem> objects,String pageID,String pageDate, String feedType, boolean ownFeed) {
		super(context, configuration, objects);
		this.app  = (EventtusApplication) context.getApplicationContext();
		this.ownFeed = ownFeed;
		this.feedType = feedType;
		helper =  new DateTimeFormat();
		Resources resources = context.getResources();
		// Pixel size of a profile image, used below to derive the corner radius.
		imageSize = resources.getDimensionPixelSize(R.dimen.user_listing_image_size);
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.context = context;
    	this.items = objects;
    	imageLoader = ImageLoader.getInstance();
    	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    	// A radius of half the image size turns a square image into a circle, e.g. an 80 px image
    	// gets radius 40.
    	builder.displayer(new RoundedBitmapDisplayer(imageSize / 2));
    	builder.cacheInMemory(true);
    	DisplayImageOptions.Builder profileBuilder = builder.cacheOnDisk(true);
    	profileBuilder.showImageOnLoading(R.drawable.default_profile);
    	profileBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
    	profileBuilder.considerExifParams(true);
    	// RGB_565 stores 2 bytes per pixel and no alpha, half of ARGB_8888, which lowers memory
    	// use for the many feed images.
    	profileImageOptions = profileBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
    	
    	DisplayImageOptions.Builder builder2 = new DisplayImageOptions.Builder();
    	// Event images get only a small corner rounding of padding_2 instead of a circle.
    	builder2.displayer(new RoundedBitmapDisplayer(resources.getDimensionPixelSize(R.dimen.padding_2)));
    	builder2.cacheInMemory(true);
    	DisplayImageOptions.Builder eventBuilder = builder2.cacheOnDisk(true);
    	eventBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
    	eventBuilder.showImageOnLoading(R.drawable.rounded_background);
    	eventBuilder.considerExifParams(true);
    	eventImageOptions = eventBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();

	      this.pageId = pageID;
	      this.pageDate = pageDate;
		}
	
	@Override
	protected View b(final int position, View convertView, ViewGroup parent) {
		final ViewHolder2 holder;
		final User user;
		
		final boolean userIsLoggedUser;
		// A null item stands for the empty-state row. In that case itemType is cleared, because it
		// is a field and would otherwise keep the value from the previous call.
		if(items.get(position) != null) {
		itemType = items.get(position).owner;
		// RECOMMENDED_EVENT items are Event2 objects and are not cast to ContentItem, so they have
		// no user; every other non-null item is read as a ContentItem.
		user =itemType != ActivityType.RECOMMENDED_EVENT ?((ContentItem) items.get(position)).user : null;
		// The user's subtitle is passed as the email to compare, and the same value is shown after
		// "@" in the name header.
		userIsLoggedUser = user!=null ? EventtusApplication.isCurrentUserEmail(user.subtitle) : false;
		}
		else {
			itemType = null;
			user = null;
			userIsLoggedUser = false;
		}
		
		// 4 for null items and for owners outside the known types; see getItemViewType.
		int type = getItemViewType(position);
		// Views are inflated only when none is recycled; a recycled view must have been built for
		// the same type, since the holder fields it provides differ by layout.
		if (convertView == null) {
			holder = new ViewHolder2();
			// The empty row sets no holder fields; its holder is tagged only so that reuse follows
			// the same path.
			if (type == 4) {
				convertView = inflater.inflate(R.layout.empty_view, parent,false);
				TextView text = (TextView) convertView.findViewById(R.id.Text);
				TextView icon = (TextView) convertView.findViewById(R.id.icon);
	        	
	        	// The icon text is a glyph from this asset font, and the font is loaded again each
	        	// time an empty view is inflated.
	        	Typeface font = Typeface.createFromAsset(context.getAssets(),
						"fontawesome-webfont.ttf");
	        	icon.setTypeface(font);
	        	
				text.setText(emptyMessage);
	        	icon.setText(emptyIcon);
				
			}
			else if (type == 1) {
				
				convertView = inflater.inflate(R.layout.user_activity, parent,false);
		        holder.userImage = (ImageView) convertView
		                .findViewById(R.id.user_image);
		        holder.activityDescription = (TextView) convertView
		                .findViewById(R.id.activity_discription);
		        holder.activityTime = (TextView) convertView
		                .findViewById(R.id.activity_time);
		        holder.message = (TextView) convertView
		                .findViewById(R.id.msg);
		        holder.userDisplay = (TextView) convertView
		                .findViewById(R.id.user_display);
		        holder.progressBar =	(ProgressBar) convertView
			                .findViewById(R.id.progressBar1);
		        // LightingColorFilter gives src times mul plus add, so a black multiplier clears
		        // the drawable's color and leaves main_color; before API 19 a MULTIPLY tint is
		        // used instead.
		        if (android.os.Build.VERSION.SDK_INT >= 19) 
	            	holder.progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, context.getResources().getColor(R.color.main_color)));
	            else
	            	holder.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.main_color),android.graphics.PorterDuff.Mode.MULTIPLY);
	        	
			}
			
			else if (type == 3) {
				// Recommended-event layout: spinner, event card fields and a background image with
				// a dim overlay.
				convertView = inflater.inflate(R.layout.row, parent,false);
				 holder.progressBar =	(ProgressBar) convertView
			                .findViewById(R.id.progressBar1);
			        if (android.os.Build.VERSION.SDK_INT >= 19) 
		            	holder.progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, context.getResources().getColor(R.color.main_color)));
		            else
		            	holder.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.main_color),android.graphics.PorterDuff.Mode.MULTIPLY);
				holder.eventImage = (ImageView) convertView
		                .findViewById(R.id.event_image);
		        holder.eventName = (TextView) convertView
		                .findViewById(R.id.event_name);
		        holder.eventBkLayout = (RelativeLayout) convertView
		                .findViewById(R.id.event_bk_layout);
		        holder.eventDate = (TextView) convertView
		                .findViewById(R.id.event_date);
		        holder.eventLocation = (TextView) convertView
		                .findViewById(R.id.event_location);
		        holder.timeIcon = (TextView) convertView
		                .findViewById(R.id.time_icon);
		        
		        holder.eventImageBk = (ImageView) convertView
		                .findViewById(R.id.event_image_bk);
		        
		        // Kept as a plain View because only its visibility or layout is needed, not its
		        // content.
		        holder.dimImageBk = convertView
		                .findViewById(R.id.dim_image_bk);
			}
			else if(type == 0) {
				// Layout for share, attend and create items: a user header, description and time,
				// plus a card showing the event.
				convertView = inflater.inflate(R.layout.feeds_activity_layout, parent,
	                    false);
				 holder.progressBar =	(ProgressBar) convertView
			                .findViewById(R.id.progressBar1);
			        if (android.os.Build.VERSION.SDK_INT >= 19) 
		            	holder.progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, context.getResources().getColor(R.color.main_color)));
		            else
		            	holder.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.main_color),android.graphics.PorterDuff.Mode.MULTIPLY);
				holder.userImage = (ImageView) convertView
		                .findViewById(R.id.user_image);
		        holder.activityDescription = (TextView) convertView
		                .findViewById(R.id.activity_discription);
		        holder.activityTime = (TextView) convertView
		                .findViewById(R.id.activity_time);
		        
		        holder.mapEventBkLayout = (RelativeLayout) convertView
		                .findViewById(R.id.map_event_bk_layout);
		        
		        holder.mapEventName = (TextView) convertView
		                .findViewById(R.id.map_event_name);
		        holder.mapEventLocation = (TextView) convertView
		                .findViewById(R.id.map_event_location);
		        holder.mapEventImage = (ImageView) convertView
		                .findViewById(R.id.map_event_image);
		        holder.mapEventDate = (TextView) convertView
		                .findViewById(R.id.map_event_date);
		        holder.mapTimeIcon = (TextView) convertView
		                .findViewById(R.id.map_time_icon);
		        
		        holder.userDisplay = (TextView) convertView
		                .findViewById(R.id.user_display);
		        holder.message = (TextView) convertView
		                .findViewById(R.id.msg);
			}
			
			// Tagging the holder lets recycled rows skip the findViewById calls above.
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder2) convertView.getTag();

		}
		
		if(itemType == ActivityType.RECOMMENDED_EVENT) {
			final Event2 event = (Event2) items.get(position) ;

			if(event != null) {
				
				// Card image is loaded from the event's website field, and the background image
				// from its description field, both with the rounded event options.
				imageLoader.displayImage(event.website, holder.eventImage,
						eventImageOptions);
			  
			  // Event names are taken from the id field here and in every other branch.
			  holder.eventName.setText(event.id);
			   holder.eventLocation.setText(event. address);
			   Date eventDate = event.startDate;
	    		if(eventDate != null) {
	    		// "dd" gives a two-digit day and "MMM" a short month name in the default locale;
	    		// e.g. 5 March gives "05" and "Mar".
	    		String date = new SimpleDateFormat("dd").format(eventDate.getTime());
	    		String monthName = new SimpleDateFormat("MMM").format(eventDate.getTime());
	    		holder.timeIcon.setText(monthName);
	    		holder.eventDate.setText(date);
	    		}
	    		
	    		// The listener is set on every bind so a recycled row opens the event it now
	    		// shows, not an earlier one.
	    		convertView.setOnClickListener(new OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
	    				 Intent intent = new Intent(context,
	    	                		EventDetailsActivity.class);
	    	                intent.putExtra(context.getString(R.string.event_basic), event);
	    	             
	    					context.startActivity(intent);
	    				
	    					
	    			}
	    		});
	    		

				imageLoader.displayImage(event.description, holder.eventImageBk,
						eventImageOptions);
			}
		}
		else if (itemType == ActivityType.FOLLOW_USER) {
			imageLoader.displayImage(user.description, holder.userImage,
		     	           profileImageOptions);
			String users = "";
			String userString = "";
			// Follow items are FriendList objects; the first friend is always named in the text.
			final ArrayList<User> friends = ((FriendList)items.get(position)).friends;
			int count = friends.size();
			
			// When the list is empty, the text, name header and listeners are cleared.
			if(count>0) {
			if(userIsLoggedUser) {
	        	holder.userDisplay.setVisibility(View.GONE);
	        	userString  = ("<b>" +context.getString(R.string.you) +"</b> "+context.getString(R.string.are_following))+"<b>"+friends.get(0).name+"</b>";
	        }
	        else {
	        	holder.userDisplay.setVisibility(View.VISIBLE);
	        	holder.userDisplay.setText(Html
	        			.fromHtml("<b>" + user.name
	        					+ "</b>  <font color=\"#aaaaaa\">@"
	        					+ user.subtitle
	        					+ "</font>"));
	            userString  = (context.getString(R.string.is_following))+"<b>"+friends.get(0).name+"</b>";
	        }
			
			
			 // Text by count: 1 gives "is following A", 2 gives "... A & B", and 5 gives "... A &
			 // 4" followed by the others string.
			 if(count==2) {
	        	 users = " & <b>"+friends.get(1).name+"</b>";
	         }
			 else if (count==1) {
				 users = "";
			 }
	         else {
	        	 // Reached for three or more friends; one is subtracted because the first friend
	        	 // is already named.
	        	 users = " & <b>"+(count-1)+context.getString(R.string.others)+"</b>";
	         }
			
			 
			
			holder.activityDescription.setText(Html
			        .fromHtml( userString +users));
			 
			// The description and the whole row both open FeedsFollowUsers with the full friend
			// list.
			holder.activityDescription.setOnClickListener(new OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							FeedsFollowUsers.class);
					intent.putExtra("users", friends);
					context.startActivity(intent);
						
				}
			});
			
			convertView.setOnClickListener(new OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							FeedsFollowUsers.class);
					intent.putExtra("users", friends);
					context.startActivity(intent);
						
				}
			});
			}
			
			
			else {
				holder.userDisplay.setVisibility(View.GONE);
				holder.activityDescription.setText("");
				holder.activityDescription.setOnClickListener(null);
				convertView.setOnClickListener(null);
			}
				// Follow rows never show a message, even with a non-empty list.
				holder.message.setVisibility(View.GONE);			
			
		}
		else if (itemType == ActivityType.CHECKIN) {
			imageLoader.displayImage(user.description, holder.userImage,
		     	           profileImageOptions);
			String userBack = "";
			// Check-in items are EventNote objects whose optional text appears as the message.
			final EventNote noteItem = ((EventNote) items.get(position));
			final Event2 event  = noteItem.event;
		
			 if(AppUtils.isNotBlank( noteItem.text)) {
				 holder.message.setVisibility(View.VISIBLE);
					
		        	holder.message.setText(noteItem.text);
			 }
			 else
				 holder.message.setVisibility(View.GONE);
				 // Despite its indentation, this block runs whether or not the message is shown.
				 if(userIsLoggedUser) {
		        	holder.userDisplay.setVisibility(View.GONE);
		        	userBack  = ("<b>" +context.getString(R.string.you) +"</b> "+context.getString(R.string.checked_in_at))+"<b>"+event.id+"</b>";
		        }
		        else {
		        	holder.userDisplay.setVisibility(View.VISIBLE);
		        	holder.userDisplay.setText(Html
		        			.fromHtml("<b>" + user.name
		        					+ "</b>  <font color=\"#aaaaaa\">@"
		        					+ user.subtitle
		        					+ "</font>"));
		        	userBack = (context.getString(R.string.checked_in_at))+"<b>"+event.id+"</b>";
		        }
			 
			holder.activityDescription.setText(Html
					.fromHtml( userBack));
			
			holder.activityDescription.setOnClickListener(new OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
				
					Intent intent = new Intent(context,
							EventDetailsActivity.class);
					intent.putExtra(context.getString(R.string.event_basic), event);
					context.startActivity(intent);
					
				}
			});
			
			
			// Follow and check-in rows share a layout, so the row listener left by a follow item
			// is removed; only the description opens the event.
			convertView.setOnClickListener(null);
		
	
	}
		else if (type == 0) {
			
			 final Event2 event  = ((EventNote)items.get(position)).event;
			  Date eventDate = event.startDate;
	    		if(eventDate != null) {
	    		String date = new SimpleDateFormat("dd").format(eventDate.getTime());
	    		String monthName = new SimpleDateFormat("MMM").format(eventDate.getTime());
	    		
	    		holder.mapTimeIcon.setText(monthName);
	        	holder.mapEventDate.setText(date);
	    		}
	    		
	        	imageLoader.displayImage(user.description, holder.userImage,
						profileImageOptions);
	    		
	    		holder.mapEventName.setText(event.id);
	    		holder.mapEventLocation.setText(event.address);
	    		imageLoader.displayImage(event.website, holder.mapEventImage,
						eventImageOptions);
	    		String string = "";
	        
	        // Each of the three types sets its own header wording, and only shares show the note's
	        // text.
	        if (itemType == ActivityType.ATTEND_EVENT) {
	        
	        	
	        	if(userIsLoggedUser) {
	        		holder.userDisplay.setVisibility(View.GONE);
	            	string  = ("<b>" +context.getString(R.string.you) +"</b> "+context.getString(R.string.are_attending))+"<b>"+event.id+"</b>";
	            }
	            else {
	            	holder.userDisplay.setVisibility(View.VISIBLE);
	            	holder.userDisplay.setText(Html
	            			.fromHtml("<b>" + user.name
	            					+ "</b>  <font color=\"#aaaaaa\">@"
	            					+ user.subtitle
	            					+ "</font>"));
	                string = (context.getString(R.string.is_attending))+"<b>"+event.id+"</b>";
	            }
	        	holder.message.setVisibility(View.GONE);
	        	
	        } else if (itemType == ActivityType.SHARE_EVENT) {
	            if(userIsLoggedUser) {
	            	holder.userDisplay.setVisibility(View.GONE);
	            	string  = ("<b>" +context.getString(R.string.you) +"</b> "+context.getString(R.string.are_recommending))+"<b>"+event.id+"</b>";
	            }
	            else {
	            	holder.userDisplay.setVisibility(View.VISIBLE);
	            	holder.userDisplay.setText(Html
	            			.fromHtml("<b>" + user.name
	            					+ "</b>  <font color=\"#aaaaaa\">@"
	            					+ user.subtitle
	            					+ "</font>"));
	                string = (context.getString(R.string.is_recommending))+"<b>"+event.id+"</b>";
	            }

	            
	            // Same text check as for check-ins, so a share shows its comment only when it is
	            // not blank.
	            if(AppUtils.isNotBlank( ((EventNote) items.get(position)).text)) {
	            	holder.message.setVisibility(View.VISIBLE);
					
		        	holder.message.setText( ((EventNote) items.get(position)).text);
	            }
	            else
	            	holder.message.setVisibility(View.GONE);
	            
	            
	        } else if (itemType == ActivityType.CREATE_EVENT) {

	        	if(userIsLoggedUser) {
	        		holder.userDisplay.setVisibility(View.GONE);
	            	string  = ("<b>" +context.getString(R.string.you) +"</b> "+context.getString(R.string.created_new_event))+"<b>"+event.id+"</b>";
	            }
	            else {
	            	holder.userDisplay.setVisibility(View.VISIBLE);
	            	holder.userDisplay.setText(Html
	            			.fromHtml("<b>" + user.name
	            					+ "</b>  <font color=\"#aaaaaa\">@"
	            					+ user.subtitle
	            					+ "</font>"));
	            	string  = (context.getString(R.string.created_new_event))+"<b>"+event.id+"</b>";
	            }
	        	holder.message.setVisibility(View.GONE);
	        } 
	    
	        holder.activityDescription.setText(Html
				.fromHtml(string));
	        // Both the event card and the description open EventDetailsActivity with this event.
	        holder.mapEventBkLayout.setOnClickListener(new OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							EventDetailsActivity.class);
					intent.putExtra(context.getString(R.string.event_basic), event);
					context.startActivity(intent);
					
				}
			});
	        
	        holder.activityDescription.setOnClickListener(new OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							EventDetailsActivity.class);
					intent.putExtra(context.getString(R.string.event_basic), event);
					context.startActivity(intent);
					
				}
			});
		}
		
		// The empty row returns here, before the time, profile listeners and spinner code, since
		// its holder has none of those views.
		if (type == 4) {
			return convertView;
		}
		
		// Recommended events have no ContentItem body and no user, so they get no time text and no
		// profile links.
		if(itemType != ActivityType.RECOMMENDED_EVENT) {
		// The body field holds the item's date string, turned into relative time text.
		String date = ((ContentItem)items.get(position)).body;
		holder.activityTime
        .setText(DateUtil.toRelativeTimeString(date));
		
		// One intent is built and shared by the name header and image listeners.
		final Intent intent;
		
		if(userIsLoggedUser)  {
			intent = new Intent(context,
					MyProfileActivity.class);
			// The logged-in user's own profile needs only a flag; other users are passed as the
			// extra under the R.string.user key.
			intent.putExtra("loggedUserActivity", true);
		}
		else {
			intent = new Intent(context,
					UserProfileActivity.class);
			intent.putExtra(context.getString(R.string.user), user);
		}
		
		
		 holder.userDisplay.setOnClickListener(new OnClickListener() {
			 
			 @Override
			public void onClick(View v) {
					context.startActivity(intent);
				
			}
		});
		 
		 
		holder.userImage.setOnClickListener(new OnClickListener() {
			 
			 @Override
			public void onClick(View v) {
					context.startActivity(intent);		
			}
		});
		}
		
		 //Setting the progress view
	     if (position == getCount() - 1) { 
	     // The spinner shows on the last row only while more pages may exist.
	     if (hasMore) {
	     holder.progressBar.setVisibility(View.VISIBLE);
	      
	             // A repeated bind of the last row, e.g. while scrolling, starts no second request
	             // while one is pending.
	             if (!loading) { 
	                 if(feedType.equals("feed")) {
	                  loading = true;
	                  // Fetches "past" items for the current user from the stored cursor.
	                  final UserFeedLoader loader = new UserFeedLoader(context, app.loadCurrentUser().id, "past", pageId, pageDate);
	                 loader.setListener(new BooleanCallback() {
					
					@Override
					public void onResult(final boolean success) {
		            	// The callback hides the spinner on the holder captured at bind time and
		            	// clears loading, whatever the result.
		            	holder.progressBar.setVisibility(View.GONE);
		            	loading  = false;
		            	
		            	// On failure hasMore stays true, so the next bind of the last row tries
		            	// again.
		            	if( success ) {
		            		final ArrayList<BaseItem> itemList = loader.feed;
		            	if(itemList != null && itemList.size()>0) {		                 
		                
		                // The cursor is moved before appending, so the refresh below, which binds
		                // the new last row, requests the next page.
		                pageDate = "" + loader.lastEventId;
		                pageId = "" + loader.lastItemId;
		                
		                items.addAll(
		                		itemList);
		                
		            
		                // Rebinding after the append shows the new rows; the old last row is no
		                // longer last, so its spinner is hidden.
		                notifyDataSetChanged();
		            	}
		            	else {		            		
		            		// A successful but empty page ends paging for this adapter.
		            		hasMore= false;
		            	}
		            	}
						
					}
	            });
	                 loader.fetchFeed();
	                 }
	                 
	                 else if (feedType.equals("activity")) {
	                 
	                loading = true;
					// Activity paging uses the last row's user and that item's title as the
					// cursor, so no cursor field is updated in this callback.
					final UserActivitiesLoader loader1 = new UserActivitiesLoader(context, user.id, "past", 
							items.get(position).title);
					 loader1.setListener(new BooleanCallback() {
						 @Override
							public void onResult(final boolean success) {
				            	holder.progressBar.setVisibility(View.GONE);
				            	loading  = false;
				            	
				            	if( success ) {
				            		final ArrayList<BaseItem> itemList = loader1.activities;
				            	if(itemList != null && itemList.size()>0) {		                 
				            			items.addAll(
				                		itemList);
				                notifyDataSetChanged();
				            	}
				            	else {		            		
				            		hasMore= false;
				            	}
				            	}
								
							}
		            });
					 loader1.fetchUserActivities();
	            }
					 else {
	            	
	            	
	            	// With an unknown feedType nothing is requested and the spinner is hidden.
	            	holder.progressBar.setVisibility(View.GONE);
	            }
	            	
			}
	        }
		} else {
			// Rows that are not last hide the spinner, which a recycled last row may have shown.
			holder.progressBar.setVisibility(View.GONE);
		}
	
		
		return convertView;
	}

	 @Override
	 public int getItemViewType(int position) {
		if (items.get(position) == null)
	        return 4;
	        else if(items.get(position).owner == ActivityType.SHARE_EVENT || items.get(position).owner == ActivityType.ATTEND_EVENT || items.get(position).owner == ActivityType.CREATE_EVENT)
	        	return 0;
	        else if(items.get(position).owner == ActivityType.FOLLOW_USER || items.get(position).owner == ActivityType.CHECKIN)
	        	return 1;
	        else if(items.get(position).owner == ActivityType.RECOMMENDED_EVENT)
	        	return 3;
	        else
	        return 4;
	 }
	 
	 @Override
	 public int getViewTypeCount() {
	        // Must cover the largest type value returned above, 4, so view types 0 to 4 are all in
	        // range.
	        return 5;
	    }
	@Override
	public int getCount() {
		// Counts the shared list, including appended pages and null empty-state items.
		return items.size();
	}
	

}
