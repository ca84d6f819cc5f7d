/*
 * Switch whose checked state follows whether SessionStore holds a Facebook id for the application
 * context. Construction checks it when an id exists and attaches FacebookSwitchCheckedListener;
 * uncheckIfLoggedOut clears it once the id is gone. notifyConnectListener forwards to the
 * Refreshable set through setOnConnectListener.
 */
package com.drarevex.eventtus.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Switch;

import com.drarevex.eventtus.android.utils.SessionStore;

public class FacebookSwitch extends Switch {

	private Refreshable connectListener;

	Typeface typeface;
	Context context;
	
	public final void notifyConnectListener() {
		// Without a listener the notification is dropped.
		if (connectListener != null) {
			connectListener.onRefresh();
		}
	}
	
	public FacebookSwitch(Context context) {
		this(context, null);
		this.context = context;
	}

	public FacebookSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyleToggle);
		this.context = context;
	}

	public FacebookSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;

		// Typeface.createFromAsset throws if this asset is missing, so construction fails with it.
		typeface = Typeface.createFromAsset(this.context.getAssets(), "fontawesome-webfont.ttf");
				
		setOnCheckedChangeListener(new FacebookSwitchCheckedListener(this));
		
		// The checked-change listener is attached first, so this initial check also reaches it.
		if (SessionStore.hasFacebookId(getContext().getApplicationContext())) {
			this.setChecked(true);
		}
	}

	@Override
	public void toggle() {

		new StringBuilder().append(!SessionStore.hasFacebookId(getContext().getApplicationContext()));
		
		// Switching on without a stored id asks the listener to connect through the checked-change
		// listener, once.
		super.toggle();
	}
	
	public final void uncheckIfLoggedOut() {
		if (!SessionStore.hasFacebookId(getContext().getApplicationContext())) {
			// This change also passes through the checked-change listener.
			this.setChecked(false);
		}
	}
	
	public Refreshable getOnConnectListener(){
		return this.connectListener;
	}
	 
	public void setOnConnectListener(Refreshable connectListener) {
		this.connectListener = connectListener;
	}




}
