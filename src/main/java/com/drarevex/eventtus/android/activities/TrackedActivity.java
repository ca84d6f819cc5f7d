package com.drarevex.eventtus.android.activities;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.utils.Analytics;

/**
 * Plain-Activity twin of TrackedSherlockActivity, for screens without an action bar: Analytics
 * starts in onStart and the Flurry session ends in onStop, so subclasses overriding these must
 * call super.
 */
public class TrackedActivity extends Activity {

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
