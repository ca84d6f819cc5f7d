package com.drarevex.eventtus.android.application;

import android.app.Application;
import android.provider.Settings;

import com.drarevex.eventtus.android.loaders.GcmRegisterTask;
import com.drarevex.eventtus.android.loaders.GcmUnregisterTask;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.ParseInstallation;

import io.realm.Realm;

/**
 * The application: the logged-in session and the shared services. The session state is static,
 * so an instance that was never attached (new EventtusApplication()) still reads the current user.
 */
public class EventtusApplication extends Application {

    /**
     * The current user once loaded or saved; null until then.
     */
    public static User user;
    private static boolean ready;
    private static EventtusApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // A new process starts with no cached user and the user check not yet done.
        instance = this;
        user = null;
        ready = false;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * The stored user, or an empty User (id null) when nobody is logged in. Never null.
     */
    public User loadCurrentUser() {
        User current = currentUser();
        return current != null ? current : new User();
    }

    public User getLoggedUser() {
        return loadCurrentUser();
    }

    private static User currentUser() {
        if (user == null && instance != null) {
            user = SessionStore.loadUser(instance);
        }
        return user;
    }

    public boolean isLoggedIn() {
        return AppUtils.isNotBlank(SessionStore.getUserToken(this)) && AppUtils.isNotBlank(loadCurrentUser().id);
    }

    /**
     * Once-per-process flag: the user check has run.
     */
    public static boolean isReady() {
        return ready;
    }

    public static void markReady() {
        ready = true;
    }

    public void saveLogin(User user, String token) {
        SessionStore.saveUser(user, this);
        SessionStore.setUserToken(token, this);
        EventtusApplication.user = user;
    }

    public void setTwitterHandle(String twitterHandle) {
        SessionStore.setTwitterUser(twitterHandle, this);
    }

    public void setFacebookLink(String facebookLink) {
        SessionStore.setFacebookLink(facebookLink, this);
    }

    /**
     * The same as setTwitterHandle.
     */
    public void storeDeviceToken(String twitterHandle) {
        setTwitterHandle(twitterHandle);
    }

    /**
     * The same as setFacebookLink.
     */
    public void storeSessionId(String facebookLink) {
        setFacebookLink(facebookLink);
    }

    public int getUnreadNotifications() {
        return SessionStore.getUnreadNotifications(this);
    }

    /**
     * Called after the unread count changes. No session listeners are registered in the app, so
     * there is nothing to drop.
     */
    public void purgeSessionListeners() {
    }

    /**
     * Registers this device for push notifications under the push service's device token, kept in
     * the session for the unregistration.
     */
    public void startPushRegistration() {
        String token = ParseInstallation.getCurrentInstallation().getString("deviceToken");
        SessionStore.setPushToken(token, this);
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        new GcmRegisterTask(this, deviceId, token, loadCurrentUser().id, "android").register();
    }

    public void stopPushRegistration(String pushToken) {
        new GcmUnregisterTask(this, pushToken, loadCurrentUser().id).unregister();
        SessionStore.setPushEnabled(false, this);
    }

    public void logout() {
        SessionStore.clear(this);
        user = null;
        ready = false;
    }

    public Realm openRealm() {
        return Realm.getDefaultInstance();
    }

    /**
     * Drops every cached response.
     */
    public void clearRealmData() {
        Realm realm = openRealm();
        try {
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
        } finally {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }

    public boolean isCurrentUser(String userId) {
        return userId != null && userId.equals(loadCurrentUser().id);
    }

    /**
     * The same as isCurrentUser.
     */
    public boolean isCurrentUserId(String userId) {
        return isCurrentUser(userId);
    }

    /**
     * Callers pass a username: true when it is the current user's (User.subtitle), in any case.
     */
    public static boolean isCurrentUserEmail(String username) {
        User current = currentUser();
        return current != null && username != null && username.equalsIgnoreCase(current.subtitle);
    }
}
