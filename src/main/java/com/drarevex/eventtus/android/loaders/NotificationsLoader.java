/*
 * Fetches notifications and turns each one into a typed list item, chosen by its numeric type
 * code. fetchNotifications adds the stored event id to the request only when one is set.
 * parseResponse wraps the reply. parseBody walks the notifications array, first reading the fields
 * all entries share and then building a type-specific subclass of Notification. Every item gets
 * the createdAt string as link and the isRead flag as read state.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventItem2;
import com.drarevex.eventtus.android.models.EventListItem;
import com.drarevex.eventtus.android.models.EventNotification;
import com.drarevex.eventtus.android.models.InviteItem;
import com.drarevex.eventtus.android.models.Notification;
import com.drarevex.eventtus.android.models.NotificationType;
import com.drarevex.eventtus.android.models.PersonItem;
import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.models.PostType;
import com.drarevex.eventtus.android.models.Session;
import com.drarevex.eventtus.android.models.SessionNotification;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.models.UserNotification;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.JsonParser;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationsLoader extends BaseController {
    /**
     * Null until parseBody runs. Each parse replaces it with a new list.
     */
    protected ArrayList<Notification> notifications;

    public NotificationsLoader(Context context) {
        super(context);
    }

    @Override
    protected void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    public void fetchNotifications() {
        GetUserActivitiesInterface apiService = LegacyServiceFactory.create(GetUserActivitiesInterface.class,
                context);


        // The stored event id is read twice, once for the check and once as the third argument.
        // When it is blank, the overload without it is used.
        if (AppUtils.isNotBlank(SessionStore.getEventId(context))) {
            apiService.getNotifications(eventId, 20,SessionStore.getEventId(context)).enqueue(callback);
        } else {
            apiService.getNotifications(eventId, 20).enqueue(callback);
        }
    }

    @Override
    protected void parseBody() throws JSONException, ParseException {
        JSONObject object = response.getObject();
        JSONArray array = object.getJSONArray("notifications");
        notifications = new ArrayList<>();

        int size = array.length();

        for (int i = 0; i < size; i++) {
            JSONObject jsonNotification = array.getJSONObject(i);
            // id, type, text, createdAt and isRead are required. A missing one throws
            // JSONException, which ends the whole parse and leaves notifications holding only the
            // items built before the bad entry.
            String notificationId = jsonNotification.getString("id");
            NotificationType notificationType = NotificationType.fromCode(jsonNotification.getInt(
                    "type"));

            // When fromCode returns null, the entry is skipped before text, createdAt and isRead
            // are read, so such an entry needs only a valid id and an integer type.
            if (notificationType == null) continue;

            String text = jsonNotification.getString("text");
            String date = jsonNotification.getString("createdAt");
            boolean isRead = jsonNotification.getBoolean("isRead");

            // This bare Notification is only passed to the subclass constructors below and is
            // never added to the list itself. A non-null type that matches no branch is therefore
            // dropped.
            Notification notification = new Notification(notificationId, notificationType);

            // Each type is compared with equals, and the first matching branch wins, so each type
            // maps to exactly one item class.
            if (notificationType.equals(NotificationType.FOLLOW)) {

                // FOLLOW needs only the top-level user object; no event is read.
                JSONObject responseObj = jsonNotification.getJSONObject("user");
                User memberObj = JsonParser.parseUser(responseObj);

                PersonItem personItem = new PersonItem(notification);
                personItem.user = memberObj;
                personItem.setSubtitle(text);
                personItem.setLink(date);
                personItem.setRead(isRead);
                notifications.add(personItem);

            } else if (notificationType.equals(NotificationType.ANNOUNCEMENT)) {

                // ANNOUNCEMENT and MENTION both read the status nested inside the event object,
                // not at the notification's top level. A missing status, or a status without text
                // or id, throws.
                JSONObject jsonEvent = jsonNotification.getJSONObject("event");
                Event2 eventObj = JsonParser.parseEventSummary(jsonEvent);

                JSONObject jsonPost = jsonEvent.getJSONObject("status");

                String post = jsonPost.getString("text");
                String statusId = jsonPost.getString("id");

                Post postObj = new Post(statusId, post, date, PostType.ANNOUNCEMENT);

                EventItem2 eventItem2 = new EventItem2(notification);
                eventItem2.event = eventObj;
                eventItem2.organizer = postObj;
                eventItem2.setSubtitle(text);
                eventItem2.setLink(date);
                eventItem2.setRead(isRead);
                notifications.add(eventItem2);

            } else if (notificationType.equals(NotificationType.MENTION)) {

                JSONObject jsonEvent = jsonNotification.getJSONObject("event");
                Event2 event = JsonParser.parseEventSummary(jsonEvent);

                JSONObject jsonPost = jsonEvent.getJSONObject("status");

                String postName = jsonPost.getString("text");
                String statusId = jsonPost.getString("id");

                // The local name response shadows the inherited response field, but only inside
                // this branch.
                JSONObject response = jsonNotification.getJSONObject("user");
                // MENTION differs from ANNOUNCEMENT in three ways: it tags the post as POST, it
                // attaches the user from the notification as the post's author, and it wraps the
                // result in an EventListItem instead of an EventItem2.
                Post post = new Post(statusId, postName, date, PostType.POST);

                User userObj = JsonParser.parseUser(response);
                post.author = userObj;

                EventListItem eventListItem = new EventListItem(notification);
                eventListItem.event = event;
                eventListItem.organizer = post;
                eventListItem.setSubtitle(text);
                eventListItem.setLink(date);
                eventListItem.setRead(isRead);
                notifications.add(eventListItem);

            } else if (notificationType.equals(NotificationType.REMINDER) ||
                    notificationType.equals(NotificationType.APPROVED) ||
                    notificationType.equals(NotificationType.TICKET_PAID) ||
                    notificationType.equals(NotificationType.POPULAR) ||
                    notificationType.equals(NotificationType.CHECKIN)) {
                // These five types need only the event summary, and they share one
                // EventNotification shape with the notification text as subtitle.
                JSONObject jsonEvent = jsonNotification.getJSONObject("event");
                Event2 event = JsonParser.parseEventSummary(jsonEvent);

                EventNotification eventNotification = new EventNotification(notification);
                eventNotification.event = event;
                eventNotification.setSubtitle(text);
                eventNotification.setLink(date);
                eventNotification.setRead(isRead);
                notifications.add(eventNotification);
            } else if (notificationType.equals(NotificationType.POLL)) {
                // POLL reads the poll object nested inside the event. Both its id and its name are
                // required.
                JSONObject event = jsonNotification.getJSONObject("event");
                Event2 eventObj = JsonParser.parseEventSummary(event);
                JSONObject postObj = event.getJSONObject("poll");
                String postName = postObj.getString("name");
                String postId = postObj.getString("id");
                UserNotification userNotification = new UserNotification(notification);
                userNotification.user = eventObj;
                userNotification.userName = (postId);
                userNotification.userImage = postName;
                userNotification.setSubtitle(text);
                userNotification.setLink(date);
                userNotification.setRead(isRead);
                notifications.add(userNotification);
            } else if (notificationType.equals(NotificationType.SESSION)) {
                JSONObject event = jsonNotification.getJSONObject("event");
                Event2 eventObj = JsonParser.parseEventSummary(event);
                // SESSION builds a Session from only the id and name of the session object nested
                // in the event.
                JSONObject sessionObj = event.getJSONObject("session");
                String name = sessionObj.getString("name");
                String sessionId = sessionObj.getString("id");
                Session session = new Session(sessionId, name);
                SessionNotification sessionNotification = new SessionNotification(notification);
                sessionNotification.event = eventObj;
                sessionNotification.session = session;
                sessionNotification.setSubtitle(text);
                sessionNotification.setLink(date);
                sessionNotification.setRead(isRead);
                notifications.add(sessionNotification);
            } else if (notificationType.equals(NotificationType.MESSAGE)) {
                // MESSAGE reads sender and message at the top level. It uses the message's own
                // text as subtitle instead of the notification text, and it keeps the threadId in
                // the message field.
                JSONObject sender = jsonNotification.getJSONObject("sender");
                JSONObject message = jsonNotification.getJSONObject("message");
                String _text = message.getString("text");
                String threadId = message.getString("threadId");
                InviteItem notifyItem = new InviteItem(notification);
                notifyItem.setSubtitle(_text);
                notifyItem.user = JsonParser.parseUser(sender);
                notifyItem.message = (threadId);
                notifyItem.setLink(date);
                notifyItem.setRead(isRead);
                notifications.add(notifyItem);
            }
        }
    }

    /**
     * Returns the field itself, which is null before the first parse.
     */
    public ArrayList<Notification> getNotifications() {
        return notifications;
    }
}
