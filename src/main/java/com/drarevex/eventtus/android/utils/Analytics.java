package com.drarevex.eventtus.android.utils;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's analytics: one Google Analytics tracker for the process, and the screen view and
 * Flurry user sent when a screen starts.
 */
public final class Analytics {

    static final String TRACKING_ID = "YOUR_ANALYTICS_TRACKING_ID";

    private static Tracker tracker;

    /**
     * The same tracker on every call; the first call makes it.
     */
    public static synchronized Tracker createTracker(Context context) {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(TRACKING_ID);
        }
        return tracker;
    }

    /**
     * Called from the screens' onStart: tags the logged-in user and sends a view of the screen.
     */
    public static void startAnalytics(Context context) {
        String userId = SessionStore.getUserId(context);
        Tracker screenTracker = createTracker(context);
        if (AppUtils.isNotBlank(userId)) {
            FlurryAgent.setUserId(userId);
            screenTracker.set("&uid", userId);
        }
        String screenName = context instanceof Activity ? ((Activity) context).getLocalClassName()
                : context.getClass().getSimpleName();
        screenTracker.set("&cd", screenName);
        screenTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
