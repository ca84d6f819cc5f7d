/*
 * Restyles a FacebookSwitch when it is toggled: off applies the disabled style, while on first
 * asks the switch to notify its connect listener if the stored session has no Facebook id, then
 * applies the Facebook style.
 */
package com.drarevex.eventtus.android.widget;

import android.widget.CompoundButton;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.utils.SessionStore;

final class FacebookSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final FacebookSwitch switchView;
	
	FacebookSwitchCheckedListener(FacebookSwitch parent) {
		super();
		switchView = parent;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(!isChecked){
			switchView.setSwitchTextAppearance(switchView.getContext().getApplicationContext(), R.style.disabled);
			// The typeface is set after the appearance so that the switch's own typeface replaces
			// whatever the style set.
			switchView.setSwitchTypeface(switchView.typeface);
		}
		else{

			if(!SessionStore.hasFacebookId(switchView.getContext().getApplicationContext())) {
				switchView.notifyConnectListener();
			}
			switchView.setSwitchTextAppearance(switchView.getContext().getApplicationContext(), R.style.fb);
			switchView.setSwitchTypeface(switchView.typeface);
		}
	}

}
