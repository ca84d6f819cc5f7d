/*
 * Lists an event's tickets, applies an optional promo code and submits a purchase. onCreate wires
 * the views, reads the event and hasOrders flag from the extras, then calls loadTickets. That
 * fills the list through a TicketAdapter3 whose selections the get-ticket button sends to a
 * TicketPurchaseLoader. On a successful order with an order id, it hands off to a payment web view
 * and finishes. promoCode is shared state: once set non-blank, later ticket loads and purchases
 * use it. A blocking dialog covers the first load and purchases, while reloads use the action-bar
 * spinner.
 */
package com.drarevex.eventtus.android.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.TicketAdapter3;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.TicketPurchaseLoader;
import com.drarevex.eventtus.android.loaders.TicketsLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventItem;
import com.drarevex.eventtus.android.network.ServerSetting;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;

public class TicketsActivity extends KitkatStatusBarActivity {
	RelativeLayout parentLayout;
	TextView doneIcon, promoIconView, ordersIconView, ticketMsgView, ticketMsgActionView;
	Typeface iconTypeface;
	ListView ticketsListView;
	ProgressBar progressBar;
	TicketAdapter3 adapter;
	Event2 event;
	Button getTicketButton;
	LinearLayout ticketMsgLayout, promoCodeLayout, applyPromoLayout;
	/**
	 * eventId comes from event.name and feeds both loaders and the payment link; promoCode holds
	 * the last trimmed promo input.
	 */
	String eventId, promoCode;
	TicketsLoader ticketsLoader;
	boolean hasOrders;
	ArrayList<EventItem> tickets;

	/**
	 * Cancelling this dialog, for example with the back key, finishes the activity.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the inherited content layout after a configuration change, as at the end of
		// onCreate.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			parentLayout.setLayoutParams(contentLayoutParams);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tickets_list);

		parentLayout = (RelativeLayout)findViewById(R.id.parent);
		ticketMsgView = (TextView)findViewById(R.id.ticket_msg);
		applyPromoLayout = (LinearLayout)findViewById(R.id.apply_promo_layout);
		promoCodeLayout = (LinearLayout)findViewById(R.id.promocode_layout);
		getTicketButton = (Button)findViewById(R.id.get_ticket);
		getTicketButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
            public void onClick(View v) {
                // Before the first successful load there is no adapter, so the tap does nothing.
                if(adapter != null){
                	if(adapter.selectedTicketIds.size() == 0){
                		getTicketButton.setEnabled(true);
                		Toast.makeText(TicketsActivity.this, getString(R.string.gettickets_validation), Toast.LENGTH_SHORT).show();
                	} else {
                		showProgress();
                		// Disabled so repeated taps cannot submit duplicate orders while the
                		// loader runs; the callback re-enables it whatever the outcome.
                		getTicketButton.setEnabled(false);
                		final TicketPurchaseLoader purchaseLoader;
                		// The promo overload is used only when a non-blank promo code was applied.
                		if(AppUtils.isNotBlank(promoCode)){
                			purchaseLoader = new TicketPurchaseLoader(TicketsActivity.this, eventId, adapter.selectedQuantities, promoCode);
                		} else {
                			purchaseLoader = new TicketPurchaseLoader(TicketsActivity.this, eventId, adapter.selectedQuantities);
                		}
                		
                		purchaseLoader.setListener(new BooleanCallback() {
							
							@SuppressWarnings("deprecation")
							@Override
							public void onResult(boolean result) {
								getTicketButton.setEnabled(true);
								hideProgress();
								if(result){
										// Both a network connection and a non-blank order id are
										// required, and the no-internet toast appears when either
										// is missing.
										if(AppUtils.isNetworkAvailable(TicketsActivity.this) && AppUtils.isNotBlank(purchaseLoader.orderId)){
					    					try{
					    						// The registration link is built from the event id
					    						// and the returned order id and passed through
					    						// ServerSetting.url.
					    						String link = ServerSetting.url("https://www.tickets.example/event/" + eventId + "/register/" + purchaseLoader.orderId);

												Intent intent = new Intent(TicketsActivity.this, PayOrderWebviewActivity.class);
												
												intent.putExtra("linkUrl", link);
												intent.putExtra(resources.getString(R.string.event_id), eventId);
												// Request code 1; RESULT_OK tells this screen's
												// caller that an order was placed.
												startActivityForResult(intent, 1);
												setResult(RESULT_OK);
											} catch(Exception ex){
												ex.printStackTrace();
											}
											// Runs even when building the intent throws, so a
											// successful order always closes this screen.
											finish();
					    				} else {
					    					AppUtils.showNoInternetToast(TicketsActivity.this);
					    				}
								}
							}
						});
                		purchaseLoader.submitOrder();
                	}
                }
            }
        });
		ticketMsgActionView = (TextView)findViewById(R.id.ticket_msg_action);
		promoIconView = (TextView)findViewById(R.id.promo_icon);
		iconTypeface = Typeface.createFromAsset(getAssets(),"fontawesome-webfont.ttf");
		promoIconView.setTypeface(iconTypeface);
		ticketMsgLayout = (LinearLayout)findViewById(R.id.ticket_msg_layout);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.tickets));

		Bundle bundle = getIntent().getExtras();
		// The extras must exist, since the bundle is used without a null check; an absent
		// hasOrders reads as false.
		hasOrders = bundle.getBoolean("hasOrders");
		event = (Event2) bundle.getSerializable(getString(R.string.event_basic));
		eventId = event.name;

		ticketsListView = (ListView)findViewById(R.id.ListView);
		if(hasOrders){
			LayoutInflater vi = LayoutInflater.from(this);
			View v = vi.inflate(R.layout.tickets_list_header, null, false);
			ordersIconView = (TextView)v.findViewById(R.id.orders_icon);
			ordersIconView.setTypeface(iconTypeface);
			// The orders header is added only when hasOrders is true, so it becomes position 0 of
			// the list.
			ticketsListView.addHeaderView(v);
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent();
			    	// The class name is assembled as the application package plus .activities.
			    	// plus the simple name, so it resolves only while the activity lives under
			    	// that package.
			    	myIntent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." + EventOrdersActivity.class.getSimpleName()));
			    	myIntent.putExtra(getString(R.string.event_basic), event);
			    	startActivity(myIntent);
				}
			});
		}
		
		final EditText text = (EditText)findViewById(R.id.code);
		Button button = (Button)findViewById(R.id.apply);
		button.setTypeface(iconTypeface);
		button.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
		    	// promoCode is overwritten even with blank input, so a blank apply also drops any
		    	// earlier promo from later purchases.
		    	promoCode = text.getEditableText().toString().trim();
		    	hidePromoInput();
		    	if(AppUtils.isNotBlank(promoCode)){
		    		loadTickets();
		    	} else {
		    		Toast.makeText(TicketsActivity.this, getString(R.string.promo_code_validation), Toast.LENGTH_SHORT).show();
		    	}
		    }
		});
		promoCodeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the promo row for the input row and raises the keyboard on the field.
				promoCodeLayout.setVisibility(View.GONE);
                applyPromoLayout.setVisibility(View.VISIBLE);
                text.requestFocus();
				InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imgr.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}
		});
		
		// First load: the adapter is still null, so the blocking dialog is shown.
		loadTickets();
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			parentLayout.setLayoutParams(contentLayoutParams);
		}
	}

	/**
	 * Undoes the promo row's click: the keyboard goes, the input collapses back to the promo row.
	 */
	final void hidePromoInput(){
		hideKeyboard();
		applyPromoLayout.setVisibility(View.GONE);
		promoCodeLayout.setVisibility(View.VISIBLE);
	}
	
