/*
 * Serves as a base AppCompatActivity that adds tracking and shared UI behaviour to any subclass.
 * It sets the action bar elevation at creation, reports app activation to the Facebook SDK on each
 * resume, calls Analytics.startAnalytics on start and ends the Flurry session on stop. The home
 * button closes the screen, and hideKeyboard lets subclasses dismiss the soft keyboard.
 */
package com.drarevex.eventtus.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.utils.Analytics;

public class TrackedSherlockActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no action bar, so elevation is only
        // set when one exists.
        if (getSupportActionBar() != null){
            getSupportActionBar().setElevation(2f);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.startAnalytics(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession( this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true when the home item is handled here; for any other item the superclass's
        // answer is returned.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    protected final void hideKeyboard(){
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null){
            // Only a focused view supplies the window token the keyboard is bound to; with no
            // focus there is nothing to hide.
            View v = getWindow().getCurrentFocus();
            if (v != null){
                inputManager.hideSoftInputFromWindow(v.getWindowToken(),0);
            }
        }
    }


}
