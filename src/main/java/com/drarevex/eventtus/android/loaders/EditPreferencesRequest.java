/*
 * Reads or updates the user's email, notification, Facebook and messaging preferences through one
 * legacy endpoint. With includePreferences true, editPreferences sends the body built from the
 * flag fields. With it false, the call carries no body. Either way parseResponse stores the reply
 * as an ObjectDataResponse, and parseBody copies the server's values back into the same flags, so
 * after a round trip the fields mirror the server's state.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class EditPreferencesRequest extends BaseController
{
    public boolean autoRsvp;
    public boolean eventAnnouncement;
    public boolean eventReminder;
    public boolean eventReminderEmail;
    public boolean followNotifications;
    public boolean mentionNotifications;
    public boolean weeklyDigest;
    public boolean emailEventInvitesFromFriendsOnly;
    public boolean messagingAllowed;
    /**
     * Private, and within this class set only by parseBody. buildBody therefore sends false for it
     * unless this same instance has already parsed a reply.
     */
    private boolean pushEventInvitesFromFriendsOnly;
    boolean includePreferences;

    public EditPreferencesRequest(Context context, boolean includePreferences)
    {
        super(context);
        this.includePreferences = includePreferences;
    }

    /**
     * Nests the flags as user.preferences.{email, notification, fb, twitter, messaging}.
     * eventReminder appears under both email and notification and is fed by two separate fields,
     * eventReminderEmail and eventReminder.
     */
    private String buildBody()
    {
        JSONObject body = new JSONObject();
        JSONObject user = new JSONObject();
        JSONObject preferences = new JSONObject();
        try
        {
            JSONObject email = new JSONObject();
            email.put("follow", this.followNotifications);
            email.put("mention", this.mentionNotifications);
            email.put("eventReminder", this.eventReminderEmail);
            email.put("weeklyDigest", this.weeklyDigest);
            email.put("eventInvitesFromFriendsOnly", this.emailEventInvitesFromFriendsOnly);
            preferences.put("email", email);
            JSONObject notification = new JSONObject();
            notification.put("eventAnnouncement", this.eventAnnouncement);
            notification.put("eventReminder", this.eventReminder);
            notification.put("eventInvitesFromFriendsOnly", this.pushEventInvitesFromFriendsOnly);
            preferences.put("notification", notification);
            JSONObject facebook = new JSONObject();
            facebook.put("autoRSVP", this.autoRsvp);
            preferences.put("fb", facebook);
            // An empty twitter object is always sent, since no field feeds it.
            preferences.put("twitter", new JSONObject());
            JSONObject messaging = new JSONObject();
            messaging.put("isAllowingMessaging", this.messagingAllowed);
            preferences.put("messaging", messaging);
            user.put("preferences", preferences);
            body.put("user", user);
        }
        catch (JSONException exception)
        {
        }
        return body.toString();
    }

    @Override
    protected final void parseBody()
            throws JSONException, ParseException
    {
        // Every key except autoRSVP is read with getBoolean, so a missing or non-boolean value
        // throws JSONException. When that happens, the fields assigned before the failing key are
        // already updated and the rest keep their old values.
        JSONObject preferences = this.response.getData().getJSONObject("user").getJSONObject("preferences");
        JSONObject email = preferences.getJSONObject("email");
        this.followNotifications = email.getBoolean("follow");
        this.mentionNotifications = email.getBoolean("mention");
        this.eventReminderEmail = email.getBoolean("eventReminder");
        this.weeklyDigest = email.getBoolean("weeklyDigest");
        this.emailEventInvitesFromFriendsOnly = email.getBoolean("eventInvitesFromFriendsOnly");
        this.messagingAllowed = preferences.getJSONObject("messaging").getBoolean("isAllowingMessaging");
        JSONObject notification = preferences.getJSONObject("notification");
        this.eventAnnouncement = notification.getBoolean("eventAnnouncement");
        this.eventReminder = notification.getBoolean("eventReminder");
        this.pushEventInvitesFromFriendsOnly = notification.getBoolean("eventInvitesFromFriendsOnly");
        // optBoolean returns false when fb lacks autoRSVP, so that key is optional; the fb object
        // itself is still required.
        this.autoRsvp = preferences.getJSONObject("fb").optBoolean("autoRSVP");
    }

    @Override
    protected final void parseResponse(String json)
    {
        this.response = new com.drarevex.eventtus.android.network.ObjectDataResponse(json);
    }

    public final void editPreferences()
    {
        GetUserActivitiesInterface userService = com.drarevex.eventtus.android.network.LegacyServiceFactory.create(GetUserActivitiesInterface.class, this.context);
        // Without a body the current preferences are fetched
        (this.includePreferences ? userService.editPreferences(this.eventId, buildBody()) : userService.editPreferences(this.eventId)).enqueue(this.callback);
    }
}