	final void loadTickets(){
		if(AppUtils.isNetworkAvailable(this)){
			// Once tickets have loaded, reloads use the action-bar spinner instead of the dialog,
			// which requires onCreateOptionsMenu to have set progressBar.
			if(adapter != null){
    			progressBar.setVisibility(View.VISIBLE);
			} else {
				showProgress();
			}
    		// The promo overload is chosen only when promoCode is non-blank, matching the rule
    		// used at purchase time.
    		if(!AppUtils.isBlank(promoCode)){
    			ticketsLoader = new TicketsLoader(this, eventId, promoCode);
    		} else {
    			ticketsLoader = new TicketsLoader(this, eventId);
    		}
    		ticketsLoader.setListener(new BooleanCallback() {
				
				@Override
				public void onResult(boolean successful) {
					// The same adapter check as before the load picks which indicator to hide,
					// since the adapter only changes after this point.
					if(adapter != null){
						progressBar.setVisibility(View.GONE);
					} else {
						hideProgress();
					}
					if(successful){
						tickets = ticketsLoader.tickets;
						if(tickets != null && tickets.size() > 0){
								// A fresh adapter replaces the previous one, so selections made
								// before a promo reload are discarded.
								adapter = new TicketAdapter3(TicketsActivity.this, tickets);
								ticketsListView.setAdapter(adapter);
						} else {
							// An empty or null list only shows a toast; an unsuccessful load shows
							// nothing.
							Toast.makeText(TicketsActivity.this, getString(R.string.no_tickets_avilable), Toast.LENGTH_SHORT).show();
						}
					} 
				}
			});
    		ticketsLoader.loadTickets();
    	} else {
    		AppUtils.showNoInternetToast(this);
    	}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.menu2, menu);
		MenuItem menuItem = menu.findItem(R.id.action_filter);
		RelativeLayout layout = (RelativeLayout)MenuItemCompat.getActionView(menuItem);
		doneIcon = (TextView) layout.findViewById(R.id.done_icon);
		// loadTickets reuses this spinner for reloads.
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000,resources.getColor(R.color.white)));
		} else {
			progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white),PorterDuff.Mode.SRC_IN);
		}
		doneIcon.setVisibility(View.GONE);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	public final void showProgress(){
		// Any exception from showing the dialog, such as when the activity's window is gone, is
		// ignored so a late call cannot crash the screen.
		try{
			progressDialog.show();
		} catch(Exception ex){
		}
	}
	
	public final void hideProgress(){
		try{
			// Dismissal errors are likewise ignored, so the loader callbacks can call this at any
			// time.
			progressDialog.dismiss();
		} catch(Exception ex){
		}
	}
}
