package com.drarevex.eventtus.android.utils;

import android.content.Context;

/**
 * The settings' view of the linked accounts and push state. They live in the session store, so
 * what sign-up, posting and login keep there shows here too.
 */
public final class PreferencesHelper {

    public static boolean isFacebookConnected(Context context) {
        return SessionStore.hasFacebookId(context) || AppUtils.isNotBlank(SessionStore.getFacebookLink(context));
    }

    public static void setFacebookId(String facebookId, Context context) {
        SessionStore.setFacebookId(facebookId, context);
    }

    public static String getTwitterUsername(Context context) {
        return SessionStore.getTwitterUser(context);
    }

    public static void setTwitterUsername(String username, Context context) {
        SessionStore.setTwitterUser(username, context);
    }

    public static boolean isPushEnabled(Context context) {
        return SessionStore.isPushEnabled(context);
    }

    public static String getPushToken(Context context) {
        return SessionStore.getPushToken(context);
    }
}
