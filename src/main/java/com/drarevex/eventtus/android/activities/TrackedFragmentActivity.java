package com.drarevex.eventtus.android.activities;

import android.support.v4.app.FragmentActivity;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.utils.Analytics;

/**
 * FragmentActivity twin of TrackedSherlockActivity, for screens that host support fragments
 * without an action bar. Subclasses overriding the lifecycle methods must call super.
 */
public class TrackedFragmentActivity extends FragmentActivity {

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
        FlurryAgent.onEndSession(this);
    }
}
