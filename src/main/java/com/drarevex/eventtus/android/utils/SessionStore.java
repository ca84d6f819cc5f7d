package com.drarevex.eventtus.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarevex.eventtus.android.models.User;

/**
 * The logged-in session, kept in the SharedPreferences file "user-session": token, user, linked
 * accounts, push state and the unread notification count. Missing text reads as "".
 */
public final class SessionStore {

    static final String FILE = "user-session";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    /**
     * The token the server issued at login, sent as X-User. "" when logged out, never null.
     */
    public static String getUserToken(Context context) {
        return get(context, "user-token");
    }

    public static void setUserToken(String token, Context context) {
        put(context, "user-token", token);
    }

    /**
     * The event of a single-event build. "" in this app, which serves every event.
     */
    public static String getEventId(Context context) {
        return get(context, "event-id");
    }

    public static String getUserId(Context context) {
        return get(context, "user-id");
    }

    /**
     * Keeps id, name, subtitle (username), description (avatar), email (cover image) and photoUrl.
     */
    public static void saveUser(User user, Context context) {
        preferences(context).edit()
                .putString("user-id", user.id)
                .putString("user-name", user.name)
                .putString("user-subtitle", user.subtitle)
                .putString("user-description", user.description)
                .putString("user-email", user.email)
                .putString("user-photo", user.photoUrl)
                .commit();
    }

    /**
     * The user saveUser kept, or null when none is stored.
     */
    public static User loadUser(Context context) {
        SharedPreferences preferences = preferences(context);
        String id = preferences.getString("user-id", null);
        if (id == null) {
            return null;
        }
        User user = new User(id, preferences.getString("user-name", null), preferences.getString("user-subtitle", null),
                preferences.getString("user-description", null));
        user.email = preferences.getString("user-email", null);
        user.photoUrl = preferences.getString("user-photo", null);
        return user;
    }

    public static void setLoggedAt(String dateTime, Context context) {
        put(context, "logged-at", dateTime);
    }

    public static void setFacebookId(String facebookId, Context context) {
        put(context, "facebook-id", facebookId);
    }

    public static boolean hasFacebookId(Context context) {
        return AppUtils.isNotBlank(get(context, "facebook-id"));
    }

    public static void setFacebookLink(String facebookLink, Context context) {
        put(context, "facebook-link", facebookLink);
    }

    public static String getFacebookLink(Context context) {
        return get(context, "facebook-link");
    }

    public static String getTwitterUser(Context context) {
        return get(context, "twitter-user");
    }

    public static void setTwitterUser(String username, Context context) {
        put(context, "twitter-user", username);
    }

    /**
     * True once GcmRegisterTask has registered this device (GcmRegisterCallback sets the flag).
     */
    public static boolean isPushEnabled(Context context) {
        return preferences(context).getBoolean("is-user-registered-notification", false);
    }

    public static void setPushEnabled(boolean enabled, Context context) {
        preferences(context).edit().putBoolean("is-user-registered-notification", enabled).commit();
    }

    public static String getPushToken(Context context) {
        return get(context, "push-token");
    }

    public static void setPushToken(String token, Context context) {
        put(context, "push-token", token);
    }

    public static int getUnreadNotifications(Context context) {
        return preferences(context).getInt("unread_notifications", 0);
    }

    public static void setUnreadNotifications(Context context, int count) {
        preferences(context).edit().putInt("unread_notifications", count).commit();
    }

    /**
     * Forgets the whole session.
     */
    public static void clear(Context context) {
        preferences(context).edit().clear().commit();
    }
}
