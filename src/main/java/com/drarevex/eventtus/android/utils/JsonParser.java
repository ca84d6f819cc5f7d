package com.drarevex.eventtus.android.utils;

import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventCollection;
import com.drarevex.eventtus.android.models.GeoPoint;
import com.drarevex.eventtus.android.models.Refresher;
import com.drarevex.eventtus.android.models.Session;
import com.drarevex.eventtus.android.models.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Builds models from the server's shared JSON shapes, following the models' field use: an event's
 * id goes to Event2.name and its title to Event2.id, a session's id to Session.title and its name
 * to subtitle, a user's avatar to User.description and cover image to User.email. Keys read with
 * getX are required; a missing one throws JSONException.
 */
public final class JsonParser {

    /**
     * {"id", "displayName", "username", "avatar", "avatar_collection": {"large"}, "coverImage",
     * "isFollowing"}. Only id is required; the large avatar_collection entry wins over avatar.
     */
    public static User parseUser(JSONObject json) throws JSONException {
        JSONObject avatars = json.optJSONObject("avatar_collection");
        String avatar = avatars != null && avatars.has("large") ? avatars.getString("large") : json.optString("avatar");
        User user = new User(json.getString("id"), json.optString("displayName"), json.optString("username"), avatar);
        user.email = json.optString("coverImage");
        user.isFriend = json.optBoolean("isFollowing");
        return user;
    }

    /**
     * {"id", "name", "startDate", "endDate" (DateTimeFormat), "timezone_offset", "image":
     * {"eventImage"}, "coverImage", "location": {"address", "lat", "long"}, "rsvp"}. id, name and
     * both dates are required. The event image goes to website and imageUrl, the cover image to
     * description, the date texts to venue and endTime and the attendee count (rsvp) to
     * attendeeCount.
     */
    public static Event2 parseEvent(JSONObject json) throws JSONException, ParseException {
        return parseEvent(json, true);
    }

    /**
     * The same shape as parseEvent with only id and name required. image may also be the image
     * URL itself.
     */
    public static Event2 parseEventSummary(JSONObject json) throws JSONException, ParseException {
        return parseEvent(json, false);
    }

    private static Event2 parseEvent(JSONObject json, boolean datesRequired) throws JSONException, ParseException {
        DateTimeFormat format = new DateTimeFormat();
        String startDate = datesRequired ? json.getString("startDate") : json.optString("startDate");
        String endDate = datesRequired ? json.getString("endDate") : json.optString("endDate");
        Event2 event = new Event2(json.getString("id"), json.getString("name"),
                AppUtils.isNotBlank(startDate) ? format.parse(startDate) : null,
                AppUtils.isNotBlank(endDate) ? format.parse(endDate) : null);
        JSONObject image = json.optJSONObject("image");
        event.website = image != null ? image.optString("eventImage") : json.optString("image");
        event.imageUrl = event.website;
        event.description = json.optString("coverImage");
        event.venue = startDate;
        event.endTime = endDate;
        event.timeZone = json.optString("timezone_offset");
        event.attendeeCount = json.optInt("rsvp");
        JSONObject location = json.optJSONObject("location");
        if (location != null) {
            event.address = location.optString("address");
            double latitude = location.optDouble("lat");
            double longitude = location.optDouble("long");
            if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
                event.location = new GeoPoint(latitude, longitude);
            }
        }
        return event;
    }

    /**
     * {"id", "name", "startDate", "endDate" (DateTimeFormat), "room", "speaker" (the description
     * text), "isBookmarked" (in the user's agenda), "isLiked", "likesCount", "tracksIds": [..]}.
     * id, name and both dates are required. The first track id goes to imageUrl.
     */
    public static Session parseTrip(JSONObject json) throws JSONException, ParseException {
        DateTimeFormat format = new DateTimeFormat();
        Session session = new Session(json.getString("id"), json.getString("name"));
        session.startTime = format.parse(json.getString("startDate"));
        session.endTime = format.parse(json.getString("endDate"));
        session.room = json.optString("room");
        session.speaker = json.optString("speaker");
        session.isPublic = json.optBoolean("isBookmarked");
        session.isBookmarked = json.optBoolean("isLiked");
        session.capacity = json.optInt("likesCount");
        JSONArray tracks = json.optJSONArray("tracksIds");
        if (tracks != null && tracks.length() > 0) {
            session.imageUrl = tracks.getString(0);
        }
        return session;
    }

    /**
     * The same as parseTrip.
     */
    public static Session parseSession(JSONObject json) throws JSONException, ParseException {
        return parseTrip(json);
    }

    /**
     * {"id", "updatedAt", "event": {"id", "name"}, "participants": [user], "lastMessage": {"text",
     * "senderId"}, "unreadCount"}. id and participants are required. The thread id goes to title,
     * the event id to name and its name to description, updatedAt to id, the unread count to count,
     * and the last message (text in title, sender id in endDate; both "" without one) is updates[0].
     */
    public static EventCollection parseConversation(JSONObject json) throws JSONException, ParseException {
        String threadId = json.getString("id");
        JSONObject event = json.optJSONObject("event");
        JSONArray participants = json.getJSONArray("participants");
        ArrayList<User> members = new ArrayList<>();
        for (int i = 0; i < participants.length(); i++) {
            members.add(parseUser(participants.getJSONObject(i)));
        }
        JSONObject lastMessage = json.optJSONObject("lastMessage");
        String text = lastMessage != null ? lastMessage.optString("text") : "";
        String senderId = lastMessage != null ? lastMessage.optString("senderId") : "";
        Refresher update = new Refresher(text, 0, "", senderId);
        update.title = text;
        ArrayList<Refresher> updates = new ArrayList<>();
        updates.add(update);
        EventCollection conversation = new EventCollection(event != null ? event.optString("id") : "", threadId, updates, members);
        conversation.title = threadId;
        conversation.description = event != null ? event.optString("name") : "";
        conversation.id = json.optString("updatedAt");
        conversation.count = json.optInt("unreadCount");
        return conversation;
    }
}
